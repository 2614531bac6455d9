/*
 * Converts dp to pixels, by default scaled against a 1080x1920 reference screen, and creates and
 * fills loading dialogs. The screen size is read once through MilaLiaApi's context and cached with
 * the short side first.
 */
package cn.milalia.gui.page;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.gui.layouts.SrecProgressDialog;
import cn.milalia.recorder.MilaLiaLog;

import com.mob.tools.utils.R;

public class ScreenUtils {

	/**
	 * Null until the first scaled call. It stays null, and the lookup is tried again on the next
	 * call, when the lookup returns null.
	 */
	private static int[] screenSize;

	public static int dpToPx(int dp) {
		return dpToPxScaled(dp, true);
	}

	public static int dpToPxScaled(int dp, boolean scaled) {
		if (scaled) {
			if (screenSize == null) {
				screenSize = getScreenSize();
				// 保证screenSize[0]为短边，screenSize[1]为长边
				if (screenSize != null && screenSize[0] > screenSize[1]) {
					int temp = screenSize[0];
					screenSize[0] = screenSize[1];
					screenSize[1] = temp;
				}
			}

			// Without a screen size the result comes from R.dipToPx with the app context.
			if (screenSize == null) {
				return R.dipToPx(MilaLiaApi.getContext(), dp);
			} else {
				int referenceSide;
				int screenSide;
				int orientation = BasePage.getPageOrientation();
				// Landscape scales the long side against 1920. Every other value scales
				// the short side against 1080.
				if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					referenceSide = 1920;
					screenSide = screenSize[1];
				} else {
					referenceSide = 1080;
					screenSide = screenSize[0];
				}

				// 以1080x1920为基准按实际屏幕尺寸缩放
				return (int) (screenSide * (dp * 2.75f) / referenceSide + 0.5f);
			}
		} else {
			return R.dipToPx(MilaLiaApi.getContext(), dp);
		}
	}

	public static final Dialog createLoadingDialog(Context context) {
		int dialogId = R.getStyleRes(context, "srec_common_dialog");
		Dialog dialog = null;
		// Returns null when the style resource is not found.
		if (dialogId > 0) {
			dialog = new Dialog(context, dialogId);
			SrecProgressDialog progressDialog = new SrecProgressDialog(context);
			dialog.setContentView(progressDialog);
		}

		return dialog;
	}

	public static final void setDialogMessage(Dialog dialog, String message) {
		// The text is set only when a view with id 2 is found.
		TextView tvMessage = (TextView) dialog.findViewById(2);
		if (tvMessage != null) {
			tvMessage.setText(message);
		}
	}

	private static int[] getScreenSize() {
		WindowManager wm;
		try {
			wm = (WindowManager) MilaLiaApi.getContext().getSystemService(Context.WINDOW_SERVICE);
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
			wm = null;
		}

		if (wm == null) {
			// Null when getting the window service throws or returns null.
			return null;
		} else {
			Display display = wm.getDefaultDisplay();
			DisplayMetrics displayMetrics = new DisplayMetrics();
			display.getMetrics(displayMetrics);
			return new int[] { displayMetrics.widthPixels,
					displayMetrics.heightPixels };
		}
	}
}
