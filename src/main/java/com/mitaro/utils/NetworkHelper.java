/*
 * Wraps Android's connectivity and Wi-Fi services to report whether a network can be used, and
 * opens system settings screens when none can. The lookup methods fetch NetworkInfo from
 * ConnectivityManager and give null when the service is missing. The availability checks build on
 * those lookups and turn any null into false. checkLocalNetwork joins both parts: it tests the
 * active network and, if that fails, shows a dialog whose button opens Wi-Fi settings or wireless
 * settings, depending on whether Wi-Fi is switched on.
 */
package com.mitaro.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import cn.com.calvevan.anhuilvyou.utils.AppUtils;

import java.lang.reflect.Method;

/* 
 * need permission:
 * <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE" />
 * <uses-permission android:name="android.permission.ACCESS_WIFI_STATE" />
 */

public class NetworkHelper {	
	public static boolean isWifiEnabled(Context context) {
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		// A missing WifiManager counts as disabled rather than throwing.
		return( wifiManager != null ) ? wifiManager.isWifiEnabled() : false;
	}
	
	public static boolean isMobileDataEnabled(Context context) {
		boolean result = false;
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			// Reads the mobile data switch through reflection on the manager's runtime class,
			// because getMobileDataEnabled is looked up by name and made accessible. Any failure
			// leaves the result false and prints the stack trace. That includes a missing method,
			// a failed invoke, or a null manager making getClass throw.
			Class<?> cmClass = Class.forName(connectivityManager.getClass().getName());			
			Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
			method.setAccessible(true);
			result = (Boolean)method.invoke(connectivityManager);
		} catch (Exception e) {			
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null result means there is no manager or no active network; callers treat both as
		// offline.
		return( connectivityManager != null ) ? connectivityManager.getActiveNetworkInfo() : null;
	}
	
	public static NetworkInfo getWifiNetworkInfo(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return( connectivityManager != null ) ? connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null;
	}
	
	public static NetworkInfo getMobileNetworkInfo(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return( connectivityManager != null ) ? connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) : null;
	}
	
	public boolean isActiveNetworkWifi(Context context) {
		NetworkInfo networkInfo = getActiveNetworkInfo(context);		
		// The type is compared only when an active network exists, so having no network reports
		// false instead of throwing.
		return( networkInfo != null ) ? networkInfo.getType() == ConnectivityManager.TYPE_WIFI : false;
	}
	
	public boolean isActiveNetworkMobile(Context context) {
		NetworkInfo networkInfo = getActiveNetworkInfo(context);		
		return( networkInfo != null ) ? networkInfo.getType() == ConnectivityManager.TYPE_MOBILE : false;
	}
	
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo networkInfo = getActiveNetworkInfo(context);		
		// Only the active network is checked, so Wi-Fi being present while another network is
		// active does not matter here.
		return( networkInfo != null ) ? networkInfo.isAvailable() : false;
	}	
	
	public static boolean isWifiNetworkAvailable(Context context) {
		NetworkInfo networkInfo = getWifiNetworkInfo(context);		
		// Checks the Wi-Fi network whether or not it is the active one.
		return( networkInfo != null ) ? networkInfo.isAvailable() : false;
	}	
	
	public static boolean isMobileNetworkAvailable(Context context) {
		NetworkInfo networkInfo = getMobileNetworkInfo(context);		
		return( networkInfo != null ) ? networkInfo.isAvailable() : false;
	}
	
	public static void enterWifiSettings(Context context) {
		try {
			/// action: android.settings.WIFI_SETTINGS
			context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
		} catch( ActivityNotFoundException e ) {
			// If no activity handles the Wi-Fi settings action, this falls back to the explicit
			// wireless settings component.
			enterWirelessSettings(context);
		}
	}
	
	public static void enterNetworkSettings(Context context) {
		try {
			/// action: android.settings.WIRELESS_SETTINGS
			context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		} catch (ActivityNotFoundException e) {
			// Uses the same fallback as the Wi-Fi screen when the wireless settings action has no
			// handler.
			enterWirelessSettings(context);  
		}
	}
	
	static void enterWirelessSettings(Context context) {
	    try {  
	        Intent intent = new Intent(Intent.ACTION_VIEW);
	        // Targets the settings app's WirelessSettings activity by package and class name. If
	        // that is also missing, the exception is printed and nothing opens.
	        ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");  
	        intent.setComponent(comp);
	        context.startActivity(intent);  
	    } catch( ActivityNotFoundException e ) {
	        e.printStackTrace();
	    }  
	}
	
	/**
	 * Returns true only when the active network is available; otherwise it returns false right
	 * away. The dialog is only shown, and its button later opens a settings screen.
	 */
	public static boolean checkLocalNetwork(final Context context) {
		boolean bAvailable = false;

		if( !isNetworkAvailable(context) ) {
			// With Wi-Fi off, the button leads to Wi-Fi settings so the user can turn it on. With
			// Wi-Fi on but still no network, the button goes to the broader wireless settings.
			if( !isWifiEnabled(context) ) {
				AppUtils.showNoNetworkDialog(context, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						enterWifiSettings(context);							
					}
				});						
			} else {
				AppUtils.showNoNetworkDialog(context, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						enterNetworkSettings(context);							
					}
				});	
			}
		} else {
			bAvailable = true;
		}
		
		return bAvailable;
	}	
}
