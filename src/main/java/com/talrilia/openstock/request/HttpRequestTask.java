/*
 * Runs one request on a worker thread and sends its text response to the callback. A null or
 * unreadable body goes to handleEmpty, and HeaderBean targets are read as XML. Status codes up to
 * 2 are parsed into responseClass and sent to handleSuccess, codes 3 to 2000 go to handleError,
 * and any throwable also goes to handleError. request.finish runs on every exit path.
 */
package com.talrilia.openstock.request;

import com.alibaba.fastjson.JSON;
import com.talrilia.openstock.pojo.HeaderBean;
import com.talrilia.openstock.pojo.RootPojo;
import com.talrilia.openstock.request.http.JsonParser;
import com.talrilia.openstock.util.Logger;

/**
 * @ClassName: HttpRequestTask
 * @Description: 一次性请求 Task
 * 
 *               处理 String 字符串结构
 * 
 * 
 */
class HttpRequestTask implements Runnable {

	/** 一次性请求 **/
	final HttpRequest request;

	/** 回调 **/
	final RequestCallback callback;

	/** 响应解析的目标类型 **/
	final Class responseClass;

	/** 构造函数 **/
	HttpRequestTask(final HttpRequest request,
			final RequestCallback callback, final Class responseClass) {

		this.request = request;
		this.callback = callback;
		this.responseClass = responseClass;
	}

	@Override
	public void run() {

		try {
			long startTime = System.currentTimeMillis();
			final String content = request.loadContent();
			if (content != null) {
				Logger.trace("GalHttpRequest","content: " + new String(content.getBytes("gb2312"),"utf-8"));
			}
			String t = "ThreadId: " + Thread.currentThread().getId()
					+ ", 请求内容时间 :" + (System.currentTimeMillis() - startTime);
			Logger.debug("GalHttpRequest", t);
			if(content == null){
				HttpRequest.handleEmpty(request, callback);
				return;
			}
			// Tested before the JSON step, so XML responses never reach the status-code routing
			// below.
			if (responseClass == HeaderBean.class) {
				// 头像上传返回 XML
				HttpRequest.handleSuccess(request, HeaderBean.fetchFromXmlByDom(
						new java.io.ByteArrayInputStream(content.getBytes("UTF-8"))), callback);
				return;
			}
			RootPojo rootObj = null;
			int status = 0;
			startTime = System.currentTimeMillis();
			try {
				rootObj = JSON.parseObject(content, RootPojo.class);
				if(rootObj != null){
					// A non-numeric code throws NumberFormatException, which the catch below turns
					// into an empty-response result.
					status = Integer.parseInt(rootObj.code);
				}else{
					HttpRequest.handleEmpty(request, callback);
					return;
				}
			} catch (Exception e) {
				HttpRequest.handleEmpty(request, callback);
				return;
			}
			t = "ThreadId: " + Thread.currentThread().getId()
					+ ", gon rootpojo time : " + (System.currentTimeMillis() - startTime);
			Logger.info("GalHttpRequest", t);
			t = "ThreadId: " + Thread.currentThread().getId() + ", status : " + status;
			Logger.info("GalHttpRequest", t);
			// Example: code "0" or "2" counts as success and "3" or "1500" as an error; negative
			// codes also count as success.
			if(status <= 2){
				//小于等于2，成功
				Object response;
				if ("".equals(content))
	            {
	                response = parseBody(content);
					HttpRequest.handleSuccess(request, response, callback);	  
	            } else {
	                response = parseBody(content);
					HttpRequest.handleSuccess(request, response, callback);	
	            }
				return;
			}
			if(status > 2 && status <= 1000){
				//大于2小于等于1000，错误
				HttpRequest.handleError(request, rootObj, null, callback);
				return;
			}
			if(status > 1000 && status <= 2000){
				//大于1000，小于等于2000，错误
				HttpRequest.handleError(request, rootObj, null, callback);
				return;
			}
			
		} catch (final Throwable e) {
			// Reached for anything thrown in the block above, such as a failed load or an error
			// inside parseBody; the root object passed on is null here.
			HttpRequest.handleError(request, null, e, callback);
			return;
		} finally {
			// Runs after every return above, so each run of the task calls finish once.
			request.finish();
		}

	}
	
	/**
	 * Hands the raw text to onData and onContent, then passes the Gson-parsed object to onData
	 * again; with null content only the first onData call happens and null is returned.
	 */
	public Object parseBody(String content){
		callback.onData(content);
		Object response = null;
		if (content != null) {	
            callback.onContent(content);
			response = JsonParser.fromJson(content, responseClass);
			callback.onData(response);
		}
        
		return response;
	} 
}
