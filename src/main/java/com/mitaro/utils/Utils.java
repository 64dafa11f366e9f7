/*
 * Static helpers for debug logging, version lookup, phone and email checks, and hex encoding of
 * bytes.
 */
package com.mitaro.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.regex.Pattern;

public class Utils {
	/**
	 * Off until enableLogging(true) is called, so log prints nothing by default.
	 */
	private static boolean sLoggingEnabled = false;

	private static final Pattern CELLULAR_PHONE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL_ADDRESS = Pattern
			.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static void enableLogging(boolean enable) {
		sLoggingEnabled = enable;
	}

	public static void log(String tag, String msg) {
		if (sLoggingEnabled) {
			Log.d(tag, msg);
		}
	}

	/**
	 * Null if the package manager does not know this package.
	 */
	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		// Returns an empty string when the package info cannot be read.
		return info != null ? info.versionName : "";
	}

	/**
	 * Mainland mobile numbers: 11 digits starting with 13 to 19.
	 */
	public static boolean isCellularPhoneNumber(String number) {
		// Example: "13900000001" matches, while the 10-digit "1390000000" does not.
		return number != null && CELLULAR_PHONE_NUMBER.matcher(number).matches();
	}

	public static boolean isEmailAddress(String address) {
		return address != null && EMAIL_ADDRESS.matcher(address).matches();
	}

	/**
	 * Two lower-case hex digits per byte; decodeHexString reverses it.
	 */
	public static String toHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// The mask removes sign extension: byte -1 shifted right is still -1, and & 0x0f turns
			// it into 15, giving "ff".
			sb.append(Character.forDigit((b >> 4) & 0x0f, 16));
			sb.append(Character.forDigit(b & 0x0f, 16));
		}
		return sb.toString();
	}

	public static byte[] decodeHexString(String hex) {
		// Example: "0aff" gives {10, -1}; a trailing odd character is ignored.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) ((Character.digit(hex.charAt(2 * i), 16) << 4)
					| Character.digit(hex.charAt(2 * i + 1), 16));
		}
		return bytes;
	}
}
