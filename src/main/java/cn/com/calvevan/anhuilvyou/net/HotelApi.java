/*
 * Hotel-specific shortcuts over CommonApi that fix the navigation id to Navigation.NAV_ID_HOTEL
 * for category and summary lookups.
 */
package cn.com.calvevan.anhuilvyou.net;

import android.content.Context;

import cn.com.calvevan.anhuilvyou.data.Category;
import cn.com.calvevan.anhuilvyou.data.CommonDetail;
import cn.com.calvevan.anhuilvyou.data.Navigation;
import cn.com.calvevan.anhuilvyou.data.base.DataList;
import cn.com.calvevan.anhuilvyou.data.base.Summary;

public class HotelApi extends CommonApi {
	public static DataList<Category> getHotelCategoryList(Context context) {
		return CommonApi.getCategoryList(context, String.valueOf(Navigation.NAV_ID_HOTEL));
	}
	
	public static DataList<Summary> getHotelSummaryList(Context context, String cityId, String categoryId, int page, int limit) {
		return CommonApi.getCommonSummaryList(context, cityId, String.valueOf(Navigation.NAV_ID_HOTEL), categoryId, page, limit);
	}
	
	/**
	 * The detail call takes no navigation id, so it is identical to CommonApi.getCommonDetail.
	 */
	public static CommonDetail getHotelDetail(Context context, String baseId) {
		return CommonApi.getCommonDetail(context, baseId);
	}
}
