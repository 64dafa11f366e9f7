/*
 * Drives NormalListActivity as the home screen opens it, with data from the server that JobTest
 * starts. It covers the paged and filtered list, a failed page load retried later, and news types
 * leading to a news list and a page. loaded waits until the list's adapter holds an exact count.
 * layout gives the window a fixed 480 by 800 size so a selection can move the list near its end
 * and trigger the next page. Item clicks are checked through the intent they start, and that
 * intent is used to start the next screen.
 */
package cn.com.calvevan.anhuilvyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calvevan.chuzhoulvyou.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Lists as the home screen opens them: the filtered, paged common list and the news. */
public class ListJobsTest extends JobTest {

	static ListView loaded(final Activity activity, final int id, final int count) throws Exception {
		final ListView list = (ListView) activity.findViewById(id);
		// Waits for an exact count, so one extra or missing row times out.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	static String row(ListView list, int position) {
		// Builds a fresh row for the position and reads its name field.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.name)).getText().toString();
	}

	static void layout(Activity activity) {
		View root = activity.getWindow().getDecorView();
		// Both sides are measured EXACTLY so rows get a real size, and the list can work out which
		// rows are visible after a selection.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	@Test
	public void sceneryListFiltersPagesAndOpensDetail() throws Exception {
		// With 'list type' 5 the title must read 景点.
		Intent intent = new Intent(app(), NormalListActivity.class).putExtra("list type", 5);
		NormalListActivity activity = start(NormalListActivity.class, intent);
		assertEquals("景点", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		ListView list = loaded(activity, R.id.list, 20);
		assertEquals("琅琊山", row(list, 0));

		// scrolling near the end loads page 2 of the 22 places
		layout(activity);
		// Row 12 of 20 is near enough to the end to load page 2, bringing the count to 22.
		list.setSelection(12);
		layout(activity);
		loaded(activity, R.id.list, 22);

		// city -> district, then category -> subcategory, each reloading page 1
		activity.findViewById(R.id.city_btn).performClick();
		// The choice list sits in the same parent as the sublist.
		ListView picks = (ListView) ((View) activity.findViewById(R.id.sublist).getParent()).findViewById(R.id.list);
		ListView subPicks = (ListView) activity.findViewById(R.id.sublist);
		waitFor(() -> picks.getAdapter() != null && picks.getAdapter().getCount() == 3);
		// Item clicks pass a null view, so the list's handler must not need the row view.
		picks.performItemClick(null, 1, 1);
		// City choice 1 has four districts.
		assertEquals(4, subPicks.getAdapter().getCount());
		subPicks.performItemClick(null, 0, 0);
		assertEquals("滁州市琅琊区", ((TextView) activity.findViewById(R.id.city_text)).getText().toString());
		// The district filter reloads page 1 with six places.
		list = loaded(activity, R.id.list, 6);
		activity.findViewById(R.id.type_btn).performClick();
		// The category list shows two entries here.
		waitFor(() -> picks.getAdapter().getCount() == 2);
		picks.performItemClick(null, 0, 0);
		subPicks.performItemClick(null, 0, 0);
		assertEquals("自然风光山岳", ((TextView) activity.findViewById(R.id.type_text)).getText().toString());
		list = loaded(activity, R.id.list, 2);
		assertEquals("滁州博物馆", row(list, 1));

		// The second row opens place 513 with 'detail type' 0.
		list.performItemClick(null, 1, 1);
		Intent next = nextStarted();
		assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("513", next.getStringExtra("detail id"));
		assertEquals(0, next.getIntExtra("detail type", -1));
		assertEquals("滁州博物馆", next.getStringExtra("detail name"));
	}

	@Test
	public void switchedFilterLeavesNoLoadingPromptAndAFailedPageLoadsLater() throws Exception {
		final NormalListActivity activity = start(NormalListActivity.class,
				new Intent(app(), NormalListActivity.class).putExtra("list type", 5));
		final ListView list = loaded(activity, R.id.list, 20);

		// the category list asked for while the city list still loads: no loading prompt stays
		activity.findViewById(R.id.city_btn).performClick();
		// Both filter buttons are tapped back to back, so the category list is asked for while the
		// city list is still loading.
		activity.findViewById(R.id.type_btn).performClick();
		final ListView picks = (ListView) ((View) activity.findViewById(R.id.sublist).getParent()).findViewById(R.id.list);
		waitFor(() -> picks.getAdapter() != null && picks.getAdapter().getCount() == 2);
		// No dialog shown during the switch may still be showing.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}

		// page 2 fails with the server down, then loads from the list's very end
		layout(activity);
		// Row 12 asks for page 2 while the server is down. whileServerDown waits for the network
		// error prompt and closes it.
		whileServerDown(() -> {
			list.setSelection(12);
			layout(activity);
		});
		// Selecting the last row asks for page 2 again once the server is back, and it loads all
		// 22.
		list.setSelection(19);
		layout(activity);
		loaded(activity, R.id.list, 22);
	}

	@Test
	public void newsTypesOpenNewsThenThePage() throws Exception {
		Intent intent = new Intent(app(), NormalListActivity.class).putExtra("list type", 20);
		NormalListActivity types = start(NormalListActivity.class, intent);
		ListView list = loaded(types, R.id.list, 2);
		// With 'list type' 20 the city and category bar is hidden.
		assertEquals(View.GONE, types.findViewById(R.id.city_type_choose).getVisibility());
		list.performItemClick(null, 1, 1);

		// Picking a news type starts another NormalListActivity, which lists that type's news.
		NormalListActivity news = start(NormalListActivity.class, nextStarted());
		list = loaded(news, R.id.list, 2);
		assertEquals("醉翁亭文化节开幕", row(list, 0));
		list.performItemClick(null, 0, 0);
		FileActivity page = start(FileActivity.class, nextStarted());
		assertEquals("醉翁亭文化节开幕", ((TextView) page.findViewById(R.id.title)).getText().toString());
	}
}
