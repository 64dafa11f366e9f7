/*
 * Registers a new account from a phone number, a password typed twice, and optional nickname, full
 * name, birthday and email. The sign-up click checks the fields in a fixed order and shows a toast
 * for the first rule that fails. When every check passes, it builds a UserInfo with the phone
 * number as the name and runs SignupTask, which calls UserApi.signup. On success, the returned
 * user is stored in the application object and RESULT_OK is returned. The birthday field is filled
 * only through a date picker.
 */
package cn.com.calvevan.anhuilvyou;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calvevan.anhuilvyou.data.UserInfo;
import cn.com.calvevan.anhuilvyou.library.ResultAsyncTask;
import cn.com.calvevan.anhuilvyou.net.UserApi;
import cn.com.calvevan.chuzhoulvyou.R;

import com.mitaro.utils.UIUtils;
import com.mitaro.utils.Utils;

import java.util.Calendar;

public class SignupActivity extends MyActivity {
	/**
	 * The bounds are inclusive: passwords of 8 to 20 characters pass. Both values are also fed
	 * into the password_format_prompt message.
	 */
	public static final int MIN_PASSWORD_LENGTH = 8;
	public static final int MAX_PASSWORD_LENGTH = 20;

	private TextView mTitleView;
	private Button mSignupBtn;
	private ImageView mBackBtn;
	private EditText mPhoneNumberView, mPasswordView, mConfirmPasswordView,
			mNicknameView, mFullNameView, mBirthdayView, mEmailView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);
		findViews();
		init();
	}

	private void findViews() {
		mTitleView = (TextView) findViewById(R.id.bar_title);
		mBackBtn = (ImageView) findViewById(R.id.back_btn);
		mPhoneNumberView = (EditText) findViewById(R.id.phone_number_inputbox);
		mPasswordView = (EditText) findViewById(R.id.password_inputbox);
		mConfirmPasswordView = (EditText) findViewById(R.id.confirm_password_inputbox);
		mNicknameView = (EditText) findViewById(R.id.nickname_inputbox);
		mFullNameView = (EditText) findViewById(R.id.fullname_inputbox);
		mBirthdayView = (EditText) findViewById(R.id.birthday_inputbox);
		mEmailView = (EditText) findViewById(R.id.email_inputbox);
		mSignupBtn = (Button) findViewById(R.id.signup_btn);
	}

	private void init() {
		mTitleView.setText(R.string.user_signup);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// TYPE_NULL stops typed input into the birthday box. The click listener and the focus
		// listener both open the picker, so the first tap (which gives focus) and later taps (with
		// focus already held) each show it.
		mBirthdayView.setInputType(InputType.TYPE_NULL);
		mBirthdayView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UIUtils.hideSoftKeyboard(SignupActivity.this);
				showDatePickerDialog();
			}
		});

		mBirthdayView.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					UIUtils.hideSoftKeyboard(SignupActivity.this);
					showDatePickerDialog();
				}

			}
		});

		mSignupBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String phoneNumber = mPhoneNumberView.getText().toString();
				String password = mPasswordView.getText().toString();
				String confirmPassword = mConfirmPasswordView.getText()
						.toString();
				String nickname = mNicknameView.getText().toString();
				String fullName = mFullNameView.getText().toString();
				String birthday = mBirthdayView.getText().toString();
				String email = mEmailView.getText().toString();

				// Each branch shows one toast and stops, so the user sees only the first problem.
				// Example: phone valid, both passwords "abc12345" (8 characters), email empty; the
				// form passes and signup runs.
				if (TextUtils.isEmpty(phoneNumber)) {
					UIUtils.showToast(SignupActivity.this,
							getString(R.string.please_enter_phone_number));
				} else if (!Utils.isCellularPhoneNumber(phoneNumber)) {
					UIUtils.showToast(SignupActivity.this,
							getString(R.string.wrong_phone_number_format));
				} else if (TextUtils.isEmpty(password)) {
					UIUtils.showToast(SignupActivity.this,
							getString(R.string.please_enter_password));
				} else if (TextUtils.isEmpty(confirmPassword)) {
					UIUtils.showToast(SignupActivity.this,
							getString(R.string.please_enter_password_again));
				} else if (!password.equals(confirmPassword)) {
					UIUtils.showToast(SignupActivity.this,
							getString(R.string.password_not_same));
				} else if (password.length() < MIN_PASSWORD_LENGTH
						|| password.length() > MAX_PASSWORD_LENGTH) {
					UIUtils.showToast(SignupActivity.this,
							getString(R.string.password_format_prompt,
									MIN_PASSWORD_LENGTH, MAX_PASSWORD_LENGTH));
				} else if (TextUtils.isEmpty(email) || Utils.isEmailAddress(email)) {
					UserInfo userInfo = new UserInfo();
					// The phone number becomes the account name, the same field SigninActivity
					// fills from its user-name box.
					userInfo.setName(phoneNumber);
					userInfo.setPassword(password);
					userInfo.setNickname(nickname);
					userInfo.setFullname(fullName);
					userInfo.setBirthday(birthday);
					userInfo.setEmail(email);
					signup(userInfo);
				} else {
					UIUtils.showToast(SignupActivity.this,
							getString(R.string.wrong_email_format));
				}
			}
		});
	}

	private void showDatePickerDialog() {
		// The picker opens at today's date. Calendar.MONTH and monthOfYear both count from zero,
		// hence the +1 in the text. Example: 5 March 1990 gives monthOfYear 2 and the text
		// "1990-3-5", with no zero padding.
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		new DatePickerDialog(SignupActivity.this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						mBirthdayView.setText(year + "-" + (monthOfYear + 1)
								+ "-" + dayOfMonth);
					}
				}, year, month, day).show();
	}

	/**
	 * A fresh task is built on each submit, because an AsyncTask can execute only once.
	 */
	void signup(UserInfo userInfo) {
		SignupTask task = new SignupTask(SignupActivity.this);
		task.execute(userInfo);
	}

	class SignupTask extends ResultAsyncTask<UserInfo, Void, UserInfo> {
		UserInfo userInfo;

		public SignupTask(Context context) {
			super(context);
			// As in sign-in, automatic sign-in on token expiry is off, and a progress dialog shows
			// the waiting message.
			enableAutoSigninOnTokenExpired(false);
			showProgressDialog(true);
			setProgressDialogMessage(getString(R.string.waiting));
		}

		@Override
		public UserInfo run(UserInfo... params) {
			userInfo = params[0];
			// Optional fields left blank are sent as empty strings, not null.
			return UserApi.signup(getContext(), userInfo.getName(),
					userInfo.getPassword(), userInfo.getNickname(),
					userInfo.getFullname(), userInfo.getBirthday(),
					userInfo.getEmail());
		}

		@Override
		protected void onPostExecute(UserInfo result) {
			super.onPostExecute(result);

			// Unlike SigninTask, this task does not read the remember-password preference, so the
			// returned user is stored as it is. When the screen was opened from sign-in with a
			// forwarded result, this RESULT_OK goes to the screen that started sign-in.
			if (result != null) {
				if (result.isSuccess()) {
					getBaseApplication().setUserInfo(result);

					setResult(Activity.RESULT_OK);
					finish();
				}
			}
		}

	}
}
