/*
 * Envelope whose data is read after a successful result. Every login field, the lock status
 * included, is kept as a string, so the caller compares text rather than numbers or booleans.
 */
package com.elvavik.vcareeu.rev;

/**
 * Reply of member/login: the session id and the app-lock password settings of this phone.
 */
public class LoginRev extends Result {
	private LoginData data;

	public LoginData getData() {
		return data;
	}

	public void setData(LoginData data) {
		this.data = data;
	}

	public static class LoginData {
		private String sid;
		private String lockpassword;
		private String lockpasswordstatus;
		private String email;

		public String getSid() {
			return sid;
		}

		public String getLockpassword() {
			return lockpassword;
		}

		public String getLockpasswordstatus() {
			return lockpasswordstatus;
		}

		public String getEmail() {
			return email;
		}
	}
}
