// Stand-in for the Baidu map SDK's RouteOverlay: keeps the route it is given.
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKRoute;

/**
 * Draws nothing; the SDK draws the route.
 */
public class RouteOverlay extends Overlay {

	private MKRoute mRoute;

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		mRoute = route;
	}

	public MKRoute getRoute() {
		return mRoute;
	}
}
