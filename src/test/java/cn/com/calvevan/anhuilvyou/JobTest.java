/*
 * Base for the Robolectric screen tests. It starts the server once per class and registers a media
 * provider before each test. It gives the helpers the tests share: waiting on real-thread work,
 * starting screens, reading started intents, a location fix, a bound LocationService, a server
 * switched down, image picking, and signing up or in. waitFor is the only way tests see results of
 * background work, since it idles the main looper between checks. Whatever sets global state, like
 * Server.down or signUp, stays in effect for the rest of the test.
 */
package cn.com.calvevan.anhuilvyou;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import cn.com.calvevan.anhuilvyou.data.UserInfo;
import cn.com.calvevan.anhuilvyou.net.BaseApi;
import cn.com.calvevan.anhuilvyou.net.UserApi;
import cn.com.calvevan.anhuilvyou.widgets.ImagePickDialog;
import cn.com.calvevan.chuzhoulvyou.R;
import cn.com.calvevan.stubserver.StubServer;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Runs the app under Robolectric against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

	@BeforeClass
	public static void startServer() {
		// Runs once per test class, before any test in it.
		StubServer.start();
	}

	/**
	 * The device's media scanner and store: on old target SDKs Android has it scan a camera's file output, which it
	 * answers; a picked image content://media/external/images/media/NAME is the cache folder's file NAME.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			// Answers a scan of a camera file with the file's own URI under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(path)));
			return out;
		}
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// Maps the URI's last path segment to a file of that name in the cache folder. It
			// returns a one-row cursor whose _data column holds that path, built from an in-memory
			// SQLite database.
			String path = new java.io.File(getContext().getCacheDir(), uri.getLastPathSegment()).getPath();
			return SQLiteDatabase.create(null).rawQuery("SELECT ? AS _data", new String[] { path });
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
	}

	@Before
	public void mediaScanner() {
		// Registered before each test under MediaStore.AUTHORITY, so the app's media queries reach
		// MediaScanner.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	/** Runs the main looper until the condition holds: the app's tasks work on real threads. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up after 15 seconds, checking the condition after each idle of the main looper and
		// sleeping 20 ms in between.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup takes the activity through create, start and resume, so views are ready on return.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** The next screen the app asked for, or null. */
	protected static Intent nextStarted() {
		// Each call takes the intent off the application's queue, so a second call returns the
		// next intent or null.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Hands the next bind of LocationService the real service's binder (Robolectric binds none by itself). */
	protected static void bindLocationService() {
		Intent intent = new Intent(app(), LocationService.class);
		// Builds and creates a real LocationService and registers its onBind binder for the
		// service's component name.
		shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), LocationService.class),
				Robolectric.buildService(LocationService.class, intent).create().get().onBind(intent));
	}

	/** A location fix on the device. */
	protected static void fix(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		// The fix carries the current time and is sent through the shadow location manager to the
		// GPS provider.
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	/** Points the app's requests at a closed port (down) or back at the server. */
	private static class Server extends BaseApi {
		static void down(boolean down) {
			// Port 1 is closed, so every request fails until down(false). setServer changes the
			// address for all later requests.
			setServer(down ? "http://m.travel.example:1" : "http://m.travel.example");
		}
	}

	/** Does what asks the server while it is down, then waits for the network error prompt and closes it. */
	protected static void whileServerDown(Runnable asking) throws Exception {
		Server.down(true);
		try {
			asking.run();
			final String error = app().getString(R.string.network_error);
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
					&& error.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
			// The prompt is dismissed so later alert checks see only what follows.
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		} finally {
			// The server address is restored even when the wait times out.
			Server.down(false);
		}
	}

	/** Taps the opener, then camera or album in the image pick dialog; answers the picker the screen started. */
	protected static Intent pick(Activity screen, int opener, int from) {
		screen.findViewById(opener).performClick();
		((ImagePickDialog) ShadowDialog.getLatestDialog()).findViewById(from).performClick();
		return shadowOf(screen).getNextStartedActivityForResult().intent;
	}

	/** Makes a new account on the server and signs it in. */
	protected static UserInfo signUp(String name) {
		// The environment is prepared before UserApi is called outside any screen. The optional
		// sign-up fields are left empty.
		app().prepareEnvironment();
		UserApi.signup(app(), name, "password1", "", "", "", "");
		UserInfo user = UserApi.signin(app(), name, "password1");
		// Storing the user on the app is what makes screens already open treat it as signed in.
		app().setUserInfo(user);
		return user;
	}

	/** Signs in from the sign-in screen; answers the alert shown last. */
	protected static AlertDialog signIn(SigninActivity screen, String name, String password) {
		((EditText) screen.findViewById(R.id.username_inputbox)).setText(name);
		((EditText) screen.findViewById(R.id.password_inputbox)).setText(password);
		screen.findViewById(R.id.signin_btn).performClick();
		// Returns whatever alert was shown last, which may be an older one if the click showed
		// none.
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
