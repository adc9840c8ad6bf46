/*
 * Holds one reading plan as seven strings copied by field name from the response; none is parsed,
 * so fees, counts and book numbers all stay text.
 */
package com.cyberia.jinmiao.entity;

/**
 * 一个阅读计划(leixing 为 A 或 B)。
 */
public class PlanLists {
	private String id;
	/**
	 * leixing is stored as given; this class does not check or limit its value.
	 */
	private String leixing;
	private String jihua_title;
	/**
	 * jihua_huiyuanfei and jihua_yajin arrive as strings, so parse them before comparing or
	 * adding, and expect null when a key is missing.
	 */
	private String jihua_huiyuanfei;
	private String jihua_yajin;
	/**
	 * The underscored names are the response keys themselves; renaming them to camel case would
	 * leave these fields null under name-based mapping.
	 */
	private String jihua_jieyuecishu;
	private String jihua_benshu;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLeixing() {
		return leixing;
	}

	public void setLeixing(String leixing) {
		this.leixing = leixing;
	}

	public String getJihua_title() {
		return jihua_title;
	}

	public void setJihua_title(String jihua_title) {
		this.jihua_title = jihua_title;
	}

	public String getJihua_huiyuanfei() {
		return jihua_huiyuanfei;
	}

	public void setJihua_huiyuanfei(String jihua_huiyuanfei) {
		this.jihua_huiyuanfei = jihua_huiyuanfei;
	}

	public String getJihua_yajin() {
		return jihua_yajin;
	}

	public void setJihua_yajin(String jihua_yajin) {
		this.jihua_yajin = jihua_yajin;
	}

	public String getJihua_jieyuecishu() {
		return jihua_jieyuecishu;
	}

	public void setJihua_jieyuecishu(String jihua_jieyuecishu) {
		this.jihua_jieyuecishu = jihua_jieyuecishu;
	}

	public String getJihua_benshu() {
		return jihua_benshu;
	}

	public void setJihua_benshu(String jihua_benshu) {
		this.jihua_benshu = jihua_benshu;
	}

	@Override
	public String toString() {
		return "PlanLists [id=" + id + ", leixing=" + leixing + ", jihua_title=" + jihua_title
				+ ", jihua_huiyuanfei=" + jihua_huiyuanfei + ", jihua_yajin=" + jihua_yajin
				+ ", jihua_jieyuecishu=" + jihua_jieyuecishu + ", jihua_benshu=" + jihua_benshu
				+ "]";
	}

}
