/*
 * Keeps process-wide state shared by every BaseActivity: managers for the activity stack, cache,
 * preferences and Baidu map, the cached user, map status and deadline, and the Umeng social and
 * WeChat services. Each manager and service is built on first request and held in a field until
 * cleanupEnvironment, which BaseActivity calls once its last activity is destroyed, destroys or
 * drops it; prepareEnvironment, called from an activity's onCreate, recreates the stack, cache and
 * preferences and sets the initialized flag. User info and map status are read lazily from
 * PrefsManager and written back to it when set. Location and daemon services are started, stopped
 * and bound here for activities.
 */
package cn.com.calvevan.anhuilvyou;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.DisplayMetrics;

import cn.com.calvevan.anhuilvyou.cache.CacheManager;
import cn.com.calvevan.anhuilvyou.data.AppDeadline;
import cn.com.calvevan.anhuilvyou.data.UserInfo;
import cn.com.calvevan.anhuilvyou.library.MapStatus;
import cn.com.calvevan.anhuilvyou.net.BaseApi;
import cn.com.calvevan.chuzhoulvyou.R;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.mitaro.library.ActivityStack;
import com.mitaro.library.PrefsManager;
import com.mitaro.utils.Utils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class BaseApplication extends Application {
	
	/**
	 * True only between prepareEnvironment and cleanupEnvironment; BaseActivity checks it to
	 * decide whether to prepare.
	 */
	private boolean mInitialized = false;
	
	private ActivityStack mActivityStack;
	private CacheManager mCacheManager;
	private BMapManager mMapManager;
	/**
	 * Created with the application and again by createMapManager if cleanupEnvironment cleared it.
	 */
	private MKGeneralListener mMapListener = new MapListener();
	private MapStatus mMapStatus;
	private PrefsManager mPrefsManager;
	
	private UserInfo mUserInfo;
	private AppDeadline mAppDeadline;
	
	private UMSocialService mSocialService; // 第三方平台操作服务
	private IWXAPI mWXService; // 微信开放平台
	/**
	 * Holds the result of registerApp, so registration is tried again on later shares until it
	 * succeeds; cleanupEnvironment resets it.
	 */
	private boolean mWXRegistered = false;

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Logging is turned on and API debug mode off for the whole process; the managers are
		// built later by prepareEnvironment or on first use.
		Utils.enableLogging(true);
		BaseApi.enableDebug(false);
	}
	
	////////////////////////////////////////////////////////
	protected ComponentName startLocationService() {
		return startService(new Intent(getApplicationContext(), LocationService.class));
	}

	protected boolean stopLocationService() {
		return stopService(new Intent(getApplicationContext(), LocationService.class));
	}

	protected boolean bindLocationService(Context context, ServiceConnection connection) {
		// BIND_AUTO_CREATE makes the binding create the service if it is not running.
		return bindService(new Intent(context, LocationService.class), connection, BIND_AUTO_CREATE);
	}

	protected void unbindLocationService(ServiceConnection connection) {
		// A null connection is skipped, so callers that never bound can pass null.
		if (connection != null) {
			unbindService(connection);
		}
	}
	
	////////////////////////////////////////////////////////
	protected ComponentName startDaemonService() {
		return startService(new Intent(getApplicationContext(), DaemonService.class));
	}
	
	/**
	 * Returns false without binding for a null connection, otherwise the bindService result.
	 */
	public boolean bindDaemonService(Context context, ServiceConnection connection) {
		if (connection != null) {
			return bindService(new Intent(context, DaemonService.class), connection, BIND_AUTO_CREATE);
		} 
		return false;
	}

	protected void unbindDaemonService(ServiceConnection connection) {
		if (connection != null) {
			unbindService(connection);
		}
	}
	
	protected boolean stopDaemonService() {
		return stopService(new Intent(getApplicationContext(), DaemonService.class));
	}

	////////////////////////////////////////////////////////
	class MapListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int code) {
			Utils.log("Application", "onGetNetworkState: " + code);
		}
		
		@Override
		public void onGetPermissionState(int code) {
			Utils.log("Application", "onGetPermissionState: " + code);
		}
	}
	

	////////////////////////////////////////////////////////
	public void shareToWeixin(String text, int scene) {
		// The WeChat API object is made once and reused for later shares.
		if (mWXService == null) {
			mWXService = WXAPIFactory.createWXAPI(this, AppSettings.APP_ID_WEIXIN, true);
		}
		if (!mWXRegistered) {
			mWXRegistered = mWXService.registerApp(AppSettings.APP_ID_WEIXIN);
		}
		
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;
		
		// 发送内容
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		// The same text serves as the object's text and the message description.
		msg.description = text;
		
		// 构造请求
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds, as its decimal string, serves as the transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = scene;
		
		// 微信发送请求到终端
		mWXService.sendReq(req);
	}
	
	////////////////////////////////////////////////////////
	public UMSocialService getSocialService() {
		// Built once; after the removals, the three enabled platforms are Sina Weibo, WeChat and
		// WeChat Moments, in that order.
		if (mSocialService == null) {
			mSocialService = UMServiceFactory.getUMSocialService("com.umeng.login", RequestType.SOCIAL);
			mSocialService.getConfig().removePlatform(
					SHARE_MEDIA.DOUBAN,
					SHARE_MEDIA.EMAIL,
					SHARE_MEDIA.FACEBOOK,
					SHARE_MEDIA.GENERIC,
					SHARE_MEDIA.GOOGLEPLUS,
					SHARE_MEDIA.INSTAGRAM,
					SHARE_MEDIA.LAIWANG,
					SHARE_MEDIA.LAIWANG_DYNAMIC,
					SHARE_MEDIA.QQ,
					SHARE_MEDIA.QZONE,
					SHARE_MEDIA.RENREN,
					SHARE_MEDIA.SMS,
					SHARE_MEDIA.TENCENT,
					SHARE_MEDIA.TWITTER,
					SHARE_MEDIA.YIXIN,
					SHARE_MEDIA.YIXIN_CIRCLE);
			mSocialService.getConfig().setPlatforms(
					SHARE_MEDIA.SINA, 
					SHARE_MEDIA.WEIXIN, 
					SHARE_MEDIA.WEIXIN_CIRCLE);
			
			mSocialService.getConfig().supportWXPlatform(this, AppSettings.APP_ID_WEIXIN, "");
			mSocialService.getConfig().supportWXCirclePlatform(this, AppSettings.APP_ID_WEIXIN, "");
			
			mSocialService.getConfig().setPlatformOrder(
					SHARE_MEDIA.SINA, 
					SHARE_MEDIA.WEIXIN, 
					SHARE_MEDIA.WEIXIN_CIRCLE);
		}
		return mSocialService;
	}

	////////////////////////////////////////////////////////
	public ActivityStack getActivityStack() {
		// Never returns null: the stack is made on demand even after cleanupEnvironment cleared
		// it.
		createActivityStack();
		return mActivityStack;
	}
	
	void createActivityStack() {
		if (mActivityStack == null) {
			mActivityStack = new ActivityStack();
		}
	}
	
	void destroyActivityStack() {
		// cleanup runs on the old stack before the field is cleared, so the next getActivityStack
		// returns a new, empty stack.
		if (mActivityStack != null) {
			mActivityStack.cleanup();
			mActivityStack = null;
		}
	}
	
	////////////////////////////////////////////////////////
	public CacheManager getCacheManager() {
		createCacheManager();
		return mCacheManager;
	}
	
	void createCacheManager() {
		if (mCacheManager == null) {
			mCacheManager = new CacheManager(this);
		}
	}
	
	void destroyCacheManager() {
		if (mCacheManager != null) {
			mCacheManager.cleanup();
			mCacheManager = null;
		}
	}

	////////////////////////////////////////////////////////
	public PrefsManager getPrefsManager() {
		createPrefsManager();
		return mPrefsManager;
	}
	
	void createPrefsManager() {
		if (mPrefsManager == null) {
			mPrefsManager = new PrefsManager(this);
		}
	}
	
	void destroyPrefsManager() {
		if (mPrefsManager != null) {
			mPrefsManager.cleanup();
			mPrefsManager = null;
		}
	}
	
	////////////////////////////////////////////////////////
	public BMapManager getMapManager() {
		createMapManager();
		return mMapManager;
	}
	
	void createMapManager() {
		if (mMapManager == null) {
			mMapManager = new BMapManager(this);
			// The map manager is not made by prepareEnvironment. It starts on first use with the
			// key resource and mMapListener, made again if cleanupEnvironment dropped it.
			if (mMapListener == null) {
				mMapListener = new MapListener();
			}
			mMapManager.init(getString(R.string.map_app_key), mMapListener);
		}
	}
	
	void destroyMapManager() {
		// destroy is called before the reference is dropped; the next getMapManager builds and
		// initializes a new one.
		if (mMapManager != null) {
			mMapManager.destroy();
			mMapManager = null;
		}
	}
	
	////////////////////////////////////////////////////////
	public boolean hasIntialized() {
		return mInitialized;
	}
	
	/**
	 * 准备应用运行环境
	 */
	public void prepareEnvironment() {
		Utils.log("Application", "prepareEnvironment");
		
		createActivityStack();
		createCacheManager();
		createPrefsManager();

		// Set last, once the three managers exist.
		mInitialized = true;
	}
	
	/**
	 * 清理应用运行环境
	 */
	public void cleanupEnvironment() {
		Utils.log("Application", "cleanupEnvironment");
		
		// Runs only when BaseActivity finds the stack empty, so no tracked activity still uses the
		// managers; every cached field, including the social and WeChat services and the map
		// listener, is reset and built again on next use.
		destroyActivityStack();
		destroyPrefsManager();
		destroyCacheManager();
		destroyMapManager();

		mSocialService = null;
		mMapListener = null;
		mMapStatus = null;
		mUserInfo = null;
		mAppDeadline = null;
		mWXService = null;
		mWXRegistered = false;
		
		// With the flag false, the next activity's onCreate calls prepareEnvironment again.
		mInitialized = false;
	}
	
	/**
	 * 退出应用
	 */
	public void exit() {
		// 关闭Activity
		getActivityStack().finishAll();
		
		// 进程退出
		System.exit(0);
	}
	
	///////////////////////////////////////////////////
	public UserInfo getUserInfo() {
		// Loaded from preferences on first call, and again after clearUserInfo or
		// cleanupEnvironment cleared the field.
		if (mUserInfo == null) {
			mUserInfo = getPrefsManager().getUserInfo();
		}
		return mUserInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		// A value is stored in memory and preferences only when no user is cached yet, or when it
		// is non-null and valid; so with a user cached, setUserInfo(null) or an invalid user
		// changes nothing.
		if (mUserInfo == null || (userInfo != null && userInfo.isValid())) {
			mUserInfo = userInfo;
			getPrefsManager().setUserInfo(mUserInfo);
		}
	}
	
	public void clearUserSigninInfo() {
		// Only the token is cleared in memory and the rest of the user stays, while preferences
		// drop their sign-in data.
		if (mUserInfo != null) {
			mUserInfo.setToken(null);
		}
		getPrefsManager().clearUserSigninInfo();
	}
	
	public void clearUserInfo() {
		// Dropping the in-memory user makes the next getUserInfo read the cleared preferences
		// again.
		mUserInfo = null;
		getPrefsManager().clearUserInfo();
	}
	
	///////////////////////////////////////////////////
	public MapStatus getMapStatus() {
		if (mMapStatus == null) {
			mMapStatus = getPrefsManager().getMapStatus();
		}
		return mMapStatus;
	}
	
	public void setMapStatus(MapStatus mapStatus) {
		// A null status is ignored and the cached one kept.
		if (mapStatus != null) {
			mMapStatus = mapStatus;
			getPrefsManager().setMapStatus(mMapStatus);
		}
	}

	///////////////////////////////////////////////////
	public AppDeadline getAppDeadline() {
		// Kept only in memory; null until setAppDeadline is called or after cleanupEnvironment.
		return mAppDeadline;
	}

	public void setAppDeadline(AppDeadline appDeadline) {
		mAppDeadline = appDeadline;
		// An expired deadline finishes every tracked activity and ends the process at once through
		// exit.
		if (getAppDeadline() != null && getAppDeadline().hasExpired()) {
			exit();
		}
	}
	
	///////////////////////////////////////////////////
	// 获取窗口宽度、高度及密度
	public static int getScreenWidth(Activity context) {
		// Width and height come from the given activity's default display, in pixels.
		return context.getWindowManager().getDefaultDisplay().getWidth();
	}
	
	public static int getScreenHeight(Activity context) {
		return context.getWindowManager().getDefaultDisplay().getHeight();
	}
	
	public static float getScreenDensity(Activity context) {
		// A fresh DisplayMetrics is filled from the default display on each call.
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.density;
	}

	public static DisplayMetrics getDisplayMetrics(Activity context) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

}
