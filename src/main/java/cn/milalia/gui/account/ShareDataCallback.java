/*
 * Task callback that casts a successful result to a string-keyed map and passes it to the owning
 * share page's fillView.
 */
package cn.milalia.gui.account;

import android.content.Context;

import cn.milalia.biz.TaskDialogCallback;

import java.util.HashMap;

class ShareDataCallback extends TaskDialogCallback {
	final VideoSharePage owner;

	ShareDataCallback(VideoSharePage page, Context context) {
		super(context);
		owner = page;
	}

	@Override
	public void onSuccess(final Object result) {
		owner.fillView((HashMap<String, Object>) result);
	}
}
