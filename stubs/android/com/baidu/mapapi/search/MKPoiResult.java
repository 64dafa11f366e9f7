// Stand-in for the Baidu map SDK's MKPoiResult.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKPoiResult {

	private ArrayList<MKPoiInfo> mPois;

	MKPoiResult(ArrayList<MKPoiInfo> pois) {
		mPois = pois;
	}

	public ArrayList<MKPoiInfo> getAllPoi() {
		return mPois;
	}
}
