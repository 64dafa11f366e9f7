/*
 * Fetches the city list with a parameterless GET against the current server and parses the JSON
 * into a DataList tagged DATA_CITY.
 */
package cn.com.calvevan.anhuilvyou.net;

import android.content.Context;

import cn.com.calvevan.anhuilvyou.data.City;
import cn.com.calvevan.anhuilvyou.data.base.DataList;

import org.json.JSONObject;

public class CityApi extends BaseApi {
	public static DataList<City> getCityList(Context context) {
		DataList<City> cityList = null;
		JSONObject jsonObject = getJsonObject(context, getCityListService(context),
				null, HttpMethod.HTTP_GET, null);
		// A null result from the request layer leaves the list null rather than empty.
		if (jsonObject != null) {
			cityList = new DataList<City>(City.class);
			cityList.setDataType(DATA_CITY);
			cityList.parse(jsonObject);
		}

		return cityList;
	}

	static String getCityListService(Context context) {
		return new StringBuilder(getServer(context)).append("cities/getCity").toString();
	}
}
