/*
 * Handles the reply to a request for a new vid. On success it stores the returned upload URL and
 * vid on the dialog's video, saves it and restarts the upload with the dialog's deleteLocal flag.
 * onFinish reports failure and drops the video from the cache.
 */
package cn.milalia.biz;

import android.content.Context;
import android.widget.Toast;

import com.mob.tools.utils.R;

import java.util.HashMap;

class RetryUploadCallback extends TaskDialogCallback {
	final ReuploadClickListener clickListener;
	
	RetryUploadCallback(ReuploadClickListener clickListener, Context context) {
		super(context);
		this.clickListener = clickListener;
	}
	
	@Override
	public void onSuccess(Object result) {
		// The result must be a map holding the keys "uploadUrl" and "vid"; a missing key stores
		// null.
		HashMap<String, String> res = (HashMap<String, String>) result;
		clickListener.handler.video.uploadUrl = res.get("uploadUrl");
		clickListener.handler.video.vid = res.get("vid");
		clickListener.handler.video.save();
		
		// The video is saved with the new values before the upload restarts.
		clickListener.handler.video.startUpload(clickListener.handler.deleteLocal);
	}
	
	@Override
	public void onFinish() {
		int resId = R.getStringRes(clickListener.handler.video.context, "srec_upload_failed");
		Toast.makeText(clickListener.handler.video.context, resId, Toast.LENGTH_SHORT).show();
		clickListener.handler.video.removeFromCache();
	}
	
}
