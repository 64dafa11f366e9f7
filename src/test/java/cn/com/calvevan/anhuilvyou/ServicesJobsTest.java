/*
 * Covers the daemon's upgrade and deadline checks, sharing from a detail, and the main grid
 * adapter. The configured application turns exit() into a counter. daemon() creates the real
 * DaemonService, registers its binder for bindService and returns it through IDaemonService, so
 * the screens that bind and the test itself talk to one service. Started activities appear
 * asynchronously, so awaitStarted drains the started intents until one targets the wanted class.
 * The installed version code is changed through the package manager shadow to decide whether an
 * upgrade is offered, required or absent.
 */
package cn.com.calvevan.anhuilvyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.calvevan.anhuilvyou.widgets.MainGridAdapter;
import cn.com.calvevan.anhuilvyou.widgets.MainGridItem;
import cn.com.calvevan.anhuilvyou.widgets.MainGridItemData;
import cn.com.calvevan.chuzhoulvyou.R;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's services: upgrade, deadline, share, location, and the main grid widget. */
@Config(application = ServicesJobsTest.ExitApp.class)
public class ServicesJobsTest extends JobTest {
	/**
	 * The package URL the server reports. It is compared with the saved preference and with the
	 * share text.
	 */
	static final String APK = "http://m.travel.example/files/app.apk";

	/** Records exit() instead of ending the test JVM. */
	public static class ExitApp extends MyApplication {
		int exits;

		@Override
		public void exit() {
			exits++;
		}
	}

	static int exits() {
		return ((ExitApp) app()).exits;
	}

	/** Hands the bind of the launcher (and the upgrade screen) the real daemon's binder. */
	static IDaemonService daemon() {
		// Creates the service and asks for its binder directly. The bind intent is never read
		// here, so null is passed.
		IBinder binder = Robolectric.buildService(DaemonService.class).create().get().onBind(null);
		// From now on, any bindService to this component receives this binder.
		shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), DaemonService.class), binder);
		// In the same process, asInterface returns the service's own stub, so calls from the test
		// run directly on the service.
		return IDaemonService.Stub.asInterface(binder);
	}

	/**
	 * Each poll consumes one started intent, and intents for other classes are thrown away, so
	 * later checks will not see them. The one-element array lets the lambda store what it finds.
	 */
	static Intent awaitStarted(final Class<?> cls) throws Exception {
		final Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent i = nextStarted();
			if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
				found[0] = i;
			}
			return found[0] != null;
		});
		return found[0];
	}

	static void setVersionCode(int code) {
		// Changes the versionCode in the package info the app reads for itself.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = code;
	}

	@Test
	public void launcherFindsNewVersionAndUpgradeDownloadsAndOffersInstall() throws Exception {
		// The binder must be registered before the home screen starts, so that its bind reaches
		// the daemon.
		daemon();
		start(Home2Activity.class, app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
		Intent offer = awaitStarted(UpgradeActivity.class);
		// The offer has also saved the package URL in preferences.
		assertEquals(APK, app().getPrefsManager().getApkUrl());

		final UpgradeActivity upgrade = start(UpgradeActivity.class, offer);
		assertEquals(app().getString(R.string.upgrade_prompt), text(upgrade, R.id.textView1));
		// The offered version is 2.
		assertEquals(app().getString(R.string.version, 2), text(upgrade, R.id.textView2));
		// Save becomes enabled only after some asynchronous work, so the test waits for it before
		// clicking.
		waitFor(() -> upgrade.findViewById(R.id.save_btn).isEnabled());
		upgrade.findViewById(R.id.save_btn).performClick();
		assertTrue(upgrade.isFinishing());

		final Intent[] install = new Intent[1];
		// Started intents are drained until the ACTION_VIEW that installs the downloaded package
		// appears.
		waitFor(() -> (install[0] = nextStarted()) != null && Intent.ACTION_VIEW.equals(install[0].getAction()));
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertTrue(new java.io.File(install[0].getData().getPath()).length() > 0);
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(app().getString(R.string.apk_install_prompt),
				shadowOf(nm).getNotification(R.layout.download_notification).tickerText);
	}

	@Test
	public void upgradeLaterNecessaryDeclinedAndNoNewVersion() throws Exception {
		IDaemonService daemon = daemon();
		// With false the offer screen opens. Further down, true with no newer version gives only a
		// toast.
		daemon.checkNewVersion(false);
		UpgradeActivity later = start(UpgradeActivity.class, awaitStarted(UpgradeActivity.class));
		// Declining an optional upgrade closes the screen but does not exit.
		later.findViewById(R.id.discard_btn).performClick();
		assertTrue(later.isFinishing());
		assertEquals(0, exits());

		// With version code 0 the upgrade becomes necessary, and declining it calls exit once.
		setVersionCode(0);
		daemon.checkNewVersion(false);
		UpgradeActivity necessary = start(UpgradeActivity.class, awaitStarted(UpgradeActivity.class));
		assertEquals(app().getString(R.string.upgrade_neccessary), text(necessary, R.id.textView1));
		necessary.findViewById(R.id.discard_btn).performClick();
		assertEquals(1, exits());

		// With code 2, equal to the offered version, there is nothing new: a toast appears and no
		// activity starts.
		setVersionCode(2);
		daemon.checkNewVersion(true);
		waitFor(() -> app().getString(R.string.no_new_version).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(nextStarted());
	}

	@Test
	public void launcherDeadlineCheckEndsAppOncePassed() throws Exception {
		IDaemonService daemon = daemon();
		// The deadline does not count as passed before launch. Launching loads a deadline that is
		// already past and exits once.
		assertFalse(daemon.hasExpired());
		start(Home2Activity.class, app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
		waitFor(() -> app().getAppDeadline() != null);
		assertTrue(app().getAppDeadline().hasExpired());
		assertTrue(daemon.hasExpired());
		assertEquals(1, exits());
	}

	/** Taps the detail's share button, then the given target in the share dialog. */
	static void share(DetailActivity detail, int target) {
		detail.findViewById(R.id.share).performClick();
		ShadowDialog.getLatestDialog().findViewById(target).performClick();
	}

	@Test
	public void detailSharesToWeixinMomentsAndSina() throws Exception {
		// The share text appends this URL, so it must be set before the detail opens.
		app().getPrefsManager().setApkUrl(APK);
		DetailActivity detail = DetailJobsTest.openDetail("501", "琅琊山");
		String text = "琅琊山 " + APK;
		share(detail, R.id.weixin);
		// Weixin goes to a chat session and the circle button goes to the timeline. Both carry the
		// same text.
		assertEquals(SendMessageToWX.Req.WXSceneSession, WXAPIFactory.getLastRequest().scene);
		assertEquals(text, WXAPIFactory.getLastRequest().message.description);
		share(detail, R.id.weixin_circle);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, WXAPIFactory.getLastRequest().scene);
		share(detail, R.id.sina_weibo);
		assertEquals(text, app().getSocialService().getLastShareContent());
		assertEquals(SHARE_MEDIA.SINA, app().getSocialService().getLastSharePlatform());
	}

	@Test
	public void mainGridShowsPinnedIconsAndNames() {
		List<MainGridItem> items = new ArrayList<MainGridItem>();
		// TEXT and DRAWABLE are read as parallel arrays indexed together, so they must be the same
		// length.
		for (int i = 0; i < MainGridItemData.TEXT.length; i++) {
			MainGridItem item = new MainGridItem();
			item.text = app().getString(MainGridItemData.TEXT[i]);
			item.drawable = MainGridItemData.DRAWABLE[i];
			items.add(item);
		}
		GridView grid = new GridView(app());
		grid.setNumColumns(2);
		grid.setAdapter(new MainGridAdapter(app(), items));
		// An exact 480 by 2000 measure and layout make the grid create its children, which would
		// otherwise not exist off screen.
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 2000);
		// All 10 items fit into 2000 pixels across two columns, so each one has a child view.
		assertEquals(10, grid.getChildCount());
		TextView first = (TextView) grid.getChildAt(0).findViewById(R.id.item_main_grid_tv);
		assertEquals(app().getString(R.string.scenic), first.getText().toString());
		// Index 1 of the compound drawables is the top one, so the icon sits above the name.
		assertEquals(R.drawable.block_spots, shadowOf(first.getCompoundDrawables()[1]).getCreatedFromResId());
		assertTrue(grid.getChildAt(0).getHeight() > 0);
		assertEquals(app().getString(R.string.map),
				text(grid.getChildAt(9), R.id.item_main_grid_tv));
	}

	/**
	 * Accepts a View or an Activity. Anything else fails the cast to Activity.
	 */
	static String text(Object root, int id) {
		View v = root instanceof View ? ((View) root).findViewById(id) : ((android.app.Activity) root).findViewById(id);
		return ((TextView) v).getText().toString();
	}
}
