/*
 * Holds one site as three strings, id, zdtitle and address, each filled by field name from the
 * response and null when its key is missing.
 */
package com.cyberia.jinmiao.entity;

/**
 * 一个绘本馆站点。
 */
public class HBGList {
	/**
	 * The id is text, not a number, so compare ids with equals rather than ==.
	 */
	private String id;
	private String zdtitle;
	private String address;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getZdtitle() {
		return zdtitle;
	}

	public void setZdtitle(String zdtitle) {
		this.zdtitle = zdtitle;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public String toString() {
		return "HBGList [id=" + id + ", zdtitle=" + zdtitle + ", address=" + address + "]";
	}

}
