/*
 * Sport section client with its own routes for types, paged summaries and details. Each public
 * method builds its URL from getServer and sends the request through getJsonObject with HTTP_GET.
 * It parses a non-null reply into a SportType list, a SportSummary list or a SportDetail, and
 * returns null when no JSON object comes back.
 */
package cn.com.calvevan.anhuilvyou.net;

import android.content.Context;
import android.text.TextUtils;

import cn.com.calvevan.anhuilvyou.data.SportDetail;
import cn.com.calvevan.anhuilvyou.data.SportSummary;
import cn.com.calvevan.anhuilvyou.data.SportType;
import cn.com.calvevan.anhuilvyou.data.base.DataList;
import cn.com.calvevan.anhuilvyou.data.base.Summary;
import cn.com.calvevan.anhuilvyou.data.base.Title;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SportApi extends BaseApi {

	static String getSportTypeListService(Context context) {
		return new StringBuilder(getServer(context)).append("sporttypes/getSportType").toString();
	}

	static String getSportSummaryListService(Context context) {
		return new StringBuilder(getServer(context)).append("sports/getSportList").toString();
	}

	static String getSportDetailService(Context context) {
		return new StringBuilder(getServer(context)).append("sports/getSportInfo").toString();
	}

	public static DataList<Title> getSportTypeList(Context context) {
		DataList<Title> sportTypeList = null;
		JSONObject jsonObject = getJsonObject(context, getSportTypeListService(context), null, HttpMethod.HTTP_GET,
				null);
		if (jsonObject != null) {
			// The list is typed by Title but built from SportType elements, and it is tagged
			// DATA_SPORT_TYPE before parsing.
			sportTypeList = new DataList<Title>(SportType.class);
			sportTypeList.setDataType(DATA_SPORT_TYPE);
			sportTypeList.parse(jsonObject);
		}
		return sportTypeList;
	}

	public static DataList<Summary> getSportSummaryList(Context context, String areaId, String sportType,
			String keyword, int pageNumber, int maxItemsPerPage) {
		DataList<Summary> sportSummaryList = null;
		List<NameValuePair> postDataList = new ArrayList<NameValuePair>();
		// areaId goes out under the key cityid. Null or empty filters are skipped, while page and
		// limit are always sent. For example, areaId "3", sportType "", keyword "ski", page 0 and
		// limit 15 give cityid=3, keyword=ski, page=0, limit=15.
		if (!TextUtils.isEmpty(areaId)) {
			postDataList.add(new BasicNameValuePair("cityid", areaId));
		}
		if (!TextUtils.isEmpty(sportType)) {
			postDataList.add(new BasicNameValuePair("type", sportType));
		}
		if (!TextUtils.isEmpty(keyword)) {
			postDataList.add(new BasicNameValuePair("keyword", keyword));
		}
		postDataList.add(new BasicNameValuePair("page", String.valueOf(pageNumber)));
		postDataList.add(new BasicNameValuePair("limit", String
				.valueOf(maxItemsPerPage)));
		JSONObject jsonObject = getJsonObject(context, getSportSummaryListService(context), postDataList,
				HttpMethod.HTTP_GET, null);
		if (jsonObject != null) {
			sportSummaryList = new DataList<Summary>(SportSummary.class);
			sportSummaryList.setDataType(DATA_SPORT_SUMMARY);
			sportSummaryList.parse(jsonObject);
		}
		return sportSummaryList;
	}

	public static SportDetail getSportDetail(Context context, String sportId) {
		SportDetail sportDetail = null;
		List<NameValuePair> postDataList = new ArrayList<NameValuePair>();
		// The id is sent as rid with no empty check.
		postDataList.add(new BasicNameValuePair("rid", sportId));

		JSONObject jsonObject = getJsonObject(context, getSportDetailService(context), postDataList, HttpMethod.HTTP_GET,
				null);
		if (jsonObject != null) {
			sportDetail = new SportDetail();
			sportDetail.parse(jsonObject);
			// setId runs after parse, so the returned detail carries the requested sportId
			// whatever parse stored.
			sportDetail.setId(sportId);
		}
		return sportDetail;
	}
}
