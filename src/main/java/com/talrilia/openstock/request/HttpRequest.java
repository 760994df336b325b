/*
 * Describes one HTTP call and runs it off the main thread. create fills the url template and
 * addParam collects name-value pairs. execute or send then records GET or POST, calls onStart on
 * the caller's thread and queues an HttpRequestTask on the shared executor. The task side uses
 * loadContent for the blocking exchange and finish to shut the client down. The static handle
 * methods post each outcome to the callback on the main thread.
 */
package com.talrilia.openstock.request;

import android.os.Handler;
import android.os.Looper;

import com.talrilia.openstock.BaseApplication;
import com.talrilia.openstock.pojo.RootPojo;
import com.talrilia.openstock.request.http.HttpClientFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 一次性请求: url 模板中的 {key} 由参数替换, addParam 的参数在 execute (GET) 时附在 url 后,
 * 在 send (POST) 时作为表单提交; 结果由 HttpRequestTask 在后台解析, 在主线程回调。
 */
public class HttpRequest {

	/** 后台请求线程池 **/
	public static Executor executor = Executors.newFixedThreadPool(3);

	/**
	 * Bound to the main looper, so every handle method's callback runs on the UI thread whichever
	 * thread calls it.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	final String url;
	final List<NameValuePair> params = new ArrayList<NameValuePair>();
	boolean post;
	private HttpClient client;

	HttpRequest(String url) {
		this.url = url;
	}

	public static HttpRequest create(String urlTemplate, Map<String, String> param) {
		String url = urlTemplate;
		try {
			for (Map.Entry<String, String> entry : param.entrySet()) {
				// Each {key} is replaced by its UTF-8 form-encoded value, e.g. id a b turns {id}
				// into a+b. A null value becomes the text null, keys absent from the template are
				// ignored, and unmatched placeholders stay as they are.
				url = url.replace("{" + entry.getKey() + "}",
						URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java runtime must support UTF-8, so this null return is not reached in
			// practice.
			return null;
		}
		return new HttpRequest(url);
	}

	public static HttpRequest build(String urlTemplate, Map<String, String> param) {
		return create(urlTemplate, param);
	}

	public void addParam(String name, String value) {
		params.add(new BasicNameValuePair(name, value));
	}

	public void execute(Class responseClass, RequestCallback callback) {
		start(false, responseClass, callback);
	}

	/** key: 缓存键 (缓存未实现, 见 BaseActivity.loadCache) */
	public void execute(Class responseClass, String key, RequestCallback callback) {
		start(false, responseClass, callback);
	}

	public void send(Class responseClass, RequestCallback callback) {
		start(true, responseClass, callback);
	}

	public void send(Class responseClass, String key, RequestCallback callback) {
		start(true, responseClass, callback);
	}

	private void start(boolean post, Class responseClass, RequestCallback callback) {
		this.post = post;
		// onStart runs synchronously on the calling thread, before the task is queued.
		callback.onStart();
		executor.execute(new HttpRequestTask(this, callback, responseClass));
	}

	/** 阻塞请求; 非 200 或无内容时返回 null */
	String loadContent() throws IOException {
		HttpUriRequest request;
		if (post) {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			request = httpPost;
		} else if (params.isEmpty()) {
			request = new HttpGet(url);
		} else {
			// Appends the form-encoded params after & when the url already has a query: x?a=1 plus
			// b=2 gives x?a=1&b=2.
			request = new HttpGet(url + (url.contains("?") ? "&" : "?")
					+ URLEncodedUtils.format(params, "UTF-8"));
		}
		// The client is kept in the field so that finish can later shut down its connection
		// manager.
		client = HttpClientFactory.createClient(BaseApplication.instance, !post);
		HttpResponse response = HttpClientFactory.execute(client, request);
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK
				|| response.getEntity() == null) {
			return null;
		}
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}

	void finish() {
		// Does nothing if loadContent never created a client.
		if (client != null) {
			client.getConnectionManager().shutdown();
		}
	}

	static void handleEmpty(HttpRequest request, final RequestCallback callback) {
		handler.post(new Runnable() {
			public void run() {
				callback.onFailure();
			}
		});
	}

	static void handleSuccess(HttpRequest request, final Object response,
			final RequestCallback callback) {
		handler.post(new Runnable() {
			public void run() {
				callback.onSuccess(response);
			}
		});
	}

	static void handleError(HttpRequest request, final RootPojo rootObj,
			final Throwable e, final RequestCallback callback) {
		handler.post(new Runnable() {
			public void run() {
				callback.onError(rootObj, e);
			}
		});
	}
}
