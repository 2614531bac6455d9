/*
 * Tests KeyPage in its portrait and landscape layouts against a server started for each test. open
 * sets the orientation, shows the page for a result that is copied into the result map, and
 * returns the layout that was shown. checkInputs runs through the invalid inputs one by one; each
 * goes through tap, which moves the clock past the repeat-tap window and returns the toast it
 * caused. closedAsSignedIn waits for the result and checks the stored user.
 */
package cn.milalia.gui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.milalia.TestHost;
import cn.milalia.biz.UserManager;
import cn.milalia.gui.layouts.land.SrecSigninLand;
import cn.milalia.gui.layouts.port.SrecSigninPort;

import com.mob.tools.FakeActivity;

import standin.server.StandInServer;

/** The sign-in page in both orientations: its input checks, and a sign-up or sign-in that closes it with status 200. */
@RunWith(RobolectricTestRunner.class)
// Instrumented, the pages read the test clock: a sign-up tap within 2 s of the last one is ignored.
@Config(instrumentedPackages = { "cn.milalia.gui.account", "cn.milalia.gui.localvideo" })
public class KeyPageTest {
	private StandInServer server;
	// onResult fills this map when the page closes, so it stays empty until then.
	private final HashMap<String, Object> result = new HashMap<String, Object>();

	@Before
	public void setUp() throws Exception {
		server = TestHost.startServer();
	}

	@After
	public void tearDown() {
		TestHost.stopServer(server);
	}

	@Test
	public void portraitChecksEachInputThenSignsUp() throws Exception {
		SrecSigninPort page = (SrecSigninPort) open(Configuration.ORIENTATION_PORTRAIT);
		checkInputs(page.signinButton, page.usernameInput, page.signupLink, page.nicknameInput,
				page.signupPasswordInput, page.signupPasswordAgainInput, page.signupButton);
		// checkInputs left the confirmation as "secreT"; making it match leaves every field valid,
		// so this tap sends a sign-up for "ann".
		page.signupPasswordAgainInput.setText("secret");
		tap(page.signupButton);
		closedAsSignedIn("ann");
	}

	@Test
	public void landscapeChecksEachInputThenSignsIn() throws Exception {
		// Bob's account exists on the server, and the local account is cleared so this sign-in has
		// to go through the server.
		TestHost.signUp("bob", "secret");
		UserManager.getInstance(RuntimeEnvironment.getApplication()).clearAccount();
		SrecSigninLand page = (SrecSigninLand) open(Configuration.ORIENTATION_LANDSCAPE);
		checkInputs(page.signinButton, page.accountInput, page.switchToSignupButton, page.nicknameInput,
				page.newPasswordInput, page.confirmPasswordInput, page.signupButton);
		// checkInputs left the sign-up form open; back returns to the sign-in form, whose
		// passwordInput is used next.
		page.backButton.performClick();
		page.accountInput.setText("bob");
		page.passwordInput.setText("secret");
		tap(page.signinButton);
		closedAsSignedIn("bob");
	}

	private View open(int orientation) {
		BasePage.setOrientation(orientation);
		new KeyPage().showForResult(RuntimeEnvironment.getApplication(), null, new FakeActivity() {
			@Override
			public void onResult(HashMap<String, Object> data) {
				result.putAll(data);
			}
		});
		// The caller casts this first content child to the layout class for its orientation.
		return ((ViewGroup) TestHost.open().findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Each bad input shows its toast, and nothing is sent (no loading dialog). */
	private void checkInputs(View signin, EditText account, View toSignup, EditText nickname, EditText password,
			EditText confirm, View signup) {
		// Both account and password are empty. The next tap has an account but still no password,
		// and it gets the same toast.
		assertEquals(TestHost.string("srec_signin_failed"), tap(signin));
		account.setText("ann");
		assertEquals(TestHost.string("srec_signin_failed"), tap(signin));
		toSignup.performClick();
		// "an" is two characters, which the first check rejects. The next value,
		// "fifteen-letters", has fifteen characters and is rejected as too long.
		nickname.setText("an");
		password.setText("secret");
		confirm.setText("secret");
		assertEquals(TestHost.string("srec_len_of_nick_must_longer_than_2_char_or_3_word"), tap(signup));
		nickname.setText("fifteen-letters");
		assertEquals(TestHost.string("srec_len_of_nick_must_less_than_7_char_or_14_word"), tap(signup));
		nickname.setText("ann");
		// "short" is five characters.
		password.setText("short");
		assertEquals(TestHost.string("srec_len_of_psw_must_longer_than_6"), tap(signup));
		password.setText("secret");
		// The two passwords differ only in the case of one letter, so this check compares
		// case-sensitively.
		confirm.setText("secreT");
		assertEquals(TestHost.string("srec_psw_not_be_conf"), tap(signup));
		// No loading dialog appeared during any of the checks, which is how the test knows no
		// request was sent.
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** Taps after 3 s (sign-up ignores taps within 2 s of the last) and returns the toast shown. */
	private String tap(View button) {
		// The reset makes the returned text come only from this tap, or null if it showed no
		// toast.
		ShadowToast.reset();
		// Idling the main looper for 3 s moves Robolectric's clock past the 2 s window and also
		// runs any pending tasks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		button.performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private void closedAsSignedIn(String nickname) throws Exception {
		TestHost.until(new Callable<Boolean>() {
			public Boolean call() {
				return !result.isEmpty();
			}
		});
		// The literal 200 autoboxes to Integer, so the result map has to hold an Integer status.
		assertEquals(200, result.get("status"));
		UserManager user = UserManager.getInstance(RuntimeEnvironment.getApplication());
		assertEquals(nickname, user.getNickname());
		assertFalse(user.getAuthToken().isEmpty());
	}

}
