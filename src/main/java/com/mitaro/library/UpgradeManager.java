/*
 * Runs one APK download at a time. download starts a worker thread that calls BaseApi.getFile with
 * this object as the progress listener. The worker posts the result to the handler, which clears
 * the busy flag and then either offers the install or shows an error. Every stage edits one
 * notification under one id, so each update replaces the last. setHanlder must be called before
 * download, since the outcome is reported only through mHandler.
 */
package com.mitaro.library;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.RemoteViews;

import cn.com.calvevan.anhuilvyou.net.BaseApi;
import cn.com.calvevan.chuzhoulvyou.R;

import com.mitaro.utils.IOUtils;
import com.mitaro.utils.Utils;

import java.io.File;

/**
 * Downloads the new APK on its own thread, shows the progress in a notification, then offers the
 * package installer. Callbacks run on the handler given with setHanlder.
 */
public class UpgradeManager implements FileInterface.FileDownloadListener {
	private static final String TAG = "UpgradeManager";
	private static final String APK_FILE_NAME = "upgrade.apk";
	private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
	/**
	 * A layout resource id used as a unique number for the notification.
	 */
	private static final int NOTIFICATION_ID = R.layout.download_notification;
	private static final int PROGRESS_UPDATE_INTERVAL = 5;

	private Context mContext;
	private Handler mHandler;
	/**
	 * Volatile because download reads it on the calling thread while the handler's thread clears
	 * it.
	 */
	private volatile boolean mDownloading = false;
	private Notification mNotification;
	private RemoteViews mNotificationView;

	public UpgradeManager(Context context) {
		mContext = context;
	}

	public void setHanlder(Handler handler) {
		mHandler = handler;
	}

	public boolean isDownloading() {
		return mDownloading;
	}

	/**
	 * Ignored while a download runs.
	 */
	public void download(final String url) {
		if (mDownloading) {
			return;
		}
		// Set before the thread starts and cleared only in the posted result, so later calls stay
		// ignored until the outcome has been handled.
		mDownloading = true;
		// A fixed name in the app folder, so each download overwrites the previous APK.
		final String toPath = new File(IOUtils.getAppDir(), APK_FILE_NAME).getPath();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String path = BaseApi.getFile(mContext, url, toPath, mHandler, UpgradeManager.this,
						PROGRESS_UPDATE_INTERVAL);
				Utils.log(TAG, "download() " + url + " -> " + path);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mDownloading = false;
						// A null path from getFile is treated as a failed download.
						if (path != null) {
							offerInstall(path);
						} else {
							// Not ongoing, so the error notice can be dismissed and clears when
							// tapped.
							showNotification(android.R.drawable.stat_notify_error,
									mContext.getString(R.string.apk_download_failed), 0, false, null);
						}
					}
				});
			}
		}).start();
	}

	@Override
	public void onPreDownload(String url) {
		showNotification(android.R.drawable.stat_sys_download,
				mContext.getString(R.string.apk_download_ticker_text), 0, true, null);
	}

	@Override
	public void onDownloadProgressUpdate(String url, int value) {
		// The value is drawn on a bar whose maximum is 100, so it is read as a percentage.
		showNotification(android.R.drawable.stat_sys_download,
				mContext.getString(R.string.apk_downloading), value, true, null);
	}

	/**
	 * Left empty because the end of the download is handled in the runnable posted from download.
	 */
	@Override
	public void onPostDownload(String url) {
	}

	/**
	 * Opens the installer and leaves a notification that opens it again.
	 */
	void offerInstall(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), APK_MIME_TYPE);
		// Needed because mContext need not be an Activity, and starting an activity from any other
		// context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		showNotification(android.R.drawable.stat_sys_download_done,
				mContext.getString(R.string.apk_install_prompt), 100, false,
				PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		mContext.startActivity(intent);
	}

	/**
	 * Ongoing while downloading; otherwise the notification clears when tapped.
	 */
	void showNotification(int icon, String text, int progress, boolean ongoing, PendingIntent contentIntent) {
		NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Created once and reused, so every call edits the same notification and view.
		if (mNotification == null) {
			mNotification = new Notification();
			mNotificationView = new RemoteViews(mContext.getPackageName(), R.layout.download_notification);
		}
		mNotification.icon = icon;
		mNotification.tickerText = text;
		// Flags are replaced on every call: ongoing pins the notice during the download, and
		// auto-cancel lets the final notice clear when tapped.
		mNotification.flags = ongoing ? Notification.FLAG_ONGOING_EVENT : Notification.FLAG_AUTO_CANCEL;
		// With no intent given, a PendingIntent for an empty Intent is supplied so the
		// notification always has one.
		mNotification.contentIntent = contentIntent != null ? contentIntent
				: PendingIntent.getActivity(mContext, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);

		mNotificationView.setImageViewResource(R.id.noti_ico, icon);
		mNotificationView.setTextViewText(R.id.download_title, text);
		mNotificationView.setProgressBar(R.id.download_progress, 100, progress, false);
		mNotification.contentView = mNotificationView;

		nm.notify(NOTIFICATION_ID, mNotification);
	}
}
