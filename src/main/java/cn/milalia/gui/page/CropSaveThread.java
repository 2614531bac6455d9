/*
 * Saves the crop off the UI thread, then reports to the page's handleMessage: 241 on success, 240
 * on failure.
 */
package cn.milalia.gui.page;

import com.mob.tools.utils.UIHandler;

class CropSaveThread extends Thread {
	
	final PhotoCropPage page;
	
	CropSaveThread(PhotoCropPage page) {
		this.page = page;
	}
	
	@Override
	public void run() {
		if (page.saveCroppedImage()) {
			UIHandler.sendEmptyMessage(241, page);
		} else {
			UIHandler.sendEmptyMessage(240, page);
		}
	}
	
}
