// Stand-in for the Baidu map SDK's BMapManager: keeps its init/start state only.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	private boolean mInitialized = false;
	private boolean mStarted = false;

	public BMapManager(Context context) {
	}

	/**
	 * The key is not checked and the listener is never called, unlike in the SDK.
	 */
	public boolean init(String key, MKGeneralListener listener) {
		mInitialized = true;
		return true;
	}

	public boolean start() {
		mStarted = mInitialized;
		return mStarted;
	}

	public boolean stop() {
		mStarted = false;
		return true;
	}

	public void destroy() {
		mStarted = false;
		mInitialized = false;
	}
}
