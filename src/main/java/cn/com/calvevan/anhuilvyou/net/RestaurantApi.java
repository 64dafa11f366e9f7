/*
 * Restaurant-specific shortcuts over CommonApi that fix the navigation id to
 * Navigation.NAV_ID_RESTAURANT for category and summary lookups.
 */
package cn.com.calvevan.anhuilvyou.net;

import android.content.Context;

import cn.com.calvevan.anhuilvyou.data.Category;
import cn.com.calvevan.anhuilvyou.data.CommonDetail;
import cn.com.calvevan.anhuilvyou.data.Navigation;
import cn.com.calvevan.anhuilvyou.data.base.DataList;
import cn.com.calvevan.anhuilvyou.data.base.Summary;

public class RestaurantApi extends CommonApi {
	public static DataList<Category> getRestaurantCategoryList(Context context) {
		return CommonApi.getCategoryList(context, String.valueOf(Navigation.NAV_ID_RESTAURANT));
	}
	
	public static DataList<Summary> getRestaurantSummaryList(Context context, String cityId, String categoryId, int page, int limit) {
		return CommonApi.getCommonSummaryList(context, cityId, String.valueOf(Navigation.NAV_ID_RESTAURANT), categoryId, page, limit);
	}
	
	/**
	 * The detail call does not depend on the section, so it just forwards to
	 * CommonApi.getCommonDetail.
	 */
	public static CommonDetail getRestaurantDetail(Context context, String baseId) {
		return CommonApi.getCommonDetail(context, baseId);
	}
}
