/*
 * Holds one account, as read from sign-up and sign-in answers or set by the app. parse fills only
 * the server-sent fields: id, user name, token, nickname, full name, birthday and email. Password,
 * portrait and the third-party fields are left to the setters. hasSignedIn and isValid then judge
 * the stored state from the id, token, name and third-party values.
 */
package cn.com.calvevan.anhuilvyou.data;

import android.text.TextUtils;

import cn.com.calvevan.anhuilvyou.data.base.Result;

import org.json.JSONObject;

/**
 * The user as answered by sign-up and sign-in, plus what the app keeps about the user locally.
 */
public class UserInfo extends Result {
	String id;
	String name;
	/**
	 * Set only through setPassword; parse never touches it.
	 */
	String password;
	String token;
	// The photo URL of the portrait cached on this device; a sign-in answer does not set it.
	String portrait;
	String thirdPartyId;
	/**
	 * Together with thirdPartyId, this lets isValid accept a user that has no user name.
	 */
	boolean thirdParty;
	String nickname;
	String fullname;
	String birthday;
	String email;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public String getThirdPartyId() {
		return thirdPartyId;
	}

	public void setThirdPartyId(String thirdPartyId) {
		this.thirdPartyId = thirdPartyId;
	}

	public boolean isThirdParty() {
		return thirdParty;
	}

	public void setThirdParty(boolean thirdParty) {
		this.thirdParty = thirdParty;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Signed in means the server gave both an id and a token; signing out drops the token.
	 */
	public boolean hasSignedIn() {
		// Example: id "7" with an empty token gives false, since both must be non-empty.
		return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(token);
	}

	/**
	 * A user is worth keeping when it can be named again: by user name, or as a third-party user
	 * by its third-party id. Password, id and token may all be missing.
	 */
	public boolean isValid() {
		// Example: an empty name with thirdParty true and thirdPartyId "abc" is valid; the same id
		// with thirdParty false is not.
		return !TextUtils.isEmpty(name) || (thirdParty && !TextUtils.isEmpty(thirdPartyId));
	}

	@Override
	public void parse(JSONObject jsonObject) {
		super.parse(jsonObject);
		JSONObject data = jsonObject.optJSONObject(JSON_KEY_DATA);
		if (data == null) {
			data = jsonObject;
		}

		// The id comes as userid, or as id when userid is missing.
		id = data.optString(JSON_KEY_USERID);
		if (TextUtils.isEmpty(id)) {
			id = data.optString(JSON_KEY_ID);
		}
		name = data.optString(JSON_KEY_USERNAME);
		token = data.optString(JSON_KEY_TOKEN);
		nickname = data.optString(JSON_KEY_NICKNAME);
		// The full name comes from the name key, while the user name comes from username.
		fullname = data.optString(JSON_KEY_NAME);
		birthday = data.optString(JSON_KEY_BIRTHDAY);
		email = data.optString(JSON_KEY_EMAIL);
	}
}
