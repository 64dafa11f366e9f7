/*
 * Works out the app's storage paths: a folder on external storage, plus fixed or per-URL files in
 * the cache directory.
 */
package com.mitaro.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class IOUtils {
	private static final String APP_DIR_NAME = "chuzhoulvyou";
	private static final String PORTRAIT_PREFIX = "portrait_";
	private static final String CROPPED_IMAGE_NAME = "cropped_image.jpg";

	/**
	 * The app's folder on external storage, created when missing.
	 */
	public static String getAppDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), APP_DIR_NAME);
		// The result of mkdirs is not checked, so the path is returned either way.
		dir.mkdirs();
		return dir.getPath();
	}

	/**
	 * Cache file for the portrait at the given URL, one file per URL; null for an empty URL.
	 */
	public static String getUserPortraitPath(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		String name;
		try {
			// MD5 gives 16 bytes, so the name is 32 hex digits, and the same URL always maps to
			// the same file.
			name = Utils.toHexString(MessageDigest.getInstance("MD5").digest(url.getBytes()));
		} catch (NoSuchAlgorithmException e) {
			// The fallback name is the decimal hash code, which may begin with a minus sign.
			name = String.valueOf(url.hashCode());
		}
		return new File(context.getCacheDir(), PORTRAIT_PREFIX + name).getPath();
	}

	/**
	 * Where the image cropper leaves the cropped image.
	 */
	public static String getCroppedImagePath(Context context) {
		// A single fixed name, so each crop replaces the last.
		return new File(context.getCacheDir(), CROPPED_IMAGE_NAME).getPath();
	}
}
