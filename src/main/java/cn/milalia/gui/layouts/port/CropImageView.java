/*
 * Shows an image for cropping and lets the user move, scale and turn it, all through one Matrix
 * that maps image pixels to view pixels. setBitmap and every size change reset the matrix so the
 * image covers the view. Drags, pinches through CropScaleListener and rotateRight then post
 * further steps onto it. getCropedBitmap draws with the same matrix into a new bitmap, so the
 * result matches what the view shows inside the rectangle.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 裁剪用的图片视图：图片先铺满视图，可用单指拖动、双指缩放、向右旋转，
 * 再按视图坐标中的矩形取出所见部分
 */
public class CropImageView extends View {
	private Bitmap bitmap;
	private final Matrix matrix;
	private final Paint paint;
	private final ScaleGestureDetector scaler;
	private float lastX, lastY;

	public CropImageView(Context context) {
		super(context);
		matrix = new Matrix();
		paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		scaler = new ScaleGestureDetector(context, new CropScaleListener(this));
	}

	/** Scales the image to cover the whole view and centres it */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		fit();
	}

	private void fit() {
		// Before the first layout the width is 0; onSizeChanged calls this again once the size is
		// known.
		if (bitmap == null || getWidth() == 0) {
			return;
		}
		// The larger ratio makes the image cover the view and overflow one side. A 200x100 image
		// in a 100x100 view scales by max(0.5, 1) = 1, then shifts by (100 - 200) / 2 = -50 in x
		// and 0 in y to centre it.
		float scale = Math.max((float) getWidth() / bitmap.getWidth(),
				(float) getHeight() / bitmap.getHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
				(getHeight() - bitmap.getHeight() * scale) / 2);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Any resize refits the image and drops earlier drags, scales and turns.
		fit();
	}

	/** Turns the image 90 degrees clockwise about the view centre */
	public void rotateRight() {
		matrix.postRotate(90, getWidth() / 2f, getHeight() / 2f);
		invalidate();
	}

	void scale(float factor, float x, float y) {
		matrix.postScale(factor, factor, x, y);
		invalidate();
	}

	/** The part of the image inside rect (view coordinates), as shown */
	public Bitmap getCropedBitmap(Rect rect) {
		// The output is exactly rect's size; parts of rect the image does not cover stay
		// transparent.
		Bitmap out = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		// Shifting the canvas by rect's corner puts view point (left, top) at the output origin.
		canvas.translate(-rect.left, -rect.top);
		// A bitmap must have been set before this is called.
		canvas.drawBitmap(bitmap, matrix, paint);
		return out;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, matrix, paint);
		}
	}

	/** One finger drags the image; a second one scales it through the detector */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaler.onTouchEvent(event);
		// Only single-finger moves drag; with two fingers the detector does the scaling.
		if (event.getPointerCount() == 1 && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			invalidate();
		}
		// The point is stored on every event, including the down, so the first move measures from
		// where the finger landed.
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}
}
