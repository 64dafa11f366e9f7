/*
 * Fetches the app deadline record with a plain GET to apps/appDeadline under the base from
 * getServer, with no parameters or extra options, and parses the JSON reply into an AppDeadline.
 */
package cn.com.calvevan.anhuilvyou.net;

import android.content.Context;

import cn.com.calvevan.anhuilvyou.data.AppDeadline;

import org.json.JSONObject;

public class AppDeadlineApi extends BaseApi {
	static String getAppDeadlineService(final Context context) {
		StringBuilder URL = new StringBuilder(getServer(context));
		URL.append("apps/appDeadline");
		return URL.toString();
	}

	public static AppDeadline getAppDeadline(Context context) {
		AppDeadline result = null;
		JSONObject jsonObject = getJsonObject(context, getAppDeadlineService(context), null, HttpMethod.HTTP_GET,
				null);
		if (jsonObject != null) {
			result = new AppDeadline();
			result.parse(jsonObject);
		}
		// Null when the request yields no JSON object.
		return result;
	}
}
