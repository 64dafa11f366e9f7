/*
 * Exercises a place's media from its detail screen: the official and tourist photo grids and the
 * slide screen they open, in-place audio playback, the hand-off of video to an outside player, and
 * tourist photo uploads from the album or the camera. Tourist photos are created through CommonApi
 * before the screens read them, so the grid and slide pages reflect server state built within the
 * test. The shared helpers copy a bundled PNG to a path, wait until an adapter view holds a given
 * count, wait for an upload's success notification, and read a list row's play icon; photo is also
 * used by the settings tests. Uploads and list loads finish on other threads, so every check on
 * them goes through waitFor.
 */
package cn.com.calvevan.anhuilvyou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calvevan.anhuilvyou.data.UserInfo;
import cn.com.calvevan.anhuilvyou.data.base.Summary;
import cn.com.calvevan.anhuilvyou.net.CommonApi;
import cn.com.calvevan.anhuilvyou.net.SceneryApi;
import cn.com.calvevan.anhuilvyou.widgets.ImagePickDialog;
import cn.com.calvevan.chuzhoulvyou.R;
import cn.com.calvevan.stubserver.StubServer;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Photos, audio, video and the tourist photo upload of a place's detail. */
public class MediaJobsTest extends JobTest {

	/**
	 * Creates the parent directories and then copies the stub server's p2.png resource over any
	 * file already at the path, so one path can be filled again and again. The resource stream is
	 * closed by try-with-resources.
	 */
	static File photo(String path) throws Exception {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (InputStream in = StubServer.class.getResourceAsStream("files/p2.png")) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return file;
	}

	/**
	 * Polls until an adapter is set and holds exactly count items. A list that overshoots the
	 * count never matches. The same view is returned so a click can be chained onto the call.
	 */
	static AdapterView<?> loaded(final AdapterView<?> view, final int count) throws Exception {
		waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() == count);
		return view;
	}

	@Test
	public void photoGridsOpenTheSlideWhichPagesOn() throws Exception {
		DetailActivity detail = DetailJobsTest.openDetail("501", "琅琊山");
		detail.findViewById(R.id.image_btn).performClick();
		ImageGridAtivity grid = start(ImageGridAtivity.class, nextStarted());
		// The grid of three official photos is tapped at index 1. The slide intent must then carry
		// image type 1, and the gallery must open on that same index.
		loaded((GridView) grid.findViewById(R.id.grid), 3).performItemClick(null, 1, 1);
		Intent slide = nextStarted();
		assertEquals(1, slide.getIntExtra("image type", 0));
		ImageSlideActivity official = start(ImageSlideActivity.class, slide);
		assertEquals(1, loaded((AdapterView<?>) official.findViewById(R.id.gallery), 3).getSelectedItemPosition());

		// A web image on the detail opens the slide directly with type 4 and the list of URLs
		// already loaded, with no grid in between.
		detail.findViewById(R.id.web_image0).performClick();
		slide = nextStarted();
		assertEquals(ImageSlideActivity.class.getName(), slide.getComponent().getClassName());
		assertEquals(4, slide.getIntExtra("image type", 0));
		assertEquals("http://m.travel.example/files/p7.png", slide.getStringArrayListExtra("image loaded datas").get(0));

		// 21 tourist photos: sliding near the end of the first page of 20 fetches page 2
		UserInfo user = signUp("snapper");
		String path = photo(app().getCacheDir() + "/pick.png").getPath();
		// Twenty-one uploads against a page size of 20 leave exactly one photo for page 2.
		for (int i = 0; i < 21; i++) {
			CommonApi.uploadTouristicPhoto(app(), user.getId(), user.getToken(), "503", "照片" + i, path);
		}
		// the titles travel as UTF-8
		assertEquals("照片20", SceneryApi.getSceneryTouristicPhotoList(app(), "503", 1, 20).getList().get(0).getTitle());
		grid = start(ImageGridAtivity.class, new Intent(app(), ImageGridAtivity.class).putExtra("id", "503")
				.putExtra("name", "丰乐亭").putExtra("image type", 4));
		// The grid shows only the first page of 20, and the tap lands in its middle at index 10.
		loaded((GridView) grid.findViewById(R.id.grid), 20).performItemClick(null, 10, 10);
		ImageSlideActivity tourist = start(ImageSlideActivity.class, nextStarted());
		final AdapterView<?> gallery = loaded((AdapterView<?>) tourist.findViewById(R.id.gallery), 20);
		// page 2 fails with the server down, then loads on the next slide
		whileServerDown(() -> {
			// Index 16 is close enough to the end of 20 to ask for page 2, and the layout pass
			// lets the gallery act on the new selection. With the server down the fetch fails and
			// the count stays at 20.
			gallery.setSelection(16);
			ListJobsTest.layout(tourist);
		});
		// The next slide asks again, and this time the single photo on page 2 brings the count to
		// 21.
		gallery.setSelection(17);
		ListJobsTest.layout(tourist);
		loaded(gallery, 21);
	}

	@Test
	public void audioPlaysInPlaceAndVideoGoesToAPlayer() throws Exception {
		DetailActivity detail = DetailJobsTest.openDetail("501", "琅琊山");
		detail.findViewById(R.id.audio_btn).performClick();
		NormalListActivity audio = start(NormalListActivity.class, nextStarted());
		ListView list = (ListView) loaded((ListView) audio.findViewById(R.id.list), 2);
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every MediaPlayer the app creates is collected in order, so players.get(0) belongs to
		// the first tap.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		for (int i = 0; i < 2; i++) {
			String url = ((Summary) list.getAdapter().getItem(i)).getUrl();
			// Each URL gets a duration of 1000 ms and a preparation delay of 500 ms, so preparing
			// takes 500 ms of the shadow clock.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 500));
		}
		// uptimeMillis is Robolectric's clock. If the tap returns before 500 ms have passed,
		// preparation did not block the tap.
		long tapped = SystemClock.uptimeMillis();
		list.performItemClick(null, 0, 0);
		// the stream is prepared away from the screen's thread, then plays
		assertTrue(SystemClock.uptimeMillis() - tapped < 500);
		// Row 0 shows the stop icon as soon as it is tapped, while row 1 still shows play.
		assertEquals(R.drawable.stop, playIcon(list, 0));
		assertEquals(R.drawable.video_play, playIcon(list, 1));
		// Letting 500 ms pass on the main looper completes the preparation, and the player starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(players.get(0).isPlaying());
		// another item: the first player is let go
		list.performItemClick(null, 1, 1);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		// Tapping the playing row a second time stops it: its icon returns to play and its player
		// is released to END.
		list.performItemClick(null, 1, 1);
		assertEquals(R.drawable.video_play, playIcon(list, 1));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());

		detail.findViewById(R.id.video_btn).performClick();
		NormalListActivity video = start(NormalListActivity.class, nextStarted());
		loaded((ListView) video.findViewById(R.id.list), 1).performItemClick(null, 0, 0);
		Intent player = nextStarted();
		assertEquals(Intent.ACTION_VIEW, player.getAction());
		assertEquals("http://m.travel.example/files/v1.avi", player.getDataString());
		assertEquals("video/*", player.getType());
	}

	@Test
	public void albumPhotoUploadsAndACameraShotDoesAfterTheDetailIsRecreated() throws Exception {
		signUp("album");
		bindLocationService();
		// Built with a controller so the same screen can be recreated before the camera result
		// arrives.
		ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class,
				new Intent(app(), DetailActivity.class).putExtra("detail id", "502").putExtra("detail name", "醉翁亭")).setup();
		// an album photo goes up, and the album keeps it as it was
		Intent album = pick(controller.get(), R.id.image_upload, R.id.album);
		final File picked = photo(app().getCacheDir() + "/album.png");
		byte[] original = Files.readAllBytes(picked.toPath());
		// The last segment of the content URI, album.png, is the name the toast reports and the
		// name of the file the upload reads.
		shadowOf(controller.get()).receiveResult(album, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/album.png")));
		assertEquals(app().getString(R.string.upload_start, "album.png"), ShadowToast.getTextOfLatestToast());
		uploaded(picked);
		// The upload leaves the album file byte for byte as it was and leaves no tempalbum.png in
		// the cache.
		assertArrayEquals(original, Files.readAllBytes(picked.toPath()));
		assertFalse(new File(app().getCacheDir(), "tempalbum.png").exists());

		// a camera shot while the screen is recreated
		Intent camera = pick(controller.get(), R.id.image_upload, R.id.camera);
		// The shot is written to the EXTRA_OUTPUT path before any result arrives, just as a camera
		// app would do.
		File shot = photo(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		controller.recreate();
		// The result goes to the recreated activity. A toast naming the shot shows that the output
		// path survived the recreation.
		shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(app().getString(R.string.upload_start, shot.getName()), ShadowToast.getTextOfLatestToast());
	}

	/** Waits for the photo's upload to end in the success notice, and answers it. */
	static Notification uploaded(File photo) throws Exception {
		final NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is keyed by the photo's path as tag and the layout id as id.
		// String.valueOf turns a missing ticker into "null", so the comparison never throws. The
		// notification is fetched again for the caller after the wait.
		final String tag = photo.getPath(), done = app().getString(R.string.upload_success, photo.getName());
		waitFor(() -> {
			Notification n = shadowOf(nm).getNotification(tag, R.layout.upload_notification);
			return n != null && done.equals(String.valueOf(n.tickerText));
		});
		return shadowOf(nm).getNotification(tag, R.layout.upload_notification);
	}

	/**
	 * Builds a fresh row for the position with no convertView and reports which drawable resource
	 * its play button was created from, so the answer follows the adapter's state and not rows
	 * already on screen.
	 */
	static int playIcon(ListView list, int position) {
		ImageView button = (ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.play_btn);
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void cameraPhotoUploadsAndJoinsTheTouristPhotos() throws Exception {
		signUp("uploader");
		DetailActivity detail = DetailJobsTest.openDetail("502", "醉翁亭");
		Intent camera = pick(detail, R.id.image_upload, R.id.camera);
		// Picking goes through an ImagePickDialog, which is still the latest dialog once the
		// camera intent has been captured.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ImagePickDialog);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		final File shot = photo(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);

		Notification finished = uploaded(shot);
		// the finished notice no longer stays ongoing
		assertEquals(0, finished.flags & Notification.FLAG_ONGOING_EVENT);
		// the progress view, kept under the notice, named the photo
		View progress = finished.contentView.apply(app(), new FrameLayout(app()));
		assertEquals(shot.getName(), ((TextView) progress.findViewById(R.id.title)).getText().toString());
		detail.findViewById(R.id.more_image).performClick();
		ImageGridAtivity grid = start(ImageGridAtivity.class, nextStarted());
		// The one photo just uploaded is all the tourist grid holds.
		loaded((GridView) grid.findViewById(R.id.grid), 1);
	}
}
