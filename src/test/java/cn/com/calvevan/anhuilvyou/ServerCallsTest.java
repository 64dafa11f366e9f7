/*
 * Calls the content server directly, without screens: the connectivity check, the two
 * random-picture endpoints through the shared Retrofit client, and file downloads through
 * BaseApi.getFile. Answers come back through callbacks and listeners, which record into lists; the
 * tests poll these with waitFor or after idling the main looper. The download test checks a full
 * copy against the remote length, the skipping of a file already complete, a null result for a
 * missing file, and progress reports for a larger file that the test itself uploads as a portrait.
 */
package cn.com.calvevan.anhuilvyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import cn.com.calvevan.anhuilvyou.data.UserInfo;
import cn.com.calvevan.anhuilvyou.net.AccountApi;
import cn.com.calvevan.anhuilvyou.net.AppPropertiesApi;
import cn.com.calvevan.anhuilvyou.net.BaseApi;
import cn.com.calvevan.anhuilvyou.net.NetworkApi;
import cn.com.calvevan.anhuilvyou.net.UserApi;
import cn.com.calvevan.anhuilvyou.web.WebServiceClient;
import cn.com.calvevan.anhuilvyou.web.WebServiceClient.GetPicResponse;

import com.mitaro.library.FileInterface.FileDownloadListener;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** The app's calls to the content server that no screen makes, or not along these paths. */
public class ServerCallsTest extends JobTest {

	@Test
	public void serverAnswersTheConnectivityCheckAndRandomPictures() throws Exception {
		assertTrue(NetworkApi.isServerConnectible(app()));

		final List<String> photos = new ArrayList<String>();
		// A failure is stored as its error text, so it still fills the list and then shows up in
		// the startsWith message instead of leaving the wait unmet.
		Callback<GetPicResponse> callback = new Callback<GetPicResponse>() {
			public void success(GetPicResponse answer, Response response) {
				photos.add(answer.result.code + " " + answer.data.photo);
			}

			public void failure(RetrofitError error) {
				photos.add(String.valueOf(error));
			}
		};
		WebServiceClient.getSharedClient().getRandomPic(callback);
		WebServiceClient.getSharedClient().getImpressionRandomPic(callback);
		// Both requests are asynchronous, and their answers may arrive in either order.
		waitFor(() -> photos.size() == 2);
		for (String photo : photos) {
			// Each answer must have result code 1 and a photo URL under the server's files path.
			assertTrue(photo, photo.startsWith("1 http://m.travel.example/files/"));
		}
	}

	@Test
	public void downloadKeepsAWholeFileReportsProgressAndFailsOnAMissingOne() throws Exception {
		String url = AppPropertiesApi.getAppProperties(app()).getApkUrl();
		File file = new File(app().getCacheDir(), "app.apk");
		final List<String> events = new ArrayList<String>();
		final List<Integer> progress = new ArrayList<Integer>();
		FileDownloadListener listener = new FileDownloadListener() {
			public void onPreDownload(String url) {
				events.add("pre");
			}

			public void onDownloadProgressUpdate(String url, int value) {
				progress.add(value);
			}

			public void onPostDownload(String url) {
				events.add("post");
			}
		};
		// The listener is given a main-looper handler, so the test waits for events rather than
		// reading them as soon as getFile returns.
		Handler handler = new Handler(Looper.getMainLooper());
		assertEquals(file.getPath(), BaseApi.getFile(app(), url, file.getPath(), handler, listener, 10));
		assertTrue(file.length() > 0);
		// A whole file matches the length the server reports for the URL.
		assertEquals(BaseApi.getFileLength(url), file.length());
		waitFor(() -> events.size() == 2);
		assertEquals("[pre, post]", events.toString());

		// A file already there with the remote length is kept, not fetched again.
		assertEquals(file.getPath(), BaseApi.getFile(app(), url, file.getPath(), handler, listener, 10));
		// Idling the main looper flushes anything posted. An unchanged event list then proves that
		// the skipped download reported neither pre nor post.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[pre, post]", events.toString());
		// A URL with nothing behind it gives null, even with no handler or listener at all.
		assertNull(BaseApi.getFile(app(), url.replace("app.apk", "none.apk"),
				new File(app().getCacheDir(), "none.apk").getPath(), null, null, 10));

		// a file of many chunks reports its progress as it comes
		UserInfo user = signUp("downloader");
		File big = new File(app().getCacheDir(), "big.jpg");
		// 64 KiB of random bytes from seed 1 are the same on every run. They are uploaded as a
		// portrait so the server has a file large enough to arrive in several chunks.
		byte[] bytes = new byte[64 * 1024];
		new Random(1).nextBytes(bytes);
		Files.write(big.toPath(), bytes);
		UserApi.uploadUserPortrait(app(), user.getId(), user.getToken(), big.getPath());
		String bigUrl = AccountApi.getAccountInfo(app(), user.getId(), user.getToken()).getUserPortrait();
		File copy = new File(app().getCacheDir(), "copy.jpg");
		assertEquals(copy.getPath(), BaseApi.getFile(app(), bigUrl, copy.getPath(), handler, listener, 10));
		// Four events means a second pre and post pair, from this download.
		waitFor(() -> events.size() == 4);
		// At least five progress values show that progress was reported chunk by chunk rather than
		// only once at the end.
		assertTrue(progress.toString(), progress.size() >= 5);
	}
}
