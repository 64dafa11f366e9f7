/*
 * Signs a user in with a name and password. SigninTask calls UserApi.signin and, on success,
 * stores the returned user in the application object, returns RESULT_OK to the caller and closes
 * the screen. A remember-password checkbox mirrors a preference; when that preference is off, the
 * password is removed from the returned user before it is stored. The sign-up link replaces this
 * screen with SignupActivity.
 */
package cn.com.calvevan.anhuilvyou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calvevan.anhuilvyou.data.UserInfo;
import cn.com.calvevan.anhuilvyou.library.ResultAsyncTask;
import cn.com.calvevan.anhuilvyou.net.UserApi;
import cn.com.calvevan.chuzhoulvyou.R;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SigninActivity extends MyActivity {
	private final static String TAG = "SigninActivity";

	private TextView mTitleView;
	private ImageView mBackBtn;
	private EditText mUserNameView, mPasswordView;
	private Button mSigninBtn;
	private TextView mForgetPasswordView, mSignupView;
	private ImageView mSinaBtn, mTencentBtn;
	private CheckBox mRememberPasswordView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin);
		findViews();
		init();
	}

	private void findViews() {
		mTitleView = (TextView) findViewById(R.id.bar_title);
		mBackBtn = (ImageView) findViewById(R.id.back_btn);
		mUserNameView = (EditText) findViewById(R.id.username_inputbox);
		mPasswordView = (EditText) findViewById(R.id.password_inputbox);
		mSigninBtn = (Button) findViewById(R.id.signin_btn);
		mRememberPasswordView = (CheckBox) findViewById(R.id.remember_password);
		mForgetPasswordView = (TextView) findViewById(R.id.forget_password);
		mSignupView = (TextView) findViewById(R.id.new_user_signup);
		mSinaBtn = (ImageView) findViewById(R.id.sina_weibo_btn);
		mTencentBtn = (ImageView) findViewById(R.id.tencent_weibo_btn);
	}

	private void init() {
		mTitleView.setText(R.string.user_signin);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mSigninBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String userName = mUserNameView.getText().toString();
				String password = mPasswordView.getText().toString();
				// Both fields must be non-empty; otherwise the tap does nothing and shows no
				// message.
				if (!TextUtils.isEmpty(userName)
						&& !TextUtils.isEmpty(password)) {
					UserInfo userInfo = new UserInfo();
					userInfo.setName(userName);
					userInfo.setPassword(password);
					signin(userInfo);
				}
			}
		});

		// The checkbox starts from the stored preference. A click has already toggled it, so
		// isChecked gives the new value to save.
		mRememberPasswordView.setChecked(getPrefsManager().needRememberPassword());
		mRememberPasswordView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getPrefsManager().enableRememberPassword(
						mRememberPasswordView.isChecked());
			}
		});

		mForgetPasswordView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		mSignupView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SigninActivity.this,
						SignupActivity.class);
				// Sign-up's result goes to whoever started this screen for a result.
				intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				startActivity(intent);
				// Finishing here lets the sign-up screen take this screen's place in the back
				// stack.
				finish();
			}
		});

		mSinaBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doOauth(SHARE_MEDIA.SINA, "YOUR_SINA_APP_KEY", null);

			}
		});
		mTencentBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

	}

	/**
	 * A fresh task is built on each tap, because an AsyncTask can execute only once.
	 */
	void signin(UserInfo userInfo) {
		SigninTask task = new SigninTask(SigninActivity.this);
		task.execute(userInfo);
	}

	class SigninTask extends ResultAsyncTask<UserInfo, Void, UserInfo> {
		UserInfo userInfo;

		public SigninTask(Context context) {
			super(context);
			// Automatic sign-in on token expiry is turned off because this task is itself the
			// sign-in. A progress dialog with the signing_in message is shown while it runs.
			enableAutoSigninOnTokenExpired(false);
			showProgressDialog(true);
			setProgressDialogMessage(getString(R.string.signing_in));
		}

		@Override
		public UserInfo run(UserInfo... params) {
			// Only the first argument is used; signin always passes exactly one UserInfo.
			userInfo = params[0];
			return UserApi.signin(getContext(), userInfo.getName(),
					userInfo.getPassword());
		}

		@Override
		protected void onPostExecute(UserInfo result) {
			super.onPostExecute(result);

			// A null or failed result leaves the screen open with the fields unchanged. On
			// success, the remember-password preference is read again at this point, so it decides
			// whether the password is kept.
			if (result != null) {
				if (result.isSuccess()) {
					if (!getPrefsManager().needRememberPassword()) {
						result.setPassword(null);
					}
					getBaseApplication().setUserInfo(result);

					setResult(Activity.RESULT_OK);
					finish();
				}
			}
		}

	}
}
