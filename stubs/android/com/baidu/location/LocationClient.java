// Stand-in for the Baidu location SDK's LocationClient: reports Android's last known fix.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private Context mContext;
	private boolean mStarted = false;
	private List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
		mContext = context;
	}

	public void setLocOption(LocationClientOption option) {
	}

	/**
	 * Only sets the flag; unlike the SDK's start, it reports no fix by itself.
	 */
	public void start() {
		mStarted = true;
	}

	public void stop() {
		mStarted = false;
	}

	public boolean isStarted() {
		return mStarted;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * Delivers the newest last known fix of any provider to the listeners; returns 0 when one was
	 * delivered, 1 when not started, 2 when there is no fix.
	 */
	public int requestLocation() {
		if (!mStarted) {
			return 1;
		}
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		for (String provider : manager.getAllProviders()) {
			Location l = manager.getLastKnownLocation(provider);
			if (l != null && (last == null || l.getTime() > last.getTime())) {
				last = l;
			}
		}
		if (last == null) {
			return 2;
		}
		BDLocation location = new BDLocation();
		// Coordinates stay as Android gives them; the SDK converts them to the option's coorType.
		location.setLatitude(last.getLatitude());
		location.setLongitude(last.getLongitude());
		location.setDirection(last.getBearing());
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
			listener.onReceiveLocation(location);
		}
		return 0;
	}
}
