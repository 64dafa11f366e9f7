/*
 * Tea section client that mirrors the sport client: it uses its own routes for types, paged
 * summaries and single details. The URL comes from getServer, the request goes through
 * getJsonObject with HTTP_GET, and a non-null reply is parsed into a TeaType list, a TeaSummary
 * list or a TeaDetail. Each method returns null when getJsonObject gives no object.
 */
package cn.com.calvevan.anhuilvyou.net;

import android.content.Context;
import android.text.TextUtils;

import cn.com.calvevan.anhuilvyou.data.TeaDetail;
import cn.com.calvevan.anhuilvyou.data.TeaSummary;
import cn.com.calvevan.anhuilvyou.data.TeaType;
import cn.com.calvevan.anhuilvyou.data.base.DataList;
import cn.com.calvevan.anhuilvyou.data.base.Summary;
import cn.com.calvevan.anhuilvyou.data.base.Title;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TeaApi extends BaseApi {

	static String getTeaTypeListService(Context context) {
		return new StringBuilder(getServer(context)).append("teas/getTeaType").toString();
	}

	static String getTeaSummaryListService(Context context) {
		return new StringBuilder(getServer(context)).append("teas/getTeaList").toString();
	}

	static String getTeaDetailService(Context context) {
		return new StringBuilder(getServer(context)).append("teas/getTeaInfo").toString();
	}

	public static DataList<Title> getTeaTypeList(Context context) {
		DataList<Title> teaTypeList = null;
		JSONObject jsonObject = getJsonObject(context, getTeaTypeListService(context), null, HttpMethod.HTTP_GET,
				null);
		if (jsonObject != null) {
			// TeaType elements fill a list declared over Title, and DATA_TEA_TYPE is set before
			// parse reads the reply.
			teaTypeList = new DataList<Title>(TeaType.class);
			teaTypeList.setDataType(DATA_TEA_TYPE);
			teaTypeList.parse(jsonObject);
		}
		return teaTypeList;
	}

	public static DataList<Summary> getTeaSummaryList(Context context, String areaId, String teaType, String keyword,
			int pageNumber, int maxItemsPerPage) {
		DataList<Summary> teaSummaryList = null;
		List<NameValuePair> postDataList = new ArrayList<NameValuePair>();
		// Only non-empty filters are added, with areaId sent as cityid. For example, areaId null,
		// teaType "7", keyword null, page 2 and limit 10 send type=7, page=2, limit=10.
		if (!TextUtils.isEmpty(areaId)) {
			postDataList.add(new BasicNameValuePair("cityid", areaId));
		}
		if (!TextUtils.isEmpty(teaType)) {
			postDataList.add(new BasicNameValuePair("type", teaType));
		}
		if (!TextUtils.isEmpty(keyword)) {
			postDataList.add(new BasicNameValuePair("keyword", keyword));
		}

		postDataList.add(new BasicNameValuePair("page", String.valueOf(pageNumber)));
		postDataList.add(new BasicNameValuePair("limit", String
				.valueOf(maxItemsPerPage)));
		JSONObject jsonObject = getJsonObject(context, getTeaSummaryListService(context), postDataList,
				HttpMethod.HTTP_GET, null);
		if (jsonObject != null) {
			teaSummaryList = new DataList<Summary>(TeaSummary.class);
			teaSummaryList.setDataType(DATA_TEA_SUMMARY);
			teaSummaryList.parse(jsonObject);
		}
		return teaSummaryList;
	}

	public static TeaDetail getTeaDetail(Context context, String teaId) {
		TeaDetail teaDetail = null;
		List<NameValuePair> postDataList = new ArrayList<NameValuePair>();
		// The tea id is always sent under rid, even when null or empty.
		postDataList.add(new BasicNameValuePair("rid", teaId));

		JSONObject jsonObject = getJsonObject(context, getTeaDetailService(context), postDataList, HttpMethod.HTTP_GET,
				null);
		if (jsonObject != null) {
			teaDetail = new TeaDetail();
			teaDetail.parse(jsonObject);
			// Called after parse, so the result's id always equals the teaId the caller asked for.
			teaDetail.setId(teaId);
		}
		return teaDetail;
	}
}
