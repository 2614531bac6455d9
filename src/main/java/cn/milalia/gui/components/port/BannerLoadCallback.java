/*
 * Takes the slide list returned for the banner request and sizes each banner image to the owner's
 * gallery width. It then installs a BannerGalleryAdapter on that gallery, with a flip interval of
 * 3000. A null or empty response leaves the gallery without an adapter.
 */
package cn.milalia.gui.components.port;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.LinearLayout;

import cn.milalia.biz.TaskDialogCallback;
import cn.milalia.gui.page.ScreenUtils;

import com.mob.tools.MobUIShell;

import java.util.ArrayList;
import java.util.HashMap;

class BannerLoadCallback extends TaskDialogCallback {
	final GameVideoListAdapter owner;

	BannerLoadCallback(GameVideoListAdapter owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	public void onSuccess(Object resp) {
		ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) resp;
		if (list != null && list.size() > 0) {
			// A single banner is added again, so one item becomes two and the gallery has
			// something to flip to.
			if (list.size() == 1) {
				list.addAll(list);
			}

			int width, height;
			MobUIShell activity = (MobUIShell) owner.getContext();
			// Portrait uses a 640:360 ratio, so a width of 1080 gives a height of 1080*360/640 =
			// 607. Landscape first removes 10dp, then uses 960:320 plus 5dp, so a width of 950
			// gives 316 + 5dp.
			if (activity.getExecutor().getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
				width = owner.banner.getWidth();
				height = width * 360 / 640;
			} else {
				width = owner.banner.getWidth() - ScreenUtils.dpToPx(10);
				height = width * 320 / 960 + ScreenUtils.dpToPx(5);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);

			owner.banner.setFlipInterval(3000);
			BannerGalleryAdapter adapter = new BannerGalleryAdapter(this, owner.banner, params, list);
			owner.banner.setGalleryAdapter(adapter);
		}
	}
}
