/*
 * Account calls: plain or third-party registration, sign in, sign out, token check and portrait
 * upload. Each method collects form pairs and calls getJsonObject with HTTP_POST, or with
 * HTTP_POST_FILE for the portrait. It parses a non-null reply into a UserInfo or a Result and
 * returns null otherwise. The two full-field public signup overloads both go through the
 * package-private signup and differ only in the role id they pass. signup and signin copy the
 * caller's name and password onto the parsed UserInfo.
 */
package cn.com.calvevan.anhuilvyou.net;

import android.content.Context;
import android.text.TextUtils;

import cn.com.calvevan.anhuilvyou.data.UserInfo;
import cn.com.calvevan.anhuilvyou.data.base.Result;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserApi extends BaseApi {

	/**
	 * Routes are appended to getServer on each call, and the portrait route is the only one that
	 * ends in a slash.
	 */
	static String signupService(Context context) {
		return new StringBuilder(getServer(context)).append("users/reg").toString();
	}

	static String signupWithThirdPartyService(Context context) {
		return new StringBuilder(getServer(context)).append("users/thirdReg").toString();
	}

	static String signinService(Context context) {
		return new StringBuilder(getServer(context)).append("users/login").toString();
	}

	static String signoutService(Context context) {
		return new StringBuilder(getServer(context)).append("users/userLogout").toString();
	}

	static String verifyTokenService(Context context) {
		return new StringBuilder(getServer(context)).append("userlog/verityToken").toString();
	}

	static String uploadUserPortraitService(Context context) {
		return new StringBuilder(getServer(context)).append("users/updatePhoto/").toString();
	}

	public static UserInfo signup(Context context, String name, String password, String nickname, String fullName,
			String birthday, String email) {
		// Plain registration passes role id 3.
		return signup(context, 3, name, password, nickname, fullName, birthday, email);
	}

	public static UserInfo signupWithThirdParty(Context context, String thirdPartyName, String thirdPartyId,
			String nickname, String fullName, String birthday, String email) {
		// Uses the same signup route with role id 4, sending thirdPartyName as username and
		// thirdPartyId as password.
		return signup(context, 4, thirdPartyName, thirdPartyId, nickname, fullName,
				birthday, email);
	}

	/**
	 * This single-token variant calls the separate thirdReg route and sends the access token under
	 * the key userid. The parsed user is then marked third-party and given the token as its
	 * third-party id.
	 */
	public static UserInfo signupWithThirdParty(Context context, String accessToken) {
		UserInfo thirdPartyUser = null;
		List<NameValuePair> postDataList = new ArrayList<NameValuePair>();
		postDataList.add(new BasicNameValuePair("userid", accessToken));

		JSONObject jsonObject = getJsonObject(context, signupWithThirdPartyService(context), postDataList,
				HttpMethod.HTTP_POST, null);
		if (jsonObject != null) {
			thirdPartyUser = new UserInfo();
			thirdPartyUser.parse(jsonObject);
			thirdPartyUser.setThirdParty(true);
			thirdPartyUser.setThirdPartyId(accessToken);
		}
		return thirdPartyUser;
	}

	static UserInfo signup(Context context, int type, String name, String password, String nickname, String fullName,
			String birthday, String email) {
		UserInfo newUser = null;
		List<NameValuePair> postDataList = new ArrayList<NameValuePair>();
		// role_id, username and password are always sent, even when empty. Nickname (key nicheng),
		// full name (key name), birthday and email are sent only when non-empty. For example, role
		// 3, name "u1", password "pw" and nickname "mo" send role_id=3, username=u1, password=pw,
		// nicheng=mo.
		postDataList.add(new BasicNameValuePair("role_id", String.valueOf(type)));
		postDataList.add(new BasicNameValuePair("username", name));
		postDataList.add(new BasicNameValuePair("password", password));
		if (!TextUtils.isEmpty(nickname)) {
			postDataList.add(new BasicNameValuePair("nicheng", nickname));
		}
		if (!TextUtils.isEmpty(fullName)) {
			postDataList.add(new BasicNameValuePair("name", fullName));
		}
		if (!TextUtils.isEmpty(birthday)) {
			postDataList.add(new BasicNameValuePair("birthday", birthday));
		}
		if (!TextUtils.isEmpty(email)) {
			postDataList.add(new BasicNameValuePair("email", email));
		}
		JSONObject jsonObject = getJsonObject(context, signupService(context), postDataList, HttpMethod.HTTP_POST,
				null);
		if (jsonObject != null) {
			newUser = new UserInfo();
			newUser.parse(jsonObject);
			// Set after parse, so the returned user holds the name and password the caller sent,
			// whatever the reply carried.
			newUser.setName(name);
			newUser.setPassword(password);
		}
		return newUser;
	}

	public static UserInfo signin(Context context, String name, String password) {
		UserInfo user = null;
		List<NameValuePair> postDataList = new ArrayList<NameValuePair>();
		// Credentials use the bracketed keys data[User][username] and data[User][password], not
		// the flat keys used in signup.
		postDataList.add(new BasicNameValuePair("data[User][username]", name));
		postDataList.add(new BasicNameValuePair("data[User][password]", password));

		JSONObject jsonObject = getJsonObject(context, signinService(context), postDataList, HttpMethod.HTTP_POST,
				null);
		if (jsonObject != null) {
			user = new UserInfo();
			user.parse(jsonObject);
			user.setName(name);
			user.setPassword(password);
		}
		return user;
	}

	/**
	 * signout and verifyToken send the same userid and token pair and differ only in route. The
	 * Result holds whatever parse reads from the reply.
	 */
	public static Result signout(Context context, String userId, String userToken) {
		Result result = null;
		List<NameValuePair> postDataList = new ArrayList<NameValuePair>();
		postDataList.add(new BasicNameValuePair("userid", userId));
		postDataList.add(new BasicNameValuePair("token", userToken));

		JSONObject jsonObject = getJsonObject(context, signoutService(context), postDataList, HttpMethod.HTTP_POST,
				null);
		if (jsonObject != null) {
			result = new Result();
			result.parse(jsonObject);
		}
		return result;
	}

	public static Result verifyToken(Context context, String userId, String userToken) {
		Result result = null;
		List<NameValuePair> postDataList = new ArrayList<NameValuePair>();
		postDataList.add(new BasicNameValuePair("userid", userId));
		postDataList.add(new BasicNameValuePair("token", userToken));

		JSONObject jsonObject = getJsonObject(context, verifyTokenService(context), postDataList,
				HttpMethod.HTTP_POST, null);
		if (jsonObject != null) {
			result = new Result();
			result.parse(jsonObject);
		}
		return result;
	}

	public static Result uploadUserPortrait(Context context, String userId, String userToken, String photoFile) {
		Result result = null;
		List<NameValuePair> postDataList = new ArrayList<NameValuePair>();
		postDataList.add(new BasicNameValuePair("userid", userId));
		postDataList.add(new BasicNameValuePair("token", userToken));

		// ExtraParams marks the request as a file post, names the file field pic and passes
		// photoFile as its value, while userid and token go alongside as ordinary pairs.
		ExtraParams extraParams = new ExtraParams();
		extraParams.httpPostFile = true;
		extraParams.httpPostFileParameterName = "pic";
		extraParams.httpPostFileParameterValue = photoFile;
		JSONObject jsonObject = getJsonObject(context, uploadUserPortraitService(context), postDataList,
				HttpMethod.HTTP_POST_FILE, extraParams);
		if (jsonObject != null) {
			result = new Result();
			result.parse(jsonObject);
		}
		return result;
	}
}
