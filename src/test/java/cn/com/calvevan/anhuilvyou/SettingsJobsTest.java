/*
 * Drives the settings screen from the home tool bar, both signed out and signed in, the portrait
 * path from camera or album through the cropper to the upload, and the custom-home switches that
 * hide and show home blocks. Server state such as an account, a favourite and a comment is created
 * through the API classes before a screen reads it, and waitFor polls for text that loads
 * asynchronously. The helpers read TextViews, build and click list rows, open a started list and
 * tap its first item, and walk the view tree for BlockViews. Controllers are used wherever a
 * screen is paused, resumed or recreated during a test.
 */
package cn.com.calvevan.anhuilvyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import cn.com.calvevan.anhuilvyou.data.UserInfo;
import cn.com.calvevan.anhuilvyou.net.CommonApi;
import cn.com.calvevan.anhuilvyou.net.UserApi;
import cn.com.calvevan.anhuilvyou.widgets.BlockView;
import cn.com.calvevan.chuzhoulvyou.R;

import com.mitaro.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The settings screen from the home tool bar, the portrait, and the custom home. */
public class SettingsJobsTest extends JobTest {

	@Test
	public void settingsSignedOutThenAccountItemsAndSignOut() throws Exception {
		Home2Activity home = start(Home2Activity.class, new Intent(app(), Home2Activity.class));
		home.findViewById(R.id.tool_user).performClick();
		// The same intent is started again after sign-up, so the second SettingsActivity is a new
		// instance that reads the signed-in state.
		Intent intent = nextStarted();
		SettingsActivity out = start(SettingsActivity.class, intent);
		assertEquals(out.getString(R.string.please_signin), text(out, R.id.user_name));
		// While signed out, tapping the portrait leads to sign-in.
		out.findViewById(R.id.user_portrait).performClick();
		assertEquals(SigninActivity.class.getName(), nextStarted().getComponent().getClassName());

		UserInfo user = signUp("settings");
		// One favourite and one comment give rows 0 and 1 something to count and list.
		CommonApi.collect(app(), user.getId(), user.getToken(), "501");
		CommonApi.comment(app(), user.getId(), user.getToken(), "501", 4, "good");
		final SettingsActivity s = start(SettingsActivity.class, intent);
		assertEquals("settings", text(s, R.id.user_name));
		// The check-in count loads asynchronously, so the test waits for it before reading the
		// rows.
		waitFor(() -> text(s, R.id.user_checkin_btn).equals(s.getString(R.string.total_checkin_days, 0)));
		ListView list = (ListView) s.findViewById(R.id.settings_item_list);
		assertEquals(s.getString(R.string.total_items, 1), ((TextView) row(list, 0).findViewById(R.id.settings_item_subtitle)).getText());
		// A check-in raises the count from 0 to 1, and the toast text comes from the server's
		// answer.
		s.findViewById(R.id.user_checkin_btn).performClick();
		waitFor(() -> text(s, R.id.user_checkin_btn).equals(s.getString(R.string.total_checkin_days, 1)));
		assertEquals("成功", ShadowToast.getTextOfLatestToast());

		// Row 0 must start list type 27, whose first item opens a detail. Row 2 must start type
		// 26, whose first item opens a file screen.
		assertEquals(DetailActivity.class.getName(), openFirst(click(list, 0), 27).getComponent().getClassName());
		final UserCommentListActivity comments = start(UserCommentListActivity.class, click(list, 1));
		waitFor(() -> ((ListView) comments.findViewById(R.id.list)).getCount() == 1);
		assertEquals(FileActivity.class.getName(), openFirst(click(list, 2), 26).getComponent().getClassName());
		assertEquals(SocialActivity.class.getName(), click(list, 3).getComponent().getClassName());
		AboutActivity about = start(AboutActivity.class, click(list, 4));
		assertEquals(about.getString(R.string.version_is, "1.0"), text(about, R.id.about_version));

		// Signing out resets the name, expires the token on the server and shrinks the list from 5
		// rows to 3.
		s.findViewById(R.id.user_signout_layout).performClick();
		waitFor(() -> text(s, R.id.user_name).equals(s.getString(R.string.please_signin)));
		assertTrue(UserApi.verifyToken(app(), user.getId(), user.getToken()).isTokenExpired());
		assertEquals(3, list.getAdapter().getCount());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Builds the row's view so the click has something to pass, then returns what that click
	 * started.
	 */
	private static Intent click(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
		return nextStarted();
	}

	/** Opens the list the settings row started and taps its first item. */
	private static Intent openFirst(Intent intent, int listType) throws Exception {
		// Fails early if the row started a different list type. A missing extra reads as 0.
		assertEquals(listType, intent.getIntExtra(NormalListActivity.LIST_TYPE, 0));
		final ListView list = (ListView) start(NormalListActivity.class, intent).findViewById(R.id.list);
		// Waits for the list to hold at least one row so that position 0 exists to tap.
		waitFor(() -> list.getAdapter() != null && list.getCount() > 0);
		list.performItemClick(row(list, 0), 0, 0);
		return nextStarted();
	}

	@Test
	public void portraitFromCameraIsCroppedUploadedAndShown() throws Exception {
		signUp("portrait");
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class,
				new Intent(app(), SettingsActivity.class)).setup();
		final SettingsActivity s = controller.get();
		// The account must finish loading before the drawable is saved, or the later change could
		// be that load rather than the upload.
		waitFor(() -> text(s, R.id.user_checkin_btn).equals(s.getString(R.string.total_checkin_days, 0)));
		final ImageView portrait = (ImageView) s.findViewById(R.id.user_portrait);
		final Drawable before = portrait.getDrawable();
		Intent camera = pick(s, R.id.user_portrait, R.id.camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shot.getParentFile().mkdirs();
		// A 120 by 80 PNG stands where the camera would write, at the path the intent named.
		try (FileOutputStream fos = new FileOutputStream(shot)) {
			Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		shadowOf(s).receiveResult(camera, Activity.RESULT_OK, null);
		// The camera result opens the cropper for a result. The cropper is started by hand, and
		// its RESULT_OK is passed back to settings as if it had returned.
		Intent crop = shadowOf(s).getNextStartedActivityForResult().intent;
		ImageCropperActivity cropper = start(ImageCropperActivity.class, crop);
		cropper.findViewById(R.id.save_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		shadowOf(s).receiveResult(crop, Activity.RESULT_OK, null);

		// Both conditions are needed: a new drawable alone could appear before the user's portrait
		// URL is stored.
		waitFor(() -> portrait.getDrawable() != before && app().getUserInfo().getPortrait().length() > 0);
		assertEquals(s.getString(R.string.upload_user_portrait_success), ShadowToast.getTextOfLatestToast());
		String url = app().getUserInfo().getPortrait();
		assertTrue(url.startsWith("http://m.travel.example/files/upload"));
		// The uploaded portrait is also kept locally, at the path IOUtils derives from its URL.
		assertTrue(new File(IOUtils.getUserPortraitPath(s, url)).exists());

		// signed out and in again, the uploaded portrait is fetched and shown again
		final Bitmap uploaded = bitmap(portrait);
		s.findViewById(R.id.user_signout_layout).performClick();
		// After sign-out the bitmap is replaced, so the later match must come from fetching the
		// portrait again.
		waitFor(() -> !bitmap(portrait).sameAs(uploaded));
		portrait.performClick();
		final SigninActivity signin = start(SigninActivity.class, nextStarted());
		signIn(signin, "portrait", "password1");
		waitFor(() -> signin.isFinishing());
		// Pausing and resuming the first screen makes it refresh from the signed-in state.
		controller.pause().resume();
		waitFor(() -> bitmap(portrait).sameAs(uploaded));
		SettingsActivity another = start(SettingsActivity.class, new Intent(app(), SettingsActivity.class));
		assertTrue(bitmap((ImageView) another.findViewById(R.id.user_portrait)).sameAs(uploaded));
	}

	@Test
	public void albumPortraitGoesToTheCropperAndAShotAfterRecreationGoesUpPastAnExpiredToken() throws Exception {
		UserInfo user = signUp("picker");
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class,
				new Intent(app(), SettingsActivity.class)).setup();
		// an album picture
		Intent album = pick(controller.get(), R.id.user_portrait, R.id.album);
		shadowOf(controller.get()).receiveResult(album, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/face.png")));
		// The cropper gets a file in the cache dir named after the last segment of the content
		// URI.
		assertEquals(new File(app().getCacheDir(), "face.png").getPath(),
				shadowOf(controller.get()).getNextStartedActivityForResult().intent.getStringExtra("image_path"));

		// a camera shot while the screen is recreated
		Intent camera = pick(controller.get(), R.id.user_portrait, R.id.camera);
		File shot = MediaJobsTest.photo(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		controller.recreate();
		// The result reaches the recreated instance, which must still know the camera's output
		// path to pass on to the cropper.
		shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		assertEquals(shot.getPath(), crop.getStringExtra("image_path"));

		// the token has expired meanwhile: the portrait still goes up after signing in again
		start(ImageCropperActivity.class, crop).findViewById(R.id.save_btn).performClick();
		// The token is expired on the server between the cropper's save and the result, yet the
		// success toast still arrives.
		UserApi.signout(app(), user.getId(), user.getToken());
		shadowOf(controller.get()).receiveResult(crop, Activity.RESULT_OK, null);
		final String done = app().getString(R.string.upload_user_portrait_success);
		waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static Bitmap bitmap(ImageView view) {
		// Assumes the portrait holds a BitmapDrawable. Any other drawable fails the cast.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void customHomeSwitchesBlocksOffAndOn() throws Exception {
		Home2Activity home = start(Home2Activity.class, new Intent(app(), Home2Activity.class));
		String news = home.getString(R.string.news);
		// 11 blocks are visible at first, and news is one of them.
		assertEquals(11, blocks(home).size());
		assertTrue(blocks(home).contains(news));
		// The first pass switches news off and the second switches it back on, each starting from
		// the other's result.
		for (boolean on : new boolean[] { false, true }) {
			blockView(home.getWindow().getDecorView(), 10).performClick();
			Intent custom = shadowOf(home).getNextStartedActivityForResult().intent;
			ActivityController<CustomActivity> c = Robolectric.buildActivity(CustomActivity.class, custom).setup();
			// The news switch is in the second child of the container.
			Switch newsSwitch = (Switch) ((ViewGroup) c.get().findViewById(R.id.continer)).getChildAt(1)
					.findViewById(R.id.switch1);
			// Before the click, the switch shows the opposite of the state this pass is moving to.
			assertEquals(!on, newsSwitch.isChecked());
			newsSwitch.performClick();
			c.get().onBackPressed();
			c.pause().stop().destroy();
			// Home is handed RESULT_CANCELED, yet the block count changes, so home picks up the
			// switch without needing RESULT_OK.
			shadowOf(home).receiveResult(custom, Activity.RESULT_CANCELED, null);
			assertEquals(on ? 11 : 10, blocks(home).size());
			assertEquals(on, blocks(home).contains(news));
		}
	}

	private static List<String> blocks(Activity home) {
		List<String> names = new ArrayList<String>();
		collect(home.findViewById(R.id.block_group), names);
		return names;
	}

	private static void collect(View view, List<String> names) {
		// Only the view's own visibility is tested, not its parents'. A hidden BlockView falls
		// through to the ViewGroup branch, and its children are searched in its place.
		if (view instanceof BlockView && view.getVisibility() == View.VISIBLE) {
			names.add(((TextView) view.findViewById(R.id.text)).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), names);
			}
		}
	}

	/**
	 * Depth-first search that returns the first BlockView with this id, whether visible or not, or
	 * null when there is none.
	 */
	private static BlockView blockView(View view, int id) {
		if (view instanceof BlockView && view.getId() == id) {
			return (BlockView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			BlockView found = blockView(((ViewGroup) view).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
