// Stand-in of the maker's utility library (com.mob.tools), written from the SDK's callers.
package com.mob.tools.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

/** Resources looked up by name, cache folders and small conversions. */
public class R {

	private static int getRes(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/** 0 when the string is missing. */
	public static int getStringRes(Context context, String name) {
		return getRes(context, name, "string");
	}

	public static int getBitmapRes(Context context, String name) {
		return getRes(context, name, "drawable");
	}

	public static int getPluralsRes(Context context, String name) {
		return getRes(context, name, "plurals");
	}

	public static int getStyleRes(Context context, String name) {
		return getRes(context, name, "style");
	}

	/** The folder of the category under the app's cache folder, made if missing; ends with '/'. */
	public static String getCachePath(Context context, String category) {
		File dir = new File(context.getCacheDir(), category);
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	public static String getImageCachePath(Context context) {
		return getCachePath(context, "images");
	}

	public static int dipToPx(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** Throws NumberFormatException on null or non-decimal text. */
	public static int parseInt(String s) {
		return Integer.parseInt(s);
	}

	public static long parseLong(String s) {
		return Long.parseLong(s);
	}

	/** An ASCII char counts 1, any other char 2. */
	public static int getTextLengthInWord(String text) {
		int len = 0;
		for (int i = 0; i < text.length(); i++) {
			len += text.charAt(i) < 128 ? 1 : 2;
		}
		return len;
	}

	/**
	 * Time since timeMillis as {amount, unit}: unit 0 under a minute (and in the future), 1 minutes,
	 * 2 hours, 3 days, 4 months of 30 days, 5 years of 365 days.
	 */
	public static int[] covertTimeInYears(long timeMillis) {
		long minutes = (System.currentTimeMillis() - timeMillis) / 60000;
		long hours = minutes / 60;
		long days = hours / 24;
		if (minutes < 1) {
			return new int[] {0, 0};
		} else if (hours < 1) {
			return new int[] {(int) minutes, 1};
		} else if (days < 1) {
			return new int[] {(int) hours, 2};
		} else if (days < 30) {
			return new int[] {(int) days, 3};
		} else if (days < 365) {
			return new int[] {(int) (days / 30), 4};
		}
		return new int[] {(int) (days / 365), 5};
	}

	/** The file path of a file: or content: Uri, null when it has none. */
	public static String contentUriToPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (!"content".equals(uri.getScheme())) {
			return null;
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] {"_data"}, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

}
