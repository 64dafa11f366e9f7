/*
 * Scenery front end to the server's shared endpoints. Most methods forward to CommonApi helpers
 * and pass Navigation.NAV_ID_SCENERY as decimal text wherever a helper needs a section id. That
 * way scenery shares categories, summaries, details, comments, favourites and media lists with the
 * other sections. The two deprecated methods call scenery-only routes directly: they build the URL
 * from getServer, fetch JSON with getJsonObject and parse it into a DataList. Both return null
 * when getJsonObject yields no object.
 */
package cn.com.calvevan.anhuilvyou.net;

import android.content.Context;
import android.text.TextUtils;

import cn.com.calvevan.anhuilvyou.data.Category;
import cn.com.calvevan.anhuilvyou.data.CommentListInfo;
import cn.com.calvevan.anhuilvyou.data.CommonDetail;
import cn.com.calvevan.anhuilvyou.data.Navigation;
import cn.com.calvevan.anhuilvyou.data.ScenerySummary;
import cn.com.calvevan.anhuilvyou.data.SceneryType;
import cn.com.calvevan.anhuilvyou.data.base.DataList;
import cn.com.calvevan.anhuilvyou.data.base.Result;
import cn.com.calvevan.anhuilvyou.data.base.Summary;
import cn.com.calvevan.anhuilvyou.data.base.Title;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SceneryApi extends CommonApi {

	/**
	 * Each call builds its URL by appending a fixed route to getServer(context), and no separator
	 * is inserted here.
	 */
	static String getSceneryTypeListService(Context context) {
		return new StringBuilder(getServer(context)).append("scenictypes/getScenicType").toString();
	}

	static String getScenerySummaryListService(Context context) {
		return new StringBuilder(getServer(context)).append("scenics/getScenicsList").toString();
	}

	static String getSceneryDetailService(Context context) {
		return new StringBuilder(getServer(context)).append("scenics/getScenicsInfo").toString();
	}

	/**
	 * Fetches scenery types from the scenery-only route with no parameters. getSceneryCategoryList
	 * reaches categories through the shared category helper instead.
	 */
	@Deprecated
	public static DataList<Title> getSceneryTypeList(Context context) {
		DataList<Title> sceneryTypeList = null;
		JSONObject jsonObject = getJsonObject(context, getSceneryTypeListService(context), null, HttpMethod.HTTP_GET,
				null);
		if (jsonObject != null) {
			// The list is typed by its Title base but built from SceneryType elements, and it is
			// tagged DATA_SCENERY_TYPE before parse reads the whole reply.
			sceneryTypeList = new DataList<Title>(SceneryType.class);
			sceneryTypeList.setDataType(DATA_SCENERY_TYPE);
			sceneryTypeList.parse(jsonObject);
		}
		return sceneryTypeList;
	}

	/**
	 * The scenery section id reaches the shared helper as decimal text.
	 */
	public static DataList<Category> getSceneryCategoryList(Context context) {
		return getCategoryList(context, String.valueOf(Navigation.NAV_ID_SCENERY));
	}

	/**
	 * Paged summaries for one area and category. areaId and categoryId go to the shared helper
	 * unchanged, together with the scenery section id.
	 */
	public static DataList<Summary> getScenerySummaryList(Context context, String areaId, String categoryId,
			int pageNumber, int maxItemsPerPage) {
		return getCommonSummaryList(context, areaId, String.valueOf(Navigation.NAV_ID_SCENERY), categoryId, pageNumber,
				maxItemsPerPage);
	}

	/**
	 * This older overload adds a keyword filter, and Java tells it apart from the newer one by its
	 * six parameters against five.
	 */
	@Deprecated
	public static DataList<Summary> getScenerySummaryList(Context context, String cityId, String sceneryType,
			String keyword, int pageNumber, int maxItemsPerPage) {
		DataList<Summary> scenerySummaryList = null;
		List<NameValuePair> postDataList = new ArrayList<NameValuePair>();
		// Null or empty filters are left out, while page and limit are always sent. For example,
		// cityId "12", sceneryType null, keyword "", page 1 and limit 20 send cityid=12, page=1,
		// limit=20.
		if (!TextUtils.isEmpty(cityId)) {
			postDataList.add(new BasicNameValuePair("cityid", cityId));
		}
		if (!TextUtils.isEmpty(sceneryType)) {
			postDataList.add(new BasicNameValuePair("type", sceneryType));
		}
		if (!TextUtils.isEmpty(keyword)) {
			postDataList.add(new BasicNameValuePair("keyword", keyword));
		}
		postDataList.add(new BasicNameValuePair("page", String.valueOf(pageNumber)));
		postDataList.add(new BasicNameValuePair("limit", String
				.valueOf(maxItemsPerPage)));
		// The pairs are handed over with HttpMethod.HTTP_GET, whatever the list's name says.
		JSONObject jsonObject = getJsonObject(context, getScenerySummaryListService(context), postDataList,
				HttpMethod.HTTP_GET, null);
		if (jsonObject != null) {
			scenerySummaryList = new DataList<Summary>(ScenerySummary.class);
			scenerySummaryList.setDataType(DATA_SCENERY_SUMMARY);
			scenerySummaryList.parse(jsonObject);
		}
		return scenerySummaryList;
	}

	/**
	 * getCommonDetail receives only the item id and no section id.
	 */
	public static CommonDetail getSceneryDetail(Context context, String sceneryId) {
		return getCommonDetail(context, sceneryId);
	}

	/**
	 * This and the methods below are one-line forwards to CommonApi with the same argument order,
	 * and the scenery id fills the helper's item id slot.
	 */
	public static CommentListInfo getSceneryCommentListInfo(Context context, String sceneryId, int pageNumber,
			int maxItemsPerPage) {
		return getCommentListInfo(context, sceneryId, pageNumber, maxItemsPerPage);
	}

	public static Result commentScenery(Context context, String userId, String token, String sceneryId, int rating,
			String userComment) {
		return comment(context, userId, token, sceneryId, rating, userComment);
	}

	public static Result collectScenery(Context context, String userId, String token, String sceneryId) {
		return collect(context, userId, token, sceneryId);
	}

	public static DataList<Summary> getSceneryOfficialPhotoList(Context context, String sceneryId, int pageNumber,
			int maxItemsPerPage) {
		return getOfficialPhotoList(context, sceneryId, pageNumber, maxItemsPerPage);
	}

	public static DataList<Summary> getSceneryTouristicPhotoList(Context context, String sceneryId, int pageNumber,
			int maxItemsPerPage) {
		return getTouristicPhotoList(context, sceneryId, pageNumber, maxItemsPerPage);
	}

	public static DataList<Summary> getSceneryOfficialAudioList(Context context, String sceneryId, int pageNumber,
			int maxItemsPerPage) {
		return getOfficialAudioList(context, sceneryId, pageNumber, maxItemsPerPage);
	}

	public static DataList<Summary> getSceneryOfficialVideoList(Context context, String sceneryId, int pageNumber,
			int maxItemsPerPage) {
		return getOfficialVideoList(context, sceneryId, pageNumber, maxItemsPerPage);
	}

	public static Result uploadSceneryTouristicPhoto(Context context, String userId, String token, String sceneryId,
			String photoTitle, String photoFile) {
		return uploadTouristicPhoto(context, userId, token, sceneryId, photoTitle, photoFile);
	}
}
