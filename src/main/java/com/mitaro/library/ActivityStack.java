/*
 * Keeps activities in creation order so they can all be finished at once, or forgotten without
 * being finished.
 */
package com.mitaro.library;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities alive in this process, in the order they were created.
 */
public class ActivityStack {
	/**
	 * Duplicates are allowed, remove drops only the first match, and removing an activity that is
	 * not in the list does nothing.
	 */
	private List<Activity> mActivities = new ArrayList<Activity>();

	public void add(Activity activity) {
		mActivities.add(activity);
	}

	public void remove(Activity activity) {
		mActivities.remove(activity);
	}

	public boolean isEmpty() {
		return mActivities.isEmpty();
	}

	/**
	 * Finishes every activity, newest first, and empties the stack.
	 */
	public void finishAll() {
		for (int i = mActivities.size() - 1; i >= 0; i--) {
			mActivities.get(i).finish();
		}
		mActivities.clear();
	}

	public void cleanup() {
		mActivities.clear();
	}
}
