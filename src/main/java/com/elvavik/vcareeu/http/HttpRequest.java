/*
 * Holds the settings of one call: the url, listener and request code from the constructor, then an
 * optional method, form body and timeout set before connect(). connect starts a new thread that
 * opens the connection, sends the body, reads the reply text and posts the result back through a
 * Handler on the main looper. The setters must be called before connect, since run reads the
 * fields on the worker thread.
 */
package com.elvavik.vcareeu.http;

import android.os.Handler;
import android.os.Looper;

import com.elvavik.vcareeu.utils.Hosts;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求: one call to the server, made on its own thread. The answer (status, body, request
 * code) reaches the listener on the main thread; when the call fails it answers -1, so the
 * caller shows its network message.
 */
public class HttpRequest implements Runnable {
	private String url;
	private HttpResponseListener listener;
	private int requestCode;
	/**
	 * GET unless setMethod changes it.
	 */
	private String method = "GET";
	private String postData;
	/**
	 * Seconds; run multiplies by 1000, so the default 10 gives 10000 ms for both connect and read.
	 */
	private int time = 10;
	/**
	 * Bound to the main looper, so answer() delivers on the UI thread whichever thread built this
	 * object.
	 */
	private Handler main = new Handler(Looper.getMainLooper());

	public HttpRequest(String url, HttpResponseListener listener, int requestCode) {
		this.url = url;
		this.listener = listener;
		this.requestCode = requestCode;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setPostData(String postData) {
		this.postData = postData;
	}

	/** The connect and read timeout, in seconds. */
	public void setTime(int time) {
		this.time = time;
	}

	public void connect() {
		// Each call starts a fresh thread running this same object, so calling it twice sends the
		// request twice.
		new Thread(this).start();
	}

	@Override
	public void run() {
		int code;
		String body;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(Hosts.url(url)).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(time * 1000);
			conn.setReadTimeout(time * 1000);
			// A body makes this a form post: UTF-8 bytes with a form-urlencoded type, so the
			// caller must encode the pairs itself.
			if (postData != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(postData.getBytes("utf-8"));
				out.close();
			}
			code = conn.getResponseCode();
			// Statuses of 400 and above are read from the error stream, which may be null; the
			// body is then an empty string.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			body = in == null ? "" : read(in);
		} catch (Exception e) {
			// Timeouts, unknown hosts and read failures all end as -1.
			code = -1;
			body = "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Called after the finally block, so the connection is already closed when the answer is
		// posted.
		answer(code, body);
	}

	private void answer(final int code, final String body) {
		main.post(new Runnable() {
			@Override
			public void run() {
				// A null listener is allowed; the reply is then dropped.
				if (listener != null) {
					listener.response(code, body, requestCode);
				}
			}
		});
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		// Decodes the whole body as UTF-8, whatever charset the reply declares.
		return bytes.toString("utf-8");
	}
}
