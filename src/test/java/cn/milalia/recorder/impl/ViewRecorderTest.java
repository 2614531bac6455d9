/*
 * Records a plain 64x48 View with ViewRecorder, using copy codecs as its encoders, and checks the
 * state reports, the files it writes and how the game manages its local videos. The listener
 * collects states into a shared list that the test polls. play advances both the real clock and
 * Robolectric's clock, because frames come from the looper while the 4 s rule reads real time.
 * stop waits for state 0 before it halts the refresh, and record chains start, play and stop to
 * make one video per call.
 */
package cn.milalia.recorder.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowToast;

import cn.milalia.TestHost;
import cn.milalia.biz.VideoInfo;
import cn.milalia.recorder.OnRecorderStateListener;
import cn.milalia.recorder.Recorder;

import com.mob.tools.utils.R;

/**
 * A game's View recorded with ViewRecorder into a local video and its record, and the local
 * videos the game lists, finds, deletes and clears. The 4 s stop rule runs on the real clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestHost.Rgb565Bitmap.class)
public class ViewRecorderTest {
	/**
	 * The listener writes to this list while the test reads it from TestHost.until, so it is
	 * synchronized.
	 */
	final List<Integer> states = Collections.synchronizedList(new ArrayList<Integer>());
	final OnRecorderStateListener listener = new OnRecorderStateListener() {
		public void onStateChange(Recorder r, int state) {
			states.add(state);
		}
	};
	ViewRecorder recorder;

	@Before
	public void setUp() {
		ShadowMediaCodec.CodecConfig.Codec copy = new ShadowMediaCodec.CodecConfig.Codec() {
			public void process(ByteBuffer in, ByteBuffer out) {
				out.put(in);
			}
		};
		// 64 × 48 × 3 / 2 = 4,608 bytes, the size of one YUV 4:2:0 frame of the view.
		ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(64 * 48 * 3 / 2, 64 * 48 * 3 / 2, copy));
		ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(8192, 8192, copy));
		Activity game = Robolectric.setupActivity(Activity.class);
		View view = new View(game);
		// The 64x48 layout parameters fix the view size that gets recorded.
		game.setContentView(view, new ViewGroup.LayoutParams(64, 48));
		shadowOf(Looper.getMainLooper()).idle();
		recorder = new ViewRecorder(view, "game");
		recorder.setOnRecorderStateListener(listener);
	}

	/** Lets the auto refresh draw frames until both clocks have passed that many ms. */
	void play(long ms) throws InterruptedException {
		long real = System.currentTimeMillis() + ms, fake = SystemClock.uptimeMillis() + ms;
		// Each pass advances the looper 40 ms and sleeps 10 ms of real time, so real time usually
		// ends the loop. For example, 500 ms takes about 50 passes and moves the fake clock about
		// 2 s.
		while (System.currentTimeMillis() < real || SystemClock.uptimeMillis() < fake) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
			Thread.sleep(10);
		}
	}

	/** Stops, waits until the file is written (state 0), and stops the refresh. */
	void stop() throws Exception {
		recorder.stopRecorder();
		TestHost.until(new Callable<Boolean>() {
			public Boolean call() {
				return states.contains(0);
			}
		});
		// The refresh is stopped only after the file is written, so frames keep flowing until the
		// recorder has finished.
		recorder.stopAuotRefresh();
	}

	String string(String name) {
		// The string is looked up by resource name, so the test compares against the app's own
		// text.
		return recorder.getContext().getString(R.getStringRes(recorder.getContext(), name));
	}

	@Test
	public void aViewRecordedForMoreThanFourSecondsBecomesALocalVideoWithItsRecord() throws Exception {
		recorder.setText("Level 3 cleared");
		recorder.addCustomAttr("score", "900");
		recorder.setBitRate(500000);
		recorder.startRecorder();
		recorder.startAuotRefreshRate(30);
		play(500);
		recorder.pauseRecorder();
		recorder.resumeRecorder();
		// After about 500 ms of real time the stop is rejected with a toast, and the state stays
		// 2.
		recorder.stopRecorder();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(string("srec_duration_of_video_must_longger_than_4_secends"), ShadowToast.getTextOfLatestToast());
		assertEquals(2, recorder.getState());

		// Together with the earlier half second, this brings the real recording time past 4 s.
		play(4100);
		stop();
		// The states are 2 for start, 3 for pause, 2 for resume, then 7 and 0. The rejected stop
		// adds nothing.
		assertEquals(Arrays.asList(2, 3, 2, 7, 0), states);
		assertEquals(string("srec_muxing"), ShadowToast.getTextOfLatestToast());
		long[] ids = recorder.listLocalVideos();
		assertEquals(1, ids.length);
		File video = new File(recorder.getLocalVideoPath(ids[0]));
		// The video is moved to a file named after its id, with an id.vi record beside it, and the
		// recorder's working file is gone.
		assertEquals(ids[0] + ".mp4", video.getName());
		assertTrue(video.length() > 0);
		assertTrue(new File(video.getParent(), ids[0] + ".vi").isFile());
		assertFalse(new File(recorder.getPath()).exists());
		VideoInfo record = VideoInfo.loadAll().get(0);
		assertEquals("Level 3 cleared", record.getText());
		HashMap<String, String> attrs = new HashMap<String, String>();
		attrs.put("score", "900");
		assertEquals(attrs, record.getAttData());
	}

	long record() throws Exception {
		states.clear();
		recorder.startRecorder();
		recorder.startAuotRefreshRate(30);
		play(4100);
		stop();
		long[] ids = recorder.listLocalVideos();
		// listLocalVideos returns ids in recording order, so the last id is the video just made.
		return ids[ids.length - 1];
	}

	@Test
	public void theGameListsFindsDeletesAndClearsItsLocalVideos() throws Exception {
		long first = record();
		long second = record();
		assertArrayEquals(new long[] {first, second}, recorder.listLocalVideos());
		String firstPath = recorder.getLocalVideoPath(first);
		String secondPath = recorder.getLocalVideoPath(second);
		assertTrue(new File(firstPath).isFile() && new File(secondPath).isFile());

		recorder.deleteLocalVideo(first);
		assertArrayEquals(new long[] {second}, recorder.listLocalVideos());
		assertNull(recorder.getLocalVideoPath(first));
		assertFalse(new File(firstPath).exists());

		recorder.clearCache();
		assertEquals(0, recorder.listLocalVideos().length);
		assertFalse(new File(secondPath).exists());
	}

	@Test
	public void aRecordingThatCantBeMovedLeavesNoLocalVideo() {
		// getPath points at a file that is never created, so the move to the local videos cannot
		// happen.
		ViewRecorder unmovable = new ViewRecorder(new View(recorder.getContext()), "game") {
			public String getPath() {
				return new File(getContext().getCacheDir(), "missing.mp4").getPath();
			}
		};
		// Called directly with state 0, ViewStateListener still passes 0 on to the wrapped
		// listener but adds no local video.
		new ViewStateListener(unmovable, listener).onStateChange(unmovable, 0);
		assertEquals(Arrays.asList(0), states);
		assertEquals(0, recorder.listLocalVideos().length);
	}

	@Test
	public void aRecordingWithoutFramesReportsNoZeroAndLeavesNoFile() throws Exception {
		// No frames are ever given to this recorder between start and stop.
		final Recorder plain = new Recorder(recorder.getContext(), "game", "view") {};
		plain.setOnRecorderStateListener(listener);
		plain.setFrameSize(64, 48);
		File file = File.createTempFile("rec", ".mp4");
		plain.setPath(file.getPath());
		plain.start();
		plain.stop();
		// The wait is for the recorder to stop being available.
		TestHost.until(new Callable<Boolean>() {
			public Boolean call() {
				return !plain.isAvailable();
			}
		});
		// Only 2 and 7 are reported; 0 never comes. The state still ends at 0, and the temp file
		// createTempFile made is removed.
		assertEquals(Arrays.asList(2, 7), states);
		assertEquals(0, plain.getState());
		assertFalse(file.exists());
	}
}
