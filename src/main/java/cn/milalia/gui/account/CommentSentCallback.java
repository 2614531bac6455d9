/*
 * Handles the comment post made in CommentDialog.onClick, which also attached its loading dialog.
 * On success it calls onCommented.
 */
package cn.milalia.gui.account;

import android.content.Context;

import cn.milalia.biz.TaskDialogCallback;

/** A comment was taken: the page counts it and loads the comments again. */
class CommentSentCallback extends TaskDialogCallback {
	final CommentDialog page;

	CommentSentCallback(CommentDialog page, Context context) {
		super(context);
		this.page = page;
	}

	@Override
	public void onSuccess(Object result) {
		page.onCommented();
	}
}
