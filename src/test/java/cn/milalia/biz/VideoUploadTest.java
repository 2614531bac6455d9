/*
 * Tests how VideoInfo.upload recovers, as the signed-in user against a GatedServer. submit saves a
 * recording and shares it until it has a share URL; each test then points or holds the upload and
 * checks the dialog, the failure toast, isCached and the offset the server holds. uploaded waits
 * for shouldDelete and compares the served file with the local bytes.
 */
package cn.milalia.biz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.Random;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.milalia.TestHost;


/** Uploading a shared video: a lost offset asks to upload again, a cancel stops, the next upload resumes. */
@RunWith(RobolectricTestRunner.class)
public class VideoUploadTest {
	private final TestHost.GatedServer server = new TestHost.GatedServer();
	private byte[] bytes;
	private VideoInfo video;

	@Before
	public void setUp() throws Exception {
		TestHost.startServer(server);
		// Opens the gate so the share in submit is not held; the cancel test closes it again
		// itself.
		server.chunks.release(1000);
		MilaLiaApi.setDebugEnabled(true);
		// Uploads are made as this user.
		TestHost.signUp("ann", "secret");
	}

	@After
	public void tearDown() {
		MilaLiaApi.setDebugEnabled(false);
		TestHost.stopServer(server);
	}

	@Test
	public void aLostOffsetAsksToUploadAgainCancelStopsYesFinishes() throws Exception {
		submit(100 * 1024);
		// Points the upload at an address that the test expects to bring up the question about
		// uploading again.
		video.uploadUrl = System.getProperty("milalia.server") + "/polyv/upload/lost";
		video.upload(false);
		AlertDialog ask = dialog(null);
		assertEquals(TestHost.string("srec_need_to_reupload"), shadowOf(ask).getMessage());
		// Declining ends the upload as failed: a toast appears and the video is no longer cached.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(TestHost.string("srec_upload_failed"), ShadowToast.getTextOfLatestToast());
		assertFalse(video.isCached());

		video.upload(false);
		// dialog(ask) waits for a new dialog rather than the one already answered; agreeing
		// uploads the file again.
		dialog(ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		uploaded();
	}

	@Test
	public void aCancelStopsTheUploadAndTheNextResumesAtTheServersOffset() throws Throwable {
		// 4 MiB, so the upload spans many chunks and can stop partway.
		submit(4 * 1024 * 1024);
		// With no permits, the first chunk request blocks at the server.
		server.chunks.drainPermits();
		// The cancel is requested before upload; the test expects that upload to end as failed
		// after part of the file has gone through.
		video.cancelUpload();
		video.upload(false);
		// Exactly one chunk passes, so progress becomes positive while the rest wait.
		server.chunks.release(1);
		TestHost.until(new Callable<Boolean>() {
			public Boolean call() {
				return video.getProgress() > 0;
			}
		});
		// Unblocks the waiting requests so the cancelled upload can end.
		server.chunks.release(1000);
		TestHost.until(new Callable<Boolean>() {
			public Boolean call() {
				return !video.isCached();
			}
		});
		assertEquals(TestHost.string("srec_upload_failed"), ShadowToast.getTextOfLatestToast());
		long held = MilaLiaApi.fetchUploadOffset(video.uploadUrl);
		// The server kept part of the file: more than nothing, less than all of it.
		assertTrue(held > 0 && held < bytes.length);

		// This upload resumes from that offset and still ends with the whole file served.
		video.upload(false);
		uploaded();
	}

	/** A local video, submitted under a title: it has its upload address. */
	private void submit(int size) throws Exception {
		bytes = new byte[size];
		new Random(1).nextBytes(bytes);
		video = VideoInfo.fromId(TestHost.record(bytes).getId());
		// The share URL is set asynchronously, so it is polled below.
		video.share(AppContext.context, "Clip", null);
		TestHost.until(new Callable<Boolean>() {
			public Boolean call() {
				return video.getShareUrl() != null;
			}
		});
	}

	private static AlertDialog dialog(final AlertDialog shown) throws Exception {
		TestHost.until(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
				// Excluding shown lets a caller wait for a dialog newer than one it already holds;
				// null waits for any dialog.
				return latest != null && latest != shown;
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The upload ended well: the service serves the whole file at the video's link. */
	private void uploaded() throws Exception {
		TestHost.until(new Callable<Boolean>() {
			public Boolean call() {
				// shouldDelete turning true is what the test takes as the upload having ended.
				return video.shouldDelete();
			}
		});
		assertEquals(100, video.getProgress());
		assertArrayEquals(bytes, TestHost.read(video.getShareUrl()));
	}

}
