/*
 * Drives the recording SDK end to end inside a Robolectric test. A local server is started and its
 * address is put in the milalia.server property, and copying codecs are registered. A one-View
 * activity is then recorded through ViewRecorder, and each page call is made in turn. The main
 * looper moves only when run() advances it, so recording, refreshing and page loading all wait on
 * those calls, while background threads get their real time from the sleeps in run().
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowToast;

import cn.milalia.TestHost;
import cn.milalia.recorder.OnRecorderStateListener;
import cn.milalia.recorder.Recorder;
import cn.milalia.recorder.impl.ViewRecorder;

import com.mob.tools.MobUIShell;

import standin.server.StandInServer;

/**
 * A game's part, under Robolectric as the host: it records its View with ViewRecorder for 5
 * seconds, prints the video and the local videos, then opens the share page, the video centre and
 * the profile against the stand-in server, and prints the pages each call opened and its toasts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestHost.Rgb565Bitmap.class)
public class RecordAndShareExample {

	/** The game: one View that draws a new colour each frame. */
	public static class GameActivity extends Activity {
		View board;

		@Override
		protected void onCreate(Bundle state) {
			super.onCreate(state);
			board = new View(this) {
				int frame;

				@Override
				protected void onDraw(Canvas canvas) {
					// Alpha is always forced to ff and the frame count scales the colour, so frame
					// 2 draws 0xff020406 and no frame repeats the one before it.
					canvas.drawColor(0xff000000 | frame++ * 0x010203);
				}
			};
			// 160 by 128 is the frame size the encoder buffers below are sized for.
			setContentView(board, new ViewGroup.LayoutParams(160, 128));
		}
	}

	@Test
	public void run() throws Exception {
		StandInServer server = new StandInServer();
		server.setApp("game", "Example Game", "", "com.example.game", "{name} cleared level 3");
		// start(0) returns the port that goes into this address.
		System.setProperty("milalia.server", "http://127.0.0.1:" + server.start(0));
		// The host's encoders: Robolectric's codecs, copying their input through.
		ShadowMediaCodec.CodecConfig.Codec copy = new ShadowMediaCodec.CodecConfig.Codec() {
			public void process(ByteBuffer in, ByteBuffer out) {
				out.put(in);
			}
		};
		// 160 * 128 * 3 / 2 = 30720 bytes is one 4:2:0 YUV frame of the board, so a whole frame
		// fits in each buffer.
		ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(160 * 128 * 3 / 2, 160 * 128 * 3 / 2, copy));
		ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(8192, 8192, copy));

		GameActivity game = Robolectric.setupActivity(GameActivity.class);
		ViewRecorder recorder = new ViewRecorder(game.board, "game");
		recorder.setText("Level 3 cleared");
		recorder.addCustomAttr("score", "900");
		// A one-element array, so that the anonymous listener can write the latest state for the
		// loops below to read.
		final int[] state = new int[1];
		recorder.setOnRecorderStateListener(new OnRecorderStateListener() {
			public void onStateChange(Recorder r, int s) {
				state[0] = s;
			}
		});
		recorder.startRecorder();
		recorder.startAuotRefreshRate(30);
		long real = System.currentTimeMillis() + 5000, fake = SystemClock.uptimeMillis() + 5000;
		// Stops only once both 5 real seconds and 5 seconds of looper time have passed. Each pass
		// sleeps 10 ms but advances the looper 40 ms, so real time is what ends the loop, after at
		// most about 500 passes.
		while (System.currentTimeMillis() < real || SystemClock.uptimeMillis() < fake) {
			run(40);
		}
		recorder.stopRecorder();
		// Waits, adding no looper time and sleeping 10 ms per pass, until the listener has
		// reported state 0 after the stop.
		while (state[0] != 0) {
			run(0);
		}
		recorder.stopAuotRefresh();

		long[] ids = recorder.listLocalVideos();
		String path = recorder.getLocalVideoPath(ids[ids.length - 1]);
		System.out.println("video: " + path + " (" + new File(path).length() + " bytes)");
		System.out.println("local videos: " + Arrays.toString(ids));
		// Cleared so that the first report shows only toasts raised by showShare.
		ShadowToast.reset();
		recorder.showShare();
		opened("showShare");
		recorder.showVideoCenter();
		opened("showVideoCenter");
		recorder.showProfile();
		opened("showProfile");
		server.stop();
	}

	/** Runs the game's main thread for ms of its clock, and a little real time for other threads. */
	static void run(long ms) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		Thread.sleep(10);
	}

	/** For a second, opens each page the SDK shows, then prints them and the toasts. */
	static void opened(String call) throws InterruptedException {
		StringBuilder pages = new StringBuilder();
		// 100 passes of 10 ms give each page call one second of looper time. Every activity the
		// call starts is built, so that page really runs.
		for (int i = 0; i < 100; i++) {
			run(10);
			// Each call pops one intent, so every start is reported once.
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null) {
				MobUIShell shell = Robolectric.buildActivity(MobUIShell.class, intent).setup().get();
				pages.append(' ').append(shell.getExecutor().getClass().getSimpleName());
			}
		}
		System.out.println(call + " opened:" + pages);
		if (ShadowToast.shownToastCount() > 0) {
			System.out.println(call + " toast: " + ShadowToast.getTextOfLatestToast());
		}
		ShadowToast.reset();
	}
}
