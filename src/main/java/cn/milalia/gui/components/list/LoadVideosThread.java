/*
 * Background thread that runs VideoInfo.load off the caller's thread, then hands the resulting
 * list, along with itself, to UIHandler as a VideoListLoaded message.
 */
package cn.milalia.gui.components.list;

import cn.milalia.biz.VideoInfo;

import com.mob.tools.utils.UIHandler;

import java.util.ArrayList;

class LoadVideosThread extends Thread {
	final UploadListAdapter adapter;

	LoadVideosThread(UploadListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		final ArrayList<VideoInfo> result = VideoInfo.load();
		UIHandler.sendEmptyMessage(1, new VideoListLoaded(this, result));
	}
}
