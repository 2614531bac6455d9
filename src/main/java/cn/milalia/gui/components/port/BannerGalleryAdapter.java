/*
 * Feeds a list of banner maps into a SrecGallery, one AsyncImageView per position. Each view is
 * stretched to the shared layout params, loads the map's "img" URL, and keeps the map as its tag.
 * The click and shown callbacks read that tag back, so getView must have bound a view before
 * either callback can use it. A click opens the map's "url" with ACTION_VIEW and reports its
 * "bannerid". A shown view reports the same id, and any failure in either callback is only logged
 * as a warning.
 */
package cn.milalia.gui.components.port;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.gui.layouts.SrecGallery;
import cn.milalia.recorder.MilaLiaLog;

import com.mob.tools.gui.AsyncImageView;

import java.util.ArrayList;
import java.util.HashMap;

class BannerGalleryAdapter extends SrecGallery.GalleryAdapter {
	/**
	 * Holds raw elements that getBanner casts to HashMap<String, Object>; an element of another
	 * type fails there with ClassCastException.
	 */
	final ArrayList banners;
	final LinearLayout.LayoutParams layoutParams;
	final BannerLoadCallback owner;

	BannerGalleryAdapter(BannerLoadCallback owner, SrecGallery gallery, LinearLayout.LayoutParams layoutParams, ArrayList banners) {
		super(gallery);
		this.owner = owner;
		this.layoutParams = layoutParams;
		this.banners = banners;
	}

	public HashMap<String, Object> getBanner(int location) {
		return (HashMap<String, Object>) banners.get(location);
	}

	@Override
	public int getCount() {
		return banners.size();
	}

	@Override
	public Object getItem(int position) {
		return getBanner(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view already has its scale type and size, so only a new view needs them set.
		if (convertView == null) {
			AsyncImageView imgView = new AsyncImageView(owner.owner.getContext());
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			imgView.setLayoutParams(layoutParams);
			convertView = imgView;
		}

		HashMap<String, Object> bannerInfo = getBanner(position);
		AsyncImageView imgView = (AsyncImageView) convertView;
		// The tag must be set here because onItemClick and onItemShown take the banner data from
		// it.
		imgView.setTag(bannerInfo);
		imgView.execute((String) bannerInfo.get("img"), 0);

		return convertView;
	}

	@Override
	public void onItemClick(View v) {
		// A missing tag, a null url or no activity able to handle the intent ends in the catch.
		// Because the report comes after startActivity, it is then skipped.
		try {
			HashMap<String, Object> banner = (HashMap<String, Object>) v.getTag();
			Intent openBrowser = new Intent(Intent.ACTION_VIEW);
			openBrowser.setData(Uri.parse((String) banner.get("url")));
			v.getContext().startActivity(openBrowser);
			MilaLiaApi.onSlideClicked((String) banner.get("bannerid"), null);
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}
	}

	@Override
	public void onItemShown(View v) {
		try {
			HashMap<String, Object> banner = (HashMap<String, Object>) v.getTag();
			MilaLiaApi.onSlideShown((String) banner.get("bannerid"), null);
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}
	}

}
