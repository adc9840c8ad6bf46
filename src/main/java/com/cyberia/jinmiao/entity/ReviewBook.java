/*
 * Holds only the flag returned after posting a review; no tip or id comes back in this type.
 */
package com.cyberia.jinmiao.entity;

/**
 * reviewBook 的返回。
 */
public class ReviewBook {
	private String flag;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	@Override
	public String toString() {
		return "ReviewBook [flag=" + flag + "]";
	}

}
