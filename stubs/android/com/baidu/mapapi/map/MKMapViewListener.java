// Stand-in for the Baidu map SDK's MKMapViewListener.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public interface MKMapViewListener {

	void onMapAnimationFinish();

	void onMapLoadFinish();

	void onClickMapPoi(MapPoi poi);

	void onGetCurrentMap(Bitmap bmp);

	void onMapMoveFinish();
}
