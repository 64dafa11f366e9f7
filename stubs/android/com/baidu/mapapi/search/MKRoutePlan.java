// Stand-in for the Baidu map SDK's MKRoutePlan: here always a single route.
package com.baidu.mapapi.search;

import java.util.Collections;
import java.util.List;

public class MKRoutePlan {

	private List<MKRoute> mRoutes;

	MKRoutePlan(MKRoute route) {
		mRoutes = Collections.singletonList(route);
	}

	public MKRoute getRoute(int index) {
		return mRoutes.get(index);
	}
}
