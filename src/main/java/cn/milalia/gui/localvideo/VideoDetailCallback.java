package cn.milalia.gui.localvideo;

import android.content.Context;

import cn.milalia.biz.TaskDialogCallback;

import java.util.HashMap;

/**
 * On success, stores the video details, builds the player, fills the stream slots, passes the
 * details to the player and checks the network. initPlayer must come first because it creates the
 * player.
 */
class VideoDetailCallback extends TaskDialogCallback {
	final VideoPlayerActivity owner;

	VideoDetailCallback(VideoPlayerActivity owner, Context activity) {
		super(activity);
		this.owner = owner;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(Object result) {
		owner.videoInfo = (HashMap<String, Object>) result;
		owner.initPlayer();
		owner.prepareUris();
		owner.player.setPlayInfo(owner.videoInfo);
		owner.checkNetwork();
	}

}
