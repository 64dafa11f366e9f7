/*
 * Fetches the list of navigation sections from the server and parses each entry as a Navigation,
 * tagged DATA_NAVIGATION.
 */
package cn.com.calvevan.anhuilvyou.net;

import android.content.Context;

import cn.com.calvevan.anhuilvyou.data.Navigation;
import cn.com.calvevan.anhuilvyou.data.base.DataList;
import cn.com.calvevan.anhuilvyou.data.base.Summary;

import org.json.JSONObject;

public class NavigationApi extends BaseApi {
	/**
	 * Protected rather than package-private like the other service builders, so subclasses
	 * elsewhere can reuse the URL.
	 */
	protected static String getNavigationListService(Context context) {
		return new StringBuilder(getServer(context)).append("navigates/getNav").toString();
	}
	
	@Deprecated
	public static DataList<Summary> getNavigationList(Context context) {
		DataList<Summary> result = null;
		JSONObject jo = BaseApi.getJsonObject(context, getNavigationListService(context), null, HttpMethod.HTTP_GET, null);
		if (jo != null) {
			result = new DataList<Summary>(Navigation.class);
			result.setDataType(DATA_NAVIGATION);
			result.parse(jo);
		}
		return result;
	}
}
