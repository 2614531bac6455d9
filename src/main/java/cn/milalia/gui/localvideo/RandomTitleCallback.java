package cn.milalia.gui.localvideo;

import android.content.Context;

import cn.milalia.biz.TaskDialogCallback;

import java.util.HashMap;

/**
 * On success, applies a random title from the app-info reply and then opens the editor, in that
 * order so the editor sees the new label.
 */
class RandomTitleCallback extends TaskDialogCallback {
	final RandomTitleActivity owner;

	RandomTitleCallback(RandomTitleActivity owner, Context activity) {
		super(activity);
		this.owner = owner;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(Object result) {
		HashMap<String, Object> res = (HashMap<String, Object>) result;
		owner.applyRandomTitle(res);
		owner.showTitleEditor();
	}

}
