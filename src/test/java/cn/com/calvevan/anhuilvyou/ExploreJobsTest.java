/*
 * Walks the home screen's impression, search and weather paths against the server started by
 * JobTest, reading each started intent and opening the next screen from it by hand. Lists are
 * waited on until their adapters hold the expected counts, because data loads on real threads. One
 * test calls SearchApi directly to show that keywords with Chinese text and spaces reach the
 * server. The weather test sends the intent through a Parcel before starting the forecast screen.
 */
package cn.com.calvevan.anhuilvyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calvevan.anhuilvyou.data.WeatherDetail;
import cn.com.calvevan.anhuilvyou.data.base.DataList;
import cn.com.calvevan.anhuilvyou.data.base.Summary;
import cn.com.calvevan.anhuilvyou.net.SearchApi;
import cn.com.calvevan.chuzhoulvyou.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Impression, search and weather, reached from the home screen. */
public class ExploreJobsTest extends JobTest {

	private static Home2Activity home() {
		// Starts home with the package's launch intent, the way the launcher would.
		return start(Home2Activity.class, app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void click(ListView list, int position) {
		// Builds a fresh row view for the click and passes the position as both position and id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void impressionIntroVideoTypesToListToFile() throws Exception {
		home().findViewById(R.id.id_block_anhui).performClick();
		// A home click only records the intent, so the test starts the impression screen from it
		// itself.
		ImpressionActivity impression = start(ImpressionActivity.class, nextStarted());
		final ViewGroup types = (ViewGroup) impression.findViewById(R.id.container);
		waitFor(() -> types.getChildCount() == 3);
		assertEquals("请选择所属分类", text(impression.getWindow().getDecorView(), R.id.intro_ellipsis));
		assertEquals("山水", text(types.getChildAt(0), R.id.name));

		impression.findViewById(R.id.video_thumb).performClick();
		Intent video = nextStarted();
		assertEquals("http://m.travel.example/files/v1.avi", video.getDataString());
		assertEquals("video/*", video.getType());

		types.getChildAt(0).performClick();
		Intent list = nextStarted();
		// The first type's id '31' is passed on to the list screen.
		assertEquals(22, list.getIntExtra("list type", 0));
		assertEquals("31", list.getStringExtra("type id"));
		final NormalListActivity impressions = start(NormalListActivity.class, list);
		final ListView items = (ListView) impressions.findViewById(R.id.list);
		waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() == 2);
		click(items, 0);
		Intent file = nextStarted();
		assertEquals(FileActivity.class.getName(), file.getComponent().getClassName());
		assertEquals("琅琊晨雾", file.getStringExtra("title"));
	}

	@Test
	public void searchKeywordFiltersPagesToDetail() throws Exception {
		home().findViewById(R.id.tool_search).performClick();
		SearchActivity search = start(SearchActivity.class, nextStarted());
		search.findViewById(R.id.search_btn).performClick();
		// Searching with an empty keyword shows an alert asking for one.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("请输入关键字"));

		// 25 bases name 滁州: a page of 20, then 5 more on scrolling near the end
		((TextView) search.findViewById(R.id.search_keyword)).setText("滁州");
		search.findViewById(R.id.search_btn).performClick();
		final ListView list = (ListView) search.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
		// Calls the scroll listener directly with rows 8 to 17 visible out of 20. That is close
		// enough to the end to load page 2, bringing the count to 25.
		shadowOf(list).getOnScrollListener().onScroll(list, 8, 10, 20);
		waitFor(() -> list.getAdapter().getCount() == 25);

		// city: 滁州市 then its 琅琊区; category: 自然风光 then 山岳
		ViewGroup panel = (ViewGroup) ((ViewGroup) search.findViewById(R.id.list_root)).getChildAt(1);
		final ListView choices = (ListView) panel.findViewById(R.id.list);
		ListView sub = (ListView) panel.findViewById(R.id.sublist);
		search.findViewById(R.id.city_btn).performClick();
		waitFor(() -> choices.getAdapter() != null && choices.getAdapter().getCount() == 3);
		// City choice 1 and then its first district cut the results to 9. Category 0 and its first
		// subcategory then cut them to 2.
		click(choices, 1);
		click(sub, 0);
		waitFor(() -> list.getAdapter().getCount() == 9);
		search.findViewById(R.id.type_btn).performClick();
		waitFor(() -> choices.getAdapter().getCount() == 10);
		click(choices, 0);
		click(sub, 0);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("琅琊山", text(list.getAdapter().getView(0, null, list), R.id.name));

		click(list, 0);
		Intent detail = nextStarted();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("501", detail.getStringExtra("detail id"));
	}

	@Test
	public void searchKeywordsWithChineseAndSpacesReachTheServer() {
		// prepareEnvironment is called before SearchApi is used outside any screen.
		app().prepareEnvironment();
		DataList<Summary> found = SearchApi.search(app(), null, null, "琅琊山", 1, 20);
		assertEquals(2, found.getList().size());
		// The keyword with a space still succeeds with a total of 0, so the request reached the
		// server rather than failing.
		DataList<Summary> none = SearchApi.search(app(), null, null, "琅琊 山", 1, 20);
		assertTrue(none.isSuccess());
		assertEquals(0, none.getTotalCount());
	}

	@Test
	public void weatherFromDetailShowsTodayAndForecast() throws Exception {
		bindLocationService();
		// This detail is opened with 'detail type' 1, unlike the list tests.
		Intent intent = new Intent(app(), DetailActivity.class).putExtra("detail type", 1).putExtra("detail id", "501")
				.putExtra("detail name", "琅琊山");
		final DetailActivity detail = start(DetailActivity.class, intent);
		waitFor(() -> detail.findViewById(R.id.weather).hasOnClickListeners());
		detail.findViewById(R.id.weather).performClick();

		// the extra crosses a parcel as between real processes
		Parcel parcel = Parcel.obtain();
		nextStarted().writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent forecast = Intent.CREATOR.createFromParcel(parcel);
		// The rebuilt intent needs WeatherDetail's class loader to unparcel the 'weather' extra.
		forecast.setExtrasClassLoader(WeatherDetail.class.getClassLoader());
		WeatherForecastActivity weather = start(WeatherForecastActivity.class, forecast);
		assertEquals("滁州市天气预报", text(weather.getWindow().getDecorView(), R.id.title));
		View today = weather.findViewById(R.id.today);
		assertEquals("22℃", text(today, R.id.temperature));
		assertEquals("多云", text(today, R.id.weather_text));
		ListView days = (ListView) weather.findViewById(R.id.forecast_list);
		// The forecast list holds three days, and the second reads 阴转小雨.
		assertEquals(3, days.getAdapter().getCount());
		assertEquals("阴转小雨", text(days.getAdapter().getView(1, null, days), R.id.weather_text));
	}
}
