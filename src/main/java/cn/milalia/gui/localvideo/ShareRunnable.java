package cn.milalia.gui.localvideo;

import android.view.View;

import cn.milalia.biz.SdkConfig;

class ShareRunnable implements Runnable {

	final LandscapeVideoPage presenter;
	final SdkConfig.DataListener shareInfo;
	final String content;

	ShareRunnable(LandscapeVideoPage presenter, SdkConfig.DataListener shareInfo,
			String content) {
		this.presenter = presenter;
		this.shareInfo = shareInfo;
		this.content = content;
	}

	@Override
	public void run() {
		presenter.playerView.controller.dialogLayout.setVisibility(View.GONE);
		presenter.shareClip(shareInfo, content);
		presenter.videoInfo.upload(false);
	}
}
