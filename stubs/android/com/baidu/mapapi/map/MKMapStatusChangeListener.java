// Stand-in for the Baidu map SDK's MKMapStatusChangeListener.
package com.baidu.mapapi.map;

public interface MKMapStatusChangeListener {

	void onMapStatusChange(MKMapStatus status);
}
