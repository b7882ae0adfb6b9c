// Stand-in for xUtils 2's HttpUtils: sends form requests and downloads files through HttpHandler, on a shared worker pool.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
	/**
	 * Every request starts at once on its own daemon thread from this unbounded pool, whereas
	 * xUtils queues requests on a small fixed pool.
	 */
	static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "xutils-worker");
		t.setDaemon(true);
		return t;
	});

	private final int timeout;

	public HttpUtils() {
		this(15 * 1000);
	}

	public HttpUtils(int connTimeout) {
		timeout = connTimeout;
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		return start(method.name(), url, null, null, false, callBack);
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		return start(method.name(), url, params, null, false, callBack);
	}

	public HttpHandler<File> download(String url, String target, boolean autoResume, RequestCallBack<File> callBack) {
		return start("GET", url, null, target, autoResume, callBack);
	}

	private <T> HttpHandler<T> start(String method, String url, RequestParams params, String target,
			boolean autoResume, RequestCallBack<T> callBack) {
		HttpHandler<T> handler = new HttpHandler<T>(method, url, params, target, autoResume, timeout, callBack);
		EXECUTOR.execute(handler);
		return handler;
	}
}
