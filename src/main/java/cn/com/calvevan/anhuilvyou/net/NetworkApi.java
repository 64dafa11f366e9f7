/*
 * Checks whether the app's server can be reached.
 */
package cn.com.calvevan.anhuilvyou.net;

import android.content.Context;

import cn.com.calvevan.anhuilvyou.data.base.Result;

import org.json.JSONObject;

public class NetworkApi extends BaseApi {
	public static boolean isServerConnectible (Context context) {
		boolean result = false;
		ExtraParams extraParams = new ExtraParams();
		extraParams.checkConnectivityOnly = true;
		// Requests the bare server URL with checkConnectivityOnly set; the result is true only if
		// JSON comes back and parses as a successful Result, so any null response gives false.
		JSONObject jo = BaseApi.getJsonObject(context, getServer(context), null, HttpMethod.HTTP_GET, extraParams);
		if (jo != null) {
			Result serverStatusResult = new Result();
			serverStatusResult.parse(jo);
			result = serverStatusResult.isSuccess();
		}
		return result;
	}
}
