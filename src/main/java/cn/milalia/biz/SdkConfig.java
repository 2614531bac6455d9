/*
 * Platforms are read once for each SdkConfig, at construction, and each is wrapped in a
 * DataListener that forwards its outcome to a ShareListener. ShareBuilder is both the share
 * parameters and the picking panel. Its show() builds a fresh SdkConfig and lists the platforms in
 * a PopupWindow. It then either shares to the tapped platform or reports a cancel when the panel
 * closes without a tap.
 */
package cn.milalia.biz;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mob.tools.utils.Hashon;

import java.util.HashMap;

import standin.social.Platform;
import standin.social.PlatformListener;

/**
 * Bridge to the social-sharing SDK: the platforms to share to (none until the service has
 * enabled sharing), the share parameters, and a panel that picks the platform.
 */
public class SdkConfig {
	/** Set once the service has enabled this app (MilaLiaApi.enable). */
	public static boolean enabled;

	/**
	 * One per platform, in Platform.getAll() order, and empty while sharing is not enabled.
	 */
	private final DataListener[] listeners;

	public SdkConfig(Context context) {
		// Read only here, so an SdkConfig built before enabled turns true stays empty.
		Platform[] platforms = enabled ? Platform.getAll() : new Platform[0];
		listeners = new DataListener[platforms.length];
		for (int i = 0; i < platforms.length; i++) {
			listeners[i] = new DataListener(platforms[i]);
		}
	}

	public DataListener[] getDataListeners() {
		return listeners;
	}

	/** The id of the platform of this name, or -1. */
	public int getPlatformId(String name) {
		// A linear search in which the first match wins. With sharing off the list is empty and
		// every name gives -1.
		for (DataListener l : listeners) {
			if (l.getName().equals(name)) {
				return l.getId();
			}
		}
		return -1;
	}

	/** One platform: shares there and hands the outcome to its ShareListener. */
	public static class DataListener implements PlatformListener {
		private final Platform platform;
		/**
		 * Must be set before share, since both outcomes are forwarded to it.
		 */
		private ShareListener listener;

		DataListener(Platform platform) {
			this.platform = platform;
		}

		public int getId() {
			return platform.getId();
		}

		public String getName() {
			return platform.getName();
		}

		/** Signs out of the platform. */
		public void clear() {
			platform.removeAccount();
		}

		public void setShareListener(ShareListener listener) {
			this.listener = listener;
		}

		public void share(ShareParams params) {
			// This object is the platform's listener, so the outcome comes back through onComplete
			// or onError.
			platform.share(params.params, this);
		}

		@Override
		public void onComplete(Platform p, HashMap<String, Object> res) {
			listener.onComplete(this, p.getId(), res);
		}

		@Override
		public void onError(Platform p, Throwable t) {
			listener.onError(this, p.getId(), t);
		}
	}

	/** Told how a share ended, with the platform and its id. */
	public abstract static class ShareListener {
		public abstract void onComplete(DataListener l, int platformId, HashMap<String, Object> res);

		/** Nothing to undo here; subclasses tell the user. */
		public void onError(DataListener l, int platformId, Throwable t) {
		}

		public abstract void onCancel(DataListener l, int platformId);
	}

	/** What a share carries; toString() gives it as JSON. */
	public static class ShareParams {
		/**
		 * Keys are the names the setters use, and a setter called twice keeps the last value.
		 */
		final HashMap<String, Object> params = new HashMap<String, Object>();

		public void setShareType(int type) {
			params.put("type", type);
		}

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public void setUrl(String url) {
			params.put("url", url);
		}

		public void setTitleUrl(String titleUrl) {
			params.put("titleUrl", titleUrl);
		}

		public void setSiteUrl(String siteUrl) {
			params.put("siteUrl", siteUrl);
		}

		public void setImagePath(String imagePath) {
			params.put("imagePath", imagePath);
		}

		@Override
		public String toString() {
			return new Hashon().fromHashMap(params);
		}
	}

	/**
	 * A panel at the bottom of the parent view listing the platforms; a tap shares these
	 * parameters there, closing it without a tap cancels.
	 */
	public static class ShareBuilder extends ShareParams implements AdapterView.OnItemClickListener,
			PopupWindow.OnDismissListener {
		private ShareListener callback;
		private View parentView;
		private DataListener[] platforms;
		private PopupWindow panel;
		/**
		 * Set on a tap so that the dismiss that follows doesn't report a cancel.
		 */
		private boolean picked;

		public void setCallback(ShareListener callback) {
			this.callback = callback;
		}

		public void setParentView(View parentView) {
			this.parentView = parentView;
		}

		public void show(Context context) {
			// Platforms are fetched on every show, so a panel opened after sharing is enabled
			// lists them.
			platforms = new SdkConfig(context).getDataListeners();
			String[] names = new String[platforms.length];
			for (int i = 0; i < names.length; i++) {
				names[i] = platforms[i].getName();
			}
			ListView list = new ListView(context);
			list.setBackgroundColor(0xffffffff);
			list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
			list.setOnItemClickListener(this);
			// The width fills the parent and the height wraps the list; the last argument makes
			// the window focusable.
			panel = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			panel.setOnDismissListener(this);
			// parentView must be set first, since the panel is placed at the bottom of that view's
			// window.
			panel.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Set before dismiss() because dismissing runs onDismiss straight away; without it a
			// tap would also report a cancel.
			picked = true;
			panel.dismiss();
			// position indexes platforms in the same order as the names the adapter shows.
			platforms[position].setShareListener(callback);
			platforms[position].share(this);
		}

		@Override
		public void onDismiss() {
			if (!picked) {
				// No platform was chosen, so the cancel carries null and id 0.
				callback.onCancel(null, 0);
			}
		}
	}

}
