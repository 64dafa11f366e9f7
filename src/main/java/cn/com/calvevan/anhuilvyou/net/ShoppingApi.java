/*
 * Shopping front end with no routes of its own. Each method forwards to a CommonApi helper and
 * passes Navigation.NAV_ID_SHOPPING as decimal text wherever a section id is needed.
 */
package cn.com.calvevan.anhuilvyou.net;

import android.content.Context;

import cn.com.calvevan.anhuilvyou.data.Category;
import cn.com.calvevan.anhuilvyou.data.CommonDetail;
import cn.com.calvevan.anhuilvyou.data.Navigation;
import cn.com.calvevan.anhuilvyou.data.base.DataList;
import cn.com.calvevan.anhuilvyou.data.base.Summary;

public class ShoppingApi extends CommonApi {

	public static DataList<Category> getShoppingCategoryList(Context context) {
		return getCategoryList(context, String.valueOf(Navigation.NAV_ID_SHOPPING));
	}

	public static DataList<Summary> getShoppingSummaryList(Context context, String areaId, String categoryId,
			int pageNumber, int maxItemsPerPage) {
		return getCommonSummaryList(context, areaId, String.valueOf(Navigation.NAV_ID_SHOPPING), categoryId, pageNumber,
				maxItemsPerPage);
	}

	/**
	 * The detail call sends only the item id, with no section id.
	 */
	public static CommonDetail getShoppingDetail(Context context, String shoppingId) {
		return getCommonDetail(context, shoppingId);
	}

}
