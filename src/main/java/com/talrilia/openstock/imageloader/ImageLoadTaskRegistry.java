/*
 * Keeps one running task per url and a free list of recycled tasks, and every method locks on the
 * registry. createTask takes a pooled task or builds a new one, sets its url and pool, and maps it
 * by url. attachObserver lets a new request join a task already running for that url. recycleTask
 * unmaps the task, cancels it and returns it to the free list.
 */
package com.talrilia.openstock.imageloader;

import com.talrilia.openstock.image.ImageTask;
import com.talrilia.openstock.image.TaskPool;
import com.talrilia.openstock.image.ViewRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageLoadTaskRegistry implements TaskPool {

    // running tasks by url
    Map<String, ImageTask> tasks = new HashMap<>();
    /**
     * This holds tasks that have already been cancelled and are waiting for reuse.
     */
    List<ImageTask> pool = new ArrayList<>();

    public boolean attachObserver(String url, ViewRequest observer) {
        synchronized (this) {
            var t = tasks.get(url);
            if (t == null) {
                // A false result tells the caller that no task runs for this url, so it has to
                // create one.
                return false;
            }

            t.addRequest(observer);
            return true;
        }
    }

    @Override
    public ImageTask removeTask(String url) {
        synchronized (this) {
            return tasks.remove(url);
        }
    }

    public ImageTask createTask(String url) {
        synchronized (this) {
            ImageTask task = null;
            if (pool.isEmpty())
                task = new ImageLoadTask();
            else task = pool.remove(0);
            task.setUrl(url);
            task.setPool(this);
            // HashMap.put replaces any task already mapped to this url without cancelling it.
            tasks.put(url, task);
            return task;
        }
    }

    @Override
    public void recycleTask(ImageTask task) {
        synchronized (this) {
            if (task != null) {
                tasks.remove(task.getUrl());
                // cancel runs under this lock and calls back into removeTask, which locks the same
                // registry; Java monitors are reentrant, so this does not block.
                task.cancel();
                pool.add(task);
            }
        }
    }
}
