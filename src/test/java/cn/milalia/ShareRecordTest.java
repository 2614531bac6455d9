/*
 * Drives sharing a recording end to end under Robolectric, against a GatedServer whose chunks
 * semaphore the tests open and close. setUp starts the server with permits to spare, syncs
 * AppContext and saves one recording of seeded random bytes. Each test then calls shareRecord,
 * follows the pages with next, and checks the outcome through assertShared, which polls shareEvent
 * and the platform's recorded shares. In the portrait test, the held chunk is what makes a share
 * during an upload observable: drainPermits blocks the first upload request at the server until
 * release lets it through.
 */
package cn.milalia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.milalia.TestHost.Result;
import cn.milalia.biz.AppContext;
import cn.milalia.biz.MilaLiaApi;
import cn.milalia.biz.SdkConfig;
import cn.milalia.biz.UserManager;
import cn.milalia.biz.VideoInfo;
import cn.milalia.gui.layouts.land.SrecLocalVideoPlayerLand;
import cn.milalia.gui.layouts.land.SrecSigninLand;
import cn.milalia.gui.layouts.port.SrecMainSharePort;
import cn.milalia.gui.layouts.port.SrecSigninPort;

import standin.social.Platform;

/**
 * Sharing a recording as a game starts it: shareRecord with no user signed in, through the
 * sign-in page, to the share page; publish uploads it, a share reaches the platform and the service,
 * and a share during the upload starts no second one.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareRecordTest {
	/**
	 * Shared by setUp, tearDown and the tests: its chunks semaphore decides when each upload
	 * request may proceed, and its sent and events lists are what the assertions read.
	 */
	private final TestHost.GatedServer server = new TestHost.GatedServer();
	/**
	 * 1100 * 1024 = 1126400 bytes; the share page shows this as "1.07 MB" (1126400 / 1048576 ≈
	 * 1.074), and the portrait test expects it to travel in five chunks.
	 */
	private final byte[] bytes = new byte[1100 * 1024];
	private long id;

	@Before
	public void setUp() throws Exception {
		TestHost.startServer(server);
		// The semaphore starts with no permits, so without this release any upload would block on
		// its first chunk.
		server.chunks.release(1000);
		Result sync = new Result();
		AppContext.syncState(sync);
		// Waits for the sync to answer, so the tests start from a synced state rather than racing
		// the call's own thread.
		sync.await();
		MilaLiaApi.setDebugEnabled(true);
		// Seed 1 gives the same bytes on every run, so the assertArrayEquals on the served file
		// compares against a known body.
		new Random(1).nextBytes(bytes);
		id = TestHost.record(bytes).getId();
	}

	@After
	public void tearDown() {
		// Lets any request still held on the semaphore finish, so stopServer does not leave a
		// handler thread blocked.
		server.chunks.release(1000);
		MilaLiaApi.setDebugEnabled(false);
		// Resets the static flag so the next test does not inherit it.
		SdkConfig.enabled = false;
		TestHost.stopServer(server);
	}

	@Test
	public void portraitSharePageSignsUpPublishesAndShares() throws Exception {
		RuntimeEnvironment.setQualifiers("port");
		SrecSigninPort signin = (SrecSigninPort) shareRecord();
		// the game's screenshot, smaller than the screen, is the page's background
		assertTrue(signin.getRootView().getBackground() instanceof BitmapDrawable);
		signin.signupLink.performClick();
		signin.nicknameInput.setText("ann");
		signin.signupPasswordInput.setText("secret");
		signin.signupPasswordAgainInput.setText("secret");
		signin.signupButton.performClick();
		// The successful sign-up starts the share page as a new activity; next waits for it and
		// builds it.
		final SrecMainSharePort page = (SrecMainSharePort) next();
		TestHost.until(new Callable<Boolean>() {
			public Boolean call() {
				// The size is filled in asynchronously, so the test polls until it is non-empty
				// before reading it.
				return page.size.getText().length() > 0;
			}
		});
		assertEquals("1.07 MB", page.size.getText().toString());
		// The title comes from the app's "{name} wins" template, filled with the name=Ann that
		// TestHost.record stores.
		assertEquals("Ann wins", page.title.getText().toString());

		page.title.setText("My clip");
		// With no permits left, the upload's first chunk request blocks in GatedServer.handle
		// until release.
		server.chunks.drainPermits();
		page.publishButton.performClick();
		TestHost.until(new Callable<Boolean>() {
			public Boolean call() {
				// A queued thread means the first chunk request has reached the server and is
				// waiting, so the upload is known to be in flight before the share.
				return server.chunks.hasQueuedThreads();
			}
		});
		// shared while the upload's first chunk is held: that upload goes on, no second one starts
		page.shareButton.performClick();
		TestHost.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
			}
		});
		PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) panel.getContentView()).performItemClick(null, 0, 0);
		// Lets the held chunk and all later ones through; each chunk needs one permit.
		server.chunks.release(1000);
		TestHost.until(new Callable<Boolean>() {
			public Boolean call() {
				return page.uploadLayout.statusText.getText().toString().equals(TestHost.string("srec_video_uploaded"));
			}
		});
		// Five entries mean one upload only: at 262144 bytes a chunk, as the next assertion
		// expects, 1126400 bytes take four full chunks and one of 77824, so a second upload would
		// add more.
		assertEquals(5, server.sent.size());
		// The second chunk goes to the same upload address as the first, only at offset 262144.
		assertEquals(server.sent.get(0).replace("@0", "@262144"), server.sent.get(1));
		assertFalse(ShadowToast.showedToast(TestHost.string("srec_upload_failed")));
		assertEquals(100, VideoInfo.fromId(id).getProgress());
		assertEquals("My clip", latestVideo().get("title"));
		assertArrayEquals(bytes, TestHost.read(VideoInfo.fromId(id).getShareUrl()));
		assertShared(Platform.getAll()[0], "My clip");
	}

	@Test
	public void landscapeVideoPageSignsInPlaysEditsSharesAndDeletes() throws Exception {
		RuntimeEnvironment.setQualifiers("land");
		// Creates bob's account and then clears the stored account, so the share flow finds no
		// signed-in user while the server still knows bob.
		TestHost.signUp("bob", "secret");
		UserManager.getInstance(RuntimeEnvironment.getApplication()).clearAccount();
		SrecSigninLand signin = (SrecSigninLand) shareRecord();
		signin.accountInput.setText("bob");
		signin.passwordInput.setText("secret");
		signin.signinButton.performClick();
		// The page that follows sign-in is passed over; the player page comes after it.
		next();
		final SrecLocalVideoPlayerLand page = (SrecLocalVideoPlayerLand) next();
		assertEquals("Ann wins", page.controller.descriptionInput.getText().toString());
		// Playback starts on its own, so the test waits for it before toggling it with playButton.
		TestHost.until(new Callable<Boolean>() {
			public Boolean call() {
				return page.player.isPlaying();
			}
		});
		page.controller.playButton.performClick();
		assertFalse(page.player.isPlaying());
		page.controller.playButton.performClick();
		assertTrue(page.player.isPlaying());

		page.controller.editButton.performClick();
		page.controller.descriptionInput.setText("Bob's clip");
		// shareButtons[1] corresponds to Platform.getAll()[1], which is checked next with the
		// edited description as the title.
		page.controller.shareButtons[1].performClick();
		assertShared(Platform.getAll()[1], "Bob's clip");
		assertEquals(100, VideoInfo.fromId(id).getProgress());
		assertArrayEquals(bytes, TestHost.read(VideoInfo.fromId(id).getShareUrl()));

		// The delete button is found by its tag; deleting removes the local record, so fromId
		// returns null.
		page.controller.findViewWithTag("srec_delete").performClick();
		assertNull(VideoInfo.fromId(id));
		// closed while the description is edited, the page's hide timer goes with it
		new Instrumentation().callActivityOnDestroy((Activity) page.getContext());
		page.controller.descriptionInput.setInputType(InputType.TYPE_NULL);
		// Advances the main looper's clock by 4 s, so any delayed message posted within that span
		// runs; the controller still being visible shows that none of them hid it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(View.VISIBLE, page.controller.getVisibility());
	}

	/** Opens the share page of the recording as a game does; no user is signed in, so the sign-in page shows. */
	private View shareRecord() throws Exception {
		// A 64x48 white bitmap is passed to MilaLiaBase.shareRecord as the game's screenshot.
		Bitmap screenshot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		screenshot.eraseColor(Color.WHITE);
		MilaLiaBase.shareRecord(id, screenshot);
		// The shell built here from the intent shareRecord started then starts the sign-in page in
		// turn, which next waits for and builds.
		TestHost.open();
		return next();
	}

	/** Waits for the next page and returns its view. */
	private static View next() throws Exception {
		TestHost.until(new Callable<Boolean>() {
			public Boolean call() {
				// peekNextStartedActivity leaves the intent queued, so TestHost.open can still
				// take it with getNextStartedActivity.
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		// The page's view is the first child of the activity's content frame.
		return ((ViewGroup) TestHost.open().findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Once its upload has ended: the platform got the video's link under the title, and the service got the share of that video. */
	private void assertShared(Platform platform, String title) throws Exception {
		TestHost.until(new Callable<Boolean>() {
			public Boolean call() {
				// Both conditions are needed: the service's share event must have arrived and the
				// upload must have ended before the share URL is read.
				return shareEvent() != null && !VideoInfo.fromId(id).isCached();
			}
		});
		String url = VideoInfo.fromId(id).getShareUrl();
		// Only the newest share on that platform is checked, so earlier shares in the same run do
		// not matter.
		HashMap<String, Object> share = platform.shares.get(platform.shares.size() - 1);
		assertEquals(url, share.get("url"));
		// The posted text is the title, one space, then the URL.
		assertEquals(title + " " + url, share.get("text"));
		assertEquals(platform.getName(), shareEvent().get("platform"));
		assertEquals(latestVideo().get("id"), shareEvent().get("videoid"));
	}

	private HashMap<String, Object> shareEvent() {
		// Returns the first snsshare event in arrival order, or null while none has arrived.
		for (HashMap<String, Object> event : server.events) {
			if ("/event/snsshare".equals(event.get("event"))) {
				return event;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static HashMap<String, Object> latestVideo() throws Exception {
		Result page = new Result();
		// Asks for a single entry and takes the first item of the returned list; the callers
		// compare it with the shared video's title and id.
		MilaLiaApi.getAppVideos(null, 0, 1, 1, page);
		return ((ArrayList<HashMap<String, Object>>) page.await().map().get("list")).get(0);
	}

}
