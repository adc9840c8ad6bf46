// Stand-in for the Baidu location SDK's BDLocation: one position found by LocationClient, with the
// address, province and city when Android's Geocoder answers for it (null otherwise).
package com.baidu.location;

public class BDLocation {

	private double latitude;
	private double longitude;
	private String addrStr;
	private String province;
	private String city;

	BDLocation(double latitude, double longitude, String addrStr, String province, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
		this.province = province;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	@Override
	public String toString() {
		return "BDLocation [latitude=" + latitude + ", longitude=" + longitude + ", addrStr="
				+ addrStr + ", province=" + province + ", city=" + city + "]";
	}
}
