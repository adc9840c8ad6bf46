/*
 * Holds one review as four strings mapped by field name from the response, with no parsing or
 * checks.
 */
package com.cyberia.jinmiao.entity;

/**
 * 一条书评(fenshu 为整数文本)。
 */
public class Reviews {
	/**
	 * fenshu stays a string, and Integer.parseInt throws NumberFormatException on null or
	 * non-digit text, so parse it defensively.
	 */
	private String fenshu;
	private String content;
	private String username;
	/**
	 * posttime is kept exactly as sent, and no date parsing happens here.
	 */
	private String posttime;

	public String getFenshu() {
		return fenshu;
	}

	public void setFenshu(String fenshu) {
		this.fenshu = fenshu;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPosttime() {
		return posttime;
	}

	public void setPosttime(String posttime) {
		this.posttime = posttime;
	}

	@Override
	public String toString() {
		return "Reviews [fenshu=" + fenshu + ", content=" + content + ", username=" + username
				+ ", posttime=" + posttime + "]";
	}

}
