/*
 * Runs a request through run(params) on a background thread and returns a Result subclass. Around
 * it, the task checks conditions first, shows an optional progress dialog, retries once after an
 * automatic sign-in, and handles errors on the UI thread. onPreExecute may cancel the task when
 * the local network is down or, if that check is enabled, when no user is signed in. A cancelled
 * task gets onCancelled instead of onPostExecute. The enable flags are read inside these
 * callbacks, so they must be set before execute.
 */
package cn.com.calvevan.anhuilvyou.library;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.com.calvevan.anhuilvyou.BaseApplication;
import cn.com.calvevan.anhuilvyou.SigninActivity;
import cn.com.calvevan.anhuilvyou.data.UserInfo;
import cn.com.calvevan.anhuilvyou.net.UserApi;
import cn.com.calvevan.anhuilvyou.utils.AppUtils;
import cn.com.calvevan.chuzhoulvyou.R;

import com.mitaro.library.AsyncTaskRunnable;
import com.mitaro.utils.NetworkHelper;
import com.mitaro.utils.UIUtils;
import com.mitaro.utils.Utils;

/**
 * Base task ancestor class. All task object should extends this class.
 */
public abstract class ResultAsyncTask<TParams, TProgress, TResult extends cn.com.calvevan.anhuilvyou.data.base.Result>
		extends
		AsyncTask<TParams, TProgress, TResult>
		implements
		AsyncTaskRunnable<TParams, TProgress, TResult> {

	protected final static String TAG = "ResultAsyncTask";
	protected Class<?> mResultClass;
	protected Context mContext;
	protected boolean mShowProgressDialog = false;
	protected String mProgressDialogMessage;
	protected ProgressDialog mProgressDialog;
	protected boolean mCheckLocalNetworkOnPreExcecute = true;
	/**
	 * Off by default, so tasks run without a signed-in user unless a subclass or caller enables
	 * this check.
	 */
	protected boolean mCheckSigninOnPreExecute = false;
	protected boolean mAutoSigninOnTokenExpired = true;
	/**
	 * Replaced by the user returned from a successful automatic sign-in in doInBackground.
	 */
	protected UserInfo mUserInfo;
	protected boolean mPreprocessResultOnPostExecute = true;
	/**
	 * When true, confirming an error dialog finishes the hosting Activity.
	 */
	protected boolean mFinishActivityOnErrorConfirmed = false;

	public ResultAsyncTask(final Context context) {
		this(context, false);
	}

	public ResultAsyncTask(final Context context, boolean showProgressDialog) {
		this(context, showProgressDialog, null);
	}

	public ResultAsyncTask(final Context context, boolean showProgressDialog,
			String progressDialogMessage) {
		mContext = context;
		mShowProgressDialog = showProgressDialog;
		mProgressDialogMessage = progressDialogMessage;
	}

	public Context getContext() {
		return mContext;
	}

	public void showProgressDialog(boolean show) {
		mShowProgressDialog = show;
	}

	public void setProgressDialogMessage(String msg) {
		mProgressDialogMessage = msg;
	}

	public void enableCheckLocalNetworkOnPreExecute(boolean enabled) {
		mCheckLocalNetworkOnPreExcecute = enabled;
	}

	public void enableCheckSigninOnPreExecute(boolean enabled) {
		mCheckSigninOnPreExecute = enabled;
	}

	public void enableAutoSigninOnTokenExpired(boolean enabled) {
		mAutoSigninOnTokenExpired = enabled;
	}

	public void enablePreprocessResultOnPostExecute(boolean enabled) {
		mPreprocessResultOnPostExecute = enabled;
	}

	public void enableFinishActivityOnUserConfirm(boolean enabled) {
		mFinishActivityOnErrorConfirmed = enabled;
	}

	public UserInfo getTaskUserInfo() {
		return mUserInfo;
	}

	public void setTaskUserInfo(UserInfo userInfo) {
		mUserInfo = userInfo;
	}

	void setResultClass(Class<?> cls) {
		mResultClass = cls;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Utils.log(TAG, "onPreExecute: " + getClass().getCanonicalName());

		// Task can not be executed if local network is not available.
		if (mCheckLocalNetworkOnPreExcecute
				&& !NetworkHelper.checkLocalNetwork(mContext)) {
			// Cancelling here routes completion to onCancelled, which dismisses any dialog. No
			// progress dialog has been shown yet at this point.
			cancel(true);
			return;
		}

		// Task can not be executed if not signin.
		if (mCheckSigninOnPreExecute) {
			UserInfo userInfo = getBaseApplication().getUserInfo();
			if (userInfo == null || !userInfo.hasSignedIn()) {
				cancel(true);
				// Offers a dialog whose sign-in button opens SigninActivity; cancel does nothing.
				showSigninPromptDialog(mContext);
				return;
			}
		}

		// Display progress dialog.
		if (mShowProgressDialog) {
			// Kept so onPostExecute or onCancelled can dismiss it.
			mProgressDialog = AppUtils.showProgressDialog(mContext,
					mProgressDialogMessage);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected TResult doInBackground(TParams... params) {
		TResult result = null;

		// Skips run when the task was cancelled and returns null.
		if (!isCancelled()) {
			Utils.log(TAG, "doInBackground: " + getClass().getCanonicalName());

			result = run(params);

			// Re-execute task if token is expired.
			if (mAutoSigninOnTokenExpired && result != null
					&& result.isTokenExpired()) {

				UserInfo userInfo = getBaseApplication().getUserInfo();
				if (userInfo != null
						&& !TextUtils.isEmpty(userInfo.getName())
						&& !TextUtils.isEmpty(userInfo.getPassword())) {

					UserInfo signinResult = UserApi.signin(mContext,
							userInfo.getName(), userInfo.getPassword());
					if (signinResult.isSuccess()) {
						mUserInfo = signinResult;
						getBaseApplication().setUserInfo(signinResult);
						// Repeats the request with the same params; this result replaces the
						// expired one.
						result = run(params);
					}
				}
			}
		}
		return result;
	}

	@Override
	protected void onCancelled(TResult result) {
		super.onCancelled(result);
		Utils.log(TAG, "onCancelled: " + getClass().getCanonicalName());
		// onPostExecute does not run after a cancel, so the dialog must be dismissed here.
		dismissProgressDialog();
	}

	/**
	 * mProgressDialog is null when no dialog was shown, so this does nothing then.
	 */
	private void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onPostExecute(TResult result) {
		super.onPostExecute(result);
		Utils.log(TAG, "onPostExecute: " + getClass().getCanonicalName());
		dismissProgressDialog();

		// Only non-null failed results are handled. Network errors are checked first, then an
		// expired token, and any other failure shows the server's message.
		if (mPreprocessResultOnPostExecute && result != null
				&& result.isFailure()) {
			if (result.isNetworkError()) {
				AppUtils.showNetworkErrorDialog(mContext,
						mFinishActivityOnErrorConfirmed ? new FinishActivityListener(
								mContext) : null);
			} else if (result.isTokenExpired()) {
				UserInfo userInfo = getBaseApplication().getUserInfo();
				// Clears the id and token but leaves the stored user object otherwise as it was,
				// then opens sign-in.
				userInfo.setId(null);
				userInfo.setToken(null);
				getBaseApplication().setUserInfo(userInfo);
				startSigninActivity(mContext);
			} else {
				AppUtils.showConfirmDialog(mContext,
						result.getResultMessage(),
						mFinishActivityOnErrorConfirmed ? new FinishActivityListener(
								mContext) : null);
			}
		}
	}

	void showSigninPromptDialog(Context context) {
		UIUtils.showSimpleDialog(context, context.getString(R.string.signin),
				new SigninActivityListener(context),
				context.getString(R.string.cancel), null,
				context.getString(R.string.signin_prompt), true);
	}

	void startSigninActivity(Context context) {
		// The context must be an Activity, because it is cast to one here.
		Intent intent = new Intent(context, SigninActivity.class);
		((Activity) context).startActivity(intent);
	}

	BaseApplication getBaseApplication() {
		// Relies on the application object being a BaseApplication, which holds the shared user
		// info.
		return (BaseApplication) mContext.getApplicationContext();
	}

	/**
	 * Opens SigninActivity when the dialog button is pressed.
	 */
	class SigninActivityListener implements DialogInterface.OnClickListener {
		Context context;

		public SigninActivityListener(Context context) {
			this.context = context;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (context != null) {
				startSigninActivity(context);
			}
		}
	}

	class FinishActivityListener implements DialogInterface.OnClickListener {
		Context context;

		public FinishActivityListener(Context context) {
			this.context = context;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Contexts that are not an Activity are left alone.
			if (context != null && context instanceof Activity) {
				((Activity) context).finish();
			}
		}
	}
}
