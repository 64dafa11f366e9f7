/*
 * Stores and reads the app's settings, the signed-in user's details, map view state, home block
 * layout and version info in one private SharedPreferences file. Each typed getter and setter
 * first checks that the prefs object and key are present, then reads with a default or writes with
 * commit(). The domain methods above them open the file through getAppSettingsPrefs and map each
 * field of UserInfo, MapStatus or HomeBlockSet onto keys named in PrefsItems. Multi-field setters
 * fold every write's result into one boolean, so the caller learns whether all of them committed.
 */
package com.mitaro.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.com.calvevan.anhuilvyou.AppSettings;
import cn.com.calvevan.anhuilvyou.data.UserInfo;
import cn.com.calvevan.anhuilvyou.library.HomeBlockSet;
import cn.com.calvevan.anhuilvyou.library.MapStatus;

import com.mitaro.utils.Utils;

import java.util.ArrayList;

public class PrefsManager implements AppSettings {
	/**
	 * Held for the object's lifetime; getPrefs uses it to open the preferences file on every call,
	 * so the file is never cached here.
	 */
	private Context mContext = null;

	public PrefsManager(Context context) {
		mContext = context;
		init();
	}

	private void init() {
	}

	public void cleanup() {
	}

	/**
	 * Returns null for a null or empty file name; every typed accessor below treats a null prefs
	 * as "fall back to default" on reads and "return false" on writes.
	 */
	public SharedPreferences getPrefs(String prefsFile) {
		SharedPreferences prefs = null;
		if (!TextUtils.isEmpty(prefsFile)) {
			prefs = mContext.getSharedPreferences(prefsFile,
					Context.MODE_PRIVATE);
		}
		return prefs;
	}

	/**
	 * A null prefs or an empty key returns defaultValue without touching storage; a stored value
	 * of another type makes SharedPreferences throw ClassCastException, and nothing here catches
	 * it.
	 */
	public String getStringValue(SharedPreferences prefs, String key,
			String defaultValue) {
		String value = defaultValue;
		if (prefs != null && !TextUtils.isEmpty(key)) {
			value = prefs.getString(key, defaultValue);
		}
		return value;
	}

	public boolean setStringValue(SharedPreferences prefs, String key,
			String value) {
		boolean result = false;
		if (prefs != null && !TextUtils.isEmpty(key)) {
			// commit() writes synchronously and returns whether the write reached storage, which
			// is why each setter can report success as a boolean.
			result = prefs.edit().putString(key, value).commit();
		}
		return result;
	}

	public boolean getBooleanValue(SharedPreferences prefs, String key,
			boolean defaultValue) {
		boolean value = defaultValue;
		if (prefs != null && !TextUtils.isEmpty(key)) {
			value = prefs.getBoolean(key, defaultValue);
		}
		return value;
	}

	public boolean setBooleanValue(SharedPreferences prefs, String key,
			boolean value) {
		boolean result = false;
		if (prefs != null && !TextUtils.isEmpty(key)) {
			result = prefs.edit().putBoolean(key, value).commit();
		}
		return result;
	}

	public int getIntegerValue(SharedPreferences prefs, String key,
			int defaultValue) {
		int value = defaultValue;
		if (prefs != null && !TextUtils.isEmpty(key)) {
			value = prefs.getInt(key, defaultValue);
		}
		return value;
	}

	public boolean setIntegerValue(SharedPreferences prefs, String key,
			int value) {
		boolean result = false;
		if (prefs != null && !TextUtils.isEmpty(key)) {
			result = prefs.edit().putInt(key, value).commit();
		}
		return result;
	}

	public long getLongValue(SharedPreferences prefs, String key,
			long defaultValue) {
		long value = defaultValue;
		if (prefs != null && !TextUtils.isEmpty(key)) {
			value = prefs.getLong(key, defaultValue);
		}
		return value;
	}

	public boolean setLongValue(SharedPreferences prefs, String key, long value) {
		boolean result = false;
		if (prefs != null && !TextUtils.isEmpty(key)) {
			result = prefs.edit().putLong(key, value).commit();
		}
		return result;
	}

	public float getFloatValue(SharedPreferences prefs, String key,
			float defaultValue) {
		float value = defaultValue;
		if (prefs != null && !TextUtils.isEmpty(key)) {
			value = prefs.getFloat(key, defaultValue);
		}
		return value;
	}

	public boolean setFloatValue(SharedPreferences prefs, String key, float value) {
		boolean result = false;
		if (prefs != null && !TextUtils.isEmpty(key)) {
			result = prefs.edit().putFloat(key, value).commit();
		}
		return result;
	}

	/**
	 * Every domain getter and setter goes through this one file, so all keys in PrefsItems share a
	 * single namespace.
	 */
	private SharedPreferences getAppSettingsPrefs() {
		return getPrefs(PrefsFiles.APP_SETTINGS);
	}

	/**
	 * Defaults to true, so a fresh install with no stored value counts as a first run until
	 * setFirstRun(false) is committed.
	 */
	public boolean isFirstRun() {
		return getBooleanValue(getAppSettingsPrefs(), PrefsItems.FIRST_RUN,
				true);
	}

	public boolean setFirstRun(boolean bFirstRun) {
		return setBooleanValue(getAppSettingsPrefs(), PrefsItems.FIRST_RUN,
				bFirstRun);
	}

	public int getFontSize() {
		return getIntegerValue(getAppSettingsPrefs(), PrefsItems.FONT_SIZE, DEFAULT_FONT_SIZE);
	}

	public boolean setFontSize(int fontSize) {
		return setIntegerValue(getAppSettingsPrefs(), PrefsItems.FONT_SIZE,
				fontSize);
	}

	/**
	 * The key comes from PrefsItems and the default from the same-named constant in AppSettings;
	 * the qualified names keep the two apart.
	 */
	public boolean isAutoLoadingImageEnabled() {
		return getBooleanValue(getAppSettingsPrefs(),
				PrefsItems.AUTO_LOADING_IMAGE, AppSettings.AUTO_LOADING_IMAGE);
	}

	public boolean enableAutoLoadingImage(boolean enable) {
		return setBooleanValue(getAppSettingsPrefs(),
				PrefsItems.AUTO_LOADING_IMAGE, enable);
	}

	/**
	 * Every string defaults to empty, so missing keys cannot produce nulls in the returned object.
	 */
	public UserInfo getUserInfo() {
		SharedPreferences prefs = getAppSettingsPrefs();
		boolean isThirdParty = getBooleanValue(prefs,
				PrefsItems.IS_THIRD_PARTY, false);
		String userIdThirdParty = getStringValue(prefs,
				PrefsItems.USER_ID_THIRD_PARTY, "");
		String userId = getStringValue(prefs, PrefsItems.USER_ID, "");
		String userName = getStringValue(prefs, PrefsItems.USER_NAME, "");
		String password = getStringValue(prefs, PrefsItems.PASSWORD, "");
		String token = getStringValue(prefs, PrefsItems.USER_TOKEN, "");
		String portrait = getStringValue(prefs, PrefsItems.USER_PORTRAIT, "");

		UserInfo userInfo = null;
		// Returns null unless there is a usable identity: either the third-party flag is set with
		// a non-empty third-party id, or both name and password are non-empty. For example, a
		// stored name with an empty password and the flag false yields null.
		if ((isThirdParty && !TextUtils.isEmpty(userIdThirdParty))
				|| (!TextUtils.isEmpty(userName)
						&& !TextUtils.isEmpty(password))) {
			userInfo = new UserInfo();
			userInfo.setThirdParty(isThirdParty);
			userInfo.setThirdPartyId(userIdThirdParty);
			userInfo.setId(userId);
			userInfo.setName(userName);
			// Only in the third-party case can the password be empty here; it is stored as the hex
			// form written by setUserInfo and turned back into bytes and then a String.
			if (!TextUtils.isEmpty(password)) {
				userInfo.setPassword(new String(
						Utils.decodeHexString(password)));
			}
			userInfo.setToken(token);
			userInfo.setPortrait(portrait);
		}
		return userInfo;
	}

	/**
	 * A null userInfo writes nothing and returns true. Each null field is stored as an empty
	 * string so getUserInfo reads it back as empty. The &= operator does not short-circuit, so
	 * every key is still written after an earlier commit fails.
	 */
	public boolean setUserInfo(UserInfo userInfo) {
		boolean result = true;
		SharedPreferences prefs = getAppSettingsPrefs();
		if (userInfo != null) {
			result &= setBooleanValue(prefs, PrefsItems.IS_THIRD_PARTY,
					userInfo.isThirdParty());
			result &= setStringValue(
					prefs,
					PrefsItems.USER_ID_THIRD_PARTY,
					userInfo.getThirdPartyId() != null ? userInfo
							.getThirdPartyId() : "");
			result &= setStringValue(prefs, PrefsItems.USER_ID,
					userInfo.getId() != null ? userInfo.getId() : "");
			result &= setStringValue(prefs, PrefsItems.USER_NAME,
					userInfo.getName() != null ? userInfo.getName() : "");
			String password = "";
			if (userInfo.getPassword() != null) {
				// Stored as Utils.toHexString of the password's bytes in the platform default
				// charset; getUserInfo reverses this with Utils.decodeHexString and new String,
				// which also uses that charset.
				password = Utils
						.toHexString(userInfo.getPassword().getBytes());
			}
			result &= setStringValue(prefs, PrefsItems.PASSWORD,
					password != null ? password : "");
			result &= setStringValue(prefs, PrefsItems.USER_TOKEN,
					userInfo.getToken() != null ? userInfo.getToken() : "");
			result &= setStringValue(prefs, PrefsItems.USER_PORTRAIT,
					userInfo.getPortrait() != null ? userInfo.getPortrait()
							: "");
		}
		return result;
	}

	/**
	 * Only the token is cleared; id, name and password stay, so getUserInfo can still return a
	 * user afterwards.
	 */
	public boolean clearUserSigninInfo() {
		return setStringValue(getAppSettingsPrefs(),
				PrefsItems.USER_TOKEN, "");
	}

	/**
	 * Overwrites every user key with the fields of a freshly constructed UserInfo, using the same
	 * null-to-empty rules as setUserInfo.
	 */
	public boolean clearUserInfo() {
		return setUserInfo(new UserInfo());
	}

	public String getMainServer() {
		return getStringValue(getAppSettingsPrefs(),
				PrefsItems.MAIN_SERVER, "");
	}

	public boolean setMainServer(String server) {
		return setStringValue(getAppSettingsPrefs(), PrefsItems.MAIN_SERVER,
				server);
	}

	public String getBackupServer() {
		return getStringValue(getAppSettingsPrefs(),
				PrefsItems.BACKUP_SERVER, "");
	}

	public boolean setBackupServer(String server) {
		return setStringValue(getAppSettingsPrefs(), PrefsItems.BACKUP_SERVER,
				server);
	}

	/**
	 * Both writes are attempted even if the first fails; the result is true only if both commit.
	 */
	public boolean setCity(String cityId, String cityName) {
		boolean result = true;
		SharedPreferences prefs = getAppSettingsPrefs();
		result &= setStringValue(prefs, PrefsItems.CITY_ID, cityId);
		result &= setStringValue(prefs, PrefsItems.CITY_NAME, cityName);
		return result;
	}

	/**
	 * The caller supplies the fallback, since this class has no default city of its own.
	 */
	public String getCityId(String defaultId) {
		return getStringValue(getAppSettingsPrefs(), PrefsItems.CITY_ID,
				defaultId);
	}

	public String getCityName(String defaultName) {
		return getStringValue(getAppSettingsPrefs(), PrefsItems.CITY_NAME,
				defaultName);
	}

	public String getApkUrl() {
		return getStringValue(getAppSettingsPrefs(), PrefsItems.APK_URL, "");
	}

	public boolean setApkUrl(String apkUrl) {
		return setStringValue(getAppSettingsPrefs(),
				PrefsItems.APK_URL, apkUrl);
	}

	public boolean needRememberPassword() {
		return getBooleanValue(getAppSettingsPrefs(),
				PrefsItems.REMEMBER_PASSWORD, false);
	}

	public boolean enableRememberPassword(boolean bRemember) {
		return setBooleanValue(getAppSettingsPrefs(),
				PrefsItems.REMEMBER_PASSWORD, bRemember);
	}

	/**
	 * Latitude and longitude are stored as ints and fall back to the DEFAULT_MAP_* constants from
	 * AppSettings; zoom is the only float field.
	 */
	public MapStatus getMapStatus() {
		MapStatus mapStatus = new MapStatus();
		SharedPreferences prefs = getAppSettingsPrefs();
		mapStatus.overlooking = getIntegerValue(prefs,
				PrefsItems.MAP_OVERLOOKING, 0);
		mapStatus.rotation = getIntegerValue(prefs, PrefsItems.MAP_ROTATION, 0);
		mapStatus.latitude = getIntegerValue(prefs, PrefsItems.MAP_LATITUDE,
				DEFAULT_MAP_LATITUDE);
		mapStatus.longitude = getIntegerValue(prefs, PrefsItems.MAP_LONGITUDE,
				DEFAULT_MAP_LONGITUDE);
		mapStatus.screenPointX = getIntegerValue(prefs,
				PrefsItems.MAP_SCREEN_POINT_X, 0);
		mapStatus.screenPointY = getIntegerValue(prefs,
				PrefsItems.MAP_SCREEN_POINT_Y, 0);
		mapStatus.zoomLevel = getFloatValue(prefs, PrefsItems.MAP_ZOOM_LEVEL,
				DEFAULT_MAP_ZOOM_LEVEL);
		return mapStatus;
	}

	/**
	 * A null mapStatus writes nothing and returns true; the first write assigns result and the
	 * rest fold in with &=, so all seven keys are attempted.
	 */
	public boolean setMapStatus(MapStatus mapStatus) {
		boolean result = true;
		SharedPreferences prefs = getAppSettingsPrefs();
		if (mapStatus != null) {
			result = setIntegerValue(prefs, PrefsItems.MAP_OVERLOOKING,
					mapStatus.overlooking);
			result &= setIntegerValue(prefs, PrefsItems.MAP_ROTATION,
					mapStatus.rotation);
			result &= setIntegerValue(prefs, PrefsItems.MAP_LATITUDE,
					mapStatus.latitude);
			result &= setIntegerValue(prefs, PrefsItems.MAP_LONGITUDE,
					mapStatus.longitude);
			result &= setIntegerValue(prefs, PrefsItems.MAP_SCREEN_POINT_X,
					mapStatus.screenPointX);
			result &= setIntegerValue(prefs, PrefsItems.MAP_SCREEN_POINT_Y,
					mapStatus.screenPointY);
			result &= setFloatValue(prefs, PrefsItems.MAP_ZOOM_LEVEL,
					mapStatus.zoomLevel);
		}
		return result;
	}

	/**
	 * Builds one entry per key in HOME_BLOCKS_INDEX, with mId equal to its position there. With
	 * nothing stored, entry 3 comes back with mId 3, mIndex 3 and open true, so the default order
	 * matches the array order. Since the array is not empty, the list is never null.
	 */
	public ArrayList<HomeBlockSet> getHomeBlockSet() {
		SharedPreferences prefs = getAppSettingsPrefs();
		ArrayList<HomeBlockSet> blockSets = null;

		for (int i = 0; i < PrefsItems.HOME_BLOCKS_INDEX.length; i++) {
			HomeBlockSet set = new HomeBlockSet();
			set.mId = i;
			set.mIndex = getIntegerValue(prefs,
					PrefsItems.HOME_BLOCKS_INDEX[i], i);
			set.mbOpen = getBooleanValue(prefs,
					PrefsItems.HOME_BLOCKS_STATUS[i], true);
			if (blockSets == null) {
				blockSets = new ArrayList<HomeBlockSet>();
			}
			blockSets.add(set);
		}
		return blockSets;
	}

	/**
	 * Keys are chosen by each entry's mId, not its position in the list, so the list may arrive in
	 * any order or hold only some blocks. An mId outside both arrays' range throws
	 * ArrayIndexOutOfBoundsException. A null list writes nothing and returns true.
	 */
	public boolean setHomeBlockSet(ArrayList<HomeBlockSet> blockSets) {
		boolean result = true;
		SharedPreferences prefs = getAppSettingsPrefs();
		if (blockSets != null) {
			for (int i = 0; i < blockSets.size(); i++) {
				HomeBlockSet set = blockSets.get(i);
				result &= setIntegerValue(prefs,
						PrefsItems.HOME_BLOCKS_INDEX[set.mId], set.mIndex);
				result &= setBooleanValue(prefs,
						PrefsItems.HOME_BLOCKS_STATUS[set.mId], set.mbOpen);
			}
		}
		return result;
	}

	/**
	 * -1 is returned when nothing has been stored, so callers can tell "never recorded" apart from
	 * any stored version.
	 */
	public int getLatestVersion() {
		return getIntegerValue(getAppSettingsPrefs(),
				PrefsItems.LATEST_VERSION, -1);
	}

	public boolean setLatestVersion(int latestVersion) {
		return setIntegerValue(getAppSettingsPrefs(),
				PrefsItems.LATEST_VERSION, latestVersion);
	}

	/**
	 * Names of the preferences files this class opens; getAppSettingsPrefs is the only caller
	 * shown.
	 */
	public interface PrefsFiles {
		/**
		 * 应用程序配置文件
		 */
		public static final String APP_SETTINGS = "app_settings";
	}

	/**
	 * Keys inside the app settings file; renaming one makes values stored under the old name
	 * unreadable.
	 */
	public interface PrefsItems {
		/**
		 * 第一次运行
		 */
		public static final String FIRST_RUN = "first_run";

		/**
		 * 字体大小
		 */
		public static final String FONT_SIZE = "font_size";

		/**
		 * 加载图片
		 */
		public static final String AUTO_LOADING_IMAGE = "auto_loading_image";

		/**
		 * 用户是否已登录
		 */
		public static final String HAS_SIGNED_IN = "has_signed_in";

		/**
		 * 是否为第三方用户
		 */
		public static final String IS_THIRD_PARTY = "is_third_party";

		/**
		 * 第三方用户ID
		 */
		public static final String USER_ID_THIRD_PARTY = "user_id_third_party";

		/**
		 * 用户ID
		 */
		public static final String USER_ID = "user_id";

		/**
		 * 用户名
		 */
		public static final String USER_NAME = "user_name";

		/**
		 * 用户密码
		 */
		public static final String PASSWORD = "password";

		/**
		 * 用户口令
		 */
		public static final String USER_TOKEN = "user_token";

		/**
		 * 用户头像
		 */
		public static final String USER_PORTRAIT = "user_portrait";

		/**
		 * 主服务器地址
		 */
		public static final String MAIN_SERVER = "main_server";

		/**
		 * 备份服务器地址
		 */
		public static final String BACKUP_SERVER = "backup_server";

		/**
		 * 用户选择的城市ID
		 */
		public static final String CITY_ID = "city_id";

		/**
		 * 用户选择的城市名称
		 */
		public static final String CITY_NAME = "city_name";

		/**
		 * APK链接
		 */
		public static final String APK_URL = "apk_url";

		/**
		 * 记录密码
		 */
		public static final String REMEMBER_PASSWORD = "remember_password";

		/**
		 * 地图3D倾角
		 */
		public static final String MAP_OVERLOOKING = "map_overlooking";

		/**
		 * 地图旋转角度
		 */
		public static final String MAP_ROTATION = "map_rotation";

		/**
		 * 地图纬度
		 */
		public static final String MAP_LATITUDE = "map_latitude";

		/**
		 * 地图经度
		 */
		public static final String MAP_LONGITUDE = "map_longitude";

		/**
		 * 地图屏幕点X坐标
		 */
		public static final String MAP_SCREEN_POINT_X = "map_screen_point_x";

		/**
		 * 地图屏幕点Y坐标
		 */
		public static final String MAP_SCREEN_POINT_Y = "map_screen_point_y";

		/**
		 * 地图缩放级别
		 */
		public static final String MAP_ZOOM_LEVEL = "map_zoom_level";

		/**
		 * Home栏目配置信息
		 */
		public static final String[] HOME_BLOCKS_INDEX = new String[] {
				"block_index_hotel", "block_index_scenics",
				"block_index_route", "block_index_impression",
				"block_index_news", "block_index_foods", "block_index_agecy",
				"block_index_shopping", "block_index_entertainment",
				"block_index_fine_route" };

		/**
		 * Parallel to HOME_BLOCKS_INDEX: the same position in both arrays names the same home
		 * block, and getHomeBlockSet and setHomeBlockSet rely on this pairing through mId.
		 */
		public static final String[] HOME_BLOCKS_STATUS = new String[] {
				"block_status_hotel", "block_status_scenics",
				"block_status_route", "block_status_impression",
				"block_status_news", "block_status_foods",
				"block_status_agecy", "block_status_shopping",
				"block_status_entertainment", "block_status_fine_route" };

		/**
		 * 最新版本号
		 */
		public static final String LATEST_VERSION = "latest_version";
	}
}
