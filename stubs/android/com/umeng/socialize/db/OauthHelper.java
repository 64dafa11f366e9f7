// Stand-in for the Umeng social SDK's OauthHelper: authorised platforms and their uids in SharedPreferences.
package com.umeng.socialize.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.UUID;

public class OauthHelper {

	private static final String PREFS = "umeng_socialize_oauth";

	private static SharedPreferences getPrefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static boolean isAuthenticated(Context context, SHARE_MEDIA media) {
		return getPrefs(context).getBoolean("auth_" + media, false);
	}

	public static void setAuthenticated(Context context, SHARE_MEDIA media, boolean authenticated) {
		getPrefs(context).edit().putBoolean("auth_" + media, authenticated).commit();
	}

	/** The uid of this device's account on the platform, made once and kept. */
	public static String getUid(Context context, SHARE_MEDIA media) {
		SharedPreferences prefs = getPrefs(context);
		String uid = prefs.getString("uid_" + media, null);
		if (uid == null) {
			uid = String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
			prefs.edit().putString("uid_" + media, uid).commit();
		}
		return uid;
	}
}
