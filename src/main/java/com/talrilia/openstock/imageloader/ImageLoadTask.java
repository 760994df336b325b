/*
 * Loads the image for one url off the main thread and hands the cached result to each view request
 * still waiting on it. Waiting requests are held weakly in a list that also serves as the lock for
 * all request bookkeeping. addRequest, removeRequest and deliverResults each prune null or
 * collected entries as they walk that list. run either decodes a local file into the disk cache or
 * fetches it remotely, then calls deliverResults, and its finally block hands the task back
 * through pool.recycleTask. Before run, setUrl and setPool must have been called, and
 * setRequestMap too if results are delivered, because run and deliverResults use url, pool and
 * registry.
 */
package com.talrilia.openstock.imageloader;

import android.util.Log;

import com.talrilia.openstock.image.ImageLoader;
import com.talrilia.openstock.image.ImageTask;
import com.talrilia.openstock.image.RequestMap;
import com.talrilia.openstock.image.TaskPool;
import com.talrilia.openstock.image.ViewRequest;
import com.talrilia.openstock.util.DeviceUtils;
import com.talrilia.openstock.util.FileUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ImageLoadTask implements Runnable, ImageTask {

    /**
     * References are weak so a pending load does not keep a view's request object alive.
     */
    final List<WeakReference<ViewRequest>> observers = new ArrayList<WeakReference<ViewRequest>>();

    String url;

    RequestMap registry;
    TaskPool pool;

    /**
     * Each task owns one fetcher; cancelFetch aborts it and cancel resets it, so a pooled task can
     * fetch again.
     */
    RemoteFetcher fetcher = new RemoteFetcher(false);

    @Override
    public void setRequestMap(RequestMap registry) {
        this.registry = registry;
    }

    @Override
    public void setPool(TaskPool pool) {
        this.pool = pool;
    }

    @Override
    public void addRequest(ViewRequest observer) {
        synchronized (observers) {
            // The walk goes backwards so that remove(i) only shifts entries that have already been
            // visited.
            for (int i = observers.size() - 1; i >= 0; --i) {
                var ref = observers.get(i);
                if (ref == null) {
                    observers.remove(i);
                    continue;
                }

                var o = ref.get();
                if (o == null) {
                    observers.remove(i);
                    continue;
                }

                // If a request for the same view is already waiting, nothing is added and setTask
                // is not called, so one view never waits twice on one task.
                if (o.isSameTarget(observer)) {
                    return;
                }
            }

            var ref = new WeakReference<ViewRequest>(observer);
            observers.add(ref);

            // This links the request back to its task so that it can later detach itself through
            // removeRequest.
            observer.setTask(this);
        }
    }

    @Override
    public void removeRequest(ViewRequest observer) {
        synchronized (observers) {
            for (int i = observers.size() - 1; i >= 0; --i) {
                var ref = observers.get(i);
                if (ref == null)  {
                    observers.remove(i);
                    continue;
                }

                var o = ref.get();
                if (o == null) {
                    observers.remove(i);
                    continue;
                }

                // Unlike addRequest there is no early return here, so every entry for this target
                // is dropped and the sweep keeps pruning dead references.
                if (o.isSameTarget(observer)) {
                    observers.remove(i);
                    observer.setTask(null);
                }
            }

            // nobody is waiting for this image any more
            if (observers.isEmpty()) {
                // Only the fetch is aborted here; the url, the pool link and the registry link
                // stay in place until cancel runs.
                cancelFetch();
                Log.d("abort", "abort: " + hashCode());
            }
        }
    }

    public void deliverResults() {
        synchronized (observers) {
            // The url is unmapped first, so with ImageLoadTaskRegistry as the pool a new request
            // for this url from now on gets a new task instead of joining one that is finishing.
            pool.removeTask(url);
            for (int i = observers.size() - 1; i >= 0; --i) {
                var ref = observers.get(i);
                if (ref == null) {
                    observers.remove(i);
                    continue;
                }

                var o = ref.get();
                if (o == null) {
                    observers.remove(i);
                    continue;
                }

                var request = o.getParams();
                if (request == null) {
                    observers.remove(i);
                    continue;
                }

                // Each request reads the cached image back using its own params. A request with
                // null params or a null read is dropped without being bound.
                var result = ImageLoader.loadFromDisk(request);
                if (result == null) {
                    observers.remove(i);
                    continue;
                }

                // The request is unlinked from the list and from this task, and its view mapping
                // is removed, before bindResult posts the view update.
                observers.remove(i);
                o.setTask(null);
                registry.removeRequest(request.target);
                o.bindResult(request, result);
            }
        }
    }

    @Override
    public void cancel() {
        synchronized (observers) {
            // The whole list is cleared afterwards, so dead entries are skipped here rather than
            // removed one by one.
            for (var ref : observers) {
                if (ref == null)
                    continue;

                var observer = ref.get();
                if (observer == null)
                    continue;

                var request = observer.getParams();
                if (request == null)
                    continue;

                registry.removeRequest(request.target);
                // clear nulls the observer's fields, including its params, so it no longer points
                // at a view.
                observer.clear();
            }
            observers.clear();
        }

        // pool is null when the task was never given one or has already been cancelled.
        if (pool != null)
            pool.removeTask(url);

        // Resetting url, fetcher and both links leaves the task empty before it goes back into the
        // pool.
        url = null;
        fetcher.reset();

        registry = null;
        pool = null;
    }

    public void cancelFetch() {
        fetcher.abort();
    }

    @Override
    public void run() {
        try {
            // For a local file the prefix is stripped and the file is decoded with both size
            // arguments set to 200 dp in pixels. The bitmap is saved to the disk cache under the
            // full url, where deliverResults reads it back.
            if (url.startsWith("file://")) {
                // replace strips every occurrence of the prefix, not only the leading one.
                var file = url.replace("file://", "");
                var bitmap = FileUtil.decodeFile(file, DeviceUtils.dpToPx(200), DeviceUtils.dpToPx(200), 0);
                ImageLoader.saveToDisk(url, FileUtil.wrapBitmap(bitmap));
                deliverResults();
                return ;
            }
            fetcher.fetch(url);
            var err = fetcher.getResultCode();
            // A nonzero result code returns without delivering. The finally block still recycles
            // the task, and through recycleTask and cancel the waiting requests are cleared.
            if (err.intValue() != 0)
                return ;

            Log.d("ImageLoadTask", "load from network: " + url);

            deliverResults();
        } catch (Throwable e) {
            Log.e("ImageLoadTask", "" + this, e);
        } finally {
            pool.recycleTask(this);
        }
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }
}
