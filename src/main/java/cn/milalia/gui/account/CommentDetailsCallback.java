/*
 * CommentDialog.onCreate creates this handler and attaches the loading dialog to it. onSuccess
 * casts the response to a map without checking and passes it to showDetails.
 */
package cn.milalia.gui.account;

import android.content.Context;

import cn.milalia.biz.TaskDialogCallback;

import java.util.HashMap;

/** Hands the video's details to its page, which shows and plays it. */
class CommentDetailsCallback extends TaskDialogCallback {
	final CommentDialog page;

	CommentDetailsCallback(CommentDialog page, Context context) {
		super(context);
		this.page = page;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(Object result) {
		page.showDetails((HashMap<String, Object>) result);
	}
}
