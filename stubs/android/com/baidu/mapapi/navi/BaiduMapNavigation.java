// Stand-in for the Baidu map SDK's BaiduMapNavigation: there is no Baidu Map app here.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {

	/**
	 * Always throws; the SDK opens an installed Baidu Map app.
	 */
	public static void openBaiduMapNavi(NaviPara para, Context context) throws BaiduMapAppNotSupportNaviException {
		throw new BaiduMapAppNotSupportNaviException("no Baidu Map app installed");
	}
}
