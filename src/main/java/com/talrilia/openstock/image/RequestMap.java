/*
 * Looks up, creates, removes and recycles the per-view request objects that ImageLoader uses.
 */
package com.talrilia.openstock.image;

import android.view.View;

public interface RequestMap {

    ViewRequest getRequest(View target);

    ViewRequest createRequest(View target);

    void removeRequest(View target);

    void recycleRequest(ViewRequest request);
}
