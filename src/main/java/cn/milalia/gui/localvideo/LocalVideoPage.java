/*
 * Shows local videos through an UploadListAdapter that is loaded once in start. Back closes the
 * page, and the cancel button asks the adapter to cancel uploading.
 */
package cn.milalia.gui.localvideo;

import android.view.View;

import cn.milalia.gui.components.list.UploadListAdapter;
import cn.milalia.gui.layouts.land.SrecLocalVideoLand;
import cn.milalia.gui.page.BackgroundPresenter;

public class LocalVideoPage extends BackgroundPresenter implements
		View.OnClickListener {

	private SrecLocalVideoLand layout;
	private UploadListAdapter adapter;

	@Override
	public void start() {
		layout = new SrecLocalVideoLand(activity);
		activity.setContentView(layout);
		layout.back.setOnClickListener(this);
		layout.cancelButton.setOnClickListener(this);

		adapter = new UploadListAdapter(activity);
		layout.videoList.setAdapter(adapter);
		adapter.reload();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(layout.back)) {
			page.finish();
		} else if (v.equals(layout.cancelButton)) {
			adapter.cancelUploading();
		}
	}

}
