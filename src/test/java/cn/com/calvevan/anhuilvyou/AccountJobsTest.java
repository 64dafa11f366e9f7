/*
 * Robolectric tests that drive the account screens end to end through JobTest helpers. waitFor
 * waits on asynchronous server replies, and nextStarted returns the next started intent or null.
 * Each test checks what the screen shows, such as toasts, alert messages and icons. It also checks
 * what the application ends up holding: the signed-in user, its token and what the preferences
 * store.
 */
package cn.com.calvevan.anhuilvyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calvevan.anhuilvyou.data.UserInfo;
import cn.com.calvevan.anhuilvyou.net.UserApi;
import cn.com.calvevan.chuzhoulvyou.R;

import com.mitaro.utils.UIUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.db.OauthHelper;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-up, sign-in, the expired token and the third-party sign-in, from the sign-in screen. */
public class AccountJobsTest extends JobTest {

	@Test
	public void signUpChecksEachFieldThenMakesTheAccount() throws Exception {
		SigninActivity signin = start(SigninActivity.class, new Intent(app(), SigninActivity.class));
		signin.findViewById(R.id.new_user_signup).performClick();
		Intent next = nextStarted();
		assertEquals(SignupActivity.class.getName(), next.getComponent().getClassName());
		// sign-up answers whoever asked the sign-in screen for a result
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
		final SignupActivity signup = start(SignupActivity.class, next);
		// The length prompt is formatted with 8 and 20, the password bounds that the two rows
		// after the mismatch row test.
		String phone = "13900000001", range = signup.getString(R.string.password_format_prompt, 8, 20);
		// Each row fixes the previous row's problem and adds the next, so the toast always names
		// the first failing check. The checks run in order: empty phone, 10-digit phone, missing
		// password, missing confirmation, mismatch, 7 characters, 21 characters, then bad email.
		String[][] steps = { { "", "", "", "", signup.getString(R.string.please_enter_phone_number) },
				{ "1390000000", "", "", "", signup.getString(R.string.wrong_phone_number_format) },
				{ phone, "", "", "", signup.getString(R.string.please_enter_password) },
				{ phone, "pass1234", "", "", signup.getString(R.string.please_enter_password_again) },
				{ phone, "pass1234", "pass1235", "", signup.getString(R.string.password_not_same) },
				{ phone, "pass123", "pass123", "", range },
				{ phone, "pass12345678901234567", "pass12345678901234567", "", range },
				{ phone, "pass1234", "pass1234", "a@b", signup.getString(R.string.wrong_email_format) } };
		for (String[] step : steps) {
			fillSignup(signup, step);
			assertEquals(step[4], ShadowToast.getTextOfLatestToast());
		}
		// An email with a dotted domain passes the local checks, so the request reaches the
		// server, and the screen finishing shows it succeeded.
		fillSignup(signup, new String[] { phone, "pass1234", "pass1234", "a@b.cn" });
		waitFor(() -> signup.isFinishing());
		UserInfo user = app().getUserInfo();
		assertEquals(phone, user.getName());
		assertTrue(user.hasSignedIn());

		// The same number again: the server's message.
		final SignupActivity again = start(SignupActivity.class, next);
		fillSignup(again, new String[] { phone, "pass1234", "pass1234", "" });
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)); // past the first sign-up's
		assertEquals("用户名已存在", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A rejected sign-up leaves the screen open.
		assertFalse(again.isFinishing());
	}

	/**
	 * values[4], the expected toast, is ignored; only the four fields are filled before the
	 * sign-up button is clicked.
	 */
	private static void fillSignup(SignupActivity a, String[] values) {
		int[] ids = { R.id.phone_number_inputbox, R.id.password_inputbox, R.id.confirm_password_inputbox,
				R.id.email_inputbox };
		for (int i = 0; i < ids.length; i++) {
			((EditText) a.findViewById(ids[i])).setText(values[i]);
		}
		a.findViewById(R.id.signup_btn).performClick();
	}

	@Test
	public void signInRemembersPasswordAndSignsInEverywhere() throws Exception {
		AboutActivity about = start(AboutActivity.class, new Intent(app(), AboutActivity.class));
		// With no user signed in, checkSignedIn returns false and shows a prompt whose positive
		// button leads to the sign-in screen.
		assertFalse(about.checkSignedIn());
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted to the main looper, so the sign-in intent gets started.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = nextStarted();
		assertEquals(SigninActivity.class.getName(), intent.getComponent().getClassName());

		final SigninActivity signin = start(SigninActivity.class, intent);
		// Remembering the password stays off until the user ticks the box.
		assertFalse(((CheckBox) signin.findViewById(R.id.remember_password)).isChecked());
		signin.findViewById(R.id.username_inputbox).requestFocus();
		UIUtils.showSoftKeyboard(signin);
		assertTrue(shadowOf((InputMethodManager) signin.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
		final AlertDialog error = signIn(signin, "demo", "wrong");
		// Waits until a dialog other than the one signIn returned becomes the latest, which is the
		// server's error for the wrong password.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != error);
		assertEquals("用户名或密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		signIn(signin, "demo", "123456");
		waitFor(() -> signin.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(signin).getResultCode());
		// The same AboutActivity now sees the user as signed in without being restarted.
		assertTrue(about.checkSignedIn());
		assertNull(app().getUserInfo().getPassword()); // not remembered

		final SigninActivity again = start(SigninActivity.class, intent);
		again.findViewById(R.id.remember_password).performClick();
		signIn(again, "demo", "123456");
		waitFor(() -> again.isFinishing());
		// With the box ticked, the password reaches the stored user, and the next sign-in screen
		// opens with the box already ticked.
		assertEquals("123456", app().getPrefsManager().getUserInfo().getPassword());
		assertTrue(((CheckBox) start(SigninActivity.class, intent).findViewById(R.id.remember_password)).isChecked());
	}

	@Test
	public void expiredTokenSignsInAgainAndReruns() throws Exception {
		UserInfo user = signUp("expiry");
		// Signing out on the server makes the token the app holds stale, while the app still
		// treats the user as signed in.
		final String oldToken = user.getToken();
		UserApi.signout(app(), user.getId(), oldToken);
		final SettingsActivity settings = start(SettingsActivity.class, new Intent(app(), SettingsActivity.class));
		final TextView checkin = (TextView) settings.findViewById(R.id.user_checkin_btn);
		// The check-in text appears only after its request succeeds, so reaching 0 days shows the
		// stale token was replaced by a silent sign-in with the stored password and the request
		// was run again.
		waitFor(() -> checkin.getText().toString().equals(settings.getString(R.string.total_checkin_days, 0)));
		UserInfo fresh = app().getUserInfo();
		assertFalse(oldToken.equals(fresh.getToken()));
		assertEquals(fresh.getToken(), app().getPrefsManager().getUserInfo().getToken());
		assertTrue(UserApi.verifyToken(app(), fresh.getId(), fresh.getToken()).isSuccess());
		// Recovery happened in place, and no sign-in screen was started.
		assertNull(nextStarted());

		// Without a stored password it can't: the token is dropped and the sign-in screen opens.
		fresh.setPassword(null);
		UserApi.signout(app(), fresh.getId(), fresh.getToken());
		start(SettingsActivity.class, new Intent(app(), SettingsActivity.class));
		// A one-element array lets the lambda keep the intent it found.
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		assertEquals(SigninActivity.class.getName(), next[0].getComponent().getClassName());
		assertFalse(app().getUserInfo().hasSignedIn());
	}

	@Test
	public void sinaSignsInAndSocialManageTogglesIt() throws Exception {
		final SigninActivity signin = start(SigninActivity.class, new Intent(app(), SigninActivity.class));
		// The Sina button signs in through the platform and, on success, finishes with RESULT_OK
		// for the caller.
		signin.findViewById(R.id.sina_weibo_btn).performClick();
		waitFor(() -> signin.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(signin).getResultCode());
		UserInfo user = app().getUserInfo();
		assertTrue(user.isThirdParty() && user.hasSignedIn());
		// A third-party user is named after the platform uid with a "user_" prefix.
		assertEquals("user_" + OauthHelper.getUid(app(), SHARE_MEDIA.SINA), user.getName());
		assertEquals("http://m.travel.example/files/p1.png", user.getPortrait());

		SocialActivity social = start(SocialActivity.class, new Intent(app(), SocialActivity.class));
		ListView list = (ListView) social.findViewById(R.id.social_list_view);
		// Row 0 starts with the chosen icon because Sina was just authorised.
		assertEquals(R.drawable.social_item_choose, status(list));
		list.performItemClick(null, 0, 0);
		assertEquals(social.getString(R.string.delete_authorizing_success), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.social_item_unchoose, status(list));
		// Kept so the second toggle can be shown to open no new dialog.
		Dialog last = ShadowDialog.getLatestDialog();
		list.performItemClick(null, 0, 0);
		assertEquals(R.drawable.social_item_choose, status(list));
		assertEquals(social.getString(R.string.do_authorizing_success), ShadowToast.getTextOfLatestToast());
		assertSame(last, ShadowDialog.getLatestDialog()); // no new sign-up

		// a platform profile with no name or picture still signs the user up
		final SigninActivity other = start(SigninActivity.class, new Intent(app(), SigninActivity.class));
		// Calls the profile listener directly, with status 200 and an empty map under third-party
		// id 4242, without a platform round trip.
		other.new SocialDataListener("4242").onComplete(200, new HashMap<String, Object>());
		waitFor(() -> other.isFinishing());
		assertEquals("4242", app().getUserInfo().getThirdPartyId());
		assertTrue(app().getUserInfo().hasSignedIn());
	}

	private static int status(ListView list) {
		// Builds a fresh row-0 view from the adapter each time and reads the resource id its
		// status image was created from.
		ImageView status = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.social_item_status);
		return shadowOf(status.getDrawable()).getCreatedFromResId();
	}
}
