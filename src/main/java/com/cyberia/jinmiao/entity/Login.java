/*
 * Holds the login answer: a flag, which the test base checks against "1" for success, and the uid
 * it then saves under Uid in userInfo.
 */
package com.cyberia.jinmiao.entity;

/**
 * login 的返回。
 */
public class Login {
	private String flag;
	private String uid;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		return "Login [flag=" + flag + ", uid=" + uid + "]";
	}

}
