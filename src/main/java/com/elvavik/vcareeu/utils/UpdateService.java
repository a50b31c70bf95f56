/*
 * Downloads a file over HTTP on a new thread, writes it to a fixed path and reports progress,
 * completion or failure to the handler.
 */
package com.elvavik.vcareeu.utils;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版安装包到sdcard/ZkSmart/file/com.elvavik.zksmart.apk：
 * 进度每step个百分点发一次11（obj如"35%"），完成发10，失败发5
 */
public class UpdateService {

	private static final String APK_PATH = "sdcard/ZkSmart/file/com.elvavik.zksmart.apk";

	private Handler handler;
	private int step;

	public UpdateService(Handler handler, int step) {
		this.handler = handler;
		this.step = step;
	}

	public void downloadUpdate(final String url) {
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(Hosts.url(url)).openConnection();
					// This is -1 when the server sends no length. The percentage then stays at 0
					// and no progress message is posted.
					int total = conn.getContentLength();
					File file = new File(APK_PATH);
					// Creates the missing folders on the path; FileOutputStream then overwrites
					// any earlier file.
					file.getParentFile().mkdirs();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(file);
					byte[] buffer = new byte[4096];
					int count = 0;
					int posted = 0;
					int len;
					while ((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
						count += len;
						// Long arithmetic keeps count * 100 from overflowing on files larger than
						// about 21 million bytes.
						int percent = total > 0 ? (int) (count * 100L / total) : 0;
						// Example: with step 5, reaching 7% posts "7%", and the next post needs
						// 12% or more.
						if (percent >= posted + step) {
							posted = percent;
							handler.sendMessage(handler.obtainMessage(HandlerStatus.ON_DOWNLOAD, percent + "%"));
						}
					}
					fos.close();
					is.close();
					// Posted after both streams are closed.
					handler.sendEmptyMessage(HandlerStatus.INSTAILL);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(HandlerStatus.FAILE);
				}
			}
		}.start();
	}
}
