package cn.milalia.gui.page;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import cn.milalia.biz.VideoInfo;

/**
 * 与VideoPage绑定的控制器
 */
public abstract class VideoPresenter extends PagePresenter<VideoPage> {
	
	/**
	 * May be null when no background was set or loaded; filled in before start.
	 */
	public BitmapDrawable background;
	
	/**
	 * 1 share, 2 video centre, 3 profile, as set by VideoPage's show methods; 0 if shown another way.
	 */
	protected int mode;
	protected VideoInfo video;
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public void setBackground(BitmapDrawable background) {
		this.background = background;
	}
	
	public void setVideo(VideoInfo video) {
		this.video = video;
	}
	
	/** 页面返回状态为200时调用 */
	public abstract void onConfirm();
	
	/** 取消当前任务 */
	public abstract void onCancel();
	
	/**
	 * VideoPage.getContentView returns this view directly.
	 */
	public abstract View createView();
	
}
