package com.talrilia.base.http;

/**
 * Runs on the main thread and hands the converted result to the request's callback.
 */
class TextResultRunnable implements Runnable {
    final Object result;
    final ResponseCallback outer;

    TextResultRunnable(ResponseCallback outer,  Object result) {
        this.outer = outer;
        this.result = result;
    }

    public void run() {
        outer.callback.onSuccess(result);
    }
}
