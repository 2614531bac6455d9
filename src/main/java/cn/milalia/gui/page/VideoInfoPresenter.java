/*
 * Presenter base for VideoInfoPage; video is set before attach and start, and release, which does
 * nothing here, runs when the page is destroyed.
 */
package cn.milalia.gui.page;

import cn.milalia.biz.VideoInfo;

/**
 * 与VideoInfoPage绑定的控制器
 */
public abstract class VideoInfoPresenter extends PagePresenter<VideoInfoPage> {
	
	public VideoInfo video;
	
	public void setVideo(VideoInfo video) {
		this.video = video;
	}
	
	public void release() {
		// 默认什么也不做
	}
	
}
