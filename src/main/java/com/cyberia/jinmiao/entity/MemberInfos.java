/*
 * Holds a member profile as ten strings filled by name from the info object of the response;
 * nothing is parsed, so even balance stays text, and a missing key leaves its field null.
 */
package com.cyberia.jinmiao.entity;

/**
 * MemberInfo.info:会员资料。
 */
public class MemberInfos {
	/**
	 * balance is a string, so any sum or comparison needs parsing first, and the caller has to
	 * handle a null or non-numeric value.
	 */
	private String balance;
	private String realname;
	/**
	 * sendweekday is stored as sent; this class does not check its value.
	 */
	private String sendweekday;
	private String tel;
	private String qq;
	private String email;
	/**
	 * peisongdizhi and siteName are kept verbatim, and nothing here links siteName to an HBGList
	 * id.
	 */
	private String peisongdizhi;
	private String siteName;
	private String username;
	private String avatar;

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getSendweekday() {
		return sendweekday;
	}

	public void setSendweekday(String sendweekday) {
		this.sendweekday = sendweekday;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPeisongdizhi() {
		return peisongdizhi;
	}

	public void setPeisongdizhi(String peisongdizhi) {
		this.peisongdizhi = peisongdizhi;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * toString prints every field, including tel, qq and email, so logging the object writes these
	 * contact details too.
	 */
	@Override
	public String toString() {
		return "MemberInfos [balance=" + balance + ", realname=" + realname + ", sendweekday="
				+ sendweekday + ", tel=" + tel + ", qq=" + qq + ", email=" + email
				+ ", peisongdizhi=" + peisongdizhi + ", siteName=" + siteName + ", username="
				+ username + ", avatar=" + avatar + "]";
	}

}
