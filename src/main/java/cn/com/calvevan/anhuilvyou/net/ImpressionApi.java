/*
 * Fetches impression content from the server: the impression type list with its extra info, and
 * paged summaries for one type. Each call sends a GET through BaseApi.getJsonObject and parses the
 * reply into the matching data class, returning null when no JSON comes back. The type list is
 * available in two forms, a plain DataList of ImpressionType and an ImpressionTypeListInfo object,
 * from different endpoints.
 */
package cn.com.calvevan.anhuilvyou.net;

import android.content.Context;

import cn.com.calvevan.anhuilvyou.data.ImpressionSummary;
import cn.com.calvevan.anhuilvyou.data.ImpressionType;
import cn.com.calvevan.anhuilvyou.data.ImpressionTypeListInfo;
import cn.com.calvevan.anhuilvyou.data.base.DataList;
import cn.com.calvevan.anhuilvyou.data.base.Summary;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ImpressionApi extends BaseApi {
	static String getImpressionTypeListService(Context context) {
		return new StringBuilder(getServer(context)).append("impressiontypes/getType").toString();
	}
	
	static String getImpressionTypeListInfoService(Context context) {
		return new StringBuilder(getServer(context)).append("impressions/anhui").toString();
	}
	
	static String getImpressionSummaryListService(Context context) {
		return new StringBuilder(getServer(context)).append("impressions/getList").toString();
	}

	/**
	 * Sends no parameters (null list) and parses the reply as ImpressionType elements tagged
	 * DATA_IMPRESSION_TYPE.
	 */
	@Deprecated
	public static DataList<Summary> getImpressionTypeList(Context context) {
		DataList<Summary> result = null;
		JSONObject jo = BaseApi.getJsonObject(context, getImpressionTypeListService(context), null, HttpMethod.HTTP_GET, null);
		if (jo != null) {
			result = new DataList<Summary>(ImpressionType.class);
			result.setDataType(DATA_IMPRESSION_TYPE);
			result.parse(jo);
		}
		return result;
	}
	
	/**
	 * Also takes no parameters, but parses the whole reply into one ImpressionTypeListInfo object
	 * instead of a tagged DataList, so no data type is set.
	 */
	public static ImpressionTypeListInfo getImpressionTypeListInfo(Context context) {
		ImpressionTypeListInfo result = null;
		JSONObject jo = BaseApi.getJsonObject(context, getImpressionTypeListInfoService(context), null, HttpMethod.HTTP_GET, null);
		if (jo != null) {
			result = new ImpressionTypeListInfo();
			result.parse(jo);
		}
		return result;
	}
	
	/**
	 * Pages through impression summaries of one type; impressionTypeId is always sent as "typeid",
	 * even when null or empty, unlike the optional filters in RouteApi.
	 */
	public static DataList<Summary> getImpressionSummaryList (Context context, String impressionTypeId, int page, int limit) {
		DataList<Summary> result = null;
		List<NameValuePair> parameterList = new ArrayList<NameValuePair>();
		parameterList.add(new BasicNameValuePair("typeid", impressionTypeId));
		parameterList.add(new BasicNameValuePair("page", String.valueOf(page)));
		parameterList.add(new BasicNameValuePair("limit", String.valueOf(limit)));
		JSONObject jo = BaseApi.getJsonObject(context, getImpressionSummaryListService(context), parameterList, HttpMethod.HTTP_GET, null);
		if (jo != null) {
			result = new DataList<Summary>(ImpressionSummary.class);
			result.setDataType(DATA_IMPRESSION_SUMMARY);
			result.parse(jo);
		}
		return result;
	}
}
