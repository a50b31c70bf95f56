/*
 * Runs one upload off the main thread. doInBackground opens a POST to the mapped url, writes three
 * text parts and then the file part in multipart/form-data, and returns the HTTP status, or -1 on
 * any exception. onPostExecute then runs on the main thread and calls the callback; the status
 * itself is not passed on. Start it with execute(); the params given there are not read.
 */
package com.elvavik.vcareeu.http;

import android.content.Context;
import android.os.AsyncTask;

import com.elvavik.vcareeu.utils.Hosts;
import com.elvavik.vcareeu.utils.VideoRollBack;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads the SOS video: a multipart POST of the file with the gateway id and the position of
 * the phone. When it is over, successful or not, the caller hears of it through
 * VideoRollBack.complet().
 */
public class HttpMultipartPost extends AsyncTask<String, Integer, Integer> {
	/**
	 * Separates the parts: each part begins with two dashes before it, and the end marker adds two
	 * more after it.
	 */
	private static final String BOUNDARY = "----ZkSmartVideoBoundary";

	private String filePath;
	private String url;
	private String latitude;
	private String longitude;
	private String gwid;
	private VideoRollBack rollBack;

	public HttpMultipartPost(Context context, String filePath, String url, String latitude,
			String longitude, String gwid, VideoRollBack rollBack) {
		this.filePath = filePath;
		this.url = url;
		this.latitude = latitude;
		this.longitude = longitude;
		this.gwid = gwid;
		this.rollBack = rollBack;
	}

	@Override
	protected Integer doInBackground(String... params) {
		HttpURLConnection conn = null;
		try {
			// Hosts.url may map the host and port before connecting; a url with no host is used as
			// given.
			conn = (HttpURLConnection) new URL(Hosts.url(url)).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			field(out, "gwid", gwid);
			field(out, "latitude", latitude);
			field(out, "longitude", longitude);
			// Takes the text after the last slash; with no slash lastIndexOf gives -1, so
			// "clip.mp4" stays "clip.mp4".
			String name = filePath.substring(filePath.lastIndexOf('/') + 1);
			out.writeBytes("--" + BOUNDARY + "\r\n");
			out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n");
			out.writeBytes("Content-Type: video/mp4\r\n\r\n");
			// Copies the file in 4096-byte chunks, so the whole video never sits in memory.
			InputStream in = new FileInputStream(filePath);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			// The closing boundary ends with two dashes, which the multipart format uses to mark
			// the last part.
			out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
			out.close();
			// Reading the status sends the body and waits for the reply; any status, 4xx and 5xx
			// included, is returned as is.
			return conn.getResponseCode();
		} catch (Exception e) {
			// Any exception, such as a missing file or a refused connection, becomes -1.
			return -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Writes one text part: boundary line, header, blank line, the value as UTF-8, then CRLF. A
	 * null value becomes an empty part, so the field name is still sent.
	 */
	private void field(DataOutputStream out, String name, String value) throws Exception {
		out.writeBytes("--" + BOUNDARY + "\r\n");
		out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
		out.write((value == null ? "" : value).getBytes("utf-8"));
		out.writeBytes("\r\n");
	}

	@Override
	protected void onPostExecute(Integer code) {
		// Runs on the main thread after doInBackground, whatever code it returned.
		rollBack.complet();
	}
}
