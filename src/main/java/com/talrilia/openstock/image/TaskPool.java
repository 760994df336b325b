/*
 * Takes an image task out by URL and takes tasks back through recycleTask.
 */
package com.talrilia.openstock.image;

public interface TaskPool {
    ImageTask removeTask(String url);

    void recycleTask(ImageTask task);
}
