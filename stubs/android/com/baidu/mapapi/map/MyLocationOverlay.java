// Stand-in for the Baidu map SDK's MyLocationOverlay: keeps the device location it is given.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {

	private LocationData mData;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		mData = data;
	}

	public LocationData getMyLocation() {
		return mData;
	}
}
