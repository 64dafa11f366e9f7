// Stand-in for the Baidu map SDK's MapController: changes the centre and zoom a MapView holds.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private MapView mMapView;
	GeoPoint center = new GeoPoint(0, 0);
	float zoom = 12;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		center = point;
		mMapView.onStatusChanged();
	}

	/**
	 * Jumps at once and reports the finish before returning; the SDK animates first.
	 */
	public void animateTo(GeoPoint point) {
		setCenter(point);
		mMapView.onAnimationFinished();
	}

	public void setZoom(float level) {
		zoom = Math.max(mMapView.getMinZoomLevel(), Math.min(mMapView.getMaxZoomLevel(), level));
		mMapView.onStatusChanged();
	}

	public void zoomIn() {
		setZoom(zoom + 1);
	}

	public void zoomOut() {
		setZoom(zoom - 1);
	}
}
