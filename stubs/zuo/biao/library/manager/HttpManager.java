// Stand-in for ZBLibrary's HttpManager: HTTP form POSTs made off the main thread, answered on it.
package zuo.biao.library.manager;

import android.os.Handler;
import android.os.Looper;

import com.elvavik.vcareeu.utils.Hosts;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import zuo.biao.library.interfaces.OnHttpResponseListener;
import zuo.biao.library.model.Parameter;

/** Posts forms (application/x-www-form-urlencoded, UTF-8) and hands the body to the listener. */
public class HttpManager {

	private static final int TIMEOUT = 15000;
	private static final HttpManager instance = new HttpManager();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private HttpManager() {
	}

	public static HttpManager getInstance() {
		return instance;
	}

	/**
	 * Posts the parameters to url on a new thread. The listener gets the body on a 2xx answer, a
	 * null body on any other status, and a null body with the exception when the request fails.
	 */
	public void post(final List<Parameter> paramList, final String url, final int requestCode,
			final OnHttpResponseListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = null;
				Exception exception = null;
				try {
					result = post(paramList, url);
				} catch (Exception e) {
					exception = e;
				}
				final String resultJson = result;
				final Exception e = exception;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onHttpResponse(requestCode, resultJson, e);
					}
				});
			}
		}).start();
	}

	private String post(List<Parameter> paramList, String url) throws Exception {
		StringBuilder form = new StringBuilder();
		if (paramList != null) {
			for (Parameter parameter : paramList) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(parameter.key, "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(parameter.value), "UTF-8"));
			}
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(Hosts.url(url)).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			int code = connection.getResponseCode();
			if (code < 200 || code >= 300) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
