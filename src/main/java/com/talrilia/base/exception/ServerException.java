/*
 * Failure whose text is the server's own message.
 */
package com.talrilia.base.exception;

/**
 * The server reported an error of its own.
 */
public class ServerException extends RequestError {

    public ServerException(String message) {
        super(message);
    }
}
