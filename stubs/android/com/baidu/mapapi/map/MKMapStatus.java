// Stand-in for the Baidu map SDK's MKMapStatus.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKMapStatus {

	public int overlooking;
	public int rotate;
	public GeoPoint targetGeo;
	public Point targetScreen;
	public float zoom;
}
