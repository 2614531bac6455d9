/*
 * Draws a round upload indicator. setUploadProgress stores the percent and invalidates the view.
 * onDraw then paints a full base ring, an arc running clockwise from the top that grows with the
 * percent, and the percent as text in the middle.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import cn.milalia.gui.page.ScreenUtils;

/** 上传进度环：灰色底环上按百分比画绿色弧，中间写百分数 */
public class UploadProgressView extends View {
	private int progress;
	private final Paint paint;
	private final RectF oval;

	public UploadProgressView(Context context) {
		super(context);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(ScreenUtils.dpToPx(11));
		oval = new RectF();
	}

	/** percent runs from 0 to 100 */
	public void setUploadProgress(int percent) {
		progress = percent;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = ScreenUtils.dpToPx(3);
		float side = Math.min(getWidth(), getHeight());
		// The oval is inset by one stroke width on each side so the stroke is not clipped. It uses
		// the shorter side, so in a wider view the ring sits at the left.
		oval.set(stroke, stroke, side - stroke, side - stroke);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(0xFFDDDDDD);
		canvas.drawOval(oval, paint);
		paint.setColor(0xFF43A047);
		// The arc starts at -90 degrees, which is 12 o'clock. The float multiply keeps fractions:
		// 45 percent sweeps 360 * 45 / 100 = 162 degrees.
		canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFF343434);
		// Ascent is negative, so subtracting half of descent + ascent moves the baseline down
		// until the glyphs are centred on side / 2.
		float y = side / 2 - (paint.descent() + paint.ascent()) / 2;
		canvas.drawText(progress + "%", side / 2, y, paint);
	}
}
