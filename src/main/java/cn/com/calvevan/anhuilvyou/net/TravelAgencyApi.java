/*
 * Travel agency front end built only from CommonApi helpers. It passes
 * Navigation.NAV_ID_TRAVEL_AGENCY as decimal text to the category and summary helpers and the bare
 * item id to the detail helper.
 */
package cn.com.calvevan.anhuilvyou.net;

import android.content.Context;

import cn.com.calvevan.anhuilvyou.data.Category;
import cn.com.calvevan.anhuilvyou.data.CommonDetail;
import cn.com.calvevan.anhuilvyou.data.Navigation;
import cn.com.calvevan.anhuilvyou.data.base.DataList;
import cn.com.calvevan.anhuilvyou.data.base.Summary;

public class TravelAgencyApi extends CommonApi {

	/**
	 * The category request is scoped by the travel agency section id, sent as text.
	 */
	public static DataList<Category> getTravelAgencyCategoryList(Context context) {
		return getCategoryList(context, String.valueOf(Navigation.NAV_ID_TRAVEL_AGENCY));
	}

	public static DataList<Summary> getTravelAgencySummaryList(Context context, String areaId, String categoryId,
			int pageNumber, int maxItemsPerPage) {
		return getCommonSummaryList(context, areaId, String.valueOf(Navigation.NAV_ID_TRAVEL_AGENCY), categoryId, pageNumber,
				maxItemsPerPage);
	}

	public static CommonDetail getTravelAgencyDetail(Context context, String travelAgencyId) {
		return getCommonDetail(context, travelAgencyId);
	}

}
