/*
 * A VideoListAdapter that pages one user's online videos, 18 at a time, through getUserVideoList.
 */
package cn.milalia.gui.components.list;

import android.content.Context;

import cn.milalia.biz.MilaLiaApi;

/**
 * The online videos of one user, by default the signed-in one.
 */
public class ProfileVideoAdapter extends VideoListAdapter {
	private String userId;

	public ProfileVideoAdapter(Context context) {
		super(context);
	}

	/** null means the signed-in user. */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	void requestPage(PageLoadCallback cb) {
		// userId is passed as set, null included.
		MilaLiaApi.getUserVideoList(userId, pageIndex, 18, cb);
	}
}
