/*
 * Routes the inherited onSuccess to onUploadSuccess, so implementers write only the upload
 * handler.
 */
package com.talrilia.base.http;

/**
 * A ResultCallback whose success is an upload's: onUploadSuccess receives the parsed reply.
 */
public interface RequestCallback<T> extends ResultCallback<T> {

    void onUploadSuccess(T result);

    @Override
    default void onSuccess(T response) {
        onUploadSuccess(response);
    }
}
