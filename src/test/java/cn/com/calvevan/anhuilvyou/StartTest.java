/*
 * Opens the app as the home screen would, through the package manager's launch intent, and drives
 * the Home2Activity that results. It polls until the topic gallery shows a loaded picture, then
 * saves a PNG of the screen and prints the visible texts for a person to check. It then taps the
 * search tool and checks which activity was started. Last, it waits for the first start to store
 * the default city and picks another one from the dialog.
 */
package cn.com.calvevan.anhuilvyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calvevan.anhuilvyou.widgets.MyGallery;
import cn.com.calvevan.chuzhoulvyou.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The start: the launcher opens as a user opens the app; also the README's start command. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h533dp-hdpi")
public class StartTest extends JobTest {

	@Test
	public void launcherShowsTopicsBlocksAndTools() throws Exception {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		final Home2Activity home = start(Home2Activity.class, launch);
		final MyGallery topics = (MyGallery) home.findViewById(R.id.topic);
		final View root = home.getWindow().getDecorView();
		// the topics load, and the shown topic's picture arrives
		waitFor(() -> {
			// Measuring and laying out on every poll is what makes the gallery build its child
			// views. The 480 by 800 pixels are the configured 320 by 533 dp at hdpi's 1.5 scale.
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			return topics.getSelectedView() instanceof ImageView
					&& ((ImageView) topics.getSelectedView()).getDrawable() != null;
		});
		assertTrue(app().hasIntialized());

		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Creates the folder first, since FileOutputStream fails when target does not exist.
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StringBuilder shown = new StringBuilder();
		texts(root, shown);
		System.out.println("Home screen (target/home.png): " + topics.getAdapter().getCount() + " topics;" + shown);

		home.findViewById(R.id.tool_search).performClick();
		assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());

		// the first start saved a default city; a tap on its name opens the city list
		waitFor(() -> "341100".equals(app().getPrefsManager().getCityId(null)));
		TextView city = (TextView) home.findViewById(R.id.city_text);
		assertEquals("滁州市", city.getText().toString());
		city.performClick();
		ListView cities = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
		// Clicks the third row (position and id 2), which the next two assertions expect to be
		// 合肥市.
		cities.performItemClick(null, 2, 2);
		assertEquals("合肥市", city.getText().toString());
		assertEquals("合肥市", app().getPrefsManager().getCityName(null));
	}

	/**
	 * Walks the tree depth first and appends each shown, non-empty TextView as " [text]"; a layout
	 * holding "A" and a hidden "B" gives " [A]".
	 */
	private static void texts(View view, StringBuilder out) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			out.append(" [").append(((TextView) view).getText()).append(']');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
