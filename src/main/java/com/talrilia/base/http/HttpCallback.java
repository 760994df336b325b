package com.talrilia.base.http;

/**
 * A ResultCallback under the name the upload screens use.
 */
public interface HttpCallback<T> extends ResultCallback<T> {
}
