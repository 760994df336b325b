package com.talrilia.base.http;

/**
 * Runs on the main thread and hands the parsed result to the request's callback.
 */
class StreamResultRunnable implements Runnable {
    final Object result;
    final ResponseCallback outer;

    StreamResultRunnable(ResponseCallback outer,Object result) {
        this.outer = outer;
        this.result = result;
    }

    public void run() {
        outer.callback.onSuccess(result);
    }
}
