/*
 * A view's pending image load: holds its LoadRequest, its task and the registry, and receives the
 * decoded result through bindResult.
 */
package com.talrilia.openstock.image;

public interface ViewRequest {

    public void bindResult(LoadRequest loadRequest, CachedBitmap cachedBitmap);

    boolean isSameTarget(ViewRequest request);

    void clear();

    LoadRequest getParams();

    void setParams(LoadRequest request);

    void setTask(ImageTask task);

    ImageTask getTask();

    void setRequestMap(RequestMap requestMap);


}
