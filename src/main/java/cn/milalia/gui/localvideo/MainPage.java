/*
 * start continues at once when an auth token and nickname are stored, and otherwise signs in first
 * and continues through MainLoginCallback. In the default mode, onConfirm builds the main layout,
 * wires every entry and sort view to onClick, and loads banners and content. layout and
 * contentAdapter are set only there, and onClick, switchSort and createView rely on them. Results
 * from the settings page come back through SignOutResultActivity.
 */
package cn.milalia.gui.localvideo;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.biz.TaskDialogCallback;
import cn.milalia.biz.UserManager;
import cn.milalia.gui.components.list.ContentAdapter;
import cn.milalia.gui.layouts.land.SrecMainLand;
import cn.milalia.gui.page.BackgroundPage;
import cn.milalia.gui.page.ImagePage;
import cn.milalia.gui.page.ScreenUtils;
import cn.milalia.gui.page.VideoInfoPage;
import cn.milalia.gui.page.VideoPresenter;

import com.mob.tools.MobUIShell;
import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.R;

/**
 * Signs in when needed, then either passes the video on (mode 1), opens the own profile (mode 3)
 * or builds the content list, sort menu and banners.
 */
public class MainPage extends VideoPresenter implements View.OnClickListener {

	/**
	 * Package-visible so BannerCallback can reach the banner gallery. It stays null until
	 * onConfirm builds it in the default mode.
	 */
	SrecMainLand layout;
	private ContentAdapter contentAdapter;
	private Dialog loadingDialog;

	/**
	 * Mode codes follow their label strings: 4 default, 2 hot, 1 time, 3 likes. After each change
	 * the label names the current mode and the three options name the other three, so an option
	 * always selects the mode its text names. Example: in mode 2 the second option reads "time",
	 * and switchSort(1) sees mode 2 and sets 1.
	 */
	private void switchSort(int sort) {
		layout.hideSortMenu();
		switch (sort) {
		case 0: {
			if (contentAdapter.getSortMode() == 4) {
				contentAdapter.setSortMode(2);
				layout.sortLabel.setText(R.getStringRes(activity, "srec_hot"));
				layout.firstOption.setText(R.getStringRes(activity, "srec_default"));
				layout.secondOption.setText(R.getStringRes(activity,
						"srec_order_by_time"));
				layout.thirdOption.setText(R.getStringRes(activity,
						"srec_order_by_likes"));
			} else {
				contentAdapter.setSortMode(4);
				layout.sortLabel.setText(R.getStringRes(activity, "srec_default"));
				layout.firstOption.setText(R.getStringRes(activity, "srec_hot"));
				layout.secondOption.setText(R.getStringRes(activity,
						"srec_order_by_time"));
				layout.thirdOption.setText(R.getStringRes(activity,
						"srec_order_by_likes"));
			}
		}
			break;

		case 1: {
			if (contentAdapter.getSortMode() == 4
					|| contentAdapter.getSortMode() == 2) {
				contentAdapter.setSortMode(1);
				layout.sortLabel.setText(R.getStringRes(activity,
						"srec_order_by_time"));
				layout.firstOption.setText(R.getStringRes(activity, "srec_default"));
				layout.secondOption.setText(R.getStringRes(activity, "srec_hot"));
				layout.thirdOption.setText(R.getStringRes(activity,
						"srec_order_by_likes"));
			} else {
				contentAdapter.setSortMode(2);
				layout.sortLabel.setText(R.getStringRes(activity, "srec_hot"));
				layout.firstOption.setText(R.getStringRes(activity, "srec_default"));
				layout.secondOption.setText(R.getStringRes(activity,
						"srec_order_by_time"));
				layout.thirdOption.setText(R.getStringRes(activity,
						"srec_order_by_likes"));
			}
		}
			break;

		case 2: {
			if (contentAdapter.getSortMode() == 3) {
				contentAdapter.setSortMode(1);
				layout.sortLabel.setText(R.getStringRes(activity,
						"srec_order_by_time"));
				layout.firstOption.setText(R.getStringRes(activity, "srec_default"));
				layout.secondOption.setText(R.getStringRes(activity, "srec_hot"));
				layout.thirdOption.setText(R.getStringRes(activity,
						"srec_order_by_likes"));
			} else {
				contentAdapter.setSortMode(3);
				layout.sortLabel.setText(R.getStringRes(activity,
						"srec_order_by_likes"));
				layout.firstOption.setText(R.getStringRes(activity, "srec_default"));
				layout.secondOption.setText(R.getStringRes(activity, "srec_hot"));
				layout.thirdOption.setText(R.getStringRes(activity,
						"srec_order_by_time"));
			}
		}
			break;
		}

		// The reload runs for every argument, including an unrecognized one that changed nothing.
		contentAdapter.reload();
	}

	private void loadBanners() {
		BannerCallback callback = new BannerCallback(this, activity);
		// The activity must be a MobUIShell. Portrait requests slide version 1, and any other
		// orientation requests version 2.
		int orientation = ((MobUIShell) activity).getExecutor()
				.getOrientation();
		int version = 2;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			version = 1;
		}
		MilaLiaApi.getSlides(version, callback);
	}

	@Override
	public void start() {
		UserManager userManager = UserManager.getInstance(activity);
		String authToken = userManager.getAuthToken();
		String nickname = userManager.getNickname();
		// Both values must be present to skip signing in. Otherwise the stored nickname and
		// password are sent, and MainLoginCallback decides what happens next.
		if (!TextUtils.isEmpty(authToken) && !TextUtils.isEmpty(nickname)) {
			onConfirm();
		} else {
			loadingDialog = ScreenUtils.createLoadingDialog(activity);
			loadingDialog.show();

			TaskDialogCallback callback = new MainLoginCallback(
					this, activity);
			callback.setDialog(loadingDialog);
			MilaLiaApi.signin(nickname, userManager.getPassword(), callback);
		}
	}

	@Override
	public void onConfirm() {
		// Mode 1 hands the video to a VideoInfoPage and closes this page, so no main layout is
		// built.
		if (mode == 1) {
			VideoInfoPage infoPage = new VideoInfoPage();
			infoPage.setBackground(background);
			infoPage.setVideo(video);
			infoPage.show(activity, null);
			page.finish();
		} else if (mode == 3) {
			// showProfile(): the own profile, and this page closes with it (VideoPage.onResult)
			MyProfileActivity profile = new MyProfileActivity();
			profile.setBackground(background);
			profile.showForResult(activity, null, page);
		} else {
			// When no background has been set, a ColorDrawable with a mixAlpha color fills the
			// window.
			if (background == null) {
				int bgcolor = BitmapHelper.mixAlpha(0x7f000000, 0x00ffffff);
				activity.getWindow().setBackgroundDrawable(new ColorDrawable(bgcolor));
			} else {
				activity.getWindow().setBackgroundDrawable(background);
			}

			layout = new SrecMainLand(activity);
			activity.setContentView(layout);

			layout.profileEntry.setOnClickListener(this);
			layout.localVideosEntry.setOnClickListener(this);
			layout.settingsEntry.setOnClickListener(this);

			layout.sortLabel.setOnClickListener(this);
			layout.firstOption.setOnClickListener(this);
			layout.secondOption.setOnClickListener(this);
			layout.thirdOption.setOnClickListener(this);

			layout.sortMask.setOnClickListener(this);
			layout.close.setOnClickListener(this);

			// Banners load asynchronously, separately from the content list reload.
			contentAdapter = new ContentAdapter(activity);
			layout.contentList.setAdapter(contentAdapter);
			loadBanners();
			contentAdapter.reload();
		}
	}

	@Override
	public void onCancel() {

	}

	@Override
	public View createView() {
		// Null in modes 1 and 3, and before onConfirm has run.
		return layout;
	}

	@Override
	public void onClick(View v) {
		// The profile and local-video entries pass page.getBackground(), while the settings entry
		// passes this presenter's background field.
		if (v.equals(layout.profileEntry)) {
			MyProfileActivity profilePage = new MyProfileActivity();
			profilePage.setBackground(page.getBackground());
			profilePage.show(activity, null);
		} else if (v.equals(layout.localVideosEntry)) {
			BackgroundPage localVideosPage = new BackgroundPage();
			localVideosPage.setBackground(page.getBackground());
			localVideosPage.show(activity, null);
		} else if (v.equals(layout.settingsEntry)) {
			ImagePage settingsPage = new ImagePage();
			settingsPage.setBackground(background);
			// SignOutResultActivity receives the settings page's result and reopens the sign-in page on
			// signout.
			settingsPage.showForResult(activity, null, new SignOutResultActivity(
					this));
		} else if (v.equals(layout.sortLabel)) {
			// The menu stays open until an option or the mask is tapped, since both paths call
			// hideSortMenu.
			layout.showSortMenu();
		} else if (v.equals(layout.firstOption)) {
			switchSort(0);
		} else if (v.equals(layout.secondOption)) {
			switchSort(1);
		} else if (v.equals(layout.thirdOption)) {
			switchSort(2);
		} else if (v.equals(layout.sortMask)) {
			layout.hideSortMenu();
		} else if (v.equals(layout.close)) {
			page.finish();
		}
	}

}
