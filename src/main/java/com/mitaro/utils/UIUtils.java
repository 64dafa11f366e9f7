/*
 * Factory helpers that build and show common Android UI pieces: themed alert dialogs, toasts, a
 * progress spinner, soft-keyboard control and a date picker. Every dialog helper gets its builder
 * from getAlertDialogBuilder, so they all share one theme rule. Most helpers show the widget at
 * once and return it, so the caller can dismiss or cancel it later.
 */
package com.mitaro.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.Calendar;

public class UIUtils {
	@SuppressWarnings("deprecation")
	public static AlertDialog.Builder getAlertDialogBuilder(Context context) {
		// The holo dark theme is used only above API 11. For example, API 14 gets the themed
		// builder, while API 11 itself gets the default one.
		return( Build.VERSION.SDK_INT > 11 ) ? new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK)
						: new AlertDialog.Builder(context);
	}
	
	public static Toast showToast(Context context, String message) {		
		// Uses the long duration; the toast is returned so the caller can cancel it early.
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		toast.show();
		return toast;
	}
	
	public static ProgressDialog showProgressDialog(Context context, String message) {
		ProgressDialog dlg = new ProgressDialog(context);
		dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dlg.setMax(100);
		dlg.setMessage(message);
		// The dialog cannot be cancelled, so the caller must keep the returned dialog and dismiss
		// it.
		dlg.setCancelable(false);
		dlg.show();
		
		return dlg;
	}
	
	public static AlertDialog showSimpleDialog(Context context,
			String postiveButtonText, DialogInterface.OnClickListener positiveButtonListener,
			String negativeButtonText, DialogInterface.OnClickListener negativeButtonListener,
			String message, boolean cancelable) {
		// A null listener still gives a working button, and clicking it simply closes the dialog.
		return getAlertDialogBuilder(context)
			.setPositiveButton(postiveButtonText, positiveButtonListener)
			.setNegativeButton(negativeButtonText, negativeButtonListener)
			.setMessage(message)
			.setCancelable(cancelable)		
			.show();				
	}
	
	/**
	 * Same as the overload above, but it also sets an icon resource and a title.
	 */
	public static AlertDialog showSimpleDialog(Context context, int iconId, String title,
			String postiveButtonText, DialogInterface.OnClickListener positiveButtonListener,
			String negativeButtonText, DialogInterface.OnClickListener negativeButtonListener,			
			String message, boolean cancelable) {
		return getAlertDialogBuilder(context)
			.setIcon(iconId)
			.setTitle(title)
			.setPositiveButton(postiveButtonText, positiveButtonListener)
			.setNegativeButton(negativeButtonText, negativeButtonListener)
			.setMessage(message)
			.setCancelable(cancelable)		
			.show();				
	}
	
	public static AlertDialog showMessageDialog(Context context, String buttonText, String message) {
		// The dialog is not cancellable, so the single button is the only way to close it.
		return getAlertDialogBuilder(context)
				.setMessage(message)
				.setPositiveButton(buttonText, null)				
				.setCancelable(false)
				.show();
	}
	
	public static AlertDialog showMessageDialog(Context context, String buttonText, String message, DialogInterface.OnClickListener listener) {
		return getAlertDialogBuilder(context)
				.setMessage(message)
				.setPositiveButton(buttonText, listener)				
				.setCancelable(false)
				.show();
	}
	
	public static AlertDialog showMessageDialog(Context context, int iconId, String title, String buttonText, String message, DialogInterface.OnClickListener listener) {
		return getAlertDialogBuilder(context)
				.setIcon(iconId)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(buttonText, listener)				
				.setCancelable(false)
				.show();
	}
	
	public static void showSoftKeyboard(final Activity activity) {
		try {
	        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	        // Forces the keyboard for the currently focused view; any exception is swallowed.
	        imm.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_FORCED);   
		} catch (Exception e) {
		}
	}

	public static void hideSoftKeyboard(final Activity activity) {
		try {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// With no focused view, getCurrentFocus returns null and the call throws. The catch
			// absorbs that, so nothing happens.
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}
	
	public static void showDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener listener) {
		// The picker opens on today's date; Calendar months start at zero, which the dialog
		// expects.
		Calendar c = Calendar.getInstance();
		
		DatePickerDialog dlg = new DatePickerDialog(
				context,
				listener, 
				c.get(Calendar.YEAR),
				c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));

		dlg.show();
	}
}
