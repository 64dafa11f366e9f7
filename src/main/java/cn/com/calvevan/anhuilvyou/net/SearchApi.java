/*
 * Cross-section lookups: the city list, the full category list and a keyword search. Each method
 * builds its URL from getServer and fetches JSON with getJsonObject over HTTP_GET. It parses the
 * reply into a DataList whose element class and data-type constant match the route. A null JSON
 * object makes the method return null rather than an empty list.
 */
package cn.com.calvevan.anhuilvyou.net;

import android.content.Context;
import android.text.TextUtils;

import cn.com.calvevan.anhuilvyou.data.Category;
import cn.com.calvevan.anhuilvyou.data.City;
import cn.com.calvevan.anhuilvyou.data.CommonSummary;
import cn.com.calvevan.anhuilvyou.data.base.DataList;
import cn.com.calvevan.anhuilvyou.data.base.Summary;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SearchApi extends BaseApi {

	static String getCityListService(Context context) {
		return new StringBuilder(getServer(context)).append("cities/getAllcity").toString();
	}

	static String getCategoryListService(Context context) {
		return new StringBuilder(getServer(context)).append("basetypes/getAlltype").toString();
	}

	static String searchService(Context context) {
		return new StringBuilder(getServer(context)).append("bases/search").toString();
	}

	public static DataList<City> getCityList(Context context) {
		DataList<City> cityList = null;
		JSONObject jsonObject = getJsonObject(context, getCityListService(context), null, HttpMethod.HTTP_GET, null);
		if (jsonObject != null) {
			cityList = new DataList<City>(City.class);
			cityList.setDataType(DATA_CITY);
			cityList.parse(jsonObject);
		}
		return cityList;
	}

	/**
	 * Takes no section id, so this request carries no parameters at all.
	 */
	public static DataList<Category> getCategoryList(Context context) {
		DataList<Category> typeList = null;
		JSONObject jsonObject = getJsonObject(context, getCategoryListService(context), null, HttpMethod.HTTP_GET,
				null);
		if (jsonObject != null) {
			typeList = new DataList<Category>(Category.class);
			typeList.setDataType(DATA_CATEGORY);
			typeList.parse(jsonObject);
		}
		return typeList;
	}

	/**
	 * tradeType is sent under the key typeid, not the key type used by the section list calls.
	 */
	public static DataList<Summary> search(Context context, String cityId, String tradeType, String keyword,
			int pageNumber, int maxItemsPerPage) {
		DataList<Summary> summaryList = null;
		List<NameValuePair> postDataList = new ArrayList<NameValuePair>();
		// Null or empty filters are omitted, while page and limit always go out. For example,
		// search(ctx, null, "5", "", 2, 10) sends typeid=5, page=2, limit=10.
		if (!TextUtils.isEmpty(cityId)) {
			postDataList.add(new BasicNameValuePair("cityid", cityId));
		}
		if (!TextUtils.isEmpty(tradeType)) {
			postDataList.add(new BasicNameValuePair("typeid", tradeType));
		}
		if (!TextUtils.isEmpty(keyword)) {
			postDataList.add(new BasicNameValuePair("keyword", keyword));
		}

		postDataList.add(new BasicNameValuePair("page", String.valueOf(pageNumber)));
		postDataList.add(new BasicNameValuePair("limit", String
				.valueOf(maxItemsPerPage)));

		JSONObject jsonObject = getJsonObject(context, searchService(context), postDataList, HttpMethod.HTTP_GET, null);
		if (jsonObject != null) {
			// Hits are parsed as CommonSummary, not as a section-specific summary class.
			summaryList = new DataList<Summary>(CommonSummary.class);
			summaryList.setDataType(DATA_COMMON_SUMMARY);
			summaryList.parse(jsonObject);
		}
		return summaryList;
	}
}
