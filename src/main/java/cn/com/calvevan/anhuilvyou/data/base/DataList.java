/*
 * A generic list result that turns a JSON array into items of a chosen class, with the paging
 * numbers sent alongside it. The constructor fixes the item class, and configJsonKeyData can
 * change which array key is read. parse first finds the array, either at the top level or inside a
 * data object. It then reads page, limit, datacount and total from that same object and fills a
 * new list with one parsed item per element.
 */
package cn.com.calvevan.anhuilvyou.data.base;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of items parsed from a JSON array, with the paging values sent beside the array.
 */
public class DataList<T extends Result> extends Result {
	Class<?> itemClass;
	/**
	 * Defaults to the shared data key; CommentListInfo and CommonDetail set comment or image
	 * instead.
	 */
	String json_key_data = JSON_KEY_DATA;
	int dataType;
	/**
	 * Starts empty, so getList is non-null until setList is given null.
	 */
	ArrayList<T> list = new ArrayList<T>();
	int currentPage;
	int maxItemsPerPage;
	int totalCount;
	int totalPages;

	/**
	 * Every element of the array becomes one instance of itemClass, made by its no-arg
	 * constructor.
	 */
	public DataList(Class<?> itemClass) {
		this.itemClass = itemClass;
	}

	public void configJsonKeyData(String key) {
		json_key_data = key;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public ArrayList<T> getList() {
		return list;
	}

	public void setList(ArrayList<T> list) {
		this.list = list;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getMaxItemsPerPage() {
		return maxItemsPerPage;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getTotalPages() {
		return totalPages;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void parse(JSONObject jsonObject) {
		super.parse(jsonObject);

		// The array sits at the top level, or inside a "data" object; the paging keys are read
		// from whichever object holds it.
		JSONObject container = jsonObject;
		// With the key comment, a top-level comment array is used as is. Otherwise the lookup
		// moves into the data object, and the paging keys come from there too.
		JSONArray array = jsonObject.optJSONArray(json_key_data);
		if (array == null) {
			JSONObject dataObject = jsonObject.optJSONObject(JSON_KEY_DATA);
			if (dataObject != null) {
				container = dataObject;
				array = dataObject.optJSONArray(json_key_data);
			}
		}

		currentPage = container.optInt(JSON_KEY_PAGE);
		maxItemsPerPage = container.optInt(JSON_KEY_LIMIT);
		totalCount = container.optInt(JSON_KEY_DATACOUNT);
		// Each missing paging key reads as 0. For example, datacount 18 with limit 10 would still
		// need total 2 to be sent.
		totalPages = container.optInt(JSON_KEY_TOTAL);

		// A new list each time, so parsing again replaces items instead of appending them.
		list = new ArrayList<T>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject element = array.optJSONObject(i);
				// Array elements that are not objects, such as numbers or strings, are skipped.
				if (element == null) {
					continue;
				}
				try {
					// itemClass needs an accessible no-arg constructor. If making an instance
					// fails, only that element is skipped and the rest still parse.
					T item = (T) itemClass.newInstance();
					item.parse(element);
					list.add(item);
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
