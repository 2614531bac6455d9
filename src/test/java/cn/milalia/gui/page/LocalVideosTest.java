/*
 * Runs the local videos screen end to end against a server that holds upload chunks at
 * server.chunks until permits are released. setUp signs up and saves two zero-filled recordings of
 * 520 KB and 1100 KB. Each test opens the screen through the game's video centre. It uses
 * awaitHeldChunk to stop an upload at a known progress and uploaded to let it run to the end.
 * tearDown releases the chunks before stopping the server, then resets debug mode and
 * SdkConfig.enabled.
 */
package cn.milalia.gui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;


import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.milalia.TestHost;
import cn.milalia.biz.MilaLiaApi;
import cn.milalia.biz.SdkConfig;
import cn.milalia.biz.VideoInfo;
import cn.milalia.gui.layouts.land.SrecUploadListItemLand;
import cn.milalia.gui.layouts.port.SrecLocalVideoItemPort;

import com.mob.tools.MobUIShell;

import standin.server.StandInServer;

/**
 * The local videos screen opened from the video centre's entry, as a list (portrait) and a
 * grid (landscape): two recordings listed, rename, local playback, delete, and cancelling an upload.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalVideosTest {
	/**
	 * A new GatedServer is made for each test instance, so earlier tests leave no held permits or
	 * sent records behind.
	 */
	private final TestHost.GatedServer server = new TestHost.GatedServer();
	private VideoInfo small, large;

	@Before
	public void setUp() throws Exception {
		TestHost.startServer(server);
		TestHost.signUp("ann", "secret");
		// Robolectric's network reads as mobile data: no question before uploads here
		MilaLiaApi.setDebugEnabled(true);
		// The sizes are 520 × 1024 = 532,480 bytes and 1100 × 1024 = 1,126,400 bytes. The screen
		// shows them as "520 KB" and "1.07 MB", because 1100 / 1024 ≈ 1.07.
		small = recording(520);
		large = recording(1100);
	}

	@After
	public void tearDown() {
		// Releasing a large number of permits first means no request is still waiting at the gate
		// when the server stops.
		server.chunks.release(1000);
		TestHost.stopServer(server);
		MilaLiaApi.setDebugEnabled(false);
		SdkConfig.enabled = false;
	}

	private static VideoInfo recording(int kb) throws Exception {
		VideoInfo video = new VideoInfo();
		video.generate();
		video.setPath(TestHost.clip(new byte[kb * 1024]));
		video.save();
		return video;
	}

	private static MobUIShell openLocalVideos(String orientation) {
		TestHost.game(orientation).showVideoCenter();
		TestHost.view(TestHost.open().getWindow().getDecorView(), "srec_local_videos").performClick();
		MobUIShell local = TestHost.open();
		// Idling lets the screen's posted work run, so the rows or grid items exist before the
		// test reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return local;
	}

	/** Waits until the server holds a chunk of that video's upload, which has reached progress. */
	private void awaitHeldChunk(final long id, final int progress) throws Exception {
		TestHost.until(new Callable<Boolean>() {
			public Boolean call() {
				// Both conditions must hold: a request is waiting at the gate, and the record's
				// progress has reached the given value, which is 0 for the first chunk and 1 for a
				// later one.
				return server.chunks.hasQueuedThreads() && VideoInfo.fromId(id).getProgress() >= progress;
			}
		});
	}

	/** Lets the rest of the upload through; whether the server then serves the whole video. */
	private boolean uploaded(final long id) throws Exception {
		// Once the permits are released, the wait ends when the record stops reading as cached.
		// The share URL is then fetched directly, and only a 200 answer counts as uploaded.
		server.chunks.release(1000);
		TestHost.until(new Callable<Boolean>() {
			public Boolean call() {
				return !VideoInfo.fromId(id).isCached();
			}
		});
		URL url = new URL(VideoInfo.fromId(id).getShareUrl());
		return ((HttpURLConnection) url.openConnection()).getResponseCode() == HttpURLConnection.HTTP_OK;
	}

	@Test
	public void portraitListRenamesPlaysCancelsAndDeletes() throws Exception {
		MobUIShell local = openLocalVideos("port");
		View screen = local.getWindow().getDecorView();
		ListView list = TestHost.views(screen, ListView.class).get(0);
		assertEquals(2, list.getChildCount());
		// The 1100 KB recording has to appear under its "1.07 MB" label.
		TestHost.view(screen, "1.07 MB");
		SrecLocalVideoItemPort row = (SrecLocalVideoItemPort) list.getChildAt(0);
		VideoInfo video = (VideoInfo) row.getTag();

		row.titleView.performClick();
		// The spaces around the label are trimmed when it is saved, as the next assertion checks.
		TestHost.views(screen, EditText.class).get(0).setText(" Best run ");
		TestHost.view(screen, "srec_ok").performClick();
		assertEquals("Best run", VideoInfo.fromId(video.getId()).getLabel());

		// a file the player can't read offers the outside player
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(video.getPath()), "video/mp4");
		ResolveInfo outside = new ResolveInfo();
		outside.activityInfo = new ActivityInfo();
		outside.activityInfo.packageName = "com.example.player";
		outside.activityInfo.name = "Player";
		// Registering a resolver for the exact view intent gives the error dialog an outside
		// activity to start.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(view, outside);
		row.thumbnailView.performClick();
		MobUIShell player = TestHost.open();
		VideoView videoView = TestHost.views(player.getWindow().getDecorView(), VideoView.class).get(0);
		// a portrait video keeps the screen's size when the device turns and turns back
		shadowOf(videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
		RuntimeEnvironment.setQualifiers("land");
		player.onConfigurationChanged(player.getResources().getConfiguration());
		RuntimeEnvironment.setQualifiers("port");
		player.onConfigurationChanged(player.getResources().getConfiguration());
		assertEquals(player.getResources().getDisplayMetrics().heightPixels, videoView.getLayoutParams().height);
		// The error opens a dialog, and its positive button starts the view intent. The player
		// then finishes, which the next checks confirm.
		shadowOf(videoView).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(player).getNextStartedActivity().filterEquals(view));
		assertTrue(player.isFinishing());

		// the ring of an upload cancels it; a finished upload takes the local copy and its row away
		row.uploadButton.performClick();
		awaitHeldChunk(video.getId(), 0);
		// Tapping the progress ring cancels the upload. One permit then lets the held chunk
		// through, and the test waits for a later chunk to be held at progress 1 or more.
		row.progressView.performClick();
		server.chunks.release();
		awaitHeldChunk(video.getId(), 1);
		assertFalse(uploaded(video.getId()));
		assertEquals(View.VISIBLE, row.uploadButton.getVisibility());
		// pressed again, the same video goes on from the offset the server holds
		String link = VideoInfo.fromId(video.getId()).getShareUrl();
		final File file = new File(video.getPath());
		long size = file.length();
		row.uploadButton.performClick();
		TestHost.until(new Callable<Boolean>() {
			public Boolean call() {
				return !file.exists();
			}
		});
		assertEquals(1, list.getChildCount());
		// Each entry in sent is a prefix, an '@', then a byte offset. There are 532,480 bytes in
		// two 262,144-byte chunks plus 8,192 bytes, so there are three offsets, each sent once
		// across the cancelled and the resumed upload. That also shows row 0 is the 520 KB
		// recording.
		String at = server.sent.get(0).split("@")[0] + "@";
		assertEquals(Arrays.asList(at + 0, at + 262144, at + 524288), server.sent);
		// The uploaded file, read back through the share link, has the same byte length as the
		// local file had.
		assertEquals(size, TestHost.read(link).length);
		TestHost.Result videos = new TestHost.Result();
		MilaLiaApi.getRecommendVideos(10, 0, videos);
		assertEquals(1, videos.await().map().get("total"));

		// deleting the last one removes its file and closes the page
		VideoInfo last = (VideoInfo) list.getChildAt(0).getTag();
		((SrecLocalVideoItemPort) list.getChildAt(0)).deleteButton.performClick();
		assertFalse(new File(last.getPath()).exists());
		// Deleting the last row finishes the local videos activity.
		assertTrue(local.isFinishing());
	}

	@Test
	public void landscapeGridShowsUploadProgressCancelsAndDeletes() throws Exception {
		// tearDown sets this back to false, so other tests see the default.
		SdkConfig.enabled = true;
		MobUIShell local = openLocalVideos("land");
		View screen = local.getWindow().getDecorView();
		// The size label's parent is the grid item that holds it.
		SrecUploadListItemLand smallItem = (SrecUploadListItemLand) TestHost.view(screen, "520 KB").getParent();
		SrecUploadListItemLand largeItem = (SrecUploadListItemLand) TestHost.view(screen, "1.07 MB").getParent();

		// share from the player starts the upload; the grid shows its progress until cancelled
		largeItem.performClick();
		MobUIShell player = TestHost.open();
		TestHost.view(player.getWindow().getDecorView(), "Email").performClick();
		awaitHeldChunk(large.getId(), 0);
		// Backing out of the player leaves the upload running, held at its first chunk, while the
		// grid is used.
		player.onBackPressed();
		TestHost.view(screen, "srec_cancel_uploads").performClick();
		server.chunks.release();
		awaitHeldChunk(large.getId(), 1);
		// The progress text stays visible while a chunk is held after the cancel.
		assertEquals(View.VISIBLE, largeItem.progressText.getVisibility());
		assertFalse(uploaded(large.getId()));
		assertEquals(View.VISIBLE, largeItem.uploadIcon.getVisibility());

		smallItem.performClick();
		TestHost.view(TestHost.open().getWindow().getDecorView(), "srec_delete").performClick();
		assertFalse(new File(small.getPath()).exists());
		shadowOf(Looper.getMainLooper()).idle();
		// After the delete, the grid item at index 1 is kept but made invisible rather than
		// removed.
		assertEquals(View.INVISIBLE, TestHost.views(screen, SrecUploadListItemLand.class).get(1).getVisibility());
	}
}
