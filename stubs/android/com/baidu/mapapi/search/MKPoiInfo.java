// Stand-in for the Baidu map SDK's MKPoiInfo: one place found.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {

	public String name;
	public GeoPoint pt;
}
