/*
 * Base of the request failures. toString gives the message, or, when there is none, the simple
 * class name such as ServerException, so screens always have some text.
 */
package com.talrilia.base.exception;

/**
 * Why a request failed; its text is what the screens show.
 */
public class RequestError extends Exception {

    public RequestError(String message) {
        super(message);
    }

    public RequestError(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public String toString() {
        return getMessage() == null ? getClass().getSimpleName() : getMessage();
    }
}
