/*
 * Tests the account settings through the same pages a game shows. openSettings opens the video
 * centre from TestHost.game, clicks its settings entry, and keeps the centre shell and, in
 * portrait, the SrecProfileConfigPort for the tests to drive. setUp starts a StandInServer and
 * signs up ann, so every page runs as ann unless a test signs in someone else. The checks read
 * toasts through the toast helper and confirm changes on the server through profile.
 */
package cn.milalia.gui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.milalia.TestHost;
import cn.milalia.TestHost.Result;
import cn.milalia.biz.MilaLiaApi;
import cn.milalia.biz.UserManager;
import cn.milalia.gui.layouts.port.SrecChangePasswordPort;
import cn.milalia.gui.layouts.port.SrecProfileConfigPort;
import cn.milalia.gui.layouts.port.SrecTabPhotoCrop;
import cn.milalia.gui.page.KeyPage;
import cn.milalia.recorder.impl.ViewRecorder;

import com.mob.tools.MobUIShell;

import standin.server.StandInServer;

/**
 * The account settings, opened from the video centre's entry as a game opens it: the portrait
 * page (nickname, password, avatar, phone, video quality, sign out) and the landscape one (back only).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private StandInServer server;
	/**
	 * The video centre shell, kept so that tests can check it outlives the settings or read the
	 * UserManager through it.
	 */
	private MobUIShell centre;
	/**
	 * Null for the landscape page, where the tree search finds no SrecProfileConfigPort.
	 */
	private SrecProfileConfigPort port;

	@Before
	public void setUp() throws Exception {
		server = TestHost.startServer();
		TestHost.signUp("ann", "secret");
	}

	@After
	public void tearDown() {
		TestHost.stopServer(server);
	}

	private MobUIShell openSettings(String orientation) {
		TestHost.game(orientation).showVideoCenter();
		centre = TestHost.open();
		// The settings entry is found by the text of its string resource.
		TestHost.view(centre.getWindow().getDecorView(), "srec_settings").performClick();
		MobUIShell settings = TestHost.open();
		ArrayList<SrecProfileConfigPort> ports = TestHost.views(settings.getWindow().getDecorView(), SrecProfileConfigPort.class);
		port = ports.isEmpty() ? null : ports.get(0);
		return settings;
	}

	private static HashMap<String, Object> profile() throws Exception {
		Result profile = new Result();
		MilaLiaApi.getProfile(null, profile);
		return profile.await().map();
	}

	private static void toast(String name) {
		// Compares only the latest toast with the named string, so the check holds only for the
		// toast shown last.
		assertEquals(RuntimeEnvironment.getApplication().getString(com.mob.tools.utils.R.getStringRes(
				RuntimeEnvironment.getApplication(), name)), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nicknameOfTwoIsRefusedAndAGoodOneIsSavedOnTheServer() throws Exception {
		openSettings("port");
		assertEquals("ann", port.nickname.getText().toString());
		port.nickname.setText("ab");
		port.saveNicknameButton.performClick();
		// A two-letter nickname is refused before any call, so the toast is already there.
		toast("srec_len_of_nick_must_longer_than_2_char_or_3_word");
		port.nickname.setText("anna");
		port.saveNicknameButton.performClick();
		TestHost.until(new Callable<Boolean>() {
			public Boolean call() {
				// The second toast is the server's answer; counting toasts avoids reading the
				// first one again.
				return ShadowToast.shownToastCount() == 2;
			}
		});
		toast("srec_nickname_changed");
		assertEquals("anna", profile().get("nickname"));
	}

	@Test
	public void passwordNeedsSixLettersTwiceThenChangesAndSignsOut() throws Exception {
		openSettings("port");
		port.passwordEntry.performClick();
		final MobUIShell page = TestHost.open();
		SrecChangePasswordPort form = TestHost.views(page.getWindow().getDecorView(), SrecChangePasswordPort.class).get(0);
		form.oldPassword.setText("secret");
		form.newPassword.setText("abc12");
		form.confirmPassword.setText("abc12");
		form.confirmButton.performClick();
		// Five characters are refused locally.
		toast("srec_len_of_psw_must_longer_than_6");
		form.newPassword.setText("abc123");
		form.confirmPassword.setText("abc124");
		form.confirmButton.performClick();
		// A confirmation that differs from the new password is refused as well.
		toast("srec_psw_not_be_conf");
		form.confirmPassword.setText("abc123");
		form.oldPassword.setText("wrong1");
		form.confirmButton.performClick();
		TestHost.until(new Callable<Boolean>() {
			public Boolean call() {
				// A wrong old password reaches the server and comes back as the 401 message.
				return TestHost.string("srec_error_desc_401").equals(ShadowToast.getTextOfLatestToast());
			}
		});
		form.oldPassword.setText("secret");
		form.confirmButton.performClick();
		TestHost.until(new Callable<Boolean>() {
			public Boolean call() {
				// A successful change finishes the password page.
				return page.isFinishing();
			}
		});
		// the settings signed out, and the centre asks to sign in again; the server takes the new password
		assertTrue(TestHost.open().getExecutor() instanceof KeyPage);
		assertEquals("", UserManager.getInstance(page).getAuthToken());
		Result signin = new Result();
		MilaLiaApi.signin("ann", "abc123", signin);
		assertEquals("ann", signin.await().map().get("nickname"));
	}

	@Test
	public void croppedAvatarIsUploadedAndShown() throws Exception {
		openSettings("port");
		port.avatar.performClick();
		port.pickPhoto.performClick();
		MobUIShell crop = TestHost.open();
		// The crop page asks for a photo with startActivityForResult; its intent is answered
		// below.
		Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
		File photo = File.createTempFile("photo", ".png");
		FileOutputStream out = new FileOutputStream(photo);
		// A 400x300 PNG written to a temporary file serves as the picked photo.
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Returns the file's URI as the picker's result.
		shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		final SrecTabPhotoCrop cropView = TestHost.views(crop.getWindow().getDecorView(), SrecTabPhotoCrop.class).get(0);
		TestHost.until(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the latest dialog is no longer showing before confirming the crop.
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		cropView.okButton.performClick();
		TestHost.until(new Callable<Boolean>() {
			public Boolean call() {
				// The avatar counts as shown once a BitmapDrawable 180 pixels wide is set.
				return port.avatar.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) port.avatar.getDrawable()).getBitmap().getWidth() == 180;
			}
		});
		// The server's profile now points at an uploaded file.
		assertTrue(String.valueOf(profile().get("avatar")).contains("/files/"));
	}

	private void bindPhone(String number) {
		port.bindPhone.performClick();
		// The latest dialog is the one that the bindPhone click opened.
		AlertDialog sms = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ArrayList<EditText> inputs = TestHost.views(sms.getWindow().getDecorView(), EditText.class);
		// The first input takes the country code and the second the number, in the order the
		// dialog lays them out.
		inputs.get(0).setText("86");
		inputs.get(1).setText(number);
		sms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void phoneHeldByAnotherIsRefusedAndAFreeOneIsStored() throws Exception {
		// bob becomes the current user so that he takes the number first.
		TestHost.signUp("bob", "secret");
		Result bob = new Result();
		MilaLiaApi.bindPhone("86", "13900000000", bob);
		bob.await().map();
		Result ann = new Result();
		// Signing ann in again makes her the current user before the settings open.
		MilaLiaApi.signin("ann", "secret", ann);
		ann.await().map();
		openSettings("port");
		bindPhone("13900000000");
		TestHost.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() == 1;
			}
		});
		// The number already held by bob is refused with the 422 message.
		toast("srec_error_desc_422");

		bindPhone("13800000000");
		TestHost.until(new Callable<Boolean>() {
			public Boolean call() {
				// The entry's text shows the bound number once the server has accepted it.
				return port.bindPhone.getText().toString().contains("13800000000");
			}
		});
		assertEquals("13800000000", profile().get("phone"));
		// The number is stored both on the server and in the local user info.
		assertEquals("13800000000", UserManager.getInstance(centre).getUserInfo().get("phone"));
	}

	@Test
	public void chosenQualityIsTheBitRateOfTheNextRecording() throws Exception {
		openSettings("port");
		port.qualityEntry.performClick();
		port.qualityFluent.performClick();
		// The chosen label is shown as the current quality setting.
		assertEquals(port.qualityFluent.getText(), port.qualityText.getText());
		final ViewRecorder recorder = TestHost.game("port");
		// The recorder picks up the saved quality when it starts.
		recorder.startRecorder();
		assertEquals(307200, (int) ReflectionHelpers.getField(recorder, "bitRate"));
		// stopped at once: the 4 s rule is not the point here
		ReflectionHelpers.setField(recorder, "lastStartTime", 0L);
		recorder.stopRecorder();
		TestHost.until(new Callable<Boolean>() {
			public Boolean call() {
				// Polls with until so the main looper runs while the recorder stops.
				return recorder.getState() == 0;
			}
		});
	}

	@Test
	public void signOutClearsTheUser() throws Exception {
		MobUIShell settings = openSettings("port");
		port.signOut.performClick();
		// Sign-out finishes the settings at once, with no wait.
		assertTrue(settings.isFinishing());
		assertEquals("", UserManager.getInstance(settings).getAuthToken());
		assertTrue(UserManager.getInstance(settings).getUserInfo().isEmpty());
		// The centre's next page asks the user to sign in.
		assertTrue(TestHost.open().getExecutor() instanceof KeyPage);
	}

	@Test
	public void landscapeSettingsCloseWithBack() throws Exception {
		MobUIShell settings = openSettings("land");
		// The landscape page is closed through its back entry, found by its string.
		TestHost.view(settings.getWindow().getDecorView(), "srec_back").performClick();
		assertTrue(settings.isFinishing());
		// Back closes only the settings; the centre stays open.
		assertFalse(centre.isFinishing());
	}
}
