// Stand-in for xUtils 2's HttpHandler: one request on java.net.HttpURLConnection (which honours http.proxyHost/http.proxyPort),
// run on a worker thread, its callbacks posted to the main looper; cancel() stops it and drops callbacks not yet delivered.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class HttpHandler<T> implements Runnable {
	private final String method;
	private final String url;
	private final RequestParams params;
	private final String target;
	private final boolean autoResume;
	private final int timeout;
	private final RequestCallBack<T> callBack;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled;
	private volatile HttpURLConnection connection;

	/** target is the file to download to, or null to read the body as text. */
	public HttpHandler(String method, String url, RequestParams params, String target, boolean autoResume,
			int timeout, RequestCallBack<T> callBack) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.target = target;
		this.autoResume = autoResume;
		this.timeout = timeout;
		this.callBack = callBack;
	}

	public void cancel() {
		cancelled = true;
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		post(() -> callBack.onStart());
		try {
			Object result = target == null ? readText() : download();
			ResponseInfo<T> info = new ResponseInfo<T>((T) result);
			post(() -> callBack.onSuccess(info));
		} catch (HttpException e) {
			post(() -> callBack.onFailure(e, e.getMessage()));
		} catch (IOException e) {
			String msg = e.getMessage() != null ? e.getMessage() : e.toString();
			post(() -> callBack.onFailure(new HttpException(e), msg));
		}
	}

	private void post(Runnable r) {
		if (callBack != null && !cancelled) {
			mainHandler.post(() -> {
				if (!cancelled) {
					r.run();
				}
			});
		}
	}

	private HttpURLConnection open() throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		connection = c;
		c.setConnectTimeout(timeout);
		c.setReadTimeout(timeout);
		c.setRequestMethod(method);
		if (params != null) {
			for (Map.Entry<String, String> h : params.headers.entrySet()) {
				c.setRequestProperty(h.getKey(), h.getValue());
			}
		}
		return c;
	}

	private InputStream responseStream(HttpURLConnection c) throws IOException, HttpException {
		int code = c.getResponseCode();
		if (code >= 300) {
			throw new HttpException(code, code + " " + c.getResponseMessage());
		}
		InputStream in = c.getInputStream();
		return "gzip".equalsIgnoreCase(c.getContentEncoding()) ? new GZIPInputStream(in) : in;
	}

	private String readText() throws IOException, HttpException {
		HttpURLConnection c = open();
		byte[] body = params == null ? null : params.formBody();
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + params.charset);
			c.setFixedLengthStreamingMode(body.length);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body);
			}
		}
		InputStream in = responseStream(c);
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		copy(in, buf, c.getContentLengthLong(), 0);
		String charset = params != null ? params.charset : "UTF-8";
		String type = c.getContentType();
		int at = type == null ? -1 : type.toLowerCase().indexOf("charset=");
		if (at >= 0) {
			charset = type.substring(at + 8).split(";")[0].trim();
		}
		return new String(buf.toByteArray(), charset);
	}

	/** With autoResume, asks only for the bytes after those already in the file, and appends them when the server answers 206. */
	private File download() throws IOException, HttpException {
		File file = new File(target);
		long have = autoResume && file.exists() ? file.length() : 0;
		HttpURLConnection c = open();
		if (have > 0) {
			c.setRequestProperty("Range", "bytes=" + have + "-");
		}
		InputStream in = responseStream(c);
		boolean append = c.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
		if (!append) {
			have = 0;
		}
		File dir = file.getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		long length = c.getContentLengthLong();
		try (OutputStream out = new FileOutputStream(file, append)) {
			copy(in, out, length < 0 ? -1 : have + length, have);
		}
		return file;
	}

	private void copy(InputStream in, OutputStream out, long total, long done) throws IOException {
		byte[] b = new byte[8192];
		long last = 0, shown = done;
		try {
			for (int n; !cancelled && (n = in.read(b)) != -1;) {
				out.write(b, 0, n);
				done += n;
				long now = SystemClock.uptimeMillis();
				if (now - last >= 300) {
					last = now;
					shown = done;
					progress(total, done);
				}
			}
		} finally {
			in.close();
		}
		if (cancelled) {
			throw new IOException("cancelled");
		}
		if (shown != done) {
			progress(total, done);
		}
	}

	private void progress(long total, long done) {
		long t = total > 0 ? total : done;
		post(() -> callBack.onLoading(t, done, false));
	}
}
