/*
 * Resolves every name under one fixed relative directory; writeToSDfromInput copies the whole
 * stream there and closes both streams on success.
 */
package com.elvavik.vcareeu.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 下载文件的保存：文件名相对于sdcard/ZkSmart/file/upload/
 */
public class FileUtils {

	private static final String SD_PATH = "sdcard/ZkSmart/file/upload/";

	public boolean isFileExist(String fileName) {
		return new File(SD_PATH + fileName).exists();
	}

	/**
	 * 把输入流写成文件，返回文件的绝对路径，失败返回null
	 */
	public String writeToSDfromInput(String fileName, InputStream input) {
		File file = new File(SD_PATH + fileName);
		try {
			// Creates missing folders first; a name such as "a/b.mp4" gets its subfolder "a" too.
			file.getParentFile().mkdirs();
			FileOutputStream output = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.close();
			input.close();
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the partly written file is removed, so isFileExist will not report it
			// afterwards.
			file.delete();
			return null;
		}
		return file.getAbsolutePath();
	}
}
