// Stand-in for the Baidu map SDK's MKDrivingRouteResult: here always a single plan.
package com.baidu.mapapi.search;

import java.util.Collections;
import java.util.List;

public class MKDrivingRouteResult {

	private List<MKRoutePlan> mPlans;

	MKDrivingRouteResult(MKRoutePlan plan) {
		mPlans = Collections.singletonList(plan);
	}

	public MKRoutePlan getPlan(int index) {
		return mPlans.get(index);
	}
}
