/*
 * Shows the app's profile page. start sets the layout, shows a loading dialog and requests the app
 * info. MyProfileCallback then calls showProfile and initAdapter in that order, and videoAdapter
 * is null until that happens.
 */
package cn.milalia.gui.localvideo;

import android.app.Dialog;
import android.view.View;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.biz.TaskDialogCallback;
import cn.milalia.gui.components.list.VideoListAdapter;
import cn.milalia.gui.layouts.land.SrecMyProfileLand;
import cn.milalia.gui.page.ScreenUtils;
import cn.milalia.gui.page.TextPresenter;

import com.mob.tools.utils.R;

public class MyProfilePage extends TextPresenter implements View.OnClickListener {

	VideoListAdapter videoAdapter;
	private SrecMyProfileLand layout;

	void showProfile(int videoCount) {
		// The back button is wired only here, so it does nothing until the app info has arrived.
		layout.backButton.setOnClickListener(this);
		layout.backText.setText(R.getStringRes(activity, "srec_back"));

		// 28 dp goes through ScreenUtils.dpToPx, so the corner size follows the screen size and
		// orientation.
		int avatarSize = ScreenUtils.dpToPx(28);
		layout.avatarView.setRound(avatarSize);

		int iconId = R.getBitmapRes(activity, "srec_default_user_icon");
		layout.avatarView.execute(appIcon, iconId);

		layout.nicknameText.setText(appName);

		int videoSumId = R.getStringRes(activity, "srec_video_sum");
		// videoCount is the format argument of the srec_video_sum string.
		String videoSum = activity.getString(videoSumId, videoCount);
		layout.videoCountText.setText(videoSum);

		// The info view replaces the loading view only after the data is in.
		layout.infoView.setVisibility(View.VISIBLE);
		layout.loadingView.setVisibility(View.GONE);
	}

	/**
	 * Needs the layout from start. The adapter filters by the app key and updates the count view.
	 */
	final void initAdapter() {
		videoAdapter = new VideoListAdapter(activity);
		videoAdapter.setAppKey(appKey);
		videoAdapter.setCountView(layout.videoCountText);
		layout.videoList.setAdapter(videoAdapter);
	}

	@Override
	public void start() {
		layout = new SrecMyProfileLand(activity);
		activity.setContentView(layout);
		Dialog dialog = ScreenUtils.createLoadingDialog(activity);
		dialog.show();

		TaskDialogCallback callback = new MyProfileCallback(
				this, activity);
		callback.setDialog(dialog);
		MilaLiaApi.getAppInfo(appKey, callback);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(layout.backButton)) {
			page.finish();
		}
	}

}
