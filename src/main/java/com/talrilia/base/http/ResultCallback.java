/*
 * Outcome of a request: either the parsed response or a RequestError.
 */
package com.talrilia.base.http;

import com.talrilia.base.exception.RequestError;

public interface ResultCallback<T> {

    /**
     * 请求成功
     */
    void onSuccess(T response);

    /**
     * 请求失败
     */
    void onError(RequestError error);

}
