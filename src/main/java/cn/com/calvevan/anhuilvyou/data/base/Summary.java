/*
 * Holds the fields shared by list items and details and fills them from JSON. Callers set
 * per-field keys with the config and add methods, and must do so before calling parse. parse first
 * hands the whole object to super.parse. It then reads this class's fields from the object's
 * "data" child when there is one, otherwise from the object itself. A field whose key is unset
 * keeps its earlier value, so a screen can configure only the fields it needs.
 */
package cn.com.calvevan.anhuilvyou.data.base;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Summary information: the fields shared by list items and details.
 */
public class Summary extends Title {
	/**
	 * Values below are filled only by parse; each json_key_* field names where its value is read
	 * from and stays unset until configured.
	 */
	String content;
	String image;
	float price;
	float score;
	String time;
	String duration;
	String url;
	String type;
	String userName;
	String json_key_content;
	String json_key_image;
	List<String> json_key_image_alias;
	String json_key_price;
	String json_key_score;
	String json_key_time;
	String json_key_duration;
	String json_key_url;
	String json_key_type;
	String json_key_user_name;

	public void configJsonKeyContent(String key) {
		json_key_content = key;
	}

	public void configJsonKeyImage(String key) {
		json_key_image = key;
	}

	/**
	 * Aliases are tried in the order they are added, only when the main image key is unset or
	 * absent from the data.
	 */
	public void addJsonKeyImageAlias(String key) {
		if (json_key_image_alias == null) {
			json_key_image_alias = new ArrayList<String>();
		}
		json_key_image_alias.add(key);
	}

	public void configJsonKeyPrice(String key) {
		json_key_price = key;
	}

	public void configJsonKeyScore(String key) {
		json_key_score = key;
	}

	public void configJsonKeyTime(String key) {
		json_key_time = key;
	}

	public void configJsonKeyDuration(String key) {
		json_key_duration = key;
	}

	public void configJsonKeyUrl(String key) {
		json_key_url = key;
	}

	public void configJsonKeyType(String key) {
		json_key_type = key;
	}

	public void configJsonKeyUserName(String key) {
		json_key_user_name = key;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Null when no image key or alias is configured; "" when configured but absent.
	 */
	public String getImage() {
		return image;
	}

	public float getPrice() {
		return price;
	}

	public float getScore() {
		return score;
	}

	public String getTime() {
		return time;
	}

	public String getDuration() {
		return duration;
	}

	public String getUrl() {
		return url;
	}

	public String getType() {
		return type;
	}

	public String getUserName() {
		return userName;
	}

	@Override
	public void parse(JSONObject jsonObject) {
		super.parse(jsonObject);
		// Example: {"data":{"price":"12"}} reads price from the inner object, while {"price":"12"}
		// reads it from the top level; super.parse still receives the outer object.
		JSONObject dataObject = jsonObject.optJSONObject("data");
		if (dataObject == null) {
			dataObject = jsonObject;
		}

		// After these lines none of the six strings is null, even for unset keys, because
		// parseString turns a null old value into "".
		content = parseString(dataObject, json_key_content, content);
		time = parseString(dataObject, json_key_time, time);
		duration = parseString(dataObject, json_key_duration, duration);
		url = parseString(dataObject, json_key_url, url);
		type = parseString(dataObject, json_key_type, type);
		userName = parseString(dataObject, json_key_user_name, userName);

		if (!TextUtils.isEmpty(json_key_image) || json_key_image_alias != null) {
			// A set main key that is present is used even when its value is empty; the aliases are
			// tried only when it is unset or absent.
			if (!TextUtils.isEmpty(json_key_image) && dataObject.has(json_key_image)) {
				image = dataObject.optString(json_key_image);
			} else {
				image = parseStringWithAlias(dataObject, json_key_image_alias);
			}
			image = image != null ? image : "";
		}

		// Numbers may arrive as strings such as "12"; missing or malformed values read as 0.
		if (!TextUtils.isEmpty(json_key_price)) {
			// Unlike the strings, price and score keep their earlier values when their keys are
			// unset.
			price = (float) dataObject.optDouble(json_key_price, 0);
		}
		if (!TextUtils.isEmpty(json_key_score)) {
			score = (float) dataObject.optDouble(json_key_score, 0);
		}
	}

	/**
	 * Reads the key when configured, otherwise keeps the old value; null becomes "".
	 */
	static String parseString(JSONObject dataObject, String key, String oldValue) {
		String value = oldValue;
		// An empty key counts as unset, the same as null.
		if (!TextUtils.isEmpty(key)) {
			value = dataObject.optString(key);
		}
		return value != null ? value : "";
	}
}
