/*
 * Wraps the server's shared listing endpoints (categories, place summaries, details, comments,
 * favourites and media) in static calls that each return a parsed data object. Each public method
 * builds a list of name/value parameters, sends it to one endpoint URL through
 * BaseApi.getJsonObject, and parses the returned JSONObject into a DataList, CommonDetail,
 * CommentListInfo or Result. Every method returns null when getJsonObject yields null, so callers
 * must check before use. The hotel, recreation and restaurant APIs reuse these calls by passing
 * their own navigation id, and the four media-list methods all route through getMediaList.
 */
package cn.com.calvevan.anhuilvyou.net;

import android.content.Context;
import android.text.TextUtils;

import cn.com.calvevan.anhuilvyou.data.AudioInfo;
import cn.com.calvevan.anhuilvyou.data.Category;
import cn.com.calvevan.anhuilvyou.data.CommentListInfo;
import cn.com.calvevan.anhuilvyou.data.CommonDetail;
import cn.com.calvevan.anhuilvyou.data.CommonSummary;
import cn.com.calvevan.anhuilvyou.data.PhotoInfo;
import cn.com.calvevan.anhuilvyou.data.VideoInfo;
import cn.com.calvevan.anhuilvyou.data.base.DataList;
import cn.com.calvevan.anhuilvyou.data.base.Detail;
import cn.com.calvevan.anhuilvyou.data.base.Result;
import cn.com.calvevan.anhuilvyou.data.base.Summary;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CommonApi extends BaseApi {
	/**
	 * Each service builder appends its path straight to getServer's value with no separator, so
	 * any trailing slash has to come from getServer.
	 */
	static String getCategoryListService(Context context) {
		return new StringBuilder(getServer(context)).append("basetypes/getNavtype").toString();
	}
	
	static String getCommonSummaryListService(Context context) {
		return new StringBuilder(getServer(context)).append("bases/getBaseList").toString();
	}
	
	static String getCommonDetailService(Context context) {
		return new StringBuilder(getServer(context)).append("bases/getBaseInfo").toString();
	}
	
	static String getCommentListInfoService(Context context) {
		return new StringBuilder(getServer(context)).append("comments/commentInfo").toString();
	}
	
	static String commentService(Context context) {
		return new StringBuilder(getServer(context)).append("comments/addComment").toString();
	}
	
	static String collectService(Context context) {
		return new StringBuilder(getServer(context)).append("collets/addCollet").toString();
	}
	
	static String getMediaListService(Context context) {
		return new StringBuilder(getServer(context)).append("basecommons/getBasecommonList").toString();
	}
	
	static String uploadTouristicPhotoService(Context context) {
		return new StringBuilder(getServer(context)).append("basecommons/mobileUpload").toString();
	}
	
	/**
	 * Fetches the categories under one navigation section, sent as the "typeid" query parameter,
	 * and tags the list with DATA_CATEGORY so consumers can tell what it holds.
	 */
	public static DataList<Category> getCategoryList(Context context, String navigationId) {
		DataList<Category> result = null;
		List<NameValuePair> parameterList = new ArrayList<NameValuePair>();
		parameterList.add(new BasicNameValuePair("typeid", navigationId));
		JSONObject jo = BaseApi.getJsonObject(context, getCategoryListService(context), parameterList, HttpMethod.HTTP_GET, null);
		// A null response is passed on as a null result rather than an empty list, so a failed
		// request can be told apart from an empty one.
		if (jo != null) {
			result = new DataList<Category>(Category.class);
			result.setDataType(DATA_CATEGORY);
			result.parse(jo);
		}
		return result;
	}
	
	/**
	 * Fetches one page of place summaries for a city and navigation section, with optional
	 * category filtering; elements are parsed as CommonSummary.
	 */
	public static DataList<Summary> getCommonSummaryList(Context context, String cityId, String navigationId, String categoryId, int page, int limit) {
		DataList<Summary> result = null;
		List<NameValuePair> parameterList = new ArrayList<NameValuePair>();
		parameterList.add(new BasicNameValuePair("cityid", cityId));
		parameterList.add(new BasicNameValuePair("navid", navigationId));
		// TextUtils.isEmpty is true for both null and "", so either one leaves "typeid" out and
		// lists the whole section; for example categoryId "" sends only cityid, navid, page and
		// limit.
		if (!TextUtils.isEmpty(categoryId)) {
			parameterList.add(new BasicNameValuePair("typeid", categoryId));
		}
		parameterList.add(new BasicNameValuePair("page", String.valueOf(page)));
		parameterList.add(new BasicNameValuePair("limit", String.valueOf(limit)));
		JSONObject jo = BaseApi.getJsonObject(context, getCommonSummaryListService(context), parameterList, HttpMethod.HTTP_GET, null);
		if (jo != null) {
			result = new DataList<Summary>(CommonSummary.class);
			result.setDataType(DATA_COMMON_SUMMARY);
			result.parse(jo);
		}
		return result;
	}
	
	/**
	 * Loads the full record for one place id with a GET on the detail endpoint.
	 */
	public static CommonDetail getCommonDetail(Context context, String baseId) {
		CommonDetail result = null;
		List<NameValuePair> parameterList = new ArrayList<NameValuePair>();
		parameterList.add(new BasicNameValuePair("bid", baseId));
		JSONObject jo = BaseApi.getJsonObject(context, getCommonDetailService(context), parameterList, HttpMethod.HTTP_GET, null);
		if (jo != null) {
			result = new CommonDetail();
			result.parse(jo);
			// setId runs after parse, so the returned detail ends up with the requested baseId
			// whatever parse assigned.
			result.setId(baseId);
		}
		return result;
	}
	
	/**
	 * Fetches one page of comments for a place; as in getCommonDetail, the id is set after parsing
	 * so the result carries the requested baseId.
	 */
	public static CommentListInfo getCommentListInfo(Context context, String baseId, int page, int limit) {
		CommentListInfo result = null;
		List<NameValuePair> parameterList = new ArrayList<NameValuePair>();
		parameterList.add(new BasicNameValuePair("bid", baseId));
		parameterList.add(new BasicNameValuePair("page", String.valueOf(page)));
		parameterList.add(new BasicNameValuePair("limit", String.valueOf(limit)));
		JSONObject jo = BaseApi.getJsonObject(context, getCommentListInfoService(context), parameterList, HttpMethod.HTTP_GET, null);
		if (jo != null) {
			result = new CommentListInfo();
			result.parse(jo);
			result.setId(baseId);
		}
		return result;
	}
	
	/**
	 * Posts a scored comment for a place; userid and token go in the same parameter list as the
	 * content, and the server's reply is parsed into a Result.
	 */
	public static Result comment(Context context, String userId, String token, String baseId, int score, String content) {
		Result result = null;
		List<NameValuePair> parameterList = new ArrayList<NameValuePair>();
		parameterList.add(new BasicNameValuePair("userid", userId));
		parameterList.add(new BasicNameValuePair("token", token));
		parameterList.add(new BasicNameValuePair("baseid", baseId));
		parameterList.add(new BasicNameValuePair("score", String.valueOf(score)));
		parameterList.add(new BasicNameValuePair("content", content));
		// Uses HTTP_POST rather than GET, unlike the read-only calls above.
		JSONObject jo = BaseApi.getJsonObject(context, commentService(context), parameterList, HttpMethod.HTTP_POST, null);
		if (jo != null) {
			result = new Result();
			result.parse(jo);
		}
		return result;
	}
	
	/**
	 * Posts a favourite for the given place with the user's id and token and parses the reply into
	 * a Result.
	 */
	public static Result collect(Context context, String userId, String token, String baseId) {
		Result result = null;
		List<NameValuePair> parameterList = new ArrayList<NameValuePair>();
		parameterList.add(new BasicNameValuePair("userid", userId));
		parameterList.add(new BasicNameValuePair("token", token));
		parameterList.add(new BasicNameValuePair("baseid", baseId));
		JSONObject jo = BaseApi.getJsonObject(context, collectService(context), parameterList, HttpMethod.HTTP_POST, null);
		if (jo != null) {
			result = new Result();
			result.parse(jo);
		}
		return result;
	}
	
	/**
	 * Shared paging call for every media list: the numeric type selects which media set the server
	 * returns and mediaClass decides how each element is parsed. It sets no data type, so each
	 * public wrapper tags the list after a non-null return.
	 */
	static DataList<Summary> getMediaList(Context context, String baseId, int type, Class<?> mediaClass, int page, int limit) {
		DataList<Summary> result = null;
		List<NameValuePair> parameterList = new ArrayList<NameValuePair>();
		parameterList.add(new BasicNameValuePair("bid", baseId));
		parameterList.add(new BasicNameValuePair("type", String.valueOf(type)));
		parameterList.add(new BasicNameValuePair("page", String.valueOf(page)));
		parameterList.add(new BasicNameValuePair("limit", String.valueOf(limit)));
		JSONObject jo = BaseApi.getJsonObject(context, getMediaListService(context), parameterList, HttpMethod.HTTP_GET, null);
		if (jo != null) {
			// The list is generic over Summary, but its elements are built from the class passed
			// in (PhotoInfo, AudioInfo or VideoInfo).
			result = new DataList<Summary>(mediaClass);
			result.parse(jo);
		}
		return result;
	}
	
	/**
	 * Official and tourist photos share PhotoInfo and DATA_SCENERY_PHOTO; only the media type
	 * constant sent to the server differs.
	 */
	public static DataList<Summary> getOfficialPhotoList (Context context, String baseId, int page, int limit) {
		DataList<Summary> result = getMediaList(context, baseId, Detail.MEDIA_TYPE_OFFICIAL_PHOTO, PhotoInfo.class, page, limit);
		if (result != null) {
			result.setDataType(DATA_SCENERY_PHOTO);
		}
		return result;
	}
	
	/**
	 * Same as getOfficialPhotoList except that it sends MEDIA_TYPE_TOURISTIC_PHOTO.
	 */
	public static DataList<Summary> getTouristicPhotoList (Context context, String baseId, int page, int limit) {
		DataList<Summary> result = getMediaList(context, baseId, Detail.MEDIA_TYPE_TOURISTIC_PHOTO, PhotoInfo.class, page, limit);
		if (result != null) {
			result.setDataType(DATA_SCENERY_PHOTO);
		}
		return result;
	}
	
	/**
	 * Lists official audio entries parsed as AudioInfo and tagged DATA_SCENERY_AUDIO.
	 */
	public static DataList<Summary> getOfficialAudioList (Context context, String baseId, int page, int limit) {
		DataList<Summary> result = getMediaList(context, baseId, Detail.MEDIA_TYPE_OFFICIAL_AUDIO, AudioInfo.class, page, limit);
		if (result != null) {
			result.setDataType(DATA_SCENERY_AUDIO);
		}
		return result;
	}
	
	/**
	 * Lists official video entries parsed as VideoInfo and tagged DATA_SCENERY_VIDEO.
	 */
	public static DataList<Summary> getOfficialVideoList (Context context, String baseId, int page, int limit) {
		DataList<Summary> result = getMediaList(context, baseId, Detail.MEDIA_TYPE_OFFICIAL_VIDEO, VideoInfo.class, page, limit);
		if (result != null) {
			result.setDataType(DATA_SCENERY_VIDEO);
		}
		return result;
	}
	
	/**
	 * Uploads a photo file for a place with a title, using HTTP_POST_FILE; the text fields go in
	 * the parameter list and the file is described separately through ExtraParams.
	 */
	public static Result uploadTouristicPhoto(Context context, String userId, String token, String baseId, String title, String photoPath) {
		Result result = null;
		List<NameValuePair> parameterList = new ArrayList<NameValuePair>();
		parameterList.add(new BasicNameValuePair("userid", userId));
		parameterList.add(new BasicNameValuePair("token", token));
		parameterList.add(new BasicNameValuePair("bid", baseId));
		parameterList.add(new BasicNameValuePair("title", title));
		// ExtraParams tells getJsonObject to attach the file at photoPath under the form field
		// name "pic".
		ExtraParams extraParams = new ExtraParams();
		extraParams.httpPostFile = true;
		extraParams.httpPostFileParameterName = "pic";
		extraParams.httpPostFileParameterValue = photoPath;
		JSONObject jo = BaseApi.getJsonObject(context, uploadTouristicPhotoService(context), parameterList, HttpMethod.HTTP_POST_FILE, extraParams);
		if (jo != null) {
			result = new Result();
			result.parse(jo);
		}
		return result;
	}
}
