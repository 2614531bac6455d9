/*
 * Checks which stream URI the video player page hands to its VideoView when a detail map reaches
 * VideoDetailCallback.onSuccess. setUp starts the server, turns debug mode on, forces landscape,
 * shows the page, and waits for the toast from the page's own first detail request. Each case goes
 * through play, which builds the details and reads the URI back from the VideoView's shadow.
 */
package cn.milalia.gui.localvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.milalia.TestHost;
import cn.milalia.biz.MilaLiaApi;
import cn.milalia.gui.page.BasePage;

import com.mob.tools.MobUIShell;

import standin.server.StandInServer;

/**
 * The stream the landscape player plays, from details the stand-in server can't give: the ready
 * typed streams first (1, 2, another type), then "mp4" without its stream suffix.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class PlayerStreamTest {
	private StandInServer server;
	private VideoPlayerActivity page;

	@Before
	public void setUp() throws Exception {
		server = TestHost.startServer();
		MilaLiaApi.setDebugEnabled(true);
		BasePage.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
		page = new VideoPlayerActivity();
		page.show(RuntimeEnvironment.getApplication(), null);
		TestHost.open();
		// the page asks the server for a video it doesn't hold: its failure comes first
		TestHost.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
	}

	@After
	public void tearDown() {
		MilaLiaApi.setDebugEnabled(false);
		TestHost.stopServer(server);
	}

	@Test
	public void readyTypedStreamsComeBeforeTheBareMp4() {
		// The type 1 stream has status 0 and is passed over, so the ready type 2 stream wins over
		// the mp4 value.
		assertEquals("http://h/two.mp4", play("http://h/v_2.mp4", 1, "http://h/one.mp4", 0, 2, "http://h/two.mp4", 1));
		// Only one stream is given, of type 5, and it is ready, so it is played ahead of the mp4
		// value.
		assertEquals("http://h/other.mp4", play("http://h/v.mp4", 5, "http://h/other.mp4", 1));
		// No stream is ready, so the mp4 value is played with its "_2" removed.
		assertEquals("http://h/v.mp4", play("http://h/v_2.mp4", 1, "http://h/one.mp4", 0));
		// The mp4 value is blank and no stream is ready, so the VideoView gets no URI at all.
		assertNull(play(" ", 1, "http://h/one.mp4", 0));
		// That case also shows this failure toast.
		assertEquals("Failed to play the video", ShadowToast.getTextOfLatestToast());
	}

	/** Hands the page details with that "mp4" and play URLs (type, url, status); the URI it plays. */
	private String play(String mp4, Object... streams) {
		HashMap<String, Object> details = new HashMap<String, Object>();
		details.put("mp4", mp4);
		ArrayList<HashMap<String, Object>> playUrls = new ArrayList<HashMap<String, Object>>();
		// Streams come in triples of type, url and status, so the varargs length must be a
		// multiple of three or streams[i + 2] throws; every entry gets format "mp4".
		for (int i = 0; i < streams.length; i += 3) {
			HashMap<String, Object> stream = new HashMap<String, Object>();
			stream.put("format", "mp4");
			stream.put("type", streams[i]);
			stream.put("url", streams[i + 1]);
			stream.put("status", streams[i + 2]);
			playUrls.add(stream);
		}
		details.put("playurls", playUrls);
		new VideoDetailCallback(page, page.activity).onSuccess(details);
		// The player is read as the first child of the content view, with the VideoView as its own
		// first child; the casts fail if that layout changes.
		View player = ((ViewGroup) page.activity.findViewById(android.R.id.content)).getChildAt(0);
		return shadowOf((VideoView) ((ViewGroup) player).getChildAt(0)).getVideoURIString();
	}

}
