/*
 * Holds one reading plan and one person's standing under it, as ten String fields with plain
 * getters and setters and a toString that prints them all. No field is checked, parsed or
 * converted, so fees, counts and the two bounds come back exactly as the caller set them.
 */
package com.cyberia.jinmiao.entity;

public class ReadPlanForPersonInfo {
	private String jihua_id;// 计划id
	private String jihua_title;// 计划标题
	private String jihua_huiyuanfei;// 会员费用
	private String jihua_yajin;// 押金
	private String jihua_jieyuecishu;// 计划借阅次数
	/**
	 * Fees, deposit and counts are kept as text, not numbers, so any arithmetic on them needs the
	 * caller to parse them first; a value never set stays null.
	 */
	private String jihua_benshu;// 该计划可管理书本数
	/**
	 * No format or ordering is enforced for jihua_begin and jihua_end, and nothing checks that one
	 * comes before the other.
	 */
	private String jihua_begin;
	private String jihua_end;
	/**
	 * Nothing here ties this remaining count to jihua_jieyuecishu or keeps it at or below it; each
	 * setter changes only its own field.
	 */
	private String shengyu_jieyuecishu;// 剩余借阅次数
	private String ispay;// 是否买过计划

	public String getJihua_id() {
		return jihua_id;
	}

	public void setJihua_id(String jihua_id) {
		this.jihua_id = jihua_id;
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

	public String getJihua_begin() {
		return jihua_begin;
	}

	public void setJihua_begin(String jihua_begin) {
		this.jihua_begin = jihua_begin;
	}

	public String getJihua_end() {
		return jihua_end;
	}

	public void setJihua_end(String jihua_end) {
		this.jihua_end = jihua_end;
	}

	public String getShengyu_jieyuecishu() {
		return shengyu_jieyuecishu;
	}

	public void setShengyu_jieyuecishu(String shengyu_jieyuecishu) {
		this.shengyu_jieyuecishu = shengyu_jieyuecishu;
	}

	public String getIspay() {
		return ispay;
	}

	public void setIspay(String ispay) {
		this.ispay = ispay;
	}

	@Override
	public String toString() {
		// A null field prints as the word null, so the output shows which values were never set.
		return "ReadPlanForPersonInfo [jihua_id=" + jihua_id + ", jihua_title=" + jihua_title
				+ ", jihua_huiyuanfei=" + jihua_huiyuanfei + ", jihua_yajin=" + jihua_yajin
				+ ", jihua_jieyuecishu=" + jihua_jieyuecishu + ", jihua_benshu=" + jihua_benshu
				+ ", jihua_begin=" + jihua_begin + ", jihua_end=" + jihua_end
				+ ", shengyu_jieyuecishu=" + shengyu_jieyuecishu + ", ispay=" + ispay + "]";
	}

}
