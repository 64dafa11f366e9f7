// Stand-in for the Baidu map SDK's PopupOverlay: shows the bubble view as a child of the MapView.
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {

	private MapView mMapView;
	private View mView;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		mMapView = mapView;
	}

	/**
	 * Centres the view; the SDK places it at the point, raised by offsetY.
	 */
	public void showPopup(View view, GeoPoint point, int offsetY) {
		hidePop();
		mView = view;
		if (view.getParent() == null) {
			mMapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
	}

	public void hidePop() {
		if (mView != null && mView.getParent() == mMapView) {
			mMapView.removeView(mView);
		}
		mView = null;
	}
}
