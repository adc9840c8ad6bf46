// Stand-in for the Baidu location SDK's LocationClient, backed by Android's LocationManager.
// start() answers with the newest last known GPS or network position, then with each update
// (requested every scan span milliseconds). Listeners are called on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER };

	private final LocationManager mLocationManager;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted = false;
	/** 最近一次得到的位置 */
	private Location mLastLocation;

	private final LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		mLocationManager = (LocationManager) context.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		for (String provider : PROVIDERS) {
			try {
				Location known = mLocationManager.getLastKnownLocation(provider);
				if (known != null && (mLastLocation == null || known.getTime() > mLastLocation.getTime())) {
					mLastLocation = known;
				}
				// Unlike Baidu's client, the coordinate type set in the options is ignored, so
				// positions come in the platform's own coordinates. A scan span under 1000 ms does
				// not mean a single fix here; it is passed on as the update interval.
				mLocationManager.requestLocationUpdates(provider, mOption.getScanSpan(), 0,
						mLocationListener, Looper.getMainLooper());
			} catch (SecurityException e) {
				// 没有定位权限
			} catch (IllegalArgumentException e) {
				// 设备没有这个定位方式
			}
		}
		postLastLocation();
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacksAndMessages(null);
		mLocationManager.removeUpdates(mLocationListener);
	}

	private void postLastLocation() {
		final Location location = mLastLocation;
		if (location == null) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				deliver(location);
			}
		});
	}

	private void deliver(Location location) {
		if (!mStarted) {
			return;
		}
		mLastLocation = location;
		BDLocation bdLocation = new BDLocation(location.getLatitude(), location.getLongitude());
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
			listener.onReceiveLocation(bdLocation);
		}
	}
}
