/*
 * Holds a member's plan answer, with flag and tip at the top level and the plan details nested in
 * info; info is null when the response has no info key, so check it before reading.
 */
package com.cyberia.jinmiao.entity;

/**
 * getReadPlanForPerson 的返回。
 */
public class ReadPlanForPerson {
	private String flag;
	private String tip;
	private ReadPlanForPersonInfo info;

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

	public ReadPlanForPersonInfo getInfo() {
		return info;
	}

	public void setInfo(ReadPlanForPersonInfo info) {
		this.info = info;
	}

	@Override
	public String toString() {
		return "ReadPlanForPerson [flag=" + flag + ", tip=" + tip + ", info=" + info + "]";
	}

}
