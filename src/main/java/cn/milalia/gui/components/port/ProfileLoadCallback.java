/*
 * Stores a getProfile reply as the adapter's profile map and redraws; getProfileView fills row 0
 * from it and leaves the row blank until then.
 */
package cn.milalia.gui.components.port;

import android.content.Context;

import cn.milalia.biz.TaskDialogCallback;

import java.util.HashMap;

/** Puts the user's profile into row 0 of the profile list. */
class ProfileLoadCallback extends TaskDialogCallback {
	final PullListAdapter adapter;

	ProfileLoadCallback(PullListAdapter adapter, Context context) {
		super(context);
		this.adapter = adapter;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(Object result) {
		adapter.profile = (HashMap<String, Object>) result;
		adapter.notifyDataSetChanged();
	}
}
