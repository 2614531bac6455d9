/*
 * Records an Android View by drawing it into a bitmap and handing the pixels to the base recorder.
 * startRecorder sizes the frame from the view, starts microphone audio and begins recording, and
 * stopRecorder, pauseRecorder and resumeRecorder stand in for the inherited controls, which are
 * empty here. Each frame comes from onTheEndOfTheFrame, called by the app or the auto-refresh
 * thread. The show methods pass a full-size snapshot to a share, profile or video center handler.
 */
package cn.milalia.recorder.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;

import cn.milalia.MilaLiaBase;
import cn.milalia.biz.AppContext;
import cn.milalia.biz.UserManager;
import cn.milalia.recorder.OnRecorderStateListener;
import cn.milalia.recorder.Recorder;

import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.R;
import com.mob.tools.utils.UIHandler;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class ViewRecorder extends Recorder implements Handler.Callback {
	private View view;
	private Bitmap frameBitmap;
	private Canvas frameCanvas;
	private ByteBuffer frameBuffer;
	/**
	 * Non-null only while auto refresh runs; ViewRefreshHandler reschedules itself through it.
	 */
	Handler refreshHandler;
	HashMap<String, String> attrData;
	/**
	 * Set by ViewStateListener on each state 2 and checked by stopRecorder.
	 */
	long lastStartTime;
	String text;

	/** 创建一个View录屏器 */
	public ViewRecorder(View targetView,String appKey) {
		super(targetView.getContext(),appKey,"view");
		view = targetView;
		setOnRecorderStateListener(null);
	}

	/** 自定义监听器 */
	@Override
	public void setOnRecorderStateListener(OnRecorderStateListener l) {
		super.setOnRecorderStateListener(new ViewStateListener(this, l));
	}

	/** 该方法不起作用 */
	@Override
	public final void setPath(String v) {	}

	/** 该方法不起作用 */
	@Override
	public final void start() {
	}

	/** 该方法不起作用 */
	@Override
	public final void resume() {
	}

	/** 该方法不起作用 */
	@Override
	public final void pause() {
	}

	/** 该方法不起作用 */
	@Override
	public final void stop() {
	}

	/** 启动录屏动作 */
	public void startRecorder() {
		int bitRate = UserManager.getInstance(getContext()).getVideoBitrate();
		super.setBitRate(bitRate <= 0 ? UserManager.getInstance(getContext()).getDefaultVideoBitrate() : bitRate);

		// View的绘制帧率
		setFrameRate(30);
		// Frame size comes from the view's current size, so the view must already be laid out.
		setFrameSize(view.getWidth(),view.getHeight());

		String path = R.getCachePath(getContext(), "videoes");
		super.setPath(new File(path, ".mp4").getAbsolutePath());

		startAudioRecording();
		super.start();
		AppContext.syncState((Handler.Callback) null);
	}

	/** 按指定帧率自动刷新录制画面 */
	public void startAuotRefreshRate(int frameRate){
		// Any running refresher is shut down first, so only one refresh thread loops at a time.
		if (refreshHandler != null) {
			stopAuotRefresh();
		}
		HandlerThread refreshThread = new HandlerThread("AuotRefresher");
		refreshThread.start();
		refreshHandler = new Handler(refreshThread.getLooper(), new ViewRefreshHandler(this, frameRate));
		// This first message starts the loop that ViewRefreshHandler keeps going.
		refreshHandler.sendEmptyMessage(1);
	}

	public void stopRecorder() {
		long currentTime = System.currentTimeMillis();
		// A stop within 4000 ms of lastStartTime only posts a toast, and recording continues.
		if (currentTime - lastStartTime < 4 * 1000) {
			UIHandler.sendEmptyMessage(1, new ViewShortDurationToastTask(this));
		} else {
			super.stop();
		}
	}

	public void stopAuotRefresh(){
		// Callable only while auto refresh runs, since refreshHandler is null otherwise; quitting
		// the looper ends the refresh thread.
		refreshHandler.removeMessages(1);
		refreshHandler.getLooper().quit();
		refreshHandler = null;
	}

	/** 暂停录屏动作 */
	public void pauseRecorder() {
		super.pause();
	}

	/** 恢复录屏动作 */
	public void resumeRecorder() {
		super.resume();
	}

	private void startAudioRecording(){
		AudioRecordThread ar = new AudioRecordThread(this);
		setChannelCount(1);
		setSampleRate(ar.getSampleRate());
		ar.start();
	}

	/** 该方法不起作用 */
	public void setTitle(String title) {
	}

	/** 设置预览视频的话术 */
	public void setText(String text) {
		this.text = text;
	}

	@Override
	public void setBitRate(int bitRate) {
		UserManager.getInstance(getContext()).setVideoBitrate(bitRate);
	}

	/** 设置预览视频的自定义参数 */
	public void addCustomAttr(String k, String v) {
		if (attrData == null) {
			attrData = new HashMap<String, String>();
		}
		attrData.put(k, v);
	}

	public void clearCache() {
		MilaLiaBase.clearCache();
	}

	/** 删除指定的本地视频 */
	public void deleteLocalVideo(long videoId) {
		MilaLiaBase.removeRecord(videoId);
	}

	/** 查询本地视频 */
	public String getLocalVideoPath(long videoId) {
		return MilaLiaBase.getVideoPath(videoId);
	}

	/** 列出本地视频的id */
	public long[] listLocalVideos() {
		return MilaLiaBase.getAllVideoIds();
	}

	/** 当新的一帧被View绘制完成 */
	public void onTheEndOfTheFrame(){
		// Posts through UIHandler so the view is drawn in handleMessage on that handler's thread.
		UIHandler.sendEmptyMessage(0, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		 // Draws through the scaled canvas into the RGB_565 bitmap, copies its two-byte pixels
		 // into frameBuffer and rewinds it for the encoder; setFrameSize must have run first.
		 view.draw(frameCanvas);
		 frameBitmap.copyPixelsToBuffer(frameBuffer);
		 frameBuffer.position(0);
		 frameBuffer = offerFrame(frameBuffer);
		return false;
	}

	// ----------------------------

	/** 设置调试模式 */
	public void setDebuggable() {
		AppContext.setDebuggable();
	}

	/** 显示录制的视频预览页面，或跳转至分享页 */
	public void showShare() {
		onFrameCapture(new ViewShareHandler(this));
	}

	/** 打开视频中心 */
	public void showVideoCenter() {
		onFrameCapture(new ViewVideoCenterHandler(this));
	}

	/** 打开video详情 */
	public void showProfile() {
		onFrameCapture(new ViewProfileHandler(this));
	}

	public void onFrameCapture(Handler.Callback callback) {
		Message msg = new Message();
		// The snapshot is a new RGB_565 bitmap at the view's full size, and the callback runs
		// synchronously on the calling thread.
		Bitmap bm = Bitmap.createBitmap(view.getWidth(),view.getHeight(),Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bm);
		view.draw(canvas);
		msg.obj = bm;
		callback.handleMessage(msg);
	}

	/**
	 * Fits the size in landscape order against the max size, rounds width to the nearest multiple
	 * of 32 and height up to a multiple of 16: a 1080x1920 view under a 1920x1080 max becomes
	 * 1088x1920.
	 */
	@Override
	public void setFrameSize(int width,int height) {
		int srcWidth = width;
		int srcHeight = height;
		boolean portrait = width < height;
		if (portrait) {
			int temp = width;
			width = height;
			height = temp;
		}

		int[] origin = new int[] { width, height };
		int[] max = new int[] { getMaxWidth(), getMaxHeight() };
		if (origin[0] > max[0] || origin[1] > max[1]) {
			origin = BitmapHelper.fixRect(origin, max);
		}

		if (portrait) {
			width = origin[1];
			height = origin[0];
		} else {
			width = origin[0];
			height = origin[1];
		}

		if (width % 32 > 0) {
			if (width % 32 > 16) {
				width = width - (width % 32) + 32;
			} else {
				width = width - (width % 32);
			}
		}
		if (height % 16 > 0) {
			height = height - (height % 16) + 16;
		}

		frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		frameCanvas = new Canvas(frameBitmap);
		// Scales drawing from the view size to the aligned size, 1088/1080 by 1920/1920 in that
		// example.
		frameCanvas.scale((float)width/srcWidth,(float)height/srcHeight);
		frameBuffer = ByteBuffer.allocateDirect(width * height * 2);
		super.setFrameSize(width, height);
	}
}
