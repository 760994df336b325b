/*
 * Ties one ImageView, its activity and a handler to the load request currently meant for that
 * view, and is reused through ViewObserverRegistry's pool. bindResult is called from the loading
 * thread and posts a ViewUpdater to the handler. ViewUpdater reads this object's package-visible
 * fields directly to decide whether to apply the bitmap.
 */
package com.talrilia.openstock.imageloader;

import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.talrilia.openstock.BaseActivity;
import com.talrilia.openstock.image.CachedBitmap;
import com.talrilia.openstock.image.ImageTask;
import com.talrilia.openstock.image.LoadRequest;
import com.talrilia.openstock.image.RequestMap;
import com.talrilia.openstock.image.ViewRequest;

public class ImageViewObserver implements ViewRequest {

    ImageView view;

    BaseActivity activity;
    Handler handler;

    LoadRequest request;

    ImageTask task;

    RequestMap registry;

    @Override
    public void setRequestMap(RequestMap r) {
        this.registry = r;
    }

    /**
     * bind must run before any result arrives, since bindResult posts through the handler set
     * here.
     */
    public void bind(BaseActivity a, ImageView v, Handler h) {
        activity = a;
        view = v;
        handler = h;
    }

    @Override
    public void bindResult(LoadRequest request, CachedBitmap result) {
        // the view may only be touched on the handler's thread
        handler.post(new ViewUpdater(this, request, result));
    }

    @Override
    public ImageTask getTask() {
        return task;
    }

    @Override
    public void setTask(ImageTask task) {
        this.task = task;
    }

    @Override
    public boolean isSameTarget(ViewRequest other) {
        // Views are compared by identity. The cast throws ClassCastException if other is not an
        // ImageViewObserver.
        return view == ((ImageViewObserver)other).view;
    }

    /**
     * Every field is nulled so a pooled observer holds no view or activity. A ViewUpdater already
     * posted then finds a null request and leaves the view alone.
     */
    @Override
    public void clear() {
        view = null;
        activity = null;
        handler = null;
        this.request = null;

        task = null;
        registry = null;

        Log.d("observer", "clear " + toString());
    }

    @Override
    public LoadRequest getParams() {
        return request;
    }

    @Override
    public void setParams(LoadRequest params) {
        request = params;
    }
}
