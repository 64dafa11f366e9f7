/*
 * Runs photo uploads on background threads, one per local path, and shows each upload's progress
 * and outcome as a status-bar notification tagged with that path. Callers use the lazily created
 * singleton from getDefault. Each upload call stores the handler in one shared field and registers
 * a PushThread in a synchronized map keyed by path. The thread posts an ongoing notification, may
 * write a scaled JPEG copy beside the photo, passes a file to the handler, deletes the copy,
 * replaces the notification with success or failure, and removes its map entry. Because the
 * handler field is shared, a thread uses whichever handler was set last before it reaches the
 * call.
 */
package cn.com.calvevan.anhuilvyou.library;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.format.Formatter;
import android.widget.RemoteViews;

import cn.com.calvevan.anhuilvyou.data.base.Result;
import com.mitaro.utils.BitmapUtils;
import cn.com.calvevan.chuzhoulvyou.R;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UploadManager {
	/**
	 * Called on a PushThread rather than on the caller's thread, so an implementation may block
	 * until the transfer ends.
	 */
	public interface UploadHandler {
		public Result upload(Context context, String cloudPath, String sdPath);
	}

	/**
	 * Created on first use in getDefault, with no locking around the null check.
	 */
	private static UploadManager sInstance = null;

	/**
	 * Worker for one path: uploads a scaled copy of the photo when it can make a small enough one,
	 * else the photo itself, through the shared handler, then posts the outcome.
	 */
	private class PushThread extends Thread {

		private Context mContext = null;

		private String mPhotoPath = null;
		private String mPhotoName = null;
		private long mFileSize = 0;
		/**
		 * Neither size is changed anywhere in this class, so both stay 0 when refreshUploadPeriod
		 * reads them.
		 */
		private long mTmpFileSize = 0;

		/**
		 * A single Notification and view are reused, so the success or error posting overwrites
		 * the same object that showed progress.
		 */
		private Notification notify = null;
		private RemoteViews notifyView = null;

		public PushThread(Context context, String photoPath) {
			mContext = context;
			mPhotoPath = photoPath;
		}

		public void run() {
			File file = new File(mPhotoPath);
			// The photo itself is left as it is.
			String uploadPath = mPhotoPath;
			boolean rtn = false;
			// A missing file or an unset handler skips the upload and still reaches onResult with
			// false, which posts the error notification.
			if (file.exists() && mUploadHandler != null) {
				mPhotoName = file.getName();
				// The progress notification goes up before the slow bitmap scaling, not after it.
				refreshUploadPeriod(mPhotoPath);
				// An empty file is not scaled; the original path is passed to the handler
				// unchanged.
				if (file.length() > 0) {
					Bitmap bitmap = BitmapUtils.loadBitmap(mPhotoPath, DEFAULT_IMAGE_HEIGHT, DEFAULT_IMAGE_WIDTH);
					if (bitmap != null) {
						// The copy goes in the same directory with "temp" prefixed to the name:
						// for example, /sdcard/DCIM/a.jpg becomes /sdcard/DCIM/tempa.jpg.
						String tempName = file.getParent() + "/temp" + mPhotoName;
						boolean written = BitmapUtils.writeToCacheJPEG(bitmap, tempName);

						// upload the scaled copy only when it is small enough
						File temp = new File(tempName);
						// MAX_FILE_SIZE is 2,097,152 bytes. A copy that fails to write or is at
						// least that large is deleted, and the original is sent instead.
						if (written && temp.exists() && temp.length() < MAX_FILE_SIZE) {
							uploadPath = tempName;
						} else {
							temp.delete();
						}
					}
				}

				// The handler receives the bare file name as the cloud path and the full local
				// path of what is sent as the source. A null result counts as failure.
				Result result = mUploadHandler.upload(mContext, mPhotoName, uploadPath);
				// Reference comparison is enough here, because uploadPath is only ever reassigned
				// to tempName.
				if (uploadPath != mPhotoPath) {
					new File(uploadPath).delete();
				}
				if (result != null && result.isSuccess()) {
					rtn = true;
				}
			}
			// Reached on every path through run, so the thread always posts a final notification
			// and releases its map entry.
			onResult(mPhotoPath, rtn);
		}

		private void onResult(String path, boolean done) {
			if (done) {
				notifySuccess(path);
			} else {
				notifyError(path);
			}
			// Removing the entry under the original path lets a later upload call for the same
			// path start a new thread.
			mThreadList.remove(mPhotoPath);
		}

		/**
		 * Returns an empty string unless the total is positive. For example, 512 of 2048 bytes
		 * gives 512*100/2048 = 25, shown as "25%".
		 */
		private String getPercentString(long currentBytes, long totalBytes) {
			String s = "";
			if (totalBytes > 0 && currentBytes >= 0) {
				long progress = currentBytes * 100 / totalBytes;
				s = String.valueOf(progress) + "%";
			}
			return s;
		}

		/**
		 * Returns an empty string when current is 0 or less. Otherwise it returns both sizes
		 * formatted by Formatter and joined by " / ", or only the current size when the total is
		 * not positive.
		 */
		private String getProgressDetailString(long currentBytes, long totalBytes) {
			String s = "";
			if (currentBytes > 0) {
				StringBuilder sb = new StringBuilder();
				sb.append(Formatter.formatFileSize(mContext, currentBytes));

				if (totalBytes > 0) {
					sb.append(" / ");
					sb.append(Formatter.formatFileSize(mContext, totalBytes));
				}
				s = sb.toString();
			}
			return s;
		}

		private void refreshUploadPeriod(String key) {
			NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

			if (notify == null) {
				notify = new Notification();
			}

			PendingIntent pi = PendingIntent.getActivity(mContext, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
			// The ongoing flag is ORed in here, but notifyError and notifySuccess assign flags
			// outright, which replaces it with auto-cancel.
			notify.flags |= Notification.FLAG_ONGOING_EVENT;
			notify.icon = android.R.drawable.stat_sys_upload;
			notify.tickerText = mPhotoName;
			notify.contentIntent = pi;

			if (notifyView == null) {
				notifyView = new RemoteViews(mContext.getPackageName(), R.layout.upload_notification);
			}

			notifyView.setTextViewText(R.id.progress_text, getPercentString(mTmpFileSize, mFileSize));
			notifyView.setTextViewText(R.id.title, mPhotoName);
			notifyView.setTextViewText(R.id.progress_detail_text, getProgressDetailString(mTmpFileSize, mFileSize));
			// With mFileSize at 0 the bar is indeterminate; otherwise it shows mTmpFileSize out of
			// mFileSize.
			notifyView.setProgressBar(R.id.progress_bar, (int) mFileSize, (int) mTmpFileSize, mFileSize == 0 ? true
					: false);
			notifyView.setImageViewResource(R.id.icon, android.R.drawable.stat_sys_upload);
			notify.contentView = notifyView;

			// The tag is the photo path and the id is the layout id. notifyError and notifySuccess
			// post under the same pair, so they replace this notification rather than adding a
			// second one.
			nm.notify(key, R.layout.upload_notification, notify);
		}

		private void notifyError(String key) {
			NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

			if (notify == null) {
				notify = new Notification();
			}

			notify.icon = android.R.drawable.stat_notify_error;
			notify.tickerText = mContext.getString(R.string.upload_failed, mPhotoName);
			// Plain assignment clears the ongoing flag set by refreshUploadPeriod, so the user can
			// dismiss this notification.
			notify.flags = Notification.FLAG_AUTO_CANCEL;
			Intent intent = new Intent();
			notify.setLatestEventInfo(mContext, mContext.getString(R.string.upload_failed, mPhotoName),
					mContext.getString(R.string.upload_failed_summary),
					PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
			nm.notify(key, R.layout.upload_notification, notify);
		}

		private void notifySuccess(String key) {
			NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			if (notify == null) {
				notify = new Notification();
			}
			notify.icon = android.R.drawable.stat_sys_upload_done;
			notify.tickerText = mContext.getString(R.string.upload_success, mPhotoName);
			notify.flags = Notification.FLAG_AUTO_CANCEL;

			Intent intent = new Intent();
			notify.setLatestEventInfo(mContext, mContext.getString(R.string.upload_success, mPhotoName),
					mContext.getString(R.string.upload_success, mPhotoName),
					PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

			nm.notify(key, R.layout.upload_notification, notify);
		}
	}

	/**
	 * Synchronized because upload adds entries on the caller's thread while each PushThread
	 * removes its own.
	 */
	private Map<String, Thread> mThreadList = Collections.synchronizedMap(new HashMap<String, Thread>());
	private final int DEFAULT_IMAGE_WIDTH = 720;
	private final int DEFAULT_IMAGE_HEIGHT = 1280;
	/**
	 * 2 * 1024 * 1024 = 2,097,152 bytes.
	 */
	private final long MAX_FILE_SIZE = 2 * 1024 * 1024;
	private UploadHandler mUploadHandler = null;

	private UploadManager() {

	}

	public static UploadManager getDefault() {
		if (sInstance == null) {
			sInstance = new UploadManager();
		}

		return sInstance;
	}

	/**
	 * Returns true only when a thread is started. For a path already registered it returns false,
	 * yet the put has still replaced that entry with the new, unstarted thread.
	 */
	public boolean upload(Context context, String photoPath, UploadHandler handler) {
		boolean rtn = false;
		mUploadHandler = handler;
		PushThread thread = new PushThread(context, photoPath);
		Thread t = mThreadList.put(photoPath, thread);
		if (t == null) {
			thread.start();
			rtn = true;
		}

		return rtn;
	}
}
