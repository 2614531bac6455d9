/*
 * Relays a report call for a CommentDialog: success shows the srec_reported string as a short
 * toast on the page's activity, and onFinish enables the report button again.
 */
package cn.milalia.gui.account;

import android.content.Context;
import android.widget.Toast;

import cn.milalia.biz.TaskDialogCallback;

import com.mob.tools.utils.R;

/** Thanks for a report; a failed report may be sent again. */
class VideoReportedCallback extends TaskDialogCallback {
	final CommentDialog page;

	VideoReportedCallback(CommentDialog page, Context context) {
		super(context);
		this.page = page;
	}

	@Override
	public void onSuccess(Object result) {
		Toast.makeText(page.activity, R.getStringRes(page.activity, "srec_reported"), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFinish() {
		page.reportButton.setEnabled(true);
	}
}
