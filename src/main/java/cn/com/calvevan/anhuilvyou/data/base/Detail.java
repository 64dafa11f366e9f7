/*
 * Holds an address, telephone and numeric code read from a JSON response, under keys that callers
 * set with the configJsonKey methods before calling parse. Parse lets the parent class parse
 * first, then reads from the nested "data" object, or from the top level when there is none. A key
 * that is left unset leaves its field untouched.
 */
package cn.com.calvevan.anhuilvyou.data.base;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Detail with address, code and telephone information.
 */
public class Detail extends Summary {

	public static final int MEDIA_TYPE_OFFICIAL_PHOTO = 1;
	public static final int MEDIA_TYPE_OFFICIAL_AUDIO = 2;
	public static final int MEDIA_TYPE_OFFICIAL_VIDEO = 3;
	public static final int MEDIA_TYPE_TOURISTIC_PHOTO = 4;
	String address;
	int code;
	String telephone;
	String json_key_address;
	String json_key_telephone;
	String json_key_code;

	public void configJsonKeyAddress(String key) {
		json_key_address = key;
	}

	public void configJsonKeyTelephone(String key) {
		json_key_telephone = key;
	}

	public void configJsonKeyCode(String key) {
		json_key_code = key;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	@Override
	public void parse(JSONObject jsonObject) {
		super.parse(jsonObject);
		JSONObject dataObject = jsonObject.optJSONObject("data");
		if (dataObject == null) {
			dataObject = jsonObject;
		}

		if (!TextUtils.isEmpty(json_key_address)) {
			address = dataObject.optString(json_key_address);
		}
		// With no address key set and no earlier value, address becomes "" instead of staying
		// null.
		address = address != null ? address : "";

		if (!TextUtils.isEmpty(json_key_code)) {
			// optInt gives 0 when the key is missing or not numeric, so 0 cannot be told apart
			// from an absent code.
			code = dataObject.optInt(json_key_code);
		}

		if (!TextUtils.isEmpty(json_key_telephone)) {
			telephone = dataObject.optString(json_key_telephone);
		}
		telephone = telephone != null ? telephone : "";
	}
}
