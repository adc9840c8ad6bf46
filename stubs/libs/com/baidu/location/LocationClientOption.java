// Stand-in for the Baidu location SDK's LocationClientOption: keeps the options set on it. The
// stand-in LocationClient reads the scan span (milliseconds between updates); the others are only
// kept.
package com.baidu.location;

public class LocationClientOption {

	private boolean openGps;
	private String coorType;
	private int priority;
	private String prodName;
	private int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public int getScanSpan() {
		return scanSpan;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
