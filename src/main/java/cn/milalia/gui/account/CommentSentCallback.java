package cn.milalia.gui.account;

import android.content.Context;

import cn.milalia.biz.TaskDialogCallback;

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
