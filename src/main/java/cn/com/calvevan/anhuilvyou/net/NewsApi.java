/*
 * Fetches news from the server: first the list of news types, then paged summaries for a chosen
 * type. Both calls send a GET through BaseApi.getJsonObject, parse the JSON into a DataList of the
 * matching element class and tag it with a data type, returning null when no JSON is returned. A
 * type id taken from getNewsTypeList is what getNewsSummaryList expects as typeId.
 */
package cn.com.calvevan.anhuilvyou.net;

import android.content.Context;

import cn.com.calvevan.anhuilvyou.data.NewsSummary;
import cn.com.calvevan.anhuilvyou.data.NewsType;
import cn.com.calvevan.anhuilvyou.data.base.DataList;
import cn.com.calvevan.anhuilvyou.data.base.Summary;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class NewsApi extends BaseApi {
	static String getNewsTypeListService(Context context) {
		return new StringBuilder(getServer(context)).append("newtypes/getType").toString();
	}
	
	static String getNewsSummaryListService(Context context) {
		return new StringBuilder(getServer(context)).append("news/getNewList").toString();
	}
	
	/**
	 * Sends no parameters; elements are parsed as NewsType and the list is tagged DATA_NEWS_TYPE.
	 */
	public static DataList<Summary> getNewsTypeList(Context context) {
		DataList<Summary> result = null;
		JSONObject jo = BaseApi.getJsonObject(context, getNewsTypeListService(context), null, HttpMethod.HTTP_GET, null);
		if (jo != null) {
			result = new DataList<Summary>(NewsType.class);
			result.setDataType(DATA_NEWS_TYPE);
			result.parse(jo);
		}
		return result;
	}
	
	/**
	 * Sends typeId, page and limit together, with typeId included even when empty, and parses each
	 * element as NewsSummary tagged DATA_NEWS_SUMMARY.
	 */
	public static DataList<Summary> getNewsSummaryList (Context context, String typeId, int page, int limit) {
		DataList<Summary> result = null;
		List<NameValuePair> parameterList = new ArrayList<NameValuePair>();
		parameterList.add(new BasicNameValuePair("typeid", typeId));
		parameterList.add(new BasicNameValuePair("page", String.valueOf(page)));
		parameterList.add(new BasicNameValuePair("limit", String.valueOf(limit)));
		JSONObject jo = BaseApi.getJsonObject(context, getNewsSummaryListService(context), parameterList, HttpMethod.HTTP_GET, null);
		if (jo != null) {
			result = new DataList<Summary>(NewsSummary.class);
			result.setDataType(DATA_NEWS_SUMMARY);
			result.parse(jo);
		}
		return result;
	}
}
