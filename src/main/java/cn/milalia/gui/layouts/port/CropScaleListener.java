/*
 * Links the crop view's ScaleGestureDetector to its matrix, and returning true makes the detector
 * measure the next factor from this step.
 */
package cn.milalia.gui.layouts.port;

import android.view.ScaleGestureDetector;

/** Scales the crop image by each pinch step, about the pinch centre */
class CropScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	final CropImageView view;

	CropScaleListener(CropImageView view) {
		this.view = view;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		view.scale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
		return true;
	}
}
