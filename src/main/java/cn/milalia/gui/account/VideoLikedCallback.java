/*
 * Relays a like call's outcome to a CommentDialog: the reply map goes to onLiked, and onFinish
 * enables the page's like button again.
 */
package cn.milalia.gui.account;

import android.content.Context;

import cn.milalia.biz.TaskDialogCallback;

import java.util.HashMap;

/** The result of a like ({"likes": n}) goes to the page; a failed like may be tried again. */
class VideoLikedCallback extends TaskDialogCallback {
	final CommentDialog page;

	VideoLikedCallback(CommentDialog page, Context context) {
		super(context);
		this.page = page;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(Object result) {
		page.onLiked((HashMap<String, Object>) result);
	}

	@Override
	public void onFinish() {
		page.likeButton.setEnabled(true);
	}
}
