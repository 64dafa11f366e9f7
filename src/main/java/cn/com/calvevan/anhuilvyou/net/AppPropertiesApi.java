/*
 * Fetches app properties from the server endpoint built by getAppPropertiesService using a GET
 * through getJsonObject. It returns an AppProperties parsed from the response, or null when
 * getJsonObject returns no JSON object.
 */
package cn.com.calvevan.anhuilvyou.net;

import android.content.Context;

import cn.com.calvevan.anhuilvyou.data.AppProperties;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AppPropertiesApi extends BaseApi {
	static String getAppPropertiesService(final Context context) {
		StringBuilder URL = new StringBuilder(getServer(context));
		URL.append("verisons/getVerison");
		return URL.toString();
	}

	public static AppProperties getAppProperties(Context context) {
		AppProperties result = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The type value is always sent as the string "2"; no caller input changes it.
		params.add(new BasicNameValuePair("type", String.valueOf(2)));
		JSONObject jsonObject = getJsonObject(context, getAppPropertiesService(context), params, HttpMethod.HTTP_GET,
				null);
		if (jsonObject != null) {
			result = new AppProperties();
			result.parse(jsonObject);
		}
		return result;
	}
}
