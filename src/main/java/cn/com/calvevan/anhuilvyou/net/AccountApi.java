/*
 * Calls account endpoints on the server returned by BaseApi.getServer. Each service helper appends
 * a fixed path to that base. Each public method builds name-value parameters, issues a GET through
 * getJsonObject, and parses the JSON into a new Result, AccountInfo or typed DataList. Every
 * public method returns null when getJsonObject returns null and a freshly parsed object
 * otherwise.
 */
package cn.com.calvevan.anhuilvyou.net;

import android.content.Context;

import cn.com.calvevan.anhuilvyou.data.AccountInfo;
import cn.com.calvevan.anhuilvyou.data.Collection;
import cn.com.calvevan.anhuilvyou.data.MessageSummary;
import cn.com.calvevan.anhuilvyou.data.MyComment;
import cn.com.calvevan.anhuilvyou.data.base.DataList;
import cn.com.calvevan.anhuilvyou.data.base.Result;
import cn.com.calvevan.anhuilvyou.data.base.Summary;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AccountApi extends BaseApi {
	/**
	 * The path is appended without adding a "/", so any separator must already be at the end of
	 * the string getServer returns.
	 */
	static String checkinService(final Context context) {
		StringBuilder URL = new StringBuilder(getServer(context));
		URL.append("signs/addSign");
		return URL.toString();
	}

	static String getAccountInfoService(final Context context) {
		StringBuilder URL = new StringBuilder(getServer(context));
		URL.append("users/userInfo");
		return URL.toString();
	}

	static String getMyCommentListService(final Context context) {
		StringBuilder URL = new StringBuilder(getServer(context));
		URL.append("comments/getCommentList");
		return URL.toString();
	}

	static String getMyCollectionListService(final Context context) {
		StringBuilder URL = new StringBuilder(getServer(context));
		URL.append("collets/getColletList");
		return URL.toString();
	}

	static String getMessageListService(final Context context) {
		StringBuilder URL = new StringBuilder(getServer(context));
		URL.append("messages/getMessageList");
		return URL.toString();
	}

	/**
	 * Sends userid and token. Returns null only when no JSON object came back; otherwise the
	 * caller reads success from the parsed Result.
	 */
	public static Result checkin(Context context, String userId, String token) {
		Result result = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", userId));
		params.add(new BasicNameValuePair("token", token));
		JSONObject jsonObject = getJsonObject(context, checkinService(context), params, HttpMethod.HTTP_GET, null);
		if (jsonObject != null) {
			result = new Result();
			result.parse(jsonObject);
		}
		return result;
	}

	public static AccountInfo getAccountInfo(Context context, String userId, String token) {
		AccountInfo result = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", userId));
		params.add(new BasicNameValuePair("token", token));
		JSONObject jsonObject = getJsonObject(context, getAccountInfoService(context), params, HttpMethod.HTTP_GET,
				null);
		if (jsonObject != null) {
			result = new AccountInfo();
			result.parse(jsonObject);
		}
		return result;
	}

	/**
	 * Paging values are sent as decimal strings, so pageNumber 2 and maxItemsPerPage 20 become
	 * page=2 and limit=20 alongside userid and token.
	 */
	public static DataList<Summary> getMyCommentList(Context context, String userId, String token, int pageNumber,
			int maxItemsPerPage) {
		DataList<Summary> result = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", userId));
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("page", String.valueOf(pageNumber)));
		params.add(new BasicNameValuePair("limit", String.valueOf(maxItemsPerPage)));
		JSONObject jsonObject = getJsonObject(context, getMyCommentListService(context), params, HttpMethod.HTTP_GET,
				null);
		if (jsonObject != null) {
			// The item class and the DATA_MY_COMMENT tag are set before parse is called, the same
			// order the other list methods keep.
			result = new DataList<Summary>(MyComment.class);
			result.setDataType(DATA_MY_COMMENT);
			result.parse(jsonObject);
		}
		return result;
	}

	public static DataList<Summary> getMyCollectionList(Context context, String userId, String token, int pageNumber,
			int maxItemsPerPage) {
		DataList<Summary> result = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", userId));
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("page", String.valueOf(pageNumber)));
		params.add(new BasicNameValuePair("limit", String.valueOf(maxItemsPerPage)));
		JSONObject jsonObject = getJsonObject(context, getMyCollectionListService(context), params, HttpMethod.HTTP_GET,
				null);
		if (jsonObject != null) {
			// This is the same pattern as the comment list, but with Collection items and the
			// DATA_COLLECTION tag.
			result = new DataList<Summary>(Collection.class);
			result.setDataType(DATA_COLLECTION);
			result.parse(jsonObject);
		}
		return result;
	}

	/**
	 * Unlike the other account calls, this sends no userid or token, only the paging parameters.
	 */
	public static DataList<Summary> getMessageList(Context context, int pageNumber, int maxItemsPerPage) {
		DataList<Summary> result = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", String.valueOf(pageNumber)));
		params.add(new BasicNameValuePair("limit", String.valueOf(maxItemsPerPage)));
		JSONObject jsonObject = getJsonObject(context, getMessageListService(context), params, HttpMethod.HTTP_GET,
				null);
		if (jsonObject != null) {
			// Items are parsed as MessageSummary and tagged DATA_MESSAGE_SUMMARY before parse.
			result = new DataList<Summary>(MessageSummary.class);
			result.setDataType(DATA_MESSAGE_SUMMARY);
			result.parse(jsonObject);
		}
		return result;
	}
}
