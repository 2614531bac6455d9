package cn.milalia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.milalia.TestHost.Result;
import cn.milalia.biz.AppContext;
import cn.milalia.biz.MilaLiaApi;
import cn.milalia.gui.layouts.land.SrecMainLand;
import cn.milalia.gui.layouts.port.SrecVideoDetailsPortBodyListFloatView;
import cn.milalia.gui.layouts.port.SrecVideoListItemPort;
import cn.milalia.recorder.impl.ViewRecorder;

import com.mob.tools.MobUIShell;

import standin.server.StandInServer;

/**
 * The video centre, an online video's player and details, and the profiles, opened
 * as a game opens them (its recorder) in landscape and portrait, over the stand-in server's videos.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
	/**
	 * Started anew for every test in setUp and stopped in tearDown.
	 */
	private StandInServer server;
	/** bob's videos, "clip 0" first (oldest); clip 0 has bob's like and comment. */
	private final ArrayList<String> clips = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		server = TestHost.startServer();
		// Banner under key 2, which the landscape test clicks and then reads back through
		// getSlides(2).
		server.addBanner(2, "", "http://example.com/land");
		// Debug mode is switched off on both ends, so a test that enables it cannot affect the
		// next one.
		MilaLiaApi.setDebugEnabled(false);
	}

	@After
	public void tearDown() {
		MilaLiaApi.setDebugEnabled(false);
		TestHost.stopServer(server);
	}

	/** bob posts n clips, likes and comments on the first; then "me" signs up (the signed-in user). */
	private void populate(int n) throws Exception {
		TestHost.signUp("bob", "secret1");
		for (int i = 0; i < n; i++) {
			clips.add(TestHost.post("clip " + i));
		}
		Result like = new Result();
		MilaLiaApi.likeVideo(clips.get(0), like);
		// Each result is awaited, so the like and comment are done before the next sign-up
		// switches the user.
		like.await().map();
		Result comment = new Result();
		MilaLiaApi.commentVideo(clips.get(0), "First!", comment);
		comment.await().map();
		// Signing up last leaves this user signed in, so the likes, comments and posts in the
		// tests come from a second user.
		TestHost.signUp("me", "secret1");
	}

	@Test
	public void landscapeCentreSortsPagesAndReportsBannerClicks() throws Exception {
		populate(19);
		TestHost.game("land").showVideoCenter();
		View root = content(TestHost.open());
		await(root, "clip 18");
		// default: plays, likes and comments together put clip 0 first; 18 a request
		assertEquals("clip 0", titles(root).get(0));
		// 19 clips but only 18 cells, so the first page holds 18.
		assertEquals(18, titles(root).size());
		SrecMainLand layout = (SrecMainLand) ((ViewGroup) root).getChildAt(0);
		// Moving to the second screen requests the next page, after which all 19 are shown.
		layout.contentList.scrollToScreen(1);
		await(root, "clip 1");
		assertEquals(19, titles(root).size());

		// Opening the sort menu and picking the second option switches to newest first and reloads
		// from page one, so again 18 cells with clip 18 first.
		layout.sortLabel.performClick();
		layout.secondOption.performClick();
		assertEquals("Newest", layout.sortLabel.getText().toString());
		until(root, "clip 18", 0);
		assertEquals(18, titles(root).size());

		// Clicking the current banner starts a browser intent with its link and reports the click;
		// the server counts are polled because the report runs in the background.
		layout.banner.getCurrentView().performClick();
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("http://example.com/land", browser.getDataString());
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				Result slides = new Result();
				MilaLiaApi.getSlides(2, slides);
				HashMap<?, ?> banner = (HashMap<?, ?>) ((ArrayList<?>) slides.await().value).get(0);
				return banner.get("clicks").equals(1) && banner.get("views").equals(1);
			}
		});
	}

	@Test
	public void landscapePlayerWarnsOnMobileDataPlaysTheGivenStreamAndLikesOnce() throws Exception {
		populate(1);
		TestHost.game("land").showVideoCenter();
		View cell = await(content(TestHost.open()), "clip 0");
		// "no" to mobile data plays nothing; opened again, "yes" plays
		View player = openPlayer(cell, DialogInterface.BUTTON_NEGATIVE);
		// After the decline, the player has no video URI set.
		assertNull(shadowOf(TestHost.views(player, VideoView.class).get(0)).getVideoURIString());
		player = openPlayer(cell, DialogInterface.BUTTON_POSITIVE);
		VideoView video = TestHost.views(player, VideoView.class).get(0);
		// views reaching 1 shows the accepted play was reported; the URI set on the player must
		// equal the first playurls entry.
		awaitDetail(clips.get(0), "views", 1);
		HashMap<?, ?> stream = (HashMap<?, ?>) ((ArrayList<?>) details(clips.get(0)).get("playurls")).get(0);
		assertEquals(stream.get("url"), shadowOf(video).getVideoURIString());

		// "Like (1)" is the poster's earlier like. One click raises it to 2 and disables the
		// button, so the user can like only once.
		TextView like = await(player, "Like (1)");
		like.performClick();
		assertEquals("Like (2)", like.getText().toString());
		assertFalse(like.isEnabled());
		// The server count is polled because the like request runs in the background.
		awaitDetail(clips.get(0), "likes", 2);
	}

	@Test
	public void landscapeShowProfileListsTheOwnVideosAndClosesWithThem() throws Exception {
		populate(1);
		// Posted by the signed-in user after populate, so these two are that user's own videos.
		TestHost.post("mine");
		TestHost.post("mine too");
		TestHost.game("land").showProfile();
		// showProfile opens two shells, a page and then the profile above it; finishing the
		// profile must finish the page too.
		MobUIShell page = TestHost.open();
		MobUIShell profile = TestHost.open();
		View root = content(profile);
		await(root, "Videos: 2");
		await(root, "mine");
		// Own videos are listed newest first.
		assertEquals("[mine too, mine]", titles(root).toString());
		profile.finish();
		assertTrue(page.isFinishing());
	}

	@Test
	public void portraitCentreSortsLikesOnceAndLoadsTheNextPage() throws Exception {
		// 21 clips: 20 on the first page, one left for the next.
		populate(21);
		TestHost.game("port").showVideoCenter();
		View root = content(TestHost.open());
		final ListView list = TestHost.views(root, ListView.class).get(0);
		await(root, "clip 0");
		// row 0 is the banner, then 20 videos and the footer
		assertEquals(22, list.getAdapter().getCount());
		assertEquals("clip 0", title(list, 1));

		// Newest first puts clip 20 into row 1.
		TestHost.view(root, "Newest").performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return "clip 20".equals(title(list, 1));
			}
		});
		SrecVideoListItemPort row = (SrecVideoListItemPort) await(root, "clip 20");
		row.likeButton.performClick();
		await(row, "1");
		// The second click must do nothing: after 300 ms and a drained main looper, both the row
		// and the server still show 1.
		row.likeButton.performClick();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", row.likesView.getText().toString());
		assertEquals(1, details(clips.get(20)).get("likes"));

		// Selecting the last row scrolls to the footer, whose "Tap for more" loads the next page.
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		await(root, "Tap for more").performClick();
		await(root, "clip 0");
		// 1 banner row + 21 videos = 22 rows, the same count as before, so the footer row is gone
		// once no page remains.
		assertEquals(22, list.getAdapter().getCount());
		assertEquals("clip 0", title(list, 21));
	}

	@Test
	public void portraitDetailsShowCommentsTakeANewOneAndALike() throws Exception {
		populate(1);
		TestHost.game("port").showVideoCenter();
		SrecVideoListItemPort row = (SrecVideoListItemPort) await(content(TestHost.open()), "clip 0");
		row.posterView.performClick();
		View details = content(TestHost.open());
		// The header follows populate: no plays, one like and one comment.
		await(details, "bob · plays: 0 · likes: 1 · comments: 1");
		TestHost.view(details, "Comments").performClick();
		await(details, "First!");

		TestHost.views(details, EditText.class).get(0).setText("Nice one");
		TestHost.view(details, "Send").performClick();
		// the comments load again, newest first, under the video's row
		final ListView comments = TestHost.views(details, ListView.class).get(0);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// 3 rows: the video's row and the two comments.
				return comments.getAdapter().getCount() == 3;
			}
		});
		assertEquals("Nice one", ((Map<?, ?>) comments.getAdapter().getItem(1)).get("content"));
		assertEquals("First!", ((Map<?, ?>) comments.getAdapter().getItem(2)).get("content"));
		TestHost.view(details, "Like").performClick();
		// Both the new like and the new comment appear in the header, which now reads likes 2 and
		// comments 2.
		await(details, "bob · plays: 0 · likes: 2 · comments: 2");
	}

	@Test
	public void portraitProfilesListTheirUsersVideos() throws Exception {
		// Two clips from the first user and one by the signed-in user.
		populate(2);
		TestHost.post("mine");
		ViewRecorder game = TestHost.game("port");
		game.showVideoCenter();
		SrecVideoListItemPort row = (SrecVideoListItemPort) await(content(TestHost.open()), "clip 0");
		// Tapping the avatar opens the poster's profile, not the signed-in user's own.
		row.avatarView.performClick();
		View other = content(TestHost.open());
		await(other, "Videos: 2");
		await(other, "clip 1");
		ListView list = TestHost.views(other, ListView.class).get(0);
		// row 0 is the profile, then the user's videos, newest first
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("clip 1", title(list, 1));
		assertEquals("clip 0", title(list, 2));

		game.showProfile();
		View own = content(TestHost.open());
		await(own, "Videos: 1");
		await(own, "mine");
		list = TestHost.views(own, ListView.class).get(0);
		// Own profile: the profile row plus the single own video.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("mine", title(list, 1));
	}

	@Test
	public void portraitAppPageDownloadsThatGameAndReportsIt() throws Exception {
		// the user's clip is of another game than the one that opens the profile
		server.setApp("arcade", "Arcade Blast", "", "com.example.arcade");
		TestHost.signUp("me", "secret1");
		// The app key is switched to "arcade" before posting, so the clip belongs to that game.
		AppContext.init(RuntimeEnvironment.getApplication(), "arcade");
		TestHost.post("arcade clip");
		TestHost.game("port").showProfile();
		View poster = await(content(TestHost.open()), "arcade clip");
		poster.performClick();
		View details = content(TestHost.open());
		await(details, "Arcade Blast");
		// The app icon in the details opens that game's page.
		TestHost.views(details, SrecVideoDetailsPortBodyListFloatView.class).get(0).icon.performClick();
		View app = content(TestHost.open());
		await(app, "Videos: 1");
		// no package file on the server yet: the download fails and nothing is reported
		TestHost.view(app, "Download").performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return "The operation failed".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

		// Different files are set for the two app keys, so the installer file proves that arcade's
		// bytes were fetched.
		server.setAppFile("game", new byte[64]);
		server.setAppFile("arcade", "arcade".getBytes());
		TestHost.view(app, "Download").performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The installer intent carries the APK MIME type and points at a file whose content equals
		// the served bytes.
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertArrayEquals("arcade".getBytes(), Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
		// A PACKAGE_ADDED broadcast for the game's package counts as the install; downloads and
		// installs must both reach 1.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
				Uri.parse("package:com.example.arcade")));
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				Result info = new Result();
				MilaLiaApi.getAppInfo("arcade", info);
				return info.await().map().get("downloads").equals(1) && info.map().get("installs").equals(1);
			}
		});
	}

	// ---- helpers ----

	private static View content(MobUIShell shell) {
		// The activity's content frame, the root of the views the screen added.
		return shell.findViewById(android.R.id.content);
	}

	private static HashMap<String, Object> details(String videoId) throws Exception {
		Result details = new Result();
		MilaLiaApi.getVideoDetails(videoId, details);
		return details.await().map();
	}

	/** Taps the cell and answers the player's mobile-data question with that button. */
	private static View openPlayer(View cell, int button) throws Exception {
		// Reset so that the dialog check below cannot match a dialog left over from an earlier
		// open.
		ShadowAlertDialog.reset();
		cell.performClick();
		View player = content(TestHost.open());
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling the main looper runs the button's work before the caller inspects the player.
		shadowOf(Looper.getMainLooper()).idle();
		return player;
	}

	private static void awaitDetail(final String videoId, final String key, final int value) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Polls the server until the field equals the boxed value.
				return details(videoId).get(key).equals(value);
			}
		});
	}

	private static String title(ListView list, int position) {
		return (String) ((Map<?, ?>) list.getAdapter().getItem(position)).get("title");
	}

	/** The titles of the shown grid cells (tagged with their video), in order. */
	private static ArrayList<String> titles(View v) {
		ArrayList<String> titles = new ArrayList<String>();
		// Hidden subtrees add no titles, and the children of a tagged cell are not searched.
		if (v.getVisibility() != View.VISIBLE) {
			return titles;
		}
		// A view tagged with a map that holds "title" counts as one cell.
		if (v.getTag() instanceof Map && ((Map<?, ?>) v.getTag()).containsKey("title")) {
			titles.add((String) ((Map<?, ?>) v.getTag()).get("title"));
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				titles.addAll(titles(((ViewGroup) v).getChildAt(i)));
			}
		}
		return titles;
	}

	/** The first shown view that shows that text or holds the video of that title, or null. */
	private static View find(View v, String text) {
		// Depth-first with children in index order, so the first match in layout order wins and
		// hidden branches are skipped.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if ((v instanceof TextView && text.equals(((TextView) v).getText().toString()))
				|| (v.getTag() instanceof Map && text.equals(((Map<?, ?>) v.getTag()).get("title")))) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T await(final View root, final String text) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return find(root, text) != null;
			}
		});
		return (T) find(root, text);
	}

	/** Waits until the grid's cell at index shows that title. */
	private static void until(final View root, final String title, final int index) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				ArrayList<String> titles = titles(root);
				// The size check comes first, so a list that is still too short keeps waiting
				// instead of throwing.
				return titles.size() > index && title.equals(titles.get(index));
			}
		});
	}

	/**
	 * Every wait in these tests goes through TestHost.until.
	 */
	private static void until(Callable<Boolean> condition) throws Exception {
		TestHost.until(condition);
	}

}
