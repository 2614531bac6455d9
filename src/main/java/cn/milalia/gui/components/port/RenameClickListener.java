/*
 * Confirm action for the rename panel. It trims the entered name and, if anything is left, sets it
 * as the video's label, saves the video and redraws the list. The panel is hidden in both cases.
 */
package cn.milalia.gui.components.port;

import android.text.TextUtils;
import android.view.View;

import cn.milalia.biz.VideoInfo;

class RenameClickListener implements View.OnClickListener {
	final LocalVideoAdapter adapter;
	final VideoInfo video;

	RenameClickListener(LocalVideoAdapter adapter, VideoInfo video) {
		this.adapter = adapter;
		this.video = video;
	}

	@Override
	public void onClick(View v) {
		CharSequence edt = adapter.panel.getRenameLayout().renameInput.getText();
		String name = edt.toString();
		name = name.trim();
		// A blank or whitespace-only entry keeps the existing label.
		if (!TextUtils.isEmpty(name)) {
			video.setLabel(name);
			video.save();
			adapter.notifyDataSetChanged();
		}
		adapter.panel.getRenameLayout().renameContainer.setVisibility(View.GONE);
	}
}
