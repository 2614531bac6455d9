/*
 * Feeds a banner gallery from a list of maps, each read by the keys "img", "url" and "bannerid".
 * getView binds an AsyncImageView per position and stores that item's map as the view's tag.
 * onItemClick and onItemShown read the tag back to open the link and to report the click or
 * display. The owning BannerCallback supplies the activity used to create views and the layout
 * params shared by all of them.
 */
package cn.milalia.gui.localvideo;

import android.content.Context;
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

class BannerAdapter extends SrecGallery.GalleryAdapter {
	final BannerCallback owner;
	final LinearLayout.LayoutParams params;
	/**
	 * Raw list whose entries getBannerData casts to HashMap, so any other entry type fails with
	 * ClassCastException when it is bound.
	 */
	final ArrayList list;

	BannerAdapter(BannerCallback owner,
			SrecGallery parent, LinearLayout.LayoutParams params, ArrayList list) {
		super(parent);
		this.owner = owner;
		this.params = params;
		this.list = list;
	}
	
	public HashMap<String, Object> getBannerData(int position) {
		return (HashMap<String, Object>)list.get(position);
	}
	
	@Override
	public void onItemClick(View view) {
		try {
			HashMap<String, Object> data = (HashMap<String, Object>)view.getTag();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse((String)data.get("url")));
			Context context = view.getContext();
			// If startActivity throws, for instance when no app handles the URL, the click report
			// below is skipped and the error is only logged.
			context.startActivity(intent);
			MilaLiaApi.onSlideClicked((String)data.get("bannerid"), null);
		} catch(Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}
	}
	
	@Override
	public void onItemShown(View view) {
		try {
			HashMap<String, Object> data = (HashMap<String, Object>)view.getTag();
			// Showing reports the banner id through onSlideShown. Any failure is only logged.
			MilaLiaApi.onSlideShown((String)data.get("bannerid"), null);
		} catch(Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return getBannerData(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AsyncImageView image;
		if(convertView == null) {
			image = new AsyncImageView(owner.page.activity);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams params = this.params;
			// Every newly created image gets this same params instance, sized to the banner when
			// the slides arrived.
			image.setLayoutParams(params);
		} else {
			// Recycled views are assumed to be AsyncImageViews created by this method.
			image = (AsyncImageView)convertView;
		}
		
		HashMap<String, Object> data = getBannerData(position);
		// The click and shown handlers read the item from this tag, so it must be set on every
		// bind.
		image.setTag(data);
		String img = (String)data.get("img");
		image.execute(img, 0);
		return image;
	}
	
}
