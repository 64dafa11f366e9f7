/*
 * Fetches travel routes from the server: route types, paged route summaries with optional filters,
 * and one route's detail. Each call sends a GET through BaseApi.getJsonObject and parses the JSON
 * into a DataList or RouteDetail, returning null when no JSON is returned. Type ids from
 * getRouteTypeList and route ids from the summary list are what the filter and detail calls take.
 */
package cn.com.calvevan.anhuilvyou.net;

import android.content.Context;
import android.text.TextUtils;

import cn.com.calvevan.anhuilvyou.data.RouteDetail;
import cn.com.calvevan.anhuilvyou.data.RouteSummary;
import cn.com.calvevan.anhuilvyou.data.RouteType;
import cn.com.calvevan.anhuilvyou.data.base.DataList;
import cn.com.calvevan.anhuilvyou.data.base.Summary;
import cn.com.calvevan.anhuilvyou.data.base.Title;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RouteApi extends BaseApi {
	static String getRouteTypeListService(Context context) {
		return new StringBuilder(getServer(context)).append("routetypes/getRouteType").toString();
	}
	
	static String getRouteSummaryListService(Context context) {
		return new StringBuilder(getServer(context)).append("routes/getRouteList").toString();
	}
	
	static String getRouteDetailService(Context context) {
		return new StringBuilder(getServer(context)).append("routes/getRouteInfo").toString();
	}
	
	/**
	 * Unlike the other type lists, this is typed as DataList of Title, with elements parsed as
	 * RouteType and tagged DATA_ROUTE_TYPE.
	 */
	public static DataList<Title> getRouteTypeList(Context context) {
		DataList<Title> result = null;
		JSONObject jo = BaseApi.getJsonObject(context, getRouteTypeListService(context), null, HttpMethod.HTTP_GET, null);
		if (jo != null) {
			result = new DataList<Title>(RouteType.class);
			result.setDataType(DATA_ROUTE_TYPE);
			result.parse(jo);
		}
		return result;
	}
	
	/**
	 * City, route type and keyword are each optional: any that is null or empty is left out of the
	 * request, while page and limit are always sent. For example, cityId null, routeType "2" and
	 * keyword "" send only type, page and limit.
	 */
	public static DataList<Summary> getRouteSummaryList(Context context, String cityId, String routeType, String keyword, int page, int limit) {
		DataList<Summary> result = null;
		List<NameValuePair> parameterList = new ArrayList<NameValuePair>();
		if (!TextUtils.isEmpty(cityId)) {
			parameterList.add(new BasicNameValuePair("cityid", cityId));
		}
		if (!TextUtils.isEmpty(routeType)) {
			parameterList.add(new BasicNameValuePair("type", routeType));
		}
		if (!TextUtils.isEmpty(keyword)) {
			parameterList.add(new BasicNameValuePair("keyword", keyword));
		}
		parameterList.add(new BasicNameValuePair("page", String.valueOf(page)));
		parameterList.add(new BasicNameValuePair("limit", String.valueOf(limit)));
		JSONObject jo = BaseApi.getJsonObject(context, getRouteSummaryListService(context), parameterList, HttpMethod.HTTP_GET, null);
		if (jo != null) {
			result = new DataList<Summary>(RouteSummary.class);
			result.setDataType(DATA_ROUTE_SUMMARY);
			result.parse(jo);
		}
		return result;
	}
	
	/**
	 * Sends the route id as "rid" and sets it on the result after parsing, so the returned
	 * RouteDetail carries the requested id.
	 */
	public static RouteDetail getRouteDetail(Context context, String routeId) {
		RouteDetail result = null;
		List<NameValuePair> parameterList = new ArrayList<NameValuePair>();
		parameterList.add(new BasicNameValuePair("rid", routeId));
		JSONObject jo = BaseApi.getJsonObject(context, getRouteDetailService(context), parameterList, HttpMethod.HTTP_GET, null);
		if (jo != null) {
			result = new RouteDetail();
			result.parse(jo);
			result.setId(routeId);
		}
		return result;
	}
}
