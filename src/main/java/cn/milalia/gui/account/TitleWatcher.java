/*
 * A TextWatcher that copies the title box's whole text into the share page's video label after
 * every edit.
 */
package cn.milalia.gui.account;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the share page's video titled as its title box reads; the share call saves it.
 */
class TitleWatcher implements TextWatcher {
	final VideoSharePage page;

	TitleWatcher(VideoSharePage page) {
		this.page = page;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The full text replaces the label each time, so clearing the box leaves an empty label.
		page.video.setLabel(s.toString());
	}

}
