/*
 * Records a Unity game's screen through one shared instance that works with native framebuffer
 * objects. setMaxFrameSize must run before anything is captured: it sizes the frame and creates
 * the capture and screen FBOs, and until then the render hooks do nothing. onPreRender binds the
 * screen FBO when given target 0, while OnRenderImage and onPostRender hand the capture FBO to the
 * native layer and call dispatchFrame, which reads a recording frame while the state is 2. The
 * show methods reuse dispatchFrame for one RGBA snapshot that a handler turns into a bitmap before
 * opening a page.
 */
package cn.milalia.recorder.impl;

import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Message;

import cn.milalia.MilaLiaBase;
import cn.milalia.biz.AppContext;
import cn.milalia.biz.UserManager;
import cn.milalia.recorder.OnRecorderStateListener;
import cn.milalia.recorder.Recorder;
import cn.milalia.recorder.MilaLiaLog;
import cn.milalia.recorder.MilaLiaNative;

import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.R;
import com.mob.tools.utils.UIHandler;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

/** Unity屏幕录制的API */
public class UnityRecorder extends Recorder {
	private static UnityRecorder instance;

	private Handler.Callback frameCallback;

	private UnityPlayer unityPlayer;
	private int[] fboBinding;
	/**
	 * Both FBO ids stay -1 until setMaxFrameSize creates them, and every render hook checks
	 * screenFbo before doing anything.
	 */
	private int captureFbo = -1;
	private int screenFbo = -1;
	private int frameWidth;
	private int frameHeight;
	private int screenWidth;
	private int screenHeight;

	/**
	 * Direct buffer of frameWidth * frameHeight * 2 bytes for recording frames; offerFrame hands
	 * back the buffer to fill next.
	 */
	private ByteBuffer frameBuffer;

	String gameObjectName;
	private boolean pendingCapture;

	private AudioEncoder audioEncoder;
	private int channelCount;
	private int sampleRate;
	private boolean recordAudioFromMic;

	HashMap<String, String> attrData;
	String text;
	long startTime;

	private UnityRecorder(String appKey) {
		super(UnityPlayer.currentActivity, appKey, "u3d");
		setOnRecorderStateListener((OnRecorderStateListener) null);

		try {
			// 查找UnityActivity的UnityPlayer
			ArrayList<Class<?>> classes = new ArrayList<Class<?>>();
			// Collects the activity's class and every superclass, then scans their declared fields
			// for one typed UnityPlayer and reads it from the activity by reflection.
			Class<?> unityClass = UnityPlayer.currentActivity.getClass();
			classes.add(unityClass);
			unityClass = unityClass.getSuperclass();
			while (unityClass != null) {
				classes.add(unityClass);
				unityClass = unityClass.getSuperclass();
			}
			unityPlayer = null;
			for (Class<?> clss : classes) {
				Field[] fields = clss.getDeclaredFields();
				for (Field f : fields) {
					if (UnityPlayer.class.equals(f.getType())) {
						f.setAccessible(true);
						unityPlayer = (UnityPlayer) f.get(UnityPlayer.currentActivity);
						break;
					}
				}
			}
		} catch (Throwable t) {
			// Any failure here logs and returns, leaving the screen size at 0 and fboBinding null.
			MilaLiaLog.getLogger().w(t);
			return;
		}
		screenWidth = unityPlayer.getWidth();
		screenHeight = unityPlayer.getHeight();
		fboBinding = new int[1];
	}

	/** 获取类单例 */
	public synchronized static UnityRecorder getInstance(String appKey) {
		if (instance == null) {
			instance = new UnityRecorder(appKey);
		}
		return instance;
	}

	/** 设置游戏物体 */
	public void setGameObject(String gameObject) {
		gameObjectName = gameObject;
	}

	/**
	 * 设置录制最大帧尺寸，当视频输出宽高的任意一边大于该值时，将进行缩放
	 *
	 * @param level   数值越大，画质越高
	 * @param gameFunction 接收screen fbo的u3d方法名
	 */
	public void setMaxFrameSize(int level,String gameFunction) {
		// Level 0 selects LEVEL_480_360, 1 LEVEL_1280_720, 3 LEVEL_2048_1152, 4 LEVEL_3840_2160,
		// and 2 or any other value LEVEL_1920_1080.
		if(level == 0){
			setMaxFrameSize(LevelMaxFrameSize.LEVEL_480_360);
		}else if(level == 1){
			setMaxFrameSize(LevelMaxFrameSize.LEVEL_1280_720);
		}else if(level == 3){
			setMaxFrameSize(LevelMaxFrameSize.LEVEL_2048_1152);
		}else if(level == 4){
			setMaxFrameSize(LevelMaxFrameSize.LEVEL_3840_2160);
		}else{
			setMaxFrameSize(LevelMaxFrameSize.LEVEL_1920_1080);
		}

		if (MilaLiaBase.isSupported()) {
			// Each FBO is created only once, so later calls change the max size but not the frame
			// already allocated.
			if (captureFbo == -1) {
				allocateFrameBuffers(screenWidth, screenHeight);
				captureFbo = MilaLiaNative.prepareFbo(frameWidth, frameHeight, 1.0F, 1.0F);
			}
			if (screenFbo == -1) {
				screenFbo = MilaLiaNative.prepareFbo(screenWidth, screenHeight, 1.0F, 1.0F);
				// The new screen FBO id goes as a string to the given Unity method on
				// gameObjectName, so setGameObject must run earlier.
				UnityPlayer.UnitySendMessage(gameObjectName, gameFunction, String.valueOf(screenFbo));
			}
		}
	}

	/** 设置录制时是否录入麦克风声音 */
	public void setRecordAudioFromMic(boolean record) {
		recordAudioFromMic = record;
	}

	/** 设置录制时的音频声道数量 */
	@Override
	public void setChannelCount(int channel) {
		channelCount = channel;
	}

	/** 设置录制时的音频采样率 */
	@Override
	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	/** 不支持在U3D中直接设置保存的目标路径 */
	@Override
	public final void setPath(String v) {
	}

	/** 不支持在U3D中直接设置标题 */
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
	public void addAttrData(String k, String v) {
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

	/** 自定义监听器 */
	@Override
	public final void setOnRecorderStateListener(OnRecorderStateListener l) {
		super.setOnRecorderStateListener(new UnityStateListener(this, l));
	}

	/** 通过u3d方法名监听录制状态 */
	public void setOnRecorderStateListener(String unityMethodName) {
		setOnRecorderStateListener(new UnityStateNotifier(this, unityMethodName));
	}

	@Override
	public void start() {
		if (getState() == 0) {
			invert();

			int bitRate = UserManager.getInstance(getContext()).getVideoBitrate();
			// A stored bitrate of 0 or less falls back to the default; this class's setBitRate
			// only stores the value, so super.setBitRate applies it.
			super.setBitRate(bitRate <= 0 ? UserManager.getInstance(getContext()).getDefaultVideoBitrate() : bitRate);

			String path = R.getCachePath(getContext(), "videoes");
			super.setPath(new File(path, ".mp4").getAbsolutePath());

			// Microphone audio is recorded as one channel at the mic thread's rate; otherwise game
			// audio comes through the AudioEncoder attached to the player.
			if (recordAudioFromMic) {
				AudioRecordThread ar = new AudioRecordThread(this);
				super.setChannelCount(1);
				super.setSampleRate(ar.getSampleRate());
				ar.start();
			} else {
				// 如果音效录制组件未创建，创建一个
				if (audioEncoder == null) {
					audioEncoder = new AudioEncoder(AudioManager.STREAM_MUSIC, 24000,
							AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT, 1024,
							AudioTrack.MODE_STREAM);
				}
				audioEncoder.attach(this, unityPlayer);
				super.setChannelCount(1);
				// Reports one channel at sampleRate * channelCount, so 24000 Hz stereo set through
				// the setters becomes 48000; with neither setter called this is 0.
				super.setSampleRate(sampleRate * channelCount);
			}

			super.start();

			AppContext.syncState((Handler.Callback) null);
		}
	}

	@Override
	public void stop() {
		long currentTime = System.currentTimeMillis();
		// A stop within 4000 ms of startTime only posts a toast and leaves the recording running.
		if (currentTime - startTime < 4 * 1000) {
			UIHandler.sendEmptyMessage(1, new UnityShortDurationToastTask(this));
		} else {
			super.stop();
		}
	}

	/** 使用该方法录制一帧 */
	public void OnRenderImage(int source) {
		if (screenFbo != -1) {
			// The saved binding is what onPostRender falls back to when it gets target 0.
			GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, fboBinding, 0);
			MilaLiaNative.setScreenFbo(fboBinding[0]);
			MilaLiaNative.drawTexture(captureFbo, source);
			dispatchFrame();
			GLES20.glViewport(0, 0, screenWidth, screenHeight);
		}
	}

	/** 放置渲染位图 */
	public void onPostRender(int target) {
		if (screenFbo != -1) {
			if (target == 0) {
				// Target 0 is GL's default framebuffer, so the binding saved by the last
				// OnRenderImage or onPreRender is used instead.
				target = fboBinding[0];
			}
			MilaLiaNative.setScreenFbo(target);
			MilaLiaNative.unbineFbo(screenFbo, target);
			MilaLiaNative.unbineFbo(screenFbo, captureFbo);
			dispatchFrame();
			GLES20.glViewport(0, 0, screenWidth, screenHeight);
		}
	}

	/** 放置原始位图 */
	public void onPreRender(int target) {
		if (unityPlayer != null) {
			if (screenFbo != -1) {
				if (MilaLiaBase.isBlacklisted()) {
					MilaLiaNative.readPixels(frameWidth, frameHeight, captureFbo);
				}

				if (target == 0) {
					// if unity use defalut fbo
					GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, fboBinding, 0);
					// The real binding is saved first so onPostRender can target it, then the
					// screen FBO is bound through the native layer.
					MilaLiaNative.bineFbo(screenFbo);
				}
			}
		}
	}

	/** 打开video详情 */
	public void showProfile(String gameFunction) {
		this.frameCallback = new UnityProfileHandler(this, gameFunction);
		// The snapshot is read at once from the default framebuffer and posted to the UI handler,
		// where UnityProfileHandler opens the profile page.
		pendingCapture = true;
		dispatchFrame();
	}

	/** 显示录制的视频预览页面，或跳转至分享页 */
	public void showShare(String gameFunction) {
		this.frameCallback = new UnityShareHandler(this, gameFunction);
		pendingCapture = true;
		dispatchFrame();
	}

	/** 打开视频中心 */
	public void showVideoCenter(String gameFunction) {
		frameCallback = new UnityVideoCenterHandler(this, gameFunction);
		pendingCapture = true;
		dispatchFrame();
	}

	/** 设置调试模式 */
	public void setDebuggable() {
		AppContext.setDebuggable();
	}

	// ----------------------------

	final Bitmap bitmapFromBuffer(int width, int height, ByteBuffer buffer) {
		// Flips the RGBA rows in place, because glReadPixels returns the bottom row first, then
		// copies them into an ARGB_8888 bitmap; a null buffer gives null, and the buffer must hold
		// width * height * 4 bytes.
		Bitmap bm = null;
		if (buffer != null) {
			ByteBuffer buf = buffer.duplicate();
			int size = width * 4;

			// 上下翻转像素行
			int upCursor = (height / 2) * size;
			int downCursor = (height - height / 2) * size;
			byte[] up = new byte[size];
			byte[] down = new byte[size];
			// Height 5 starts with upCursor at row 2 and downCursor at row 3; the loop swaps rows
			// 1 and 3, then 0 and 4, leaving middle row 2 in place.
			for (int i = 0; i < height / 2; i++) {
				upCursor -= size;
				buffer.position(upCursor);
				buffer.get(up);
				buf.position(downCursor);
				buf.get(down);
				buffer.position(upCursor);
				buffer.put(down);
				buf.position(downCursor);
				buf.put(up);
				downCursor += size;
			}
			buffer.position(0);

			// 复制到位图
			bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bm.copyPixelsFromBuffer(buffer);
		}

		return bm;
	}

	/**
	 * Parameters shadow the fields, so the reassignments below only change the frame size; the
	 * screenWidth and screenHeight fields keep the real screen size.
	 */
	private void allocateFrameBuffers(int screenWidth, int screenHeight) {
		int[] origin;
		int[] max;
		boolean portrait = screenWidth < screenHeight;
		if (portrait) {
			// 竖屏
			origin = new int[] { screenHeight, screenWidth };
		} else {
			// 横屏
			origin = new int[] { screenWidth, screenHeight };
		}

		// 修正分辨率大小
		max = new int[] { getMaxWidth(), getMaxHeight() };
		if (origin[0] > max[0] || origin[1] > max[1]) {
			origin = BitmapHelper.fixRect(origin, max);
		}
		if (portrait) {
			screenWidth = origin[1];
			screenHeight = origin[0];
		} else {
			screenWidth = origin[0];
			screenHeight = origin[1];
		}

		// 使宽高对齐
		if (screenWidth % 32 > 0) {
			if (screenWidth % 32 > 16) {
				screenWidth = screenWidth - (screenWidth % 32) + 32;
			} else {
				screenWidth = screenWidth - (screenWidth % 32);
			}
		}
		if (screenHeight % 16 > 0) {
			screenHeight = screenHeight - (screenHeight % 16) + 16;
		}

		// Width has been rounded to the nearest multiple of 32, a remainder of 16 rounding down,
		// and height up to a multiple of 16: a 1080x1920 screen under a 1920x1080 max stays
		// unscaled and becomes 1088x1920, since 1080 % 32 = 24.
		frameWidth = screenWidth;
		frameHeight = screenHeight;
		frameBuffer = ByteBuffer.allocateDirect(frameWidth * frameHeight * 2);
		setFrameSize(frameWidth, frameHeight);
	}

	/**
	 * A pending snapshot request is served first, once, from the default framebuffer and posted to
	 * frameCallback; only otherwise is a recording frame taken.
	 */
	private void dispatchFrame() {
		if (pendingCapture) {
			pendingCapture = false;

			// 备份当前原始fbo
			int[] fboBinding = new int[1];
			GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, fboBinding, 0);

			// 设置fbo为默认fbo
			if (fboBinding[0] != 0) {
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			}

			// Four bytes per RGBA pixel, matching the width * 4 row size bitmapFromBuffer uses;
			// before setMaxFrameSize has sized the frame, this buffer is empty.
			ByteBuffer buffer = ByteBuffer.allocateDirect(frameWidth * frameHeight * 4);
			GLES20.glReadPixels(0, 0, frameWidth, frameHeight, GLES20.GL_RGBA,
					GLES20.GL_UNSIGNED_BYTE, buffer);

			// 恢复原来的GL状态
			if (fboBinding[0] != 0) {
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboBinding[0]);
			}

			Message msg = new Message();
			msg.arg1 = frameWidth;
			msg.arg2 = frameHeight;
			msg.obj = buffer;
			UIHandler.sendMessage(msg, frameCallback);
			return;
		}

		// Recording frames are read only while the recorder is available and in state 2; the
		// buffer offerFrame returns is the one filled next time.
		if (isAvailable() && getState() == 2) {
			// 从fbo读取一帧
			MilaLiaNative.captureFrameByfbo(captureFbo, MilaLiaBase.isPowerVr(), frameBuffer);
			// 回收帧缓冲区
			frameBuffer = offerFrame(frameBuffer);
		}
	}
}
