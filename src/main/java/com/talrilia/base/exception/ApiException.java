/*
 * Takes the cause's message as its own text; a null cause throws.
 */
package com.talrilia.base.exception;

/**
 * The server answered, but its reply could not be read or reported a failure.
 */
public class ApiException extends RequestError {

    public ApiException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
