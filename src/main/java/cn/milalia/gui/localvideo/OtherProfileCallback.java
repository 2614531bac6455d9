package cn.milalia.gui.localvideo;

import android.content.Context;

import cn.milalia.biz.TaskDialogCallback;

import java.util.HashMap;

/**
 * On success, stores the server profile map on the owner, then binds the view, builds the list and
 * reloads it. bindView must come first because it reads the stored map.
 */
class OtherProfileCallback extends TaskDialogCallback {
	final OtherProfileActivity owner;

	OtherProfileCallback(OtherProfileActivity owner, Context activity) {
		super(activity);
		this.owner = owner;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(Object result) {
		owner.userInfo = (HashMap<String, Object>) result;
		owner.bindView();
		owner.initVideoList();
		owner.videoAdapter.reload();
	}

}
