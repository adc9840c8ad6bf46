/*
 * Shows the device position as text. onCreate wires the back button, configures a Baidu
 * LocationClient and starts it. Each location callback writes latitude and longitude, then asks
 * the platform Geocoder for one address line. onDestroy stops the client, so updates end with the
 * screen.
 */
package com.cyberia.jinmiao.map;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cyberia.jinmiao.R;

import java.io.IOException;
import java.util.List;

/**
 * 我的位置：经纬度，以及地址（地址解析有结果时）。不画地图。
 */
public class LocationOverlayDemo extends Activity {

	private TextView mBack, mLatLng, mAddress;
	private LocationClient locationClient = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);

		mBack = (TextView) findViewById(R.id.back);
		mLatLng = (TextView) findViewById(R.id.latlng);
		mAddress = (TextView) findViewById(R.id.address);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		locationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setPriority(2);
		option.setProdName("LocationDemo"); // 设置产品线名称
		option.setScanSpan(1000);
		// Options and listener are attached before start() at the end of onCreate, so the first
		// result already uses them.
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceivePoi(BDLocation location) {

			}

			@Override
			public void onReceiveLocation(BDLocation location) {
				// 在主线程回调
				if (location == null) {
					// A null location updates neither view, leaving whatever text they showed
					// before.
					return;
				}
				mLatLng.setText("纬度：" + location.getLatitude() + "\n经度："
						+ location.getLongitude());
				List<Address> list = null;
				try {
					// Asks for at most one match; an IOException is only printed and leaves list
					// null, so the address view keeps its old text.
					list = new Geocoder(getApplicationContext()).getFromLocation(
							location.getLatitude(), location.getLongitude(), 1);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// 地址解析有结果时显示地址
				if (list != null && !list.isEmpty()) {
					mAddress.setText(list.get(0).getAddressLine(0));
				}
			}
		});

		locationClient.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping here ends the location updates started in onCreate, so the listener stops
		// writing to this finished screen's views.
		locationClient.stop();
	}
}
