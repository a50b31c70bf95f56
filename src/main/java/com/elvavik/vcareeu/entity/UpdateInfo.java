/*
 * Mutable app-update record; result is an int status while url and version stay text, so comparing
 * versions is left to the caller.
 */
package com.elvavik.vcareeu.entity;

/**
 * The app update reply: result, and the download url, publish date and version code.
 */
public class UpdateInfo {
	private int result;
	private String url;
	/**
	 * Write-only here: there is no getter, so the date can be stored but not read back.
	 */
	private String publish;
	private String version;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPublish(String publish) {
		this.publish = publish;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
