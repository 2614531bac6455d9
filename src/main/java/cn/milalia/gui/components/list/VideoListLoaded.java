/*
 * Runs on the Handler it is given to, swapping a LoadVideosThread's result into that thread's
 * UploadListAdapter.
 */
package cn.milalia.gui.components.list;

import android.os.Handler;
import android.os.Message;

import cn.milalia.biz.VideoInfo;

import java.util.ArrayList;

/**
 * Hands the local videos a LoadVideosThread found to its adapter, on the UI thread, and closes the
 * adapter's loading dialog.
 */
class VideoListLoaded implements Handler.Callback {
	final LoadVideosThread thread;
	final ArrayList<VideoInfo> result;

	VideoListLoaded(LoadVideosThread thread, ArrayList<VideoInfo> result) {
		this.thread = thread;
		this.result = result;
	}

	@Override
	public boolean handleMessage(Message msg) {
		UploadListAdapter adapter = thread.adapter;
		// The found list replaces the old one outright; the page count and the redraw are worked
		// out from it.
		adapter.videos = result;
		adapter.updatePageCount();
		adapter.invalidate();
		if (adapter.loadingDialog != null && adapter.loadingDialog.isShowing()) {
			adapter.loadingDialog.dismiss();
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}
}
