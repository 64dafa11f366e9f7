// Stand-in for the Baidu map SDK's MapPoi.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapPoi {

	public String strText;
	public Point offset;
	public GeoPoint geoPt;
}
