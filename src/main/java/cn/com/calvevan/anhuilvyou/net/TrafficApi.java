/*
 * Traffic front end with no routes of its own. Its category and summary calls pass
 * Navigation.NAV_ID_TRAFFIC as decimal text to CommonApi helpers.
 */
package cn.com.calvevan.anhuilvyou.net;

import android.content.Context;

import cn.com.calvevan.anhuilvyou.data.Category;
import cn.com.calvevan.anhuilvyou.data.CommonDetail;
import cn.com.calvevan.anhuilvyou.data.Navigation;
import cn.com.calvevan.anhuilvyou.data.base.DataList;
import cn.com.calvevan.anhuilvyou.data.base.Summary;

public class TrafficApi extends CommonApi {

	public static DataList<Category> getTrafficCategoryList(Context context) {
		return getCategoryList(context, String.valueOf(Navigation.NAV_ID_TRAFFIC));
	}

	public static DataList<Summary> getTrafficSummaryList(Context context, String areaId, String categoryId,
			int pageNumber, int maxItemsPerPage) {
		return getCommonSummaryList(context, areaId, String.valueOf(Navigation.NAV_ID_TRAFFIC), categoryId, pageNumber,
				maxItemsPerPage);
	}

	/**
	 * Detail lookup forwards only the item id, with no section id.
	 */
	public static CommonDetail getTrafficDetail(Context context, String trafficId) {
		return getCommonDetail(context, trafficId);
	}
}
