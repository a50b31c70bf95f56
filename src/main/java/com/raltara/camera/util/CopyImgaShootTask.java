/*
 * The AsyncTask copies off the main thread in doInBackground and reports in onPostExecute on the
 * main thread, so the handler hears only after the copy has ended or failed.
 */
package com.raltara.camera.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a screenshot to a preset point's picture file (execute(source, destination)), then sends
 * the handler a message with arg1 = the preset index and what = 1 on success, 0 on failure.
 */
public class CopyImgaShootTask extends AsyncTask<String, Void, Integer> {

	private final Handler handler;
	private final int index;

	public CopyImgaShootTask(Handler handler, int index) {
		this.handler = handler;
		this.index = index;
	}

	@Override
	protected Integer doInBackground(String... paths) {
		File dest = new File(paths[1]);
		// Creates folders such as prepoint/<id>/, which getPrepointPath names but never makes.
		dest.getParentFile().mkdirs();
		byte[] buffer = new byte[8192];
		try (InputStream in = new FileInputStream(paths[0]); OutputStream out = new FileOutputStream(dest)) {
			int n;
			// read gives -1 at the end; try-with-resources closes both streams, also when the copy
			// fails.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return 1;
		} catch (IOException e) {
			return 0;
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		// The Integer result, 1 or 0, is unboxed into the message's what.
		Message msg = handler.obtainMessage(result);
		msg.arg1 = index;
		handler.sendMessage(msg);
	}
}
