/*
 * Runs a long-lived background service whose binder, an IDaemonService.Stub, lets clients check
 * for a new app version, download the upgrade package, and check or fetch the app deadline.
 * Version and deadline lookups run as DataAsyncTask objects that share mHandler. Their results
 * land in the service's fields, where later binder calls read them. A successful version check
 * stores the package URL in preferences, then opens UpgradeActivity when an upgrade applies.
 */
package cn.com.calvevan.anhuilvyou;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.IBinder;

import cn.com.calvevan.anhuilvyou.data.AppDeadline;
import cn.com.calvevan.anhuilvyou.data.AppProperties;
import cn.com.calvevan.anhuilvyou.net.AppDeadlineApi;
import cn.com.calvevan.anhuilvyou.net.AppPropertiesApi;
import cn.com.calvevan.chuzhoulvyou.R;

import com.google.code.microlog4android.config.PropertyConfigurator;
import com.mitaro.library.DataAsyncTask;
import com.mitaro.library.UpgradeManager;
import com.mitaro.utils.UIUtils;
import com.mitaro.utils.Utils;

public class DaemonService extends Service {
	
	private static final String TAG = "DaemonService";

	private IDaemonServiceBinder mBinder = new IDaemonServiceBinder();
	private Handler mHandler = new Handler();
	private AppDeadline mAppDeadline;
	private boolean mCheckingNewVersion = false;
	private UpgradeManager mUpgradeManager;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		Utils.log(TAG, "onStartCommand");
		// START_STICKY asks the system to recreate the service after killing it.
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Utils.log(TAG, "onCreate");
		// Loads the microlog4android configuration once, when the service is created.
		PropertyConfigurator.getConfigurator(this).configure();
	}

	@Override
	public IBinder onBind(Intent intent) {
		Utils.log(TAG, "onBind");
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Utils.log(TAG, "onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Utils.log(TAG, "onDestroy");
		Intent intent = new Intent();
		intent.setClass(this, DaemonService.class);
		// Asks for a new instance of the service as soon as this one is destroyed.
		startService(intent); // start again
	}

	void heartbeat() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Loops forever, logging once a minute; an interrupt only cuts the current sleep
				// short and the loop goes on.
				while (true) {
					Utils.log(TAG, "I'm alive..." + System.currentTimeMillis());
					try {
						Thread.sleep(60 * 1000);
					} catch (InterruptedException e) {
					}
				}
			}
		}).start();
	}
	
	BaseApplication getBaseApplication() {
		return (BaseApplication) getApplication();
	}
	
	class AppDeadlineTask extends DataAsyncTask<AppDeadline> {
		
		public AppDeadlineTask(Handler handler, Context context) {
			super(handler, context);
		}
		
		@Override
		public AppDeadline doInBackground() {
			return AppDeadlineApi.getAppDeadline(context);
		}
		
		@Override
		public void onPostExecute(AppDeadline result) {
			// A null result is stored too, and hasExpired then falls back to a new AppDeadline.
			mAppDeadline = result;
			((BaseApplication) context.getApplicationContext()).setAppDeadline(result);
		}
	}
	
	class AppPropertiesTask extends DataAsyncTask<AppProperties> {
		boolean notifyIfNoNewVersion = false;
		
		public AppPropertiesTask(Handler handler, Context context) {
			super(handler, context);
		}
		
		public void notifyIfNoNewVersion(boolean notify) {
			notifyIfNoNewVersion = notify;
		}
		
		@Override
		public AppProperties doInBackground() {
			return AppPropertiesApi.getAppProperties(context);
		}
		
		@Override
		public void onPostExecute(AppProperties result) {
			// Cleared before the success check, so a failed or empty response still lets the next
			// checkNewVersion call start a new task.
			mCheckingNewVersion = false;
			if (result != null && result.isSuccess()) {
				getBaseApplication().getPrefsManager().setApkUrl(result.getApkUrl());
				try {
					mBinder.hasNewVersion(result, notifyIfNoNewVersion);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	class IDaemonServiceBinder extends IDaemonService.Stub {
		
		public void downloadApk(String url) {
			// One UpgradeManager is created on first use and reused, so isDownloadingApk reports
			// on that same instance.
			if (mUpgradeManager == null) {
				mUpgradeManager = new UpgradeManager(DaemonService.this);
				mUpgradeManager.setHanlder(mHandler);
			}
			mUpgradeManager.download(url);
		}
		
		public boolean isDownloadingApk() {
			if (mUpgradeManager != null) {
				return mUpgradeManager.isDownloading();
			}
			return false;
		}
		
		public void checkNewVersion(boolean notifyIfNoNewVersion) {
			// A request is ignored while a check is already running or while the upgrade package
			// is downloading.
			if (!mCheckingNewVersion) {
				if (!isDownloadingApk()) {
					mCheckingNewVersion = true;
					AppPropertiesTask task = new AppPropertiesTask(mHandler, DaemonService.this);
					task.notifyIfNoNewVersion(notifyIfNoNewVersion);
					task.start();
				}
			}
		}
		
		public boolean isCheckingNewVersion() {
			return mCheckingNewVersion;
		}
		
		public boolean hasNewVersion(AppProperties properties, boolean notifyIfNoNewVersion) {
			boolean hasUpgrade = false;
			PackageInfo info = Utils.getPackageInfo(DaemonService.this);
			if (properties.isUpgradeAvailable(info.versionCode) || properties.isUpgradeNecessary(info.versionCode)) {
				Intent intent = new Intent();
				intent.setClass(DaemonService.this, UpgradeActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service,
				// not from an activity. The other flags keep the upgrade screen out of the back
				// stack and out of the recent tasks list.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				intent.putExtra("app_properties", properties);
				startActivity(intent);
				hasUpgrade = true;
			} else {
				if (notifyIfNoNewVersion) {
					UIUtils.showToast(DaemonService.this, getString(R.string.no_new_version));
				}
			}
			return hasUpgrade;
		}
		
		@Override
		public boolean hasExpired() {
			// Before any deadline has been fetched, a default-constructed AppDeadline decides the
			// answer.
			if (mAppDeadline != null) {
				return mAppDeadline.hasExpired();
			} else {
				AppDeadline deadline = new AppDeadline();
				return deadline.hasExpired();
			}
		}
		
		@Override
		public void checkAppDeadline() {
			AppDeadlineTask task = new AppDeadlineTask(mHandler, DaemonService.this);
			task.start();
		}

	}
}
