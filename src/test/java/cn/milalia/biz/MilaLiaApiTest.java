/*
 * Exercises MilaLiaApi's calls one at a time against a StandInServer that setUp starts fresh and
 * tearDown stops; each call answers through a TestHost.Result that the test awaits. Most tests
 * first sign up through TestHost.signUp, which stores the user's token so that later calls are
 * made as that user. The last tests check the URL choice and the formatting helpers without using
 * the server.
 */
package cn.milalia.biz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.milalia.TestHost;
import cn.milalia.TestHost.Result;

import standin.server.StandInServer;

/** MilaLiaApi's calls against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MilaLiaApiTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestHost.startServer();
	}

	@After
	public void tearDown() {
		TestHost.stopServer(server);
	}

	@Test
	public void signupThenSigninWithAWrongPasswordFails() throws Exception {
		TestHost.signUp("ann", "secret");
		UserManager user = UserManager.getInstance(AppContext.context);
		// signUp has stored the account locally: the nickname and a non-empty auth token.
		assertEquals("ann", user.getNickname());
		assertFalse(user.getAuthToken().isEmpty());

		Result wrong = new Result();
		MilaLiaApi.signin("ann", "wrong", wrong);
		// A wrong password ends in onFailure, and the server's JSON with status 401 is carried in
		// the message.
		String message = wrong.await().error.getMessage();
		assertTrue(message, message.contains("\"status\":401"));
		Result right = new Result();
		MilaLiaApi.signin("ann", "secret", right);
		assertEquals("ann", right.await().map().get("nickname"));
	}

	@Test
	public void nicknameIsStoredAndInTheProfile() throws Exception {
		TestHost.signUp("ann", "secret");
		Result nickname = new Result();
		MilaLiaApi.updateNickname("anna", nickname);
		nickname.await().map();
		// updateNickname changes the locally stored user info as well as the server's profile.
		assertEquals("anna", UserManager.getInstance(AppContext.context).getUserInfo().get("nickname"));

		Result profile = new Result();
		MilaLiaApi.getProfile(null, profile);
		assertEquals("anna", profile.await().map().get("nickname"));
		// A new account has no videos yet.
		assertEquals(0, profile.map().get("videonum"));
	}

	@Test
	public void submittedVideoIsUploadedListedAndPlayable() throws Exception {
		TestHost.signUp("ann", "secret");
		// 300 * 1024 = 307200 random bytes, seeded so that read can compare them with the served
		// body.
		byte[] bytes = new byte[300 * 1024];
		new Random(1).nextBytes(bytes);
		String path = TestHost.clip(bytes);
		Result submit = new Result();
		MilaLiaApi.submitVideo(path, "My clip", null, submit);
		// The submit answers with the videoid and the uploadUrl that the upload goes to.
		HashMap<String, Object> submitted = submit.await().map();

		Result upload = new Result();
		MilaLiaApi.uploadVideo(path, (String) submitted.get("uploadUrl"), new HashMap<String, Object>(), upload);
		assertNull(upload.await().error);
		// The last progress reported is 100 once the upload ends without error.
		assertEquals(100, (int) upload.progress.get(upload.progress.size() - 1));

		Result page = new Result();
		MilaLiaApi.getAppVideos(null, 0, 20, 1, page);
		assertEquals(1, page.await().map().get("total"));
		HashMap<String, Object> item = list(page).get(0);
		assertEquals("My clip", item.get("title"));
		// The length of 5 comes from the 5000 ms duration that TestHost.clip registers for the
		// file.
		assertEquals(5, item.get("length"));

		Result details = new Result();
		MilaLiaApi.getVideoDetails((String) submitted.get("videoid"), details);
		assertEquals("Test Game", details.await().map().get("appname"));
		HashMap<String, Object> play = ((ArrayList<HashMap<String, Object>>) details.map().get("playurls")).get(0);
		assertEquals(1, play.get("status"));
		// The first play URL serves the uploaded bytes exactly.
		assertArrayEquals(bytes, read((String) play.get("url")));
	}

	@Test
	public void commentAndLikeAreCounted() throws Exception {
		TestHost.signUp("ann", "secret");
		Result submit = new Result();
		// Ten zero bytes are enough here, because the video is only submitted, never uploaded.
		MilaLiaApi.submitVideo(TestHost.clip(new byte[10]), "Clip", null, submit);
		String videoId = (String) submit.await().map().get("videoid");
		Result comment = new Result();
		MilaLiaApi.commentVideo(videoId, "Nice", comment);
		comment.await().map();
		Result like = new Result();
		MilaLiaApi.likeVideo(videoId, like);
		like.await().map();

		Result details = new Result();
		MilaLiaApi.getVideoDetails(videoId, details);
		assertEquals(1, details.await().map().get("comments"));
		assertEquals(1, details.map().get("likes"));
		// liked is true for the user who liked the video, who is the one signed in.
		assertEquals(true, details.map().get("liked"));
		Result comments = new Result();
		MilaLiaApi.getVideoComments(videoId, 10, 0, comments);
		assertEquals("Nice", list(comments.await()).get(0).get("content"));
	}

	@Test
	public void unknownTokenIsDroppedAndFetchedAgain() throws Exception {
		TestHost.signUp("ann", "secret");
		// Replaces the stored token with one the server never issued.
		UserManager.getInstance(AppContext.context).setToken("stale");

		Result profile = new Result();
		MilaLiaApi.getProfile(null, profile);
		// The call still succeeds: the unknown token is dropped and a new one fetched before the
		// profile is read.
		assertEquals("ann", profile.await().map().get("nickname"));
		String token = UserManager.getInstance(AppContext.context).getToken();
		assertFalse(token.isEmpty() || token.equals("stale"));
	}

	@Test
	public void theServiceIsReachedOverHttpsUnlessPointedElsewhere() {
		// With the property that startServer set now cleared, the default addresses are used.
		System.clearProperty("milalia.server");
		assertTrue(MilaLiaApi.loginUrl().startsWith("https://"));
		assertTrue(MilaLiaApi.avatarUploadUrl().startsWith("https://"));
	}

	@Test
	public void durationAndTimeAgo() {
		// 65 s is 1 minute and 5 seconds, each padded to two digits.
		assertEquals("01:05", MilaLiaApi.formatDuration(65));
		long now = System.currentTimeMillis();
		assertEquals("Just now", MilaLiaApi.formatTimeAgo(now - 10 * 1000));
		// 3 hours and 1 minute ago still reads as 3 hours.
		assertEquals("3 hours ago", MilaLiaApi.formatTimeAgo(now - 3 * 3600 * 1000 - 60 * 1000));
		// 25 hours ago reads as 1 day.
		assertEquals("1 day ago", MilaLiaApi.formatTimeAgo(now - 25 * 3600 * 1000));
	}

	@SuppressWarnings("unchecked")
	private static ArrayList<HashMap<String, Object>> list(Result page) {
		return (ArrayList<HashMap<String, Object>>) page.map().get("list");
	}

	/**
	 * Reads the body in 8 KiB blocks until read stops returning data.
	 */
	private static byte[] read(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

}
