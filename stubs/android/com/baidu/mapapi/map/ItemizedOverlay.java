// Stand-in for the Baidu map SDK's ItemizedOverlay: keeps its items, draws nothing.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Only stores items; unlike the SDK's overlay, it draws no markers.
 */
public class ItemizedOverlay<T extends OverlayItem> extends Overlay {

	private List<T> mItems = new ArrayList<T>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
	}

	public void addItem(T item) {
		mItems.add(item);
	}

	public void updateItem(T item) {
	}

	public void removeAll() {
		mItems.clear();
	}

	public T getItem(int index) {
		return mItems.get(index);
	}

	public int size() {
		return mItems.size();
	}

	public boolean onTap(int index) {
		return false;
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
