/*
 * Holds a flag and tip answer shared by several account calls; it has the same fields as
 * MobileCode and UpdateAccount but is a distinct type.
 */
package com.cyberia.jinmiao.entity;

/**
 * putRegistor、changePwd、forgetPwd、selectReadPlan 的返回。
 */
public class PutRegistor {
	private String flag;
	private String tip;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	@Override
	public String toString() {
		return "PutRegistor [flag=" + flag + ", tip=" + tip + "]";
	}

}
