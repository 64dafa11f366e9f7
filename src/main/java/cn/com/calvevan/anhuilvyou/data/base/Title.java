/*
 * Adds an id and a title, read from the nested "data" object (or from the top level) under keys
 * configured before parse. When the primary title key is unset or absent, the title falls back to
 * an ordered list of alias keys, which Result.parseStringWithAlias searches.
 */
package cn.com.calvevan.anhuilvyou.data.base;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Title information.
 */
public class Title extends Result {
	String id;
	String title;
	String json_key_id;
	String json_key_title;
	List<String> json_key_title_alias;

	public void configJsonKeyId(String key) {
		json_key_id = key;
	}

	public void configJsonKeyTitle(String key) {
		json_key_title = key;
	}

	/**
	 * Aliases are tried in the order they were added here; duplicates are kept.
	 */
	public void addJsonKeyTitleAlias(String key) {
		if (json_key_title_alias == null) {
			json_key_title_alias = new ArrayList<String>();
		}
		json_key_title_alias.add(key);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void parse(JSONObject jsonObject) {
		super.parse(jsonObject);
		JSONObject dataObject = jsonObject.optJSONObject("data");
		if (dataObject == null) {
			dataObject = jsonObject;
		}

		if (!TextUtils.isEmpty(json_key_id)) {
			id = dataObject.optString(json_key_id);
		}
		id = id != null ? id : "";

		// has() decides whether to fall back. A primary key that is present with an empty value
		// yields "" and the aliases are not tried. Only an unset or missing primary key leads to
		// the alias search.
		if (!TextUtils.isEmpty(json_key_title) && dataObject.has(json_key_title)) {
			title = dataObject.optString(json_key_title);
		} else {
			title = parseStringWithAlias(dataObject, json_key_title_alias);
		}
		title = title != null ? title : "";
	}
}
