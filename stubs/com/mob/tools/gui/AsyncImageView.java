/* Stand-in for a class of the maker's utility library, written from this SDK's callers. */
package com.mob.tools.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * An ImageView that loads its image from a URL off the UI thread (see BitmapProcessor), with
 * optional rounded corners.
 */
public class AsyncImageView extends ImageView {
	/** The latest URL requested: a late result for an earlier one is dropped (views are recycled). */
	private String url;
	/** Corner radii as Path.addRoundRect takes them; null = square corners. */
	private float[] radii;

	public AsyncImageView(Context context) {
		super(context);
	}

	/** Shows url's image, and defaultResId (0 = none) while loading, on failure and for no url. */
	public void execute(String url, int defaultResId) {
		this.url = url;
		Bitmap cached = TextUtils.isEmpty(url) ? null : BitmapProcessor.getCached(url);
		if (cached != null) {
			setImageBitmap(cached);
			return;
		}
		// resource 0 clears the image
		setImageResource(defaultResId);
		if (!TextUtils.isEmpty(url)) {
			BitmapProcessor.process(this, url);
		}
	}

	/** Called on the UI thread when url's image is ready. */
	void onLoaded(String url, Bitmap bitmap) {
		if (url.equals(this.url)) {
			setImageBitmap(bitmap);
		}
	}

	public void setRound(int radius) {
		setRound(radius, radius, radius, radius);
	}

	public void setRound(float leftTop, float rightTop, float rightBottom, float leftBottom) {
		radii = new float[] {leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom,
				leftBottom, leftBottom};
		invalidate();
	}

	/** true: the image fills the view, the overflow is cropped evenly. */
	public void setScaleToCropCenter(boolean crop) {
		setScaleType(crop ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (radii == null) {
			super.onDraw(canvas);
			return;
		}
		Path corners = new Path();
		corners.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(corners);
		super.onDraw(canvas);
		canvas.restore();
	}

}
