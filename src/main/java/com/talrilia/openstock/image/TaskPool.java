package com.talrilia.openstock.image;

/**
 * RejectedTaskHandler hands cancelled tasks back through recycleTask.
 */
public interface TaskPool {
    ImageLoadTask obtainTask(String url);

    void recycleTask(ImageLoadTask task);
}
