/*
 * Unless the executor is shut down, takes the oldest queued task; if it is an ImageTask it is
 * cancelled and returned to the loader's task pool; then the rejected task is submitted again.
 */
package com.talrilia.openstock.image;

import android.util.Log;

import java.util.concurrent.ThreadPoolExecutor;

class RejectedTaskHandler extends ThreadPoolExecutor.DiscardOldestPolicy {
    final ImageLoader imageLoader;

    RejectedTaskHandler(ImageLoader imageLoader) {
        super();
        this.imageLoader = imageLoader;
    }

    @Override
    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
        if (!executor.isShutdown()) {
            Runnable r = executor.getQueue().poll();
            if (r instanceof ImageTask) {
                Log.d("abort", "abort task: " + r.hashCode());
                ImageTask task = (ImageTask) r;
                task.cancel();
                imageLoader.taskPool.recycleTask(task);
            }
            executor.execute(runnable);
        }
    }
}
