/*
 * Base class for the app's activities that ties each one to the shared BaseApplication: onCreate
 * prepares the application environment if needed and adds the activity to the shared
 * ActivityStack, and onDestroy removes it and tears the environment down once the stack is empty.
 * Pauses and resumes are reported to MobclickAgent, and onActivityResult forwards results to the
 * Umeng SSO handler. Helpers hand services, managers and user state over to the application.
 * Third-party sign-in runs as a chain: doOauth, then SocialAuthListener fetches platform info,
 * SocialDataListener builds a UserInfo, and SignupWithThirdPartyTask registers it and stores the
 * result.
 */
package cn.com.calvevan.anhuilvyou;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.calvevan.anhuilvyou.cache.CacheManager;
import cn.com.calvevan.anhuilvyou.data.UserInfo;
import cn.com.calvevan.anhuilvyou.library.ResultAsyncTask;
import cn.com.calvevan.anhuilvyou.net.UserApi;
import cn.com.calvevan.anhuilvyou.widgets.ShareDialog;
import cn.com.calvevan.chuzhoulvyou.R;

import com.baidu.mapapi.BMapManager;
import com.mitaro.library.ActivityStack;
import com.mitaro.library.PrefsManager;
import com.mitaro.utils.UIUtils;
import com.mitaro.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.common.SocializeConstants;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.db.OauthHelper;
import com.umeng.socialize.exception.SocializeException;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class BaseActivity extends Activity {
	private static final String TAG = "BaseActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Utils.log(TAG, "onCreate: " + getClass().getCanonicalName());
		
		// An activity finds the application uninitialized only after process start or after a
		// cleanup; later activities reuse the managers it created.
		if (!getBaseApplication().hasIntialized()) {
			getBaseApplication().prepareEnvironment();
		}
		
		// Each created activity is tracked, so onDestroy can tell when the last one goes and exit
		// can finish them all.
		getActivityStack().add(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		Utils.log(TAG, "onPause: " + getClass().getCanonicalName());
		
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		Utils.log(TAG, "onResume: " + getClass().getCanonicalName());
		
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		Utils.log(TAG, "onDestroy: " + getClass().getCanonicalName());
		
		// Removing first lets the emptiness check see whether this was the last tracked activity;
		// if so the application drops its managers and cached state, and the next onCreate
		// prepares them again.
		getActivityStack().remove(this);

		if (getActivityStack().isEmpty()) {
			getBaseApplication().cleanupEnvironment();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Utils.log(TAG, "requestCode=" + requestCode + " resultCode=" + resultCode);
		// Only keys are joined, one per line, so values never reach the log; an intent without
		// extras logs just the two codes.
		if (data != null && data.getExtras() != null) {
			Set<String> keys = data.getExtras().keySet();
			StringBuilder s = new StringBuilder();
			for (Iterator<String> it = keys.iterator(); it.hasNext(); ) {
				String key = it.next();
				// 只记录键名，避免令牌等敏感值写入日志
				s.append(key + "\r\n");
			}
			Utils.log(TAG, "onActivityResult: " + s.toString());
		}

		// SSO Handler
		UMSsoHandler ssoHandler = getSocialService().getConfig().getSsoHandler(requestCode) ;
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}

	/**
	 * The cast holds only if the manifest names BaseApplication or a subclass as the application
	 * class; otherwise it throws ClassCastException.
	 */
	BaseApplication getBaseApplication() {
		return (BaseApplication) getApplication();
	}

	////////////////////////////////////////////////////////
	// 定位服务
	////////////////////////////////////////////////////////
	protected LocationService mLocationService;
	
	/**
	 * Returns only what setLocationService stored; null until then.
	 */
	protected LocationService getLocationService() {
		return mLocationService;
	}

	/**
	 * Returns its argument so a caller can assign and use the service in one expression.
	 */
	protected LocationService setLocationService(
			LocationService locationService) {
		mLocationService = locationService;
		return locationService;
	}

	/**
	 * Start, stop, bind and unbind all go through the application; binding passes this activity as
	 * the context.
	 */
	protected ComponentName startLocationService() {
		return getBaseApplication().startLocationService();
	}

	protected boolean stopLocationService() {
		return getBaseApplication().stopLocationService();
	}

	protected boolean bindLocationService(ServiceConnection connection) {
		return getBaseApplication().bindLocationService(this, connection);
	}

	protected void unbindLocationService(ServiceConnection connection) {
		getBaseApplication().unbindLocationService(connection);
	}
	
	protected void startMapActivity(double latitude, double longitude,
			String title) {
		Intent intent = new Intent(this, MapActivity.class);
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	////////////////////////////////////////////////////////
	// 后台服务
	////////////////////////////////////////////////////////
	protected IDaemonService mDaemonService;

	/**
	 * As with the location service, the field holds only what setDaemonService stored.
	 */
	protected IDaemonService getDaemonService() {
		return mDaemonService;
	}

	protected IDaemonService setDaemonService(IDaemonService daemonService) {
		mDaemonService = daemonService;
		return daemonService;
	}

	protected ComponentName startDaemonService() {
		return getBaseApplication().startDaemonService();
	}

	protected boolean stopDaemonService() {
		return getBaseApplication().stopDaemonService();
	}

	/**
	 * The application returns false without binding when connection is null.
	 */
	protected boolean bindDaemonService(ServiceConnection connection) {
		return getBaseApplication().bindDaemonService(this, connection);
	}

	/**
	 * A null connection is ignored by the application.
	 */
	protected void unbindDaemonService(ServiceConnection connection) {
		getBaseApplication().unbindDaemonService(connection);
	}

	////////////////////////////////////////////////////////
	// 应用方法
	////////////////////////////////////////////////////////
	// 显示Toast
	void showToast(Context context, String text) {
		UIUtils.showToast(context, text);
	}
	
	// 用户就绪
	UserInfo getUserInfo() {
		return getBaseApplication().getUserInfo();
	}
	
	// 验证用户是否登录
	boolean checkSignedIn() {
		boolean signedIn = false;
		UserInfo userInfo = getUserInfo();
		if (userInfo != null && userInfo.hasSignedIn()) {
			signedIn = true;
		} else {
			// 未登录，引导用户登录
			showSigninPromptDialog();
		}
		return signedIn;
	}
	
	// 显示登录提示对话框
	void showSigninPromptDialog() {
		// The sign-in label is paired with a listener that opens SigninActivity; the cancel label
		// gets no listener.
		UIUtils.showSimpleDialog(this, getString(R.string.signin),
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startSigninActivity();
				}
			},
			getString(R.string.cancel), null,
			getString(R.string.signin_prompt),
			true);
	}
	
	// 进入用户登录界面
	void startSigninActivity() {
		Intent intent = new Intent(this, SigninActivity.class);		
		startActivity(intent);
	}
	
	// Activity堆栈
	ActivityStack getActivityStack() {
		// The application creates each manager on first request, so these getters return an object
		// even after cleanupEnvironment cleared it.
		return getBaseApplication().getActivityStack();
	}
	
	// 首选项管理器
	PrefsManager getPrefsManager() {
		return getBaseApplication().getPrefsManager();
	}
	
	// 缓存管理器
	CacheManager getCacheManager() {
		return getBaseApplication().getCacheManager();
	}
	
	// 百度地图管理器
	BMapManager getMapManager() {
		return getBaseApplication().getMapManager();
	}
	
	////////////////////////////////////////////////////////
	// 第三方平台
	////////////////////////////////////////////////////////
	// 分享内容
	String generateShareContent(String text) {
		// Appends a space and the APK URL from preferences, so "Great trip" becomes "Great trip "
		// followed by the URL; a null text throws NullPointerException from the StringBuilder
		// constructor.
		return new StringBuilder(text).append(" ").append(getPrefsManager().getApkUrl()).toString();
	}
	
	// 授权服务
	UMSocialService getSocialService() {
		// The same lazily built service is shared by every activity until cleanupEnvironment drops
		// it.
		return getBaseApplication().getSocialService();
	}
	
	// 打开分享面板
	ShareDialog openSharePanel(String content) {
		// Builds a new dialog on each call with the URL-suffixed text and shows it before
		// returning it, so the caller can keep or dismiss it.
		ShareDialog shareDialog = new ShareDialog(this);
		shareDialog.setShareContent(generateShareContent(content));
		shareDialog.show();
		
		return shareDialog;
	}

	// 打开用户中心
	void openUserCenter() {
		getSocialService().openUserCenter(this, 16);
	}
	
	// 打开分享面板
		void openShare(String content) {
			// Unlike openSharePanel, this sets the content on the shared social service and opens
			// the library's own share view.
			getSocialService().setShareContent(generateShareContent(content));
			getSocialService().openShare(this, false);
		}
	
	// 第三方授权
	void doOauth(SHARE_MEDIA media, String appKey, SocializeListeners.UMAuthListener listener) {
		// A platform already authorized gets only a toast and no listener runs. Otherwise the app
		// key goes into the static SocializeConstants.APPKEY, seen by every later Umeng call in
		// the process, before verification starts; a null listener is replaced by
		// SocialAuthListener, which leads on to third-party sign-up.
		if (OauthHelper.isAuthenticated(this, media)) {
			UIUtils.showToast(this, getString(R.string.platform_has_authorized));
		} else {
			SocializeConstants.APPKEY = appKey;
			getSocialService().doOauthVerify(this, media, 
					(listener != null ? listener : new SocialAuthListener()));
		}
	}
	
	// 获取用户信息
	void getPlatformInfo(SHARE_MEDIA media, String uid, SocializeListeners.UMDataListener listener) {
		// A null listener is replaced by SocialDataListener carrying uid, which turns the profile
		// into a sign-up.
		getSocialService().getPlatformInfo(this, media, 
				(listener != null ? listener : new SocialDataListener(uid)));
	}
	
	// 删除授权
	void deleteOauth(SHARE_MEDIA media, SocializeListeners.SocializeClientListener listener) {
		// A null listener is replaced by SocialClientListener, which toasts success for status 200
		// and failure for any other status.
		getSocialService().deleteOauth(this, media,
				(listener != null ? listener : new SocialClientListener()));
	}
	
	// 根据第三方用户信息注册用户
	void signupWithThirdParty(UserInfo userInfo) {
		// Each call makes a new task, as an AsyncTask can execute only once.
		SignupWithThirdPartyTask task = new SignupWithThirdPartyTask(this);
		task.execute(userInfo);
	}
	
	////////////////////////////////////////////////////////
	class SocialClientListener implements SocializeListeners.SocializeClientListener {
		public SocialClientListener() {
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(int status, SocializeEntity entity) {
			if (status == 200) {
				Utils.log(TAG, "deleteOauth success");
				UIUtils.showToast(BaseActivity.this, getString(R.string.delete_authorizing_success));
			} else {
				Utils.log(TAG, "deleteOauth failure");
				UIUtils.showToast(BaseActivity.this, getString(R.string.delete_authorizing_failure));
			}
		}
	}
	
	////////////////////////////////////////////////////////
	class SocialAuthListener implements SocializeListeners.UMAuthListener {
		public SocialAuthListener() {
		}

		@Override
		public void onComplete(Bundle value, SHARE_MEDIA media) {
			// A null bundle ends the callback with no toast.
			if (value != null) {
				Set<String> keys = value.keySet();
				StringBuilder s = new StringBuilder();
				for (Iterator<String> it = keys.iterator(); it.hasNext(); ) {
					String key = it.next();
					// 只记录键名，避免令牌等敏感值写入日志
					s.append(key + "\r\n");
				}
				Utils.log(TAG, "doOauthVerify:" + s.toString());

				// With a uid present the chain goes on through getPlatformInfo with the default
				// listener; an empty or missing uid counts as a failed authorization.
				String uid = value.getString("uid");
				if (!TextUtils.isEmpty(uid)) {
					getPlatformInfo(media, uid, null);
					UIUtils.showToast(BaseActivity.this,
							getString(R.string.do_authorizing_success));
				} else {
					Utils.log(TAG, "doOauthVerify failure");
					UIUtils.showToast(BaseActivity.this,
							getString(R.string.do_authorizing_failure));
				}
			}
		}

		@Override
		public void onError(SocializeException e, SHARE_MEDIA media) {
			// Errors get the same failure toast as a missing uid.
			UIUtils.showToast(BaseActivity.this,
					getString(R.string.do_authorizing_failure));
		}

		@Override
		public void onCancel(SHARE_MEDIA media) {
		}

		@Override
		public void onStart(SHARE_MEDIA media) {
		}
	}
	
	////////////////////////////////////////////////////////
	class SocialDataListener implements SocializeListeners.UMDataListener {
		/**
		 * Platform user id from authorization; the profile map is not read for it.
		 */
		String uid;
		
		public SocialDataListener(String uid) {
			this.uid = uid;
		}
		
		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(int status, Map<String, Object> info) {
			// A non-200 status or null map only logs a failure, so sign-up never starts.
			if (status == 200 && info != null) {
				Set<String> keys = info.keySet();
				StringBuilder s = new StringBuilder();
				for (Iterator<String> it = keys.iterator(); it.hasNext(); ) {
					String key = it.next();
					s.append(key + "=" + info.get(key) + "\r\n");
				}
				Utils.log(TAG, "getPlatformInfo:" + s.toString());
				
				UserInfo userInfo = new UserInfo();
				userInfo.setThirdPartyId(uid);
				userInfo.setThirdParty(true);
				// A missing screen_name or profile_image_url leaves name or portrait null rather
				// than the text "null".
				userInfo.setName(info.get("screen_name") != null ? info.get("screen_name").toString() : null);
				userInfo.setPortrait(info.get("profile_image_url") != null ? info.get("profile_image_url").toString() : null);
				signupWithThirdParty(userInfo);
			} else {
				Utils.log(TAG, "getPlatformInfo failure");
			}
		}
	}
	
	////////////////////////////////////////////////////////
	class SignupWithThirdPartyTask extends ResultAsyncTask<UserInfo, Void, UserInfo> {
		UserInfo userInfo;
		
		public SignupWithThirdPartyTask(Context context) {
			super(context);
			
			enableAutoSigninOnTokenExpired(false);
			
			showProgressDialog(true);
			// The progress dialog shows the signing_in message while the request runs.
			setProgressDialogMessage(getString(R.string.signing_in));
		}

		@Override
		public UserInfo run(UserInfo... params) {
			// Only the first parameter is used; it is kept for onPostExecute, and only its
			// third-party id goes to the server.
			userInfo = params[0];
			return UserApi.signupWithThirdParty(getContext(), userInfo.getThirdPartyId());
		}
		
		@Override
		protected void onPostExecute(UserInfo result) {
			super.onPostExecute(result);
			
			// The server result becomes the current user only on success; the platform name and
			// portrait are copied onto it since the request sent only the id.
			if (result != null && result.isSuccess()) {
				result.setName(userInfo.getName());
				result.setPortrait(userInfo.getPortrait());
				getBaseApplication().setUserInfo(result);
				
				// When sign-in started from SigninActivity, that screen reports RESULT_OK and
				// closes; other activities stay open.
				if (BaseActivity.this instanceof SigninActivity) {
					BaseActivity.this.setResult(RESULT_OK);
					BaseActivity.this.finish();
				}
			}
		}
	}
	
}
