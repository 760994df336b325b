/*
 * The error path falls through by default: onError calls onFailure(data, error), which calls
 * onFailure(). Overriding only onFailure() therefore catches errors as well as empty replies;
 * isAlive likewise defers to isActive.
 */
package com.talrilia.openstock.request;

import com.talrilia.openstock.pojo.RootPojo;

/**
 * HttpRequest 的回调: onSuccess、onError、onFailure 都在主线程执行。
 */
public abstract class RequestCallback<T> {

	/** 请求开始前 (调用线程) */
	public void onStart() {
	}

	/** code <= 2 */
	public abstract void onSuccess(T data);

	/** code 3..2000, 或请求出错 */
	public void onError(RootPojo data, Throwable error) {
		onFailure(data, error);
	}

	public void onFailure(RootPojo data, Throwable error) {
		onFailure();
	}

	/** 返回为空或无法解析 */
	public void onFailure() {
	}

	public void onFinish() {
	}

	/** 后台线程: 原始内容与解析结果 */
	public void onData(Object data) {
	}

	public void onContent(String content) {
	}

	public boolean isActive() {
		return true;
	}

	public boolean isAlive() {
		return isActive();
	}

	public boolean isShowLoading() {
		return false;
	}
}
