/*
 * Shared fixtures for the Robolectric tests. startServer points the SDK at a local StandInServer
 * through the milalia.server system property and initialises AppContext, so it must run before any
 * MilaLiaApi call; stopServer undoes both. Pages are followed by taking the started intent with
 * open, and asynchronous work is waited on with until, which also runs the main looper so that
 * callbacks posted there are delivered. Result turns a MilaLiaApi callback into a value that can
 * be polled, while record, clip and GatedServer build the local recordings and the chunk gate that
 * the upload tests rely on.
 */
package cn.milalia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;

import com.sun.net.httpserver.HttpExchange;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import cn.milalia.biz.AppContext;
import cn.milalia.biz.MilaLiaApi;
import cn.milalia.biz.TaskDialogCallback;
import cn.milalia.biz.VideoInfo;
import cn.milalia.recorder.impl.ViewRecorder;

import com.mob.tools.MobUIShell;
import com.mob.tools.utils.R;

import standin.server.StandInServer;

/** What the tests share: the stand-in server as the game's service, and the shells pages open in. */
public class TestHost {

	/** Starts the service on a free port with the game "game" and points the SDK at it. */
	public static StandInServer startServer() throws Exception {
		return startServer(new StandInServer());
	}

	public static StandInServer startServer(StandInServer server) throws Exception {
		// The last argument is the title template: record stores name=Ann, so recordings made here
		// are titled "Ann wins".
		server.setApp("game", "Test Game", "", "com.example.game", "{name} wins");
		// The port returned by start(0) builds the URL; stopServer clears this property again.
		System.setProperty("milalia.server", "http://127.0.0.1:" + server.start(0));
		AppContext.init(RuntimeEnvironment.getApplication(), "game");
		MilaLiaApi.setRecPlatform("view");
		return server;
	}

	public static void stopServer(StandInServer server) {
		server.stop();
		System.clearProperty("milalia.server");
	}

	/** Creates the shell activity of the page shown last, as the system would. */
	public static MobUIShell open() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// getNextStartedActivity removes the intent from Robolectric's queue, so each started page
		// can be opened only once.
		assertNotNull("no page was shown", intent);
		// setup takes the activity through create, start and resume, so the page's views exist on
		// return.
		return Robolectric.buildActivity(MobUIShell.class, intent).setup().get();
	}

	/** Runs the main looper until the condition holds: calls answer from their own threads. */
	public static void until(Callable<Boolean> condition) throws Exception {
		// Allows ten seconds overall; the condition is checked before each wait, so a condition
		// that already holds returns without running the looper.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
			// Idling the main looper delivers the callbacks that other threads posted to it, which
			// many of the conditions wait on.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** A local file that reads as a video of 5 seconds at 1280x720. */
	public static String clip(byte[] bytes) throws Exception {
		// The file holds only the given bytes; its duration and size come solely from the metadata
		// registered for its path below.
		File file = File.createTempFile("clip", ".mp4");
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
		// The 5000 ms duration surfaces as a length of 5 in the video list, as MilaLiaApiTest
		// checks.
		ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
		ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
		ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
		return file.getPath();
	}

	public static void signUp(String nickname, String password) throws Exception {
		Result signup = new Result();
		MilaLiaApi.signup(nickname, password, signup);
		// map asserts that the call reported no error, so a failed sign-up fails the test here.
		signup.await().map();
	}

	/** One call's outcome, as MilaLiaApi.throwResult hands it over. */
	public static class Result extends TaskDialogCallback {
		public Object value;
		public Throwable error;
		/**
		 * Set by either outcome; await polls it, so a call that never answers fails with until's
		 * timeout after ten seconds.
		 */
		public boolean done;
		/**
		 * Every percentage reported, in order; the tests read the last entry to see an upload
		 * reach 100.
		 */
		public final java.util.ArrayList<Integer> progress = new java.util.ArrayList<Integer>();

		public Result() {
			super(RuntimeEnvironment.getApplication());
		}

		@Override
		public void onSuccess(Object result) {
			value = result;
			done = true;
		}

		@Override
		public void onFailure(Throwable t) {
			error = t;
			done = true;
		}

		@Override
		public void setProgress(int percent) {
			progress.add(percent);
		}

		public Result await() throws Exception {
			until(new Callable<Boolean>() {
				public Boolean call() {
					return done;
				}
			});
			return this;
		}

		@SuppressWarnings("unchecked")
		public HashMap<String, Object> map() {
			assertNull(error);
			return (HashMap<String, Object>) value;
		}
	}

	/**
	 * Robolectric's bitmaps copy out only 4-byte pixels; with this shadow (@Config(shadows = ...))
	 * an RGB_565 bitmap copies out its 2-byte pixels as Android does, so a View can be recorded.
	 */
	@org.robolectric.annotation.Implements(android.graphics.Bitmap.class)
	public static class Rgb565Bitmap extends org.robolectric.shadows.ShadowLegacyBitmap {
		@org.robolectric.annotation.Implementation
		protected void copyPixelsToBuffer(java.nio.Buffer dst) {
			// Other configs keep Robolectric's behaviour; only RGB_565 takes the 2-byte path.
			if (getConfig() != android.graphics.Bitmap.Config.RGB_565) {
				super.copyPixelsToBuffer(dst);
				return;
			}
			// Expects dst to be a ByteBuffer with room for width * height * 2 bytes.
			java.nio.ByteBuffer out = (java.nio.ByteBuffer) dst;
			for (int y = 0; y < getHeight(); y++) {
				for (int x = 0; x < getWidth(); x++) {
					int c = getPixel(x, y);
					// Packs the ARGB pixel into 5-6-5 bits taken from the top of each channel:
					// white 0xFFFFFFFF becomes 0xFFFF, and pure red 0xFFFF0000 becomes 0xF800.
					int p = (c >> 8 & 0xf800) | (c >> 5 & 0x7e0) | (c >> 3 & 0x1f);
					// Writes the low byte first, so 0xF800 is written as 0x00 and then 0xF8.
					out.put((byte) p).put((byte) (p >> 8));
				}
			}
		}
	}

	/** The game: a laid-out View and its recorder, on a screen in that orientation ("port" or "land"). */
	public static ViewRecorder game(String orientation) {
		RuntimeEnvironment.setQualifiers(orientation);
		View view = new View(RuntimeEnvironment.getApplication());
		// Lays the view out at 320x240 so it has a size to record without being attached to a
		// window.
		view.layout(0, 0, 320, 240);
		return new ViewRecorder(view, "game");
	}

	/** The views of that type under root, in layout order. */
	public static <T> ArrayList<T> views(View root, Class<T> type) {
		ArrayList<T> found = new ArrayList<T>();
		// Visits the root first, then each child's subtree in child index order, so a parent
		// always precedes its descendants in the list.
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			found.addAll(views(((ViewGroup) root).getChildAt(i), type));
		}
		return found;
	}

	/** The first view under root that shows the text of that string resource, or that text. */
	public static TextView view(View root, String name) {
		int id = R.getStringRes(root.getContext(), name);
		// getStringRes gives a positive id only for a known resource; otherwise the name itself is
		// matched as literal text.
		String text = id > 0 ? root.getContext().getString(id) : name;
		for (TextView v : views(root, TextView.class)) {
			if (text.equals(v.getText().toString())) {
				return v;
			}
		}
		throw new AssertionError("nothing shows " + text);
	}

	/** A local video as a recording leaves it: its record, and a clip with a cover frame; title parameter name=Ann. */
	public static VideoInfo record(byte[] bytes) throws Exception {
		VideoInfo video = new VideoInfo();
		video.generate();
		video.setPath(clip(bytes));
		// Registers a cover frame at 1500000 µs (1.5 s) into the clip, for the shadow retriever to
		// return.
		ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1500000, Bitmap.createBitmap(320, 180, Bitmap.Config.RGB_565));
		HashMap<String, String> titleParams = new HashMap<String, String>();
		titleParams.put("name", "Ann");
		video.setAttData(titleParams);
		// Saved so that VideoInfo.fromId can load the record by its id.
		video.save();
		return video;
	}

	/** What the URL serves. */
	public static byte[] read(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		byte[] body = in.readAllBytes();
		in.close();
		return body;
	}

	/** The app's string of that name. */
	public static String string(String name) {
		return RuntimeEnvironment.getApplication().getString(R.getStringRes(RuntimeEnvironment.getApplication(), name));
	}

	/** The service, holding each chunk of an upload until the test lets it through. */
	public static class GatedServer extends StandInServer {
		/**
		 * Starts closed: every chunk request blocks until the test releases permits, at one permit
		 * per chunk.
		 */
		public final Semaphore chunks = new Semaphore(0);
		/** Each chunk let through, as its upload address and Offset ("/polyv/upload/p3@0"). */
		public final ArrayList<String> sent = new ArrayList<String>();

		@Override
		public void handle(HttpExchange ex) throws IOException {
			if (ex.getRequestURI().getPath().startsWith("/polyv/upload/") && "POST".equals(ex.getRequestMethod())) {
				// Blocks the server's handler thread, not the test; the permit is taken before
				// logging, so sent lists only the chunks let through.
				chunks.acquireUninterruptibly();
				sent.add(ex.getRequestURI().getPath() + "@" + ex.getRequestHeaders().getFirst("Offset"));
			}
			// Every request, gated or not, is still answered by StandInServer.
			super.handle(ex);
		}
	}

	/** The signed-in user submits and uploads a video titled so; returns its id. */
	public static String post(String title) throws Exception {
		// The title's bytes become the clip's content, so clips posted under different titles
		// differ.
		String path = clip(title.getBytes());
		Result submit = new Result();
		MilaLiaApi.submitVideo(path, title, null, submit);
		HashMap<String, Object> video = submit.await().map();
		Result upload = new Result();
		// Uploads to the address the submit returned, and requires that no error is reported.
		MilaLiaApi.uploadVideo(path, (String) video.get("uploadUrl"), new HashMap<String, Object>(), upload);
		assertNull(upload.await().error);
		return (String) video.get("videoid");
	}

}
