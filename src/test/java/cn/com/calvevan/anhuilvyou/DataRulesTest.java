/*
 * Checks the app's data classes and small helpers directly, with no screen driven: DataList and
 * summary parsing from JSON, how PrefsManager stores a UserInfo, the Result code round trip, the
 * stored map view, the screen scale ratios, the grid adapter and BlockView, and AppDeadline. Each
 * test builds its own input in place. Only the user and map tests share state, through the
 * PrefsManager that app() returns from the Robolectric application set up by JobTest.
 */
package cn.com.calvevan.anhuilvyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import cn.com.calvevan.anhuilvyou.data.AppDeadline;
import cn.com.calvevan.anhuilvyou.data.Comment;
import cn.com.calvevan.anhuilvyou.data.CommentListInfo;
import cn.com.calvevan.anhuilvyou.data.CommonSummary;
import cn.com.calvevan.anhuilvyou.data.PhotoInfo;
import cn.com.calvevan.anhuilvyou.data.UserInfo;
import cn.com.calvevan.anhuilvyou.data.base.DataList;
import cn.com.calvevan.anhuilvyou.data.base.Result;
import cn.com.calvevan.anhuilvyou.data.base.Summary;
import cn.com.calvevan.anhuilvyou.library.MapStatus;
import cn.com.calvevan.anhuilvyou.widgets.BlockView;
import cn.com.calvevan.anhuilvyou.widgets.MainGridAdapter;
import cn.com.calvevan.anhuilvyou.widgets.MainGridItem;
import cn.com.calvevan.chuzhoulvyou.R;

import com.mitaro.library.PrefsManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The rules of the own classes below the screens: lists and paging, summary keys, the kept user, result codes, the
 * kept map view, the screen scale, grid cells and block clicks, the deadline.
 */
public class DataRulesTest extends JobTest {

	@Test
	public void dataListMakesAnItemPerElementAndReadsPagingBesideTheArray() throws Exception {
		// Each object element becomes a CommonSummary. The string element 'not an item' is
		// skipped, so three array entries give two items.
		DataList<Summary> list = new DataList<Summary>(CommonSummary.class);
		// org.json accepts single-quoted JSON. The asserts tie page 2, limit 10, datacount 12 and
		// total 2 to the current page, page size, total count and total pages.
		list.parse(new JSONObject("{'result':{'code':1,'msg':''},'page':2,'limit':10,'datacount':12,'total':2,"
				+ "'data':[{'bid':'501','name':'琅琊山','price':'12'},'not an item',{'bid':'502','name':'醉翁亭'}]}"));
		assertTrue(list.isSuccess());
		assertEquals(2, list.getList().size());
		assertEquals("501", list.getList().get(0).getId());
		// The price comes in as the string '12' and is read back as the float 12.
		assertEquals(12f, list.getList().get(0).getPrice(), 0);
		// The second object has a name but no price, and its title comes from 'name'.
		assertEquals("醉翁亭", list.getList().get(1).getTitle());
		assertEquals(2, list.getCurrentPage());
		assertEquals(10, list.getMaxItemsPerPage());
		assertEquals(12, list.getTotalCount());
		assertEquals(2, list.getTotalPages());

		// configJsonKeyData: the comments sit under "comment" inside "data", with their paging beside them.
		CommentListInfo info = new CommentListInfo();
		// 'avg' sits beside the paging inside 'data'; only the comment list and its paging are
		// checked here.
		info.parse(new JSONObject("{'result':{'code':1},'data':{'avg':4.5,'datacount':11,'page':2,'limit':10,'total':2,"
				+ "'comment':[{'content':'好','name':'demo','score':'5'}]}}"));
		DataList<Summary> comments = info.getCommentList();
		assertEquals(1, comments.getList().size());
		assertEquals("好", comments.getList().get(0).getContent());
		assertEquals(2, comments.getCurrentPage());
		assertEquals(11, comments.getTotalCount());
	}

	@Test
	public void summaryReadsItsKeyFirstThenTheAliasesInOrder() throws Exception {
		PhotoInfo photo = new PhotoInfo();
		// Every key is present, so 'title' wins over 'name', and 'photo' wins over 'path' and
		// 'url'.
		photo.parse(new JSONObject("{'title':'远眺','name':'山门','photo':'p.png','path':'a.png','url':'b.png'}"));
		assertEquals("远眺", photo.getTitle());
		assertEquals("p.png", photo.getImage());
		photo = new PhotoInfo();
		// With 'title' and 'photo' missing, the first alias present in order is taken: 'name' for
		// the title, 'path' for the image.
		photo.parse(new JSONObject("{'name':'山门','path':'a.png','url':'b.png'}"));
		assertEquals("山门", photo.getTitle());
		assertEquals("a.png", photo.getImage());
		photo = new PhotoInfo();
		// An empty 'path' is passed over and the image falls through to 'url'.
		photo.parse(new JSONObject("{'path':'','url':'b.png'}"));
		assertEquals("b.png", photo.getImage());

		// No image key configured: no image, whatever the data holds; numbers may come as strings.
		Comment comment = new Comment();
		comment.parse(new JSONObject("{'content':'好','name':'demo','score':'4','photo':'p.png'}"));
		assertNull(comment.getImage());
		// The score arrives as the string '4' and reads back as 4f.
		assertEquals(4f, comment.getScore(), 0);
		assertEquals("demo", comment.getUserName());
	}

	@Test
	public void userIsKeptWithItsPasswordAndSignInState() throws Exception {
		UserInfo user = new UserInfo();
		// The token in 'data' is what makes hasSignedIn true here.
		user.parse(new JSONObject("{'result':{'code':1},'data':{'userid':'7','username':'游客7','token':'t7'}}"));
		assertTrue(user.hasSignedIn());
		// The password is not part of the parsed JSON, so it is set by hand before storing.
		user.setPassword("密码pass1");

		PrefsManager prefs = app().getPrefsManager();
		assertTrue(prefs.setUserInfo(user));
		// Reads the raw stored password straight from the APP_SETTINGS prefs file, bypassing
		// getUserInfo.
		String stored = prefs.getStringValue(prefs.getPrefs(PrefsManager.PrefsFiles.APP_SETTINGS),
				PrefsManager.PrefsItems.PASSWORD, null);
		// The stored text is only lowercase hex digits, not the plain password, yet getUserInfo
		// below gives the plain password back.
		assertTrue(stored, stored.matches("[0-9a-f]+"));
		UserInfo back = prefs.getUserInfo();
		assertEquals("密码pass1", back.getPassword());
		assertEquals("游客7", back.getName());
		assertTrue(back.hasSignedIn());

		// Signing out drops only the token: the user is still known, but not signed in.
		prefs.clearUserSigninInfo();
		back = prefs.getUserInfo();
		// After the sign-in data is cleared the user is still valid.
		assertTrue(back.isValid());
		assertFalse(back.hasSignedIn());

		// A third-party user is kept by its third-party id alone.
		UserInfo third = new UserInfo();
		// A third-party user with only an id set counts as valid and round-trips through prefs.
		third.setThirdParty(true);
		third.setThirdPartyId("qq-1");
		assertTrue(third.isValid());
		prefs.setUserInfo(third);
		assertEquals("qq-1", prefs.getUserInfo().getThirdPartyId());

		prefs.clearUserInfo();
		// After clearUserInfo, getUserInfo returns null. A fresh UserInfo with nothing set is not
		// valid.
		assertNull(prefs.getUserInfo());
		assertFalse(new UserInfo().isValid());
	}

	@Test
	public void httpStatusComesBackFromItsResultCodeAndTheFirstMapViewIsKept() {
		// A round trip 404 → result code → HTTP code must give 404 back.
		assertEquals(404, Result.resultCode2HttpCode(Result.httpCode2ResultCode(404)));

		MapStatus view = new MapStatus();
		view.latitude = 31970000;
		view.zoomLevel = 17;
		// Setting the view on the application is expected to reach PrefsManager, because the next
		// lines read it back from there.
		app().setMapStatus(view);
		assertEquals(31970000, app().getPrefsManager().getMapStatus().latitude);
		assertEquals(17, app().getPrefsManager().getMapStatus().zoomLevel, 0);
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void aScreenOfTheDesignSizeScalesByOne() {
		// With the qualifier's 360dp by 640dp screen, both width and height ratios must be 1
		// within 0.001.
		assertEquals(1f, MyApplication.getSWR(), 0.001f);
		assertEquals(1f, MyApplication.getSHR(), 0.001f);
	}

	@Test
	public void gridCellsBindAndAClearedBlockClickDoesNothing() {
		MainGridItem blank = new MainGridItem();
		blank.text = "";
		// An item whose text is empty yields a cell whose item_main_grid_rl is disabled.
		View cell = new MainGridAdapter(app(), Arrays.asList(blank)).getView(0, null, new GridView(app()));
		assertFalse(cell.findViewById(R.id.item_main_grid_rl).isEnabled());

		final List<Integer> clicks = new ArrayList<Integer>();
		BlockView block = new BlockView(app());
		// The listener records each id. After it is set to null a second click adds nothing, so
		// exactly one click is counted.
		block.setClickListener((view, id) -> clicks.add(id));
		block.performClick();
		block.setClickListener(null);
		block.performClick();
		assertEquals(1, clicks.size());
	}

	@Test
	public void appExpiresOnlyOnceAReadableDeadlineHasPassed() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		// 24 × 3600 × 1000 = 86,400,000 ms, one day.
		long day = 24 * 3600 * 1000L;
		assertTrue(deadline(format.format(new Date(System.currentTimeMillis() - day))).hasExpired());
		assertFalse(deadline(format.format(new Date(System.currentTimeMillis() + day))).hasExpired());
		// An empty deadline never expires.
		assertFalse(deadline("").hasExpired());
		// A past date written in another layout does not count as expired.
		assertFalse(deadline("31/12/2000").hasExpired());
	}

	private static AppDeadline deadline(String date) throws Exception {
		AppDeadline deadline = new AppDeadline();
		// Wraps the date in the same envelope the server uses: a result with code 1, and
		// 'deadline' under 'data'.
		deadline.parse(new JSONObject().put("result", new JSONObject().put("code", 1))
				.put("data", new JSONObject().put("deadline", date)));
		return deadline;
	}
}
