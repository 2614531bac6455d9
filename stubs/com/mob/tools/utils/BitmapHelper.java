// Stand-in of the maker's utility library (com.mob.tools), written from the SDK's callers.
package com.mob.tools.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Bitmap sizing, cutting, blurring, loading and saving, and colour mixing. */
public class BitmapHelper {

	/** The largest size with src's aspect ratio that fits in target. */
	public static int[] fixRect(int[] src, int[] target) {
		if ((long) target[0] * src[1] <= (long) target[1] * src[0]) {
			return new int[] {target[0], (int) ((long) src[1] * target[0] / src[0])};
		}
		return new int[] {(int) ((long) src[0] * target[1] / src[1]), target[1]};
	}

	/** src scaled to width x height, with corner radii clockwise from the left-top corner. */
	public static Bitmap roundBitmap(Bitmap src, int width, int height, float leftTop, float rightTop,
			float rightBottom, float leftBottom) {
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		Rect dst = new Rect(0, 0, width, height);
		if (leftTop > 0 || rightTop > 0 || rightBottom > 0 || leftBottom > 0) {
			Path path = new Path();
			path.addRoundRect(new RectF(dst), new float[] {leftTop, leftTop, rightTop, rightTop,
					rightBottom, rightBottom, leftBottom, leftBottom}, Path.Direction.CW);
			canvas.drawPath(path, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		}
		canvas.drawBitmap(src, null, dst, paint);
		return out;
	}

	/** Cuts the given margins off each side. */
	public static Bitmap cropBitmap(Bitmap src, int left, int top, int right, int bottom) {
		return Bitmap.createBitmap(src, left, top, src.getWidth() - left - right, src.getHeight() - top - bottom);
	}

	/** True when every pixel's colour (alpha aside) is black. */
	public static boolean isBlackBitmap(Bitmap bm) {
		int w = bm.getWidth();
		int h = bm.getHeight();
		int[] pixels = new int[w * h];
		bm.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int p : pixels) {
			if ((p & 0xffffff) != 0) {
				return false;
			}
		}
		return true;
	}

	/** A mutable blurred copy, scaled down by scale, box-blurred with radius across and down. */
	public static Bitmap blur(Bitmap src, int radius, int scale) {
		int w = Math.max(1, src.getWidth() / scale);
		int h = Math.max(1, src.getHeight() / scale);
		Bitmap small = Bitmap.createScaledBitmap(src, w, h, true);
		int[] pixels = new int[w * h];
		small.getPixels(pixels, 0, w, 0, 0, w, h);
		pixels = boxBlur(pixels, w, h, radius, 1, w);
		pixels = boxBlur(pixels, w, h, radius, w, 1);
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(pixels, 0, w, 0, 0, w, h);
		return out;
	}

	/** One blur pass: step is the distance between neighbours, line the distance between lines. */
	private static int[] boxBlur(int[] in, int w, int h, int radius, int step, int line) {
		int[] out = new int[in.length];
		int lines = step == 1 ? h : w;
		int len = step == 1 ? w : h;
		for (int l = 0; l < lines; l++) {
			for (int i = 0; i < len; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++, n++) {
					int p = in[l * line + k * step];
					a += p >>> 24;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
				}
				out[l * line + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
			}
		}
		return out;
	}

	/** color drawn over bgColor (source-over, ARGB). */
	public static int mixAlpha(int color, int bgColor) {
		int sa = color >>> 24;
		int da = (bgColor >>> 24) * (255 - sa) / 255;
		int a = sa + da;
		if (a == 0) {
			return 0;
		}
		int c = a << 24;
		for (int shift = 0; shift < 24; shift += 8) {
			int sc = (color >> shift) & 0xff;
			int dc = (bgColor >> shift) & 0xff;
			c |= ((sc * sa + dc * da) / a) << shift;
		}
		return c;
	}

	/** The decoded file, or null when it can't be decoded. */
	public static Bitmap getBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** Writes bm as PNG to a new file in the image cache and returns its path. */
	public static String saveBitmap(Context context, Bitmap bm) throws IOException {
		File file = File.createTempFile("bm_", ".png", new File(R.getImageCachePath(context)));
		FileOutputStream fos = new FileOutputStream(file);
		try {
			bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} finally {
			fos.close();
		}
		return file.getAbsolutePath();
	}

}
