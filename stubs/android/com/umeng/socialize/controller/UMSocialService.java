// Stand-in for the Umeng social SDK's UMSocialService: authorises at once, keeps the last share.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.db.OauthHelper;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {

	private static final int STATUS_OK = 200;

	private SocializeConfig mConfig = new SocializeConfig();
	private SocializeEntity mEntity = new SocializeEntity();
	private String mShareContent;
	private String mLastShareContent;
	private SHARE_MEDIA mLastSharePlatform;

	public SocializeConfig getConfig() {
		return mConfig;
	}

	public void setShareContent(String content) {
		mShareContent = content;
	}

	/**
	 * Shows nothing; the Umeng SDK opens its share board here.
	 */
	public void openShare(Activity activity, boolean forceStatic) {
	}

	public void openUserCenter(Context context, int options) {
	}

	public void postShare(Context context, SHARE_MEDIA media, SocializeListeners.SnsPostListener listener) {
		mLastShareContent = mShareContent;
		mLastSharePlatform = media;
		// The listener hears onStart and onComplete with 200 at once, on the caller's thread; the
		// Umeng SDK reports only after the platform answers.
		if (listener != null) {
			listener.onStart();
			listener.onComplete(media, STATUS_OK, mEntity);
		}
	}

	/** Test hook: the content of the last postShare. */
	public String getLastShareContent() {
		return mLastShareContent;
	}

	/** Test hook: the platform of the last postShare. */
	public SHARE_MEDIA getLastSharePlatform() {
		return mLastSharePlatform;
	}

	public void doOauthVerify(Context context, SHARE_MEDIA media, SocializeListeners.UMAuthListener listener) {
		listener.onStart(media);
		OauthHelper.setAuthenticated(context, media, true);
		Bundle value = new Bundle();
		value.putString("uid", OauthHelper.getUid(context, media));
		listener.onComplete(value, media);
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA media, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		String uid = OauthHelper.getUid(context, media);
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("screen_name", "user_" + uid);
		info.put("profile_image_url", "http://m.travel.example/files/p1.png");
		listener.onComplete(STATUS_OK, info);
	}

	public void deleteOauth(Context context, SHARE_MEDIA media, SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		OauthHelper.setAuthenticated(context, media, false);
		listener.onComplete(STATUS_OK, mEntity);
	}
}
