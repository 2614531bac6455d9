/*
 * Hosts the video presenter in one of three modes. showShare (1, with a video id), showVideoCenter
 * (2) and showProfile (3) each record the mode and show the page for a result through a receiver
 * that runs the caller's callback. onCreate passes the background, the mode and a VideoInfo built
 * from the id to the presenter before starting it. loadBackground can build that background
 * beforehand from a custom resource or a video frame: cropped, blurred, and darkened more the
 * brighter it is. A result with status 200 goes to the presenter's onConfirm; any other result
 * finishes the page.
 */
package cn.milalia.gui.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import cn.milalia.biz.VideoInfo;
import cn.milalia.gui.localvideo.MainPage;
import cn.milalia.gui.account.PortraitVideoPresenter;
import cn.milalia.recorder.MilaLiaLog;

import com.mob.tools.gui.BitmapProcessor;
import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.R;

import java.util.HashMap;

/**
 * 视频页面
 */
public class VideoPage extends BasePage {
	
	/**
	 * Set only by showShare; the other modes keep the old value, 0 on a new page, and onCreate
	 * still builds a VideoInfo from it.
	 */
	private long videoId;
	
	private VideoPresenter presenter;
	private BitmapDrawable background;
	private int mode;
	
	@Override
	protected void createLandscapePresenter() {
		presenter = new MainPage();
	}
	
	/** 显示分享页面（模式1） */
	public void showShare(long videoId, Context context, Runnable callback) {
		this.mode = 1;
		this.videoId = videoId;
		showForResult(context, null, new PortraitVideoActivity(this, callback));
	}
	
	/** 加载背景 */
	public void loadBackground(Context context, Bitmap bmVideo) {
		// Must run before the page is shown, since onCreate reads background only once. A crop
		// that isBlackBitmap rejects leaves background unchanged, and an exception sets it to
		// null.
		Bitmap bm;

		// 若存在自定义背景资源，则用其替代传入的图片
		int resId = R.getBitmapRes(context, "srec_community_custom_bg");
		// The resource replaces the caller's bitmap only when its id is positive and it decodes to
		// a bitmap that is not recycled.
		if (resId > 0) {
			try {
				bm = BitmapFactory.decodeResource(context.getResources(), resId);
			} catch (Throwable t) {
				MilaLiaLog.getLogger().w(t);
				bm = null;
			}
			if (bm != null && !bm.isRecycled()) {
				bmVideo = bm;
			}
		}
		if (bmVideo != null && !bmVideo.isRecycled()) {
			try {
				// 计算屏幕所需图片大小
				int[] imgSize = new int[] { bmVideo.getWidth(), bmVideo.getHeight() };
				int[] screenSize = new int[] { context.getResources().getDisplayMetrics().widthPixels,
						context.getResources().getDisplayMetrics().heightPixels };
				int y = 0;
				int x = 0;
				int h = 0;
				int w = 0;
				// Compares aspect ratios by cross-multiplying; the cut of each side is in image pixels.
				// Example: screen 1080x1920 and image 1280x720 take the else branch with x = w = 437,
				// then 1080 < 1280 resets x to 0 and w to 200.
				if (screenSize[0] * imgSize[1] > imgSize[0] * screenSize[1]) {
					y = (imgSize[1] * screenSize[0] - imgSize[0] * screenSize[1]) / screenSize[0] / 2;
					h = y;
				} else {
					x = (imgSize[0] * screenSize[1] - imgSize[1] * screenSize[0]) / screenSize[1] / 2;
					w = x;
				}
				// On an axis where the image is larger than the screen, the cut on that axis
				// becomes the whole excess.
				if (screenSize[0] < imgSize[0]) {
					x = 0;
					w = imgSize[0] - screenSize[0];
				}
				if (screenSize[1] < imgSize[1]) {
					y = 0;
					h = imgSize[1] - screenSize[1];
				}
				bm = BitmapHelper.cropBitmap(bmVideo, x, y, w, h);
				if (!BitmapHelper.isBlackBitmap(bm)) {
					bm = BitmapHelper.blur(bm, 10, 4);
					Canvas canvas = new Canvas(bm);
					int fillColor = computeOverlayColor(bm);
					canvas.drawColor(fillColor);
					background = new BitmapDrawable(context.getResources(), bm);
				}
			} catch (Throwable t) {
				MilaLiaLog.getLogger().w(t);
				background = null;
			}
		}
	}
	
	/**
	 * Returns black with an alpha that grows with brightness, so bright backgrounds are darkened
	 * more. It sums every 4th pixel's RGB bits, read as one 24-bit number, and compares the sum
	 * with a maximum sized for all-white samples. Example: an all-white bitmap gives a sum near
	 * max, r near 0 and alpha 127; a sum at half of max gives r = 0.5 and alpha 0, as does
	 * anything darker.
	 */
	private int computeOverlayColor(Bitmap bm) {
		int alpha = 0;
		
		int[] colorArray = new int[bm.getWidth() * bm.getHeight()];
		bm.getPixels(colorArray, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
		
		// 每4个像素取样一次，上限按0xffffff的四分之一计算
		long max = (long)0x3fffff * (long)colorArray.length;
		// c and max are longs because the sum overflows an int fast: 250000 samples from a
		// 1000x1000 bitmap can reach about 4e12.
		long c = 0L;
		for (int i = 0, len = colorArray.length; i < len; i+= 4) {
			int tmp = colorArray[i];
			// Masking drops the alpha byte; red, the top byte of what remains, weighs most in the
			// sum.
			tmp = tmp & 0xffffff;
			c += tmp;
		}
		
		float r = 1f - c / (float)max;
		// The negated test also lets a NaN ratio in, and casting NaN to int gives 0.
		if (!(r > 0.5f)) {
			alpha = (int)((0.5f - r) * 255) << 24;
		}
		
		return alpha;
	}
	
	/** 显示视频中心（模式2） */
	public void showVideoCenter(Context context, Runnable callback) {
		this.mode = 2;
		showForResult(context, null, new LandscapeVideoActivity(this, callback));
	}
	
	/**
	 * 设置页面背景。请在显示之前调用
	 * 
	 * @param background 要设置的背景
	 */
	public void setBackground(BitmapDrawable background) {
		this.background = background;
	}
	
	@Override
	protected void createPortraitPresenter() {
		presenter = new PortraitVideoPresenter();
	}
	
	/** 以模式3显示个人主页 */
	public void showProfile(Context context, Runnable callback) {
		this.mode = 3;
		showForResult(context, null, new FreeVideoActivity(this, callback));
	}
	
	/** 获取设置的背景 */
	public BitmapDrawable getBackground() {
		return background;
	}
	
	/** 取消当前任务 */
	public void cancel() {
		// presenter exists only after onCreate has run a create hook, so cancel and getContentView
		// need the page to be created first.
		presenter.onCancel();
	}
	
	/** 获取内容视图 */
	public View getContentView() {
		return presenter.createView();
	}
	
	/** 创建页面 */
	@Override
	public void onCreate() {
		super.onCreate();
		presenter.attach(this);
		presenter.setBackground(background);
		presenter.setMode(mode);
		presenter.setVideo(VideoInfo.fromId(videoId));
		presenter.start();
	}
	
	/** 销毁 */
	@Override
	public void onDestroy() {
		BitmapProcessor.stop();
		super.onDestroy();
	}
	
	@Override
	public void onResult(HashMap<String, Object> data) {
		// String.valueOf makes an Integer 200 and the string "200" match alike; a missing status
		// becomes "null" and finishes the page.
		if (data == null || !"200".equals(String.valueOf(data.get("status")))) {
			finish();
		} else {
			presenter.onConfirm();
		}
	}

}
