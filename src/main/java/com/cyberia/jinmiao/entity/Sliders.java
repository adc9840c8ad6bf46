/*
 * Holds one slide's imagename string exactly as sent; no path or URL is built here.
 */
package com.cyberia.jinmiao.entity;

/**
 * 首页轮播的一张图。
 */
public class Sliders {
	private String imagename;

	public String getImagename() {
		return imagename;
	}

	public void setImagename(String imagename) {
		this.imagename = imagename;
	}

	@Override
	public String toString() {
		return "Sliders [imagename=" + imagename + "]";
	}

}
