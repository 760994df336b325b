package com.talrilia.base.http;

import com.talrilia.base.exception.ApiException;
import com.talrilia.base.exception.HttpException;
import com.talrilia.base.exception.ServerException;

import org.json.JSONException;

class ErrorRunnable implements Runnable {
    final Exception exception;
    final ResultCallback callback;
    final   HttpClient2 client;

    ErrorRunnable(HttpClient2 client,Exception exception,ResultCallback callback) {
        this.client = client;
        this.exception = exception;
        this.callback = callback;
    }

    /**
     * Picks the onError overload by exception type; a JSONException goes as an ApiException. A
     * null or any other exception becomes an HttpException with a generic message.
     */
    public void run() {
        if(exception instanceof ApiException||exception instanceof JSONException){
            callback.onError(exception instanceof ApiException ? (ApiException)exception : new ApiException(exception));
        }else if(exception instanceof ServerException){
            callback.onError((ServerException)exception);
        }else if(exception instanceof HttpException){
            callback.onError((HttpException) exception);
        }else{
            callback.onError(new HttpException("网络请求异常"));
        }
    }
}
