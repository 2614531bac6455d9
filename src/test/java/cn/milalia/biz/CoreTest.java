/*
 * Checks the pieces below the SDK's pages without a server: VideoInfo's save and loadAll,
 * TaskDialogCallback fed through MilaLiaApi.throwResult, and UserManager's stored account. setUp
 * calls AppContext.init, which provides the AppContext.context and the cache path these tests use.
 */
package cn.milalia.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.mob.tools.utils.R;

/** The local record, the user store and the result callback that every part stands on. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

	@Before
	public void setUp() {
		AppContext.init(RuntimeEnvironment.getApplication(), "game");
	}

	@Test
	public void aSavedRecordLoadsWithEveryFieldAndABrokenOneIsLeftOut() throws Exception {
		VideoInfo v = new VideoInfo();
		v.generate();
		v.setLabel("label");
		v.setText("text");
		HashMap<String, String> att = new HashMap<String, String>();
		att.put("score", "12");
		v.setAttData(att);
		v.progress = 42;
		v.videoId = "v1";
		v.uploadUrl = "http://host/up/1";
		v.vid = "vid1";
		v.mp4Url = "http://host/1.mp4";
		v.save();
		// Writes into the same cache directory the records are saved in, so loadAll sees the
		// broken file beside the real one.
		String dir = R.getCachePath(AppContext.context, "videoes");
		FileOutputStream broken = new FileOutputStream(new File(dir, "999.vi"));
		// These bytes do not form a valid record; the test expects loadAll to skip the file rather
		// than fail.
		broken.write(new byte[] {1, 3, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff});
		broken.close();

		// One record, not two: the broken file is left out and only the saved record comes back.
		assertEquals(1, VideoInfo.loadAll().size());
		VideoInfo l = VideoInfo.loadAll().get(0);
		assertEquals(v.getId(), l.getId());
		assertEquals(v.getPath(), l.getPath());
		assertEquals(v.getCreateAt(), l.getCreateAt());
		assertEquals("label", l.getLabel());
		assertEquals("text", l.getText());
		assertEquals(att, l.getAttData());
		assertEquals(42, l.getProgress());
		assertEquals("v1", l.videoId);
		assertEquals("http://host/up/1", l.uploadUrl);
		assertEquals("vid1", l.vid);
		assertEquals("http://host/1.mp4", l.mp4Url);
	}

	@Test
	public void theCallbackClosesItsDialogAndToastsItsErrorKeyOnFailure() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		final Object[] seen = new Object[2];
		TaskDialogCallback cb = new TaskDialogCallback(activity) {
			public void onSuccess(Object result) {
				seen[0] = result;
			}

			public void onFinish() {
				seen[1] = "finished";
			}
		};
		Dialog dialog = new Dialog(activity);
		dialog.show();
		cb.setDialog(dialog);
		// Code 1 reports success: after idling, onSuccess has received "done" and the dialog is
		// dismissed, while onFinish has not run.
		MilaLiaApi.throwResult(1, "done", cb);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("done", seen[0]);
		assertFalse(dialog.isShowing());
		assertNull(seen[1]);

		cb.setErrorKey("srec_signin_failed");
		// Code 0 with a status 401 message is a failure: the toast shows the error key's string,
		// and onFinish runs.
		MilaLiaApi.throwResult(0, new Throwable("{\"status\":401}"), cb);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Sign-in failed", ShadowToast.getTextOfLatestToast());
		assertEquals("finished", seen[1]);
	}

	@Test
	public void theStoreOutlivesItsInstanceAndSignOutKeepsTheDevice() {
		UserManager um = UserManager.getInstance(AppContext.context);
		um.setDuid("d1");
		um.setAuthToken("a1");
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("nickname", "ann");
		um.saveUserInfo(info);
		long first = um.nextId();

		// A second getInstance reads the values stored through the first, so they come from the
		// store and not from that instance's fields.
		UserManager again = UserManager.getInstance(AppContext.context);
		assertEquals("a1", again.getAuthToken());
		assertEquals("ann", again.getUserInfo().get("nickname"));
		// nextId keeps increasing across instances.
		assertTrue(again.nextId() > first);
		// Clearing through again is visible through um: the account fields are emptied while the
		// duid stays.
		again.clearAccount();
		assertEquals("", um.getAuthToken());
		assertTrue(um.getUserInfo().isEmpty());
		assertEquals("d1", um.getDuid());
	}

}
