// Stand-in for the Baidu location SDK's BDLocationListener: hears the positions a LocationClient
// finds. onReceivePoi is part of the interface; this stand-in looks up no points of interest and
// never calls it.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
