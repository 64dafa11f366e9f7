/*
 * Fetches weather for one base from the server's bases/getWeather endpoint: getWeatherDetail sends
 * the base id as the bid query parameter over GET and turns the JSON reply into a WeatherDetail.
 */
package cn.com.calvevan.anhuilvyou.net;

import android.content.Context;

import cn.com.calvevan.anhuilvyou.data.WeatherDetail;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class WeatherApi extends BaseApi {
    
    static String getWeatherDetailService(Context context) {
    	return new StringBuilder(getServer(context)).append(
    			"bases/getWeather").toString();
    }

    public static WeatherDetail getWeatherDetail(Context context, String baseId) {
    	WeatherDetail detail = null;
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("bid", baseId));
    	JSONObject json = getJsonObject(context, getWeatherDetailService(context),
    			params, HttpMethod.HTTP_GET, null);
    	// A null JSON result makes the method return null, so callers must check before use.
    	if (json != null) {
    		detail = new WeatherDetail();
    		detail.parse(json);
    	}
    	return detail;
    }
}
