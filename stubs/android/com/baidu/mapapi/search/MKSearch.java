// Stand-in for the Baidu map SDK's MKSearch: searches places.txt beside it and answers on the main thread.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MKSearch {

	/** Error code for a search that found nothing. */
	public static final int ERROR_RESULT_NOT_FOUND = 100;

	private Handler mHandler = new Handler(Looper.getMainLooper());
	private MKSearchListener mListener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		mListener = listener;
		return true;
	}

	public void destory() {
		mListener = null;
	}

	public void setDrivingPolicy(int policy) {
	}

	/**
	 * Places whose name or kind words contain the keyword (case ignored), within radius metres of
	 * the centre, nearest first.
	 */
	public void poiSearchNearBy(String keyword, final GeoPoint center, int radius) {
		// Searches the local list rather than the Baidu service that the SDK queries.
		String key = keyword.toLowerCase(Locale.ROOT);
		final ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		for (String[] place : loadPlaces()) {
			MKPoiInfo poi = new MKPoiInfo();
			poi.name = place[0];
			poi.pt = new GeoPoint((int) (Double.parseDouble(place[2]) * 1e6), (int) (Double.parseDouble(place[3]) * 1e6));
			if ((poi.name.toLowerCase(Locale.ROOT).contains(key) || place[1].toLowerCase(Locale.ROOT).contains(key))
					&& DistanceUtil.getDistance(center, poi.pt) <= radius) {
				found.add(poi);
			}
		}
		Collections.sort(found, new Comparator<MKPoiInfo>() {
			@Override
			public int compare(MKPoiInfo a, MKPoiInfo b) {
				return Double.compare(DistanceUtil.getDistance(center, a.pt), DistanceUtil.getDistance(center, b.pt));
			}
		});
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					if (found.isEmpty()) {
						mListener.onGetPoiResult(null, 0, ERROR_RESULT_NOT_FOUND);
					} else {
						mListener.onGetPoiResult(new MKPoiResult(found), 0, 0);
					}
				}
			}
		});
	}

	/**
	 * Gives one straight route from start to end and ignores the cities and the policy; the SDK
	 * returns road routes.
	 */
	public void drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKDrivingRouteResult result = new MKDrivingRouteResult(new MKRoutePlan(new MKRoute(start.pt, end.pt)));
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetDrivingRouteResult(result, 0);
				}
			}
		});
	}

	/** One place per line: name,kind words,latitude,longitude (degrees). */
	private static List<String[]> loadPlaces() {
		List<String[]> places = new ArrayList<String[]>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					MKSearch.class.getResourceAsStream("places.txt"), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					String[] fields = line.split(",");
					if (fields.length == 4) {
						places.add(fields);
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("places.txt", e);
		}
		return places;
	}
}
