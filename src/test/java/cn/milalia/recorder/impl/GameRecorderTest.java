/*
 * Records a Unity game and a Cocos2d-x game through UnityRecorder and Cocos2DRecorder, with both
 * MediaCodec encoders replaced by copy codecs. Each test drives frames by hand, then moves the
 * recorder's start time back by 4 s so the stop passes the minimum length. awaitNewVideo then
 * waits for the third state report and returns the file of the new VideoInfo. The state reports
 * are read from what the engine classes record: UnityPlayer.sentMessages for Unity and
 * Cocos2dxLuaJavaBridge.calls for Cocos.
 */
package cn.milalia.recorder.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import cn.milalia.TestHost;
import cn.milalia.biz.VideoInfo;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import com.unity3d.player.UnityPlayer;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** Recording a Unity game and a Cocos2d-x game through the stand-ins of their engines. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestHost.Rgb565Bitmap.class)
public class GameRecorderTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestHost.startServer();
		// The copy codec writes each input buffer's remaining bytes unchanged to the output, so
		// the output buffer must be large enough to hold the input.
		ShadowMediaCodec.CodecConfig.Codec copy = new ShadowMediaCodec.CodecConfig.Codec() {
			@Override
			public void process(ByteBuffer in, ByteBuffer out) {
				out.put(in);
			}
		};
		// Video buffers are 1 << 20 = 1,048,576 bytes and audio buffers 8192 bytes.
		ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, copy));
		ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(8192, 8192, copy));
	}

	@After
	public void tearDown() {
		TestHost.stopServer(server);
	}

	/** A Unity game's activity: its player is a field. */
	public static class UnityGameActivity extends Activity {
		UnityPlayer player;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			player = new UnityPlayer(this);
			setContentView(player);
		}
	}

	@Test
	public void unityGameIsRecordedAndTheStatesGoToItsMethod() throws Exception {
		UnityPlayer.currentActivity = Robolectric.buildActivity(UnityGameActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Clearing the messages means the index-based checks below count only messages sent from
		// here on.
		UnityPlayer.sentMessages.clear();
		UnityRecorder recorder = UnityRecorder.getInstance("game");
		recorder.setGameObject("Recorder");
		recorder.setMaxFrameSize(1, "OnScreenFbo");
		// setMaxFrameSize sends exactly one message: the game object, the method name, and a third
		// field that parseInt requires to be an integer.
		String[] fbo = UnityPlayer.sentMessages.remove(0);
		assertEquals("Recorder OnScreenFbo", fbo[0] + " " + fbo[1]);
		Integer.parseInt(fbo[2]);
		recorder.setOnRecorderStateListener("OnRecorderState");
		int before = VideoInfo.loadAll().size();

		recorder.start();
		for (int i = 0; i < 10; i++) {
			// Ten frames 100 ms apart take about 1 s, which is too short for the first stop.
			SystemClock.sleep(100);
			recorder.onPreRender(0);
			recorder.onPostRender(0);
		}
		recorder.stop();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("A video must be longer than 4 seconds", ShadowToast.getTextOfLatestToast());
		// The rejected stop leaves the recorder in state 2.
		assertEquals(2, recorder.getState());
		// Moving startTime back 4000 ms makes the elapsed time about 5 s, so this stop goes ahead.
		recorder.startTime -= 4000;
		recorder.stop();
		assertTrue(awaitNewVideo(UnityPlayer.sentMessages, before).length() > 0);

		ArrayList<String> states = new ArrayList<String>();
		for (String[] message : UnityPlayer.sentMessages) {
			assertEquals("Recorder OnRecorderState", message[0] + " " + message[1]);
			states.add(message[2]);
		}
		// Exactly three messages, 2 then 7 then 0, reach the listener method; the rejected stop
		// adds none.
		assertEquals("[2, 7, 0]", states.toString());
	}

	@Test
	public void cocosGameIsRecordedAndItsCallbackGetsTheStatesOnItsThread() throws Exception {
		Robolectric.buildActivity(Cocos2dxActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// The recorder is created on this looper thread, and every bridge call is checked to have
		// been made on it.
		HandlerThread game = new HandlerThread("game");
		game.start();
		Handler gameHandler = new Handler(game.getLooper());
		FutureTask<Cocos2DRecorder> create = new FutureTask<Cocos2DRecorder>(new Callable<Cocos2DRecorder>() {
			@Override
			public Cocos2DRecorder call() {
				Cocos2DRecorder recorder = new Cocos2DRecorder("game");
				// The listener is given as the number 7, and every bridge call carries it back as
				// its first element.
				recorder.setOnRecorderStateListener(7);
				return recorder;
			}
		});
		gameHandler.post(create);
		Cocos2DRecorder recorder = create.get(5, TimeUnit.SECONDS);
		Cocos2dxLuaJavaBridge.calls.clear();
		int before = VideoInfo.loadAll().size();

		recorder.start();
		for (int i = 0; i < 10; i++) {
			SystemClock.sleep(100);
			recorder.onDrawFrame();
		}
		// Here lastStartTime, not startTime, is moved back by 4000 ms.
		recorder.lastStartTime -= 4000;
		recorder.stop();
		File video = awaitNewVideo(Cocos2dxLuaJavaBridge.calls, before);
		assertTrue(video.length() > 0);

		// The game looper runs tasks in order, so once this empty task has run, every report
		// posted before it has been delivered.
		FutureTask<Void> drained = new FutureTask<Void>(new Runnable() {
			@Override
			public void run() {
			}
		}, null);
		gameHandler.post(drained);
		drained.get(5, TimeUnit.SECONDS);
		ArrayList<String> states = new ArrayList<String>();
		for (Object[] call : Cocos2dxLuaJavaBridge.calls) {
			assertEquals(7, call[0]);
			assertEquals(game, call[2]);
			states.add((String) call[1]);
		}
		assertEquals("[2, 7, 0]", states.toString());
		game.quit();
	}

	/** Waits until the game is told (its third state) of the written recording; returns the file of the one new local video. */
	private File awaitNewVideo(final List<?> told, int before) throws Exception {
		TestHost.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The wait needs exactly three entries; more or fewer than three keeps it waiting.
				return told.size() == 3;
			}
		});
		ArrayList<VideoInfo> videos = VideoInfo.loadAll();
		assertEquals(before + 1, videos.size());
		// The record with the largest id is taken as the new one.
		long newest = 0;
		File file = null;
		for (VideoInfo video : videos) {
			if (video.getId() > newest) {
				newest = video.getId();
				file = new File(video.getPath());
			}
		}
		return file;
	}
}
