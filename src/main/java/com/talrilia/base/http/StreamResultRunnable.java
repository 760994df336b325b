/*
 * Calls the caller's onSuccess with a result a JsonParser read from the stream. ResponseCallback
 * posts it to the main thread.
 */
package com.talrilia.base.http;

class StreamResultRunnable implements Runnable {
    final Object result;
    final ResponseCallback responseCallback;

    StreamResultRunnable(ResponseCallback responseCallback,Object result) {
        this.responseCallback = responseCallback;
        this.result = result;
    }

    public void run() {
        responseCallback.callback.onSuccess(result);
    }
}
