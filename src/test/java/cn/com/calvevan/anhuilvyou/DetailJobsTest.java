/*
 * Drives the place detail and its comment screens end to end against the server started by
 * JobTest, through clicks, started intents and waits for data that real threads load. openDetail
 * binds the location service first, then opens DetailActivity with a place id. It treats a filled
 * phone field as the sign that the detail has loaded. The tests rely on the server's data for
 * places 501, 502 and 504. They sign up to reach the signed-in actions, and they post comments
 * straight through CommonApi so that they appear in later lists.
 */
package cn.com.calvevan.anhuilvyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.calvevan.anhuilvyou.data.UserInfo;
import cn.com.calvevan.anhuilvyou.net.CommonApi;
import cn.com.calvevan.anhuilvyou.widgets.ShareDialog;
import cn.com.calvevan.chuzhoulvyou.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A place's detail as a list or search opens it, and its comments. */
public class DetailJobsTest extends JobTest {

	/** Opens the detail as the scenery list does, with a real location service bound. */
	static DetailActivity openDetail(String id, String name) throws Exception {
		// The binder is registered before the screen is set up, so a bind the detail makes while
		// it starts gets it.
		bindLocationService();
		Intent intent = new Intent(app(), DetailActivity.class).putExtra("detail type", 0)
				.putExtra("detail id", id).putExtra("detail name", name);
		final DetailActivity detail = start(DetailActivity.class, intent);
		// The phone text is filled only once the detail's data has arrived, so waiting for it
		// means the page is ready.
		waitFor(() -> text(detail, R.id.tel).length() > 0);
		return detail;
	}

	/**
	 * One overload searches an activity and the other searches a view, because comment rows and
	 * star bars are found inside their own parent views.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsThePlaceAndItsActions() throws Exception {
		// The device fix is set before opening, so the detail can show a distance (3.8 km is
		// expected).
		fix(32.0, 117.0);
		final DetailActivity detail = openDetail("501", "琅琊山");

		assertEquals("琅琊山", text(detail, R.id.title));
		// The intro goes into a WebView through loadDataWithBaseURL, so the check compares the
		// data last handed to it.
		assertEquals("琅琊山，滁州一带的游览去处。", shadowOf((WebView) detail.findViewById(R.id.intro_text)).getLastLoadDataWithBaseURL().data);
		final ImageView header = (ImageView) detail.findViewById(R.id.image);
		// A created-from resource id of -1 means the drawable did not come from a resource, which
		// shows the downloaded image has replaced any placeholder.
		waitFor(() -> header.getDrawable() != null && shadowOf(header.getDrawable()).getCreatedFromResId() == -1);
		assertEquals("电话：0550-3000000", text(detail, R.id.tel));
		assertEquals("地址：滁州市琅琊山路1号", text(detail, R.id.address));
		assertEquals("网址：http://m.travel.example/", text(detail, R.id.url));
		assertEquals("传真：0550-3000000", text(detail, R.id.fax));
		assertEquals("邮编：239000", text(detail, R.id.postcode));
		assertEquals("距离：3.8公里", text(detail, R.id.distance));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.upload_grp).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.no_upload).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.no_comment).getVisibility());

		detail.findViewById(R.id.map_btn).performClick();
		Intent map = nextStarted();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		// The map gets the place's own coordinates from the server, not the device fix set above.
		assertEquals(31.97, map.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(116.98, map.getDoubleExtra("longitude", 0), 1e-9);
		assertEquals("琅琊山", map.getStringExtra("title"));

		// The weather view gets its listener only after the weather data arrives, so the click
		// waits for it.
		waitFor(() -> detail.findViewById(R.id.weather).hasOnClickListeners());
		detail.findViewById(R.id.weather).performClick();
		Intent weather = nextStarted();
		assertEquals(WeatherForecastActivity.class.getName(), weather.getComponent().getClassName());
		assertNotNull(weather.getParcelableExtra("weather"));

		detail.findViewById(R.id.call_btn).performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:0550-3000000", call.getDataString());

		detail.findViewById(R.id.share).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());

		detail.findViewById(R.id.home).performClick();
		assertEquals(Home2Activity.class.getName(), nextStarted().getComponent().getClassName());

		// not signed in: want-to and been ask the user to sign in first
		detail.findViewById(R.id.been).performClick();
		// With no user signed in, 'been' starts no screen at all.
		assertEquals(null, nextStarted());
		detail.findViewById(R.id.want_to).performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(detail.getString(R.string.signin_prompt), shadowOf(prompt).getMessage().toString());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button's start is posted to the main looper, so the looper is idled before
		// the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SigninActivity.class.getName(), nextStarted().getComponent().getClassName());

		signUp("wanderer");
		// Once signUp has stored a user in the app, the same button saves the place and the
		// collect_ok toast appears.
		detail.findViewById(R.id.want_to).performClick();
		waitFor(() -> detail.getString(R.string.collect_ok).equals(ShadowToast.getTextOfLatestToast()));

		detail.findViewById(R.id.back).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void commentsArePostedRatedAndPaged() throws Exception {
		// a place nobody has rated yet shows the empty notes
		final DetailActivity detail = openDetail("504", "南谯古城");
		// Place 504 starts with no comments and no uploads, so both empty notes show.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.no_comment).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.no_upload).getVisibility());

		// a signed-in user rates and comments; the detail reloads with it on top
		UserInfo user = signUp("critic");
		detail.findViewById(R.id.comment).performClick();
		// The comment screen is started for a result, and the same intent is later used to hand
		// the result back to the detail.
		Intent post = shadowOf(detail).getNextStartedActivityForResult().intent;
		final CommentActivity comment = start(CommentActivity.class, post);
		// nothing written: the server's refusal is shown and the screen stays
		comment.findViewById(R.id.comment_btn).performClick();
		// An empty post is refused by the server, its message is shown in an alert, and the screen
		// stays open.
		waitFor(() -> "请打分并填写点评内容".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertTrue(!comment.isFinishing());
		((RatingBar) comment.findViewById(R.id.ratingbar)).setRating(4.5f);
		((TextView) comment.findViewById(R.id.comment_edit)).setText("秋色最好");
		comment.findViewById(R.id.comment_btn).performClick();
		waitFor(() -> comment.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
		// Delivering RESULT_OK makes the detail reload, and the new comment ends up in the first
		// row.
		shadowOf(detail).receiveResult(post, Activity.RESULT_OK, null);
		waitFor(() -> text(detail.findViewById(R.id.comment0), R.id.content).equals("秋色最好"));
		// A rating of 4.5 was given, but the detail's bar is expected to show 5.
		assertEquals(5f, ((RatingBar) detail.findViewById(R.id.comment0).findViewById(R.id.ratingbar)).getRating(), 0);
		assertEquals(View.GONE, detail.findViewById(R.id.no_comment).getVisibility());

		// more comments: the average, the five star bars and the list
		CommonApi.comment(app(), user.getId(), user.getToken(), "504", 2, "人太多");
		detail.findViewById(R.id.more_comments).performClick();
		CommentInfo info = start(CommentInfo.class, nextStarted());
		final ListView list = (ListView) info.findViewById(R.id.comment_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// The newest comment comes first.
		assertEquals("人太多", text(list.getAdapter().getView(0, null, list), R.id.content));
		assertEquals("3.5分", text(info, R.id.ave_rate_text));
		assertEquals("共2条评价", text(info, R.id.count));
		// count_0 is the five-star bar, with one comment. count_3 is the two-star bar, with one.
		// count_1 (four stars) has none.
		View fiveStars = info.findViewById(R.id.count_0);
		assertEquals("5分", text(fiveStars, R.id.score));
		assertEquals("1", text(fiveStars, R.id.count));
		assertEquals(1, ((ProgressBar) fiveStars.findViewById(R.id.progressBar)).getProgress());
		assertEquals(1, ((ProgressBar) info.findViewById(R.id.count_3).findViewById(R.id.progressBar)).getProgress());
		assertEquals(0, ((ProgressBar) info.findViewById(R.id.count_1).findViewById(R.id.progressBar)).getProgress());

		// more comments than a page: the list loads the next page as it nears its end
		for (int i = 0; i < 22; i++) {
			CommonApi.comment(app(), user.getId(), user.getToken(), "502", 2, "第" + i + "条");
		}
		info = start(CommentInfo.class, new Intent(app(), CommentInfo.class).putExtra("id", "502"));
		final ListView paged = (ListView) info.findViewById(R.id.comment_list);
		waitFor(() -> paged.getAdapter() != null && paged.getAdapter().getCount() == 20);
		// The screen is laid out before and after the selection so the list can place row 12 near
		// the end of the page and ask for more.
		ListJobsTest.layout(info);
		paged.setSelection(12);
		ListJobsTest.layout(info);
		waitFor(() -> paged.getAdapter().getCount() == 22);
	}
}
