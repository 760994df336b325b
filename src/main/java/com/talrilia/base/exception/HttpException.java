/*
 * Carries an HTTP status with the failure text; the message-only constructor stores code 0.
 */
package com.talrilia.base.exception;

/**
 * A failed HTTP exchange: the status code (400 to 504), or -1 when there is no network.
 */
public class HttpException extends RequestError {

    private final int code;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    public HttpException(String message) {
        this(0, message);
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // A non-empty message wins. Otherwise -1 gives the fixed no-network text, and any other
        // code, e.g. 500, gives the generic text ending in (500).
        if (getMessage() != null && !getMessage().isEmpty()) {
            return getMessage();
        }
        return code == -1 ? "网络不可用，请检查网络连接" : "网络请求异常(" + code + ")";
    }
}
