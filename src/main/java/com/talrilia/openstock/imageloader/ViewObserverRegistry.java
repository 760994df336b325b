/*
 * Maps each view to its current request, keyed by System.identityHashCode, and pools cleared
 * ImageViewObserver objects for reuse, with every method locking on the registry. createRequest
 * stores a request under the view's key and links it back to this registry. removeRequest and
 * recycleRequest unmap a view, and recycleRequest also clears the request and pools it.
 */
package com.talrilia.openstock.imageloader;

import android.util.SparseArray;
import android.view.View;

import com.talrilia.openstock.BaseActivity;
import com.talrilia.openstock.image.RequestMap;
import com.talrilia.openstock.image.ViewRequest;

import java.util.ArrayList;
import java.util.List;

public class ViewObserverRegistry implements RequestMap {

    // keyed by the view's identity hash code
    SparseArray<ViewRequest> observers = new SparseArray<>();
    /**
     * Cleared requests that are waiting to be handed out again by createRequest.
     */
    List<ViewRequest> pool = new ArrayList<>();

    @Override
    public ViewRequest getRequest(View view) {
        synchronized (this) {
            var key = System.identityHashCode(view);
            return observers.get(key);
        }
    }

    @Override
    public ViewRequest createRequest(View view) {
        synchronized (this) {
            ViewRequest observer = null;
            if (pool.isEmpty())
                observer = new ImageViewObserver();
            else
                observer = pool.remove(0);

            var key = System.identityHashCode(view);
            // put overwrites any request already stored for this view without recycling it.
            observers.put(key, observer);

            // Only the registry link is restored here, because clear nulled it. The caller still
            // has to bind the view and set params.
            observer.setRequestMap(this);
            return observer;
        }
    }

    /**
     * This is a linear scan over all entries. The cast assumes every stored request is an
     * ImageViewObserver, which holds for those created by createRequest.
     */
    public List<ViewRequest> getObserversOf(BaseActivity activity) {
        synchronized (this) {
            var result = new ArrayList<ViewRequest>();
            for (int i = 0, size = observers.size(); i < size; ++i) {
                var o = (ImageViewObserver) observers.valueAt(i);
                if (o != null && o.activity == activity)
                    result.add(o);
            }
            return result;
        }
    }

    @Override
    public void recycleRequest(ViewRequest o) {
        synchronized (this) {
            if (o != null) {
                // Params are read before clear, because clear nulls them and the target would be
                // lost.
                var params = o.getParams();
                if (params != null && params.target != null)
                    removeRequest(params.target);
                o.clear();
                pool.add(o);
            }
        }
    }

    @Override
    public void removeRequest(View view) {
        synchronized (this) {
            var key = System.identityHashCode(view);
            // Deleting a key that is not present leaves the array unchanged.
            observers.delete(key);
        }
    }

}
