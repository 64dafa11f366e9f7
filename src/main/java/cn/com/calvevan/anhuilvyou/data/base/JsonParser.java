package cn.com.calvevan.anhuilvyou.data.base;

import org.json.JSONObject;

/**
 * Parse data information from JSONObject.
 */
public interface JsonParser {

	/**
	 * Parse json data
	 * 
	 * @param jsonObject
	 *            json data
	 */
	public void parse(JSONObject jsonObject);
}
