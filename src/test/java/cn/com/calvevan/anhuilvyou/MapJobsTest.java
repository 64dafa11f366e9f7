/*
 * Drives the map screen through Robolectric, reached either by the home tool bar's map button or
 * by an intent that carries a place's coordinates and title. Before each test the location service
 * is bound and the position is fixed at 32.0, 117.0, so the my-location overlay, the starting
 * camera and every route start can be checked against those numbers. The helpers let the main
 * looper run before the MapView is read and pick overlays out of it by type. The first test goes
 * through locate, zoom, category search, marker tap, route and navigate, and then reopens the
 * screen; the second checks a detail's single marker and the locate button.
 */
package cn.com.calvevan.anhuilvyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calvevan.chuzhoulvyou.R;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The map from the home tool bar and from a detail's map button, with a location fix at 32.0, 117.0. */
public class MapJobsTest extends JobTest {

	/** Screens that bind LocationService get a real one. */
	@Before
	public void bindLocationAndFix() {
		// Both steps run before any activity in a test is built, so the screen already has the fix
		// when it is created.
		bindLocationService();
		fix(32.0, 117.0);
	}

	/**
	 * Returns the first overlay in the map's list that is an instance of cls, or null if none is.
	 * Subclasses match too, so when several overlays match, their order in getOverlays decides
	 * which one comes back. The unchecked cast is covered by the isInstance check.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Overlay> T overlay(MapView map, Class<T> cls) {
		for (Overlay o : map.getOverlays()) {
			if (cls.isInstance(o)) {
				return (T) o;
			}
		}
		return null;
	}

	/**
	 * Idles the main looper before the lookup so that posted work, such as markers after a search
	 * or a route after a tap, has landed. Tests call it after each action for that reason alone
	 * and ignore what it returns.
	 */
	private static MapView map(MapActivity activity) {
		ShadowLooper.idleMainLooper();
		return (MapView) activity.findViewById(R.id.map_view);
	}

	@Test
	public void mapLocatesZoomsSearchesRoutesAndKeepsItsView() {
		// The package manager's launch intent starts Home2Activity the same way the launcher
		// would.
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		start(Home2Activity.class, launch).findViewById(R.id.tool_map).performClick();
		Intent intent = nextStarted();
		// The captured intent is built into a controller rather than started through the helper,
		// so that this instance can be paused, stopped and destroyed later on.
		ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class, intent).setup();
		MapActivity activity = controller.get();
		MapView map = map(activity);
		assertEquals(32.0, overlay(map, MyLocationOverlay.class).getMyLocation().latitude, 0);
		// The camera starts centred on the fix: 117.0 degrees in E6 units is 117 × 1,000,000 =
		// 117000000.
		assertEquals(117000000, map.getMapStatus().targetGeo.getLongitudeE6());

		View zoomIn = activity.findViewById(R.id.zoom_in_btn);
		// Clicks until the button disables itself, with at most ten tries, so the result doesn't
		// depend on the starting zoom. Ending at 19 shows that 19 is the level where zoom-in turns
		// off while zoom-out stays on.
		for (int i = 0; i < 10 && zoomIn.isEnabled(); i++) {
			zoomIn.performClick();
		}
		assertEquals(19, map.getMapStatus().zoom, 0);
		assertTrue(activity.findViewById(R.id.zoom_out_btn).isEnabled());

		// category list fills the keyword: 酒店
		activity.findViewById(R.id.search_category_layout).performClick();
		ListView categories = (ListView) activity.findViewById(R.id.search_category_list);
		// The row is clicked with a real view from the adapter so the list's item listener gets a
		// usable view.
		categories.performItemClick(categories.getAdapter().getView(0, null, categories), 0, 0);
		activity.findViewById(R.id.search_btn).performClick();
		map(activity);
		ItemizedOverlay<?> markers = overlay(map, ItemizedOverlay.class);
		assertTrue(markers.size() > 1);
		GeoPoint first = markers.getItem(0).getPoint();
		// assertSame means the camera target is the first marker's own GeoPoint object, not an
		// equal copy.
		assertSame(first, map.getMapStatus().targetGeo);

		markers.onTap(0);
		// The popup that the tap opens is part of the MapView, so its title is looked up through
		// map rather than activity.
		assertEquals(markers.getItem(0).getTitle(), ((TextView) map.findViewById(R.id.title)).getText().toString());
		map.findViewById(R.id.route_btn).performClick();
		map(activity);
		assertSame(first, overlay(map, RouteOverlay.class).getRoute().getEnd());
		// The route starts at the fix: a latitude of 32.0 gives 32000000 in E6.
		assertEquals(32000000, overlay(map, RouteOverlay.class).getRoute().getStart().getLatitudeE6());
		map.findViewById(R.id.navigate_btn).performClick();
		assertEquals(activity.getString(R.string.navigate_error), ShadowToast.getTextOfLatestToast());

		// another place, with the same fix: the route goes there
		markers.onTap(1);
		map.findViewById(R.id.route_btn).performClick();
		map(activity);
		assertSame(markers.getItem(1).getPoint(), overlay(map, RouteOverlay.class).getRoute().getEnd());

		// the next visit opens at the zoom this one left
		controller.pause().stop().destroy();
		// The new instance gets the same intent, so a zoom of 19 here must have been stored
		// outside the destroyed activity.
		MapActivity again = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
		assertEquals(19, map(again).getMapStatus().zoom, 0);
	}

	@Test
	public void detailMapMarksThePlaceAndStaysThere() {
		// Latitude 31.97 becomes 31970000 in E6, which is what the camera target must show below.
		Intent intent = new Intent(app(), MapActivity.class).putExtra("latitude", 31.97).putExtra("longitude", 116.98)
				.putExtra("title", "琅琊山");
		MapActivity activity = start(MapActivity.class, intent);
		MapView map = map(activity);
		assertEquals("琅琊山", overlay(map, ItemizedOverlay.class).getItem(0).getTitle());
		assertEquals(31970000, map.getMapStatus().targetGeo.getLatitudeE6());
		// the fix still shows, and "locate" moves to it
		assertEquals(32.0, overlay(map, MyLocationOverlay.class).getMyLocation().latitude, 0);
		// Locate moves the camera off the place and onto the fix at 32.0.
		activity.findViewById(R.id.locate_btn).performClick();
		assertEquals(32000000, map(activity).getMapStatus().targetGeo.getLatitudeE6());
	}
}
