/*
 * Shows another user's profile in the same layout as the own-profile page. `start` sets the layout
 * and fetches the profile for `userId` behind a loading dialog. `OtherProfileCallback` stores the
 * result in `userInfo`, then calls `bindView`, `initVideoList` and `reload` in that order. The
 * local-video entry is always hidden and the empty view shown.
 */
package cn.milalia.gui.localvideo;

import android.app.Dialog;
import android.view.View;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.biz.TaskDialogCallback;
import cn.milalia.gui.components.list.ProfileVideoAdapter;
import cn.milalia.gui.layouts.land.SrecMyProfileLand;
import cn.milalia.gui.page.ExclusivePresenter;
import cn.milalia.gui.page.ScreenUtils;

import com.mob.tools.utils.R;

import java.util.HashMap;

/** 其他人的视频列表页 */
public class OtherProfileActivity extends ExclusivePresenter implements View.OnClickListener {
	private SrecMyProfileLand layout;
	/**
	 * Null until OtherProfileCallback stores the server result; bindView must not run before that.
	 */
	HashMap<String, Object> userInfo;
	ProfileVideoAdapter videoAdapter;

	final void bindView() {
		layout.backButton.setOnClickListener(this);

		// 修改界面
		int backId = R.getStringRes(activity, "srec_back");
		// The back label text is replaced for this page.
		layout.backText.setText(backId);

		// 头像
		int r = ScreenUtils.dpToPx(28);
		layout.avatarView.setRound(r);
		int defaultUserIcon = R.getBitmapRes(activity, "srec_default_user_icon");
		layout.avatarView.execute((String) userInfo.get("avatar"), defaultUserIcon);

		// 昵称
		layout.nicknameText.setText((String) userInfo.get("nickname"));

		// 视频个数
		int videoSumId = R.getStringRes(activity, "srec_video_sum");
		// Reads the server's "videonum" key directly, unlike the own-profile page, which reads the
		// cached "videos".
		String videoSum = activity.getString(videoSumId, String.valueOf(userInfo.get("videonum")));
		layout.videoCountText.setText(videoSum);

		// 本地视频个数
		layout.emptyView.setVisibility(View.VISIBLE);
		layout.localVideoEntry.setVisibility(View.GONE);
	}

	final void initVideoList() {
		videoAdapter = new ProfileVideoAdapter(activity);
		// Restricts the list to this user; userId is inherited from the superclass.
		videoAdapter.setUserId(userId);
		videoAdapter.setCountView(layout.videoCountText);
		layout.videoList.setAdapter(videoAdapter);
	}

	@Override
	public void start() {
		// 布局
		layout = new SrecMyProfileLand(activity);
		activity.setContentView(layout);

		// 请求数据
		Dialog loading = ScreenUtils.createLoadingDialog(activity);
		loading.show();
		TaskDialogCallback callback = new OtherProfileCallback(this, activity);
		// The callback receives the dialog that is showing during the request.
		callback.setDialog(loading);
		MilaLiaApi.getProfile(userId, callback);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(layout.backButton)) {
			page.finish();
		}
	}

}
