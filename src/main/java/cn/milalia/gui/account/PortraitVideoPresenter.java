/*
 * Builds the portrait screens of the video flow once the user is signed in. start either calls
 * proceed at once or first signs in through MilaLiaApi behind a loading dialog. proceed then
 * either hands off to a VideoInfoPage (mode 1) or builds one vertical column. That column holds a
 * title bar and an entry row, then in mode 2 a sort bar over a GameVideoListPort, in mode 3 a
 * PullToRefreshView profile list. Every click comes back to onClick, and pages opened from the
 * entries report back through onEntryResult.
 */
package cn.milalia.gui.account;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.biz.TaskDialogCallback;
import cn.milalia.biz.UserManager;
import cn.milalia.gui.components.port.GameVideoListAdapter;
import cn.milalia.gui.components.port.PullListAdapter;
import cn.milalia.gui.layouts.port.GameVideoListPort;
import cn.milalia.gui.layouts.port.PortViews;
import cn.milalia.gui.page.BackgroundPage;
import cn.milalia.gui.page.ImagePage;
import cn.milalia.gui.page.KeyPage;
import cn.milalia.gui.page.ScreenUtils;
import cn.milalia.gui.page.VideoInfoPage;
import cn.milalia.gui.page.VideoPage;
import cn.milalia.gui.page.VideoPresenter;

import com.mob.tools.gui.PullToRefreshView;

import java.util.HashMap;

/**
 * The portrait VideoPage: signs in when needed, then mode 1 opens the share page, mode 2 the video
 * centre (sortable list with banners) and mode 3 the signed-in user's profile; both screens lead
 * to the local videos and the settings, the centre also to the profile.
 */
public class PortraitVideoPresenter extends VideoPresenter implements View.OnClickListener {
	/** The sort tabs' modes and labels, as MainPage's: default, hot, by time, by likes. */
	private static final int[] SORT_TYPES = {4, 2, 1, 3};
	/**
	 * Same index as SORT_TYPES: tab i shows SORT_NAMES[i] and sorts by SORT_TYPES[i], so both
	 * arrays must keep the same length and order.
	 */
	private static final String[] SORT_NAMES = {"srec_default", "srec_hot", "srec_order_by_time",
			"srec_order_by_likes"};

	/**
	 * Null until proceed builds it, and it stays null in mode 1, so createView returns null then.
	 */
	private LinearLayout root;
	private View closeButton;
	/**
	 * Only set in mode 2; in mode 3 it stays null, so onClick never matches it there.
	 */
	private View profileEntry;
	private View localVideosEntry;
	private View settingsEntry;
	/**
	 * Only built in mode 2; onClick checks it for null, while sortBy assumes it is set.
	 */
	private TextView[] sortTabs;
	/**
	 * Non-null only in mode 2, which onEntryResult uses to tell the centre from the profile.
	 */
	private GameVideoListAdapter videoAdapter;
	private PullToRefreshView profileList;

	@Override
	public void start() {
		UserManager userManager = UserManager.getInstance(activity);
		// A stored session skips the sign-in; otherwise the stored account signs in, and
		// SettingsCallback goes on or opens the sign-in page.
		if (!TextUtils.isEmpty(userManager.getAuthToken()) && !TextUtils.isEmpty(userManager.getNickname())) {
			proceed();
		} else {
			Dialog dialog = ScreenUtils.createLoadingDialog(activity);
			dialog.show();
			TaskDialogCallback callback = new SettingsCallback(this, activity);
			callback.setDialog(dialog);
			// Signs in again with the stored nickname and password; the reply goes to
			// SettingsCallback, not back to this method.
			MilaLiaApi.signin(userManager.getNickname(), userManager.getPassword(), callback);
		}
	}

	/** Shows the mode's screen once signed in. */
	void proceed() {
		// Mode 1 builds no screen of its own: the video info page takes over with this presenter's
		// background and video, and its result goes to a ResultFinisherActivity.
		if (mode == 1) {
			VideoInfoPage infoPage = new VideoInfoPage();
			infoPage.setBackground(background);
			infoPage.setVideo(video);
			infoPage.showForResult(activity, null, new ResultFinisherActivity(this));
			return;
		}

		// Modes 2 and 3 share this column: title bar, entry row, then the list, with mode 2 adding
		// the sort bar above its list.
		root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFF0F0F0);
		closeButton = PortViews.text(activity, "srec_close", 16, 0xFFFFFFFF);
		closeButton.setOnClickListener(this);
		// The title names the centre in mode 2 and the profile otherwise.
		root.addView(PortViews.titleBar(activity, mode == 2 ? "srec_video_center" : "srec_my_profile",
				closeButton), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				ScreenUtils.dpToPx(48)));

		LinearLayout entries = new LinearLayout(activity);
		int gap = ScreenUtils.dpToPx(10);
		// No left padding because every entry carries its own 10dp left margin; with the 10dp
		// right padding the gaps at both ends and between entries are all 10dp.
		entries.setPadding(0, gap, gap, gap);
		// Row height is the 40dp buttons plus both 10dp paddings, 60dp in all.
		root.addView(entries, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				ScreenUtils.dpToPx(40) + gap * 2));
		// The profile entry exists only in the centre, so mode 2 has three equal-width entries and
		// mode 3 two.
		if (mode == 2) {
			profileEntry = addEntry(entries, "srec_my_profile");
		}
		localVideosEntry = addEntry(entries, "srec_local_videos");
		settingsEntry = addEntry(entries, "srec_settings");

		// Height 0 with weight 1 lets the list take all the height left under the fixed-height
		// rows.
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
		if (mode == 2) {
			LinearLayout sortBar = new LinearLayout(activity);
			sortBar.setBackgroundColor(0xFFFFFFFF);
			root.addView(sortBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					ScreenUtils.dpToPx(40)));
			sortTabs = new TextView[SORT_NAMES.length];
			for (int i = 0; i < sortTabs.length; i++) {
				sortTabs[i] = PortViews.text(activity, SORT_NAMES[i], 14, 0xFF919191);
				sortTabs[i].setGravity(Gravity.CENTER);
				sortTabs[i].setOnClickListener(this);
				sortBar.addView(sortTabs[i], new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.MATCH_PARENT, 1));
			}

			GameVideoListPort videoList = new GameVideoListPort(activity);
			root.addView(videoList, listParams);
			videoAdapter = new GameVideoListAdapter(videoList);
			videoList.setAdapter(videoAdapter);
			activity.setContentView(root);
			// Marks the first tab (sort type 4) and starts the first load; it needs sortTabs and
			// videoAdapter, so it comes after both are set and after setContentView.
			sortBy(0);
		} else {
			profileList = new PullToRefreshView(activity);
			root.addView(profileList, listParams);
			PullListAdapter adapter = new PullListAdapter(profileList);
			// The profile shown is always the signed-in user's, read again from UserManager.
			adapter.setUserId(UserManager.getInstance(activity).getUserId());
			profileList.setAdapter(adapter);
			activity.setContentView(root);
			// Starts the first load of the profile and its videos as a pull would.
			profileList.performPulling(true);
		}
	}

	/**
	 * Adds one equal-width button to the entry row, with this presenter as its listener.
	 */
	private View addEntry(LinearLayout entries, String name) {
		View entry = PortViews.button(activity, name);
		entry.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		lp.leftMargin = ScreenUtils.dpToPx(10);
		entries.addView(entry, lp);
		return entry;
	}

	/** Marks the tab and reloads the list in its sort mode, even when it is the current one. */
	private void sortBy(int index) {
		for (int i = 0; i < sortTabs.length; i++) {
			// The chosen tab turns blue, the rest grey.
			sortTabs[i].setTextColor(i == index ? 0xFF1F7AD7 : 0xFF919191);
		}
		// The sort type is set before the pull so the reload already uses it.
		videoAdapter.setSortType(SORT_TYPES[index]);
		videoAdapter.getParent().performPulling(true);
	}

	/**
	 * A page opened from an entry has closed: a sign-out reopens the sign-in page, else the centre's
	 * banner flips again or the profile reloads (an upload or new avatar may show there).
	 */
	void onEntryResult(HashMap<String, Object> data) {
		// String.valueOf accepts the flag as Boolean or String; a missing key gives "null" and
		// falls through to the other branches.
		if (data != null && "true".equals(String.valueOf(data.get("signout")))) {
			KeyPage keyPage = new KeyPage();
			keyPage.setBackground(background);
			keyPage.showForResult(activity, null, page);
		} else if (videoAdapter != null) {
			videoAdapter.startBanner();
		} else {
			profileList.performPulling(true);
		}
	}

	@Override
	public void onConfirm() {
		// Confirming runs proceed again, building the mode's screen anew.
		proceed();
	}

	@Override
	public void onCancel() {

	}

	@Override
	public View createView() {
		return root;
	}

	@Override
	public void onClick(View v) {
		// Close ends the whole page.
		if (v.equals(closeButton)) {
			page.finish();
			return;
		}
		// A sort tab only reloads the list and opens no page.
		if (sortTabs != null) {
			for (int i = 0; i < sortTabs.length; i++) {
				if (v.equals(sortTabs[i])) {
					sortBy(i);
					return;
				}
			}
		}

		// The banner rests while an entry's page covers the centre.
		if (videoAdapter != null) {
			videoAdapter.stopBanner();
		}
		// One receiver is made per click and given to whichever page opens; a view matching no
		// entry opens nothing.
		EntryResultActivity receiver = new EntryResultActivity(this);
		if (v.equals(profileEntry)) {
			VideoPage profile = new VideoPage();
			profile.setBackground(background);
			profile.showProfile(activity, receiver);
		} else if (v.equals(localVideosEntry)) {
			BackgroundPage localVideos = new BackgroundPage();
			localVideos.setBackground(background);
			localVideos.showForResult(activity, null, receiver);
		} else if (v.equals(settingsEntry)) {
			ImagePage settings = new ImagePage();
			settings.setBackground(background);
			settings.showForResult(activity, null, receiver);
		}
	}

}
