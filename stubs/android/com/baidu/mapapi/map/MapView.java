// Stand-in for the Baidu map SDK's MapView: keeps centre, zoom, overlays and listeners; draws no tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.BMapManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws only its child views, never the map tiles that the SDK's view draws.
 */
public class MapView extends FrameLayout {

	private MapController mController = new MapController(this);
	private List<Overlay> mOverlays = new ArrayList<Overlay>();
	private MKMapStatusChangeListener mStatusChangeListener;
	private MKMapViewListener mViewListener;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return mController;
	}

	public int getMinZoomLevel() {
		return 3;
	}

	public int getMaxZoomLevel() {
		return 19;
	}

	public MKMapStatus getMapStatus() {
		MKMapStatus status = new MKMapStatus();
		status.targetGeo = mController.center;
		status.targetScreen = new Point(getWidth() / 2, getHeight() / 2);
		status.zoom = mController.zoom;
		return status;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public void refresh() {
		invalidate();
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public void regMapStatusChangeListener(MKMapStatusChangeListener listener) {
		mStatusChangeListener = listener;
	}

	/**
	 * Ignored, so map clicks never reach the listener, unlike in the SDK.
	 */
	public void regMapTouchListner(MKMapTouchListener listener) {
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		mViewListener = listener;
	}

	void onStatusChanged() {
		if (mStatusChangeListener != null) {
			mStatusChangeListener.onMapStatusChange(getMapStatus());
		}
	}

	void onAnimationFinished() {
		if (mViewListener != null) {
			mViewListener.onMapAnimationFinish();
		}
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		mOverlays.clear();
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}
}
