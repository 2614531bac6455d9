/*
 * Click handler for one upload-list cell. It opens a VideoActivity for the cell's video and
 * receives its result through ResultCallback, which passes it back to the adapter.
 */
package cn.milalia.gui.components.list;

import android.view.View;

import cn.milalia.biz.VideoInfo;
import cn.milalia.gui.page.VideoActivity;

class UploadItemClickListener implements View.OnClickListener {
	final UploadListAdapter adapter;
	final VideoInfo info;

	UploadItemClickListener(UploadListAdapter adapter, VideoInfo v) {
		this.adapter = adapter;
		info = v;
	}

	@Override
	public void onClick(View v) {
		VideoActivity page = new VideoActivity();
		page.setVideoInfo(info);
		page.showForResult(v.getContext(), null, new ResultCallback(this));
	}
}
