/*
 * Cancel action for the rename panel: it only hides the rename container and leaves the video's
 * label unchanged.
 */
package cn.milalia.gui.components.port;

import android.view.View;

class HidePanelClickListener implements View.OnClickListener {
	final LocalVideoAdapter adapter;

	HidePanelClickListener(LocalVideoAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.panel.getRenameLayout().renameContainer.setVisibility(View.GONE);
	}
}
