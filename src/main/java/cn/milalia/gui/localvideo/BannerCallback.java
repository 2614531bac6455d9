/*
 * Receives the slide list from getSlides and installs a BannerAdapter on MainPage's banner
 * gallery. A null or empty result leaves the banner unchanged.
 */
package cn.milalia.gui.localvideo;

import android.content.Context;
import android.widget.LinearLayout;

import cn.milalia.biz.TaskDialogCallback;

import java.util.ArrayList;

class BannerCallback extends TaskDialogCallback {
	
	final MainPage page;

	BannerCallback(MainPage page, Context context) {
		super(context);
		this.page = page;
	}

	@Override
	public void onSuccess(Object res) {
		ArrayList list = (ArrayList) res;
		if (list != null && list.size() > 0) {
			// 只有一张时复制一份，保证可以轮播
			if (list.size() == 1) {
				list.addAll(list);
			}
			
			// The item size is the banner's size at the moment the result arrives.
			int width = page.layout.banner.getWidth();
			int height = page.layout.banner.getHeight();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, 
					height);
			page.layout.banner.setFlipInterval(3000);
			page.layout.banner.setGalleryAdapter(new BannerAdapter(this, page.layout.banner, params, list));
		}
	}
}
