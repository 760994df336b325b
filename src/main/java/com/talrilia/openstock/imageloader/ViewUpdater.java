/*
 * Runs on the observer's handler thread to put a delivered bitmap into the observer's view, or to
 * recycle the observer when its activity is finishing. Before touching the view it checks that the
 * observer still holds the exact request the bitmap was loaded for.
 */
package com.talrilia.openstock.imageloader;

import android.util.Log;

import com.talrilia.openstock.image.CachedBitmap;
import com.talrilia.openstock.image.LoadRequest;

class ViewUpdater implements Runnable {

    final ImageViewObserver observer;
    final LoadRequest request;
    final CachedBitmap result;

    ViewUpdater(ImageViewObserver observer, LoadRequest r, CachedBitmap result) {
        this.observer = observer;
        this.request = r;
        this.result = result;
    }

    @Override
    public void run() {
        // A finishing activity recycles the observer without touching the view. A cleared observer
        // has a null activity and falls through to the request check.
        if (observer.activity != null && observer.activity.isFinishing()) {
            if (observer.registry != null)
                observer.registry.recycleRequest(observer);
            return ;
        }

        // A cleared or rebound observer holds a different or null request, so the identity test
        // below fails and the stale bitmap is not shown.
        var recentRequest = observer.request;
        Log.d("observer", "update request " + observer.toString() + ", view " + observer.view);
        // only apply the bitmap if the view has not been rebound to another request meanwhile
        if (recentRequest == request && request.url.equals(recentRequest.url)) {
            observer.view.setImageBitmap(result.bitmap);
            // Recycling after a successful apply unmaps the view and pools the observer; when the
            // check fails nothing is recycled here.
            if (observer.registry != null)
                observer.registry.recycleRequest(observer);
        }
    }
}
