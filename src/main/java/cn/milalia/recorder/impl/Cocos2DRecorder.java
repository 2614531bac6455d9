/*
 * Records a Cocos2d-x game. start sizes the frame buffers from the activity window, picks the bit
 * rate and output path, and sets mono microphone audio before starting the base recorder. Each
 * onDrawFrame in state 2 reads the GL surface and scales it into an RGB565 bitmap, then offers the
 * bytes to the base recorder and keeps the returned buffer for the next frame. The buffers exist
 * only after start, so start must come before frames are captured. Every state listener is wrapped
 * in a CocosStateListener.
 */
package cn.milalia.recorder.impl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLES20;
import android.os.Handler;
import android.view.View;

import cn.milalia.biz.AppContext;
import cn.milalia.biz.UserManager;
import cn.milalia.recorder.OnRecorderStateListener;
import cn.milalia.recorder.Recorder;

import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.R;
import com.mob.tools.utils.UIHandler;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Cocos2d-x屏幕录制的API. Create it on the game's thread (one with a Looper): a state callback given
 * by id runs there. The game calls onDrawFrame on its GL thread after each frame; the frame is read
 * from its GL surface, which fills the activity's window. The microphone gives the sound.
 */
public class Cocos2DRecorder extends Recorder {
	/** The game's thread. */
	Handler gameHandler;
	/**
	 * Compared with System.currentTimeMillis() in stop to decide whether stopping is allowed.
	 */
	long lastStartTime;
	private int surfaceWidth;
	private int surfaceHeight;
	/**
	 * Direct RGBA buffer, 4 bytes per surface pixel, that glReadPixels fills.
	 */
	private ByteBuffer surfacePixels;
	private Bitmap surfaceBitmap;
	private Canvas frameCanvas;
	private Bitmap frameBitmap;
	/**
	 * RGB565 frame bytes, 2 per pixel; replaced by whatever buffer offerFrame returns.
	 */
	private ByteBuffer frameBuffer;

	public Cocos2DRecorder(String appKey) {
		super(Cocos2dxActivity.getContext(), appKey, "cocos2dx");
		gameHandler = new Handler();
		// Installs the CocosStateListener wrapper even when the game gives no listener of its own.
		setOnRecorderStateListener(null);
	}

	/** 自定义监听器 */
	@Override
	public final void setOnRecorderStateListener(OnRecorderStateListener l) {
		// Every listener is wrapped together with this recorder, including the notifier made from
		// a script function id.
		super.setOnRecorderStateListener(new CocosStateListener(this, l));
	}

	/** 通过游戏脚本函数的id监听录制状态 */
	public void setOnRecorderStateListener(int luaFunctionId) {
		// Goes through the overriding method above, so the notifier is wrapped like any other
		// listener.
		setOnRecorderStateListener(new CocosStateNotifier(this, luaFunctionId));
	}

	/** The bit rate is kept as the video quality of the next recordings, as the other recorders do. */
	@Override
	public void setBitRate(int bitRate) {
		// Does not call super: the stored rate only takes effect at the next start, which reads it
		// back.
		UserManager.getInstance(getContext()).setVideoBitrate(bitRate);
	}

	@Override
	public void start() {
		// Only state 0 starts a recording; in any other state the call does nothing.
		if (getState() == 0) {
			invert();
			int bitRate = UserManager.getInstance(getContext()).getVideoBitrate();
			// A stored rate of zero or less falls back to the default bit rate.
			super.setBitRate(bitRate <= 0 ? UserManager.getInstance(getContext()).getDefaultVideoBitrate() : bitRate);
			View window = ((Activity) getContext()).getWindow().getDecorView();
			// Bitmap.createBitmap throws on a zero width or height, so the window must already be
			// laid out.
			prepareFrames(window.getWidth(), window.getHeight());
			setPath(new File(R.getCachePath(getContext(), "videoes"), ".mp4").getAbsolutePath());

			AudioRecordThread ar = new AudioRecordThread(this);
			// Audio format is set before the microphone thread and the base recorder start.
			setChannelCount(1);
			setSampleRate(ar.getSampleRate());
			// The thread starts before the base recorder and waits up to one second for state 2 or
			// 3.
			ar.start();

			super.start();
			AppContext.syncState((Handler.Callback) null);
		}
	}

	@Override
	public void stop() {
		// A stop within 4 s of the start only shows a toast, and recording continues.
		if (System.currentTimeMillis() - lastStartTime < 4 * 1000) {
			// For example, a start at time t and a stop at t + 3000 ms only shows the toast; a
			// stop at t + 4000 ms stops the recording.
			UIHandler.sendEmptyMessage(1, new CocosShortDurationToastTask(this));
		} else {
			super.stop();
		}
	}

	/** 游戏每画完一帧时在GL线程调用 */
	public void onDrawFrame() {
		// Frames are captured only in state 2; in any other state the GL read is skipped.
		if (getState() == 2) {
			// Rewinds so that glReadPixels and the copy into surfaceBitmap both start at byte 0.
			surfacePixels.position(0);
			// Reads the whole surface as RGBA from GL's lower-left origin, so the rows arrive
			// bottom row first.
			GLES20.glReadPixels(0, 0, surfaceWidth, surfaceHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
					surfacePixels);
			surfaceBitmap.copyPixelsFromBuffer(surfacePixels);
			// The canvas was scaled in prepareFrames, so this one draw resizes the surface to
			// frame size and converts it to RGB_565.
			frameCanvas.drawBitmap(surfaceBitmap, 0, 0, null);
			frameBitmap.copyPixelsToBuffer(frameBuffer);
			// copyPixelsToBuffer advances the position, so the buffer is rewound before it is
			// offered.
			frameBuffer.position(0);
			// The returned buffer receives the next frame.
			frameBuffer = offerFrame(frameBuffer);
		}
	}

	/**
	 * The frame is the surface scaled until its long side fits getMaxWidth and its short side
	 * getMaxHeight, its width rounded to 32 and its height up to 16.
	 */
	private void prepareFrames(int width, int height) {
		surfaceWidth = width;
		surfaceHeight = height;
		surfacePixels = ByteBuffer.allocateDirect(width * height * 4);
		surfaceBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The surface's alpha is not drawn.
		surfaceBitmap.setHasAlpha(false);

		// Sizes are handled long side first, so in either orientation max[0] limits the long side
		// and max[1] the short side.
		boolean portrait = width < height;
		int[] size = portrait ? new int[] { height, width } : new int[] { width, height };
		int[] max = new int[] { getMaxWidth(), getMaxHeight() };
		if (size[0] > max[0] || size[1] > max[1]) {
			// Only a surface larger than a limit is passed to fixRect; smaller surfaces keep their
			// size.
			size = BitmapHelper.fixRect(size, max);
		}
		// Adding 15 and cutting down to a multiple of 32 can round either way. For example, 720 +
		// 15 = 735 becomes 704, and 1300 + 15 = 1315 becomes 1312.
		int frameWidth = (portrait ? size[1] : size[0]) + 15;
		frameWidth -= frameWidth % 32;
		// Height rounds up to a multiple of 16. For example, 1080 + 15 = 1095 becomes 1088, while
		// 720 + 15 = 735 becomes 720.
		int frameHeight = (portrait ? size[0] : size[1]) + 15;
		frameHeight -= frameHeight % 16;

		frameBitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.RGB_565);
		frameCanvas = new Canvas(frameBitmap);
		// Separate x and y factors map the whole surface onto the frame, so any rounding stretches
		// the image slightly along that axis.
		frameCanvas.scale((float) frameWidth / width, (float) frameHeight / height);
		frameBuffer = ByteBuffer.allocateDirect(frameWidth * frameHeight * 2);
		// Tells the base recorder the size of every frame it will be offered.
		setFrameSize(frameWidth, frameHeight);
	}
}
