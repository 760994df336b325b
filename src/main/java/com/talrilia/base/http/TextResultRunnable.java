/*
 * Calls the caller's onSuccess with a result a Converter made from the body text. ResponseCallback
 * posts it to the main thread.
 */
package com.talrilia.base.http;

class TextResultRunnable implements Runnable {
    final Object result;
    final ResponseCallback responseCallback;

    TextResultRunnable(ResponseCallback responseCallback,  Object result) {
        this.responseCallback = responseCallback;
        this.result = result;
    }

    public void run() {
        responseCallback.callback.onSuccess(result);
    }
}
