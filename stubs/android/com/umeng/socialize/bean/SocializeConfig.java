// Stand-in for the Umeng social SDK's SocializeConfig: keeps the platform list; no SSO apps here.
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.controller.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {

	private List<SHARE_MEDIA> mPlatforms = new ArrayList<SHARE_MEDIA>(Arrays.asList(SHARE_MEDIA.values()));

	public void removePlatform(SHARE_MEDIA... platforms) {
		mPlatforms.removeAll(Arrays.asList(platforms));
	}

	public void setPlatforms(SHARE_MEDIA... platforms) {
		mPlatforms = new ArrayList<SHARE_MEDIA>(Arrays.asList(platforms));
	}

	/** The given platforms come first, in the given order. */
	public void setPlatformOrder(SHARE_MEDIA... platforms) {
		for (int i = platforms.length - 1; i >= 0; i--) {
			if (mPlatforms.remove(platforms[i])) {
				mPlatforms.add(0, platforms[i]);
			}
		}
	}

	public List<SHARE_MEDIA> getPlatforms() {
		return mPlatforms;
	}

	public void supportWXPlatform(Context context, String appId, String contentUrl) {
	}

	public void supportWXCirclePlatform(Context context, String appId, String contentUrl) {
	}

	/**
	 * Always null; the Umeng SDK returns the SSO handler registered for requestCode.
	 */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
