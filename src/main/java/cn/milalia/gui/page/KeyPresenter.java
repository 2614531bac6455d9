/*
 * Presenter base for KeyPage: handleKey returns false, so no key is consumed, and release and
 * reset do nothing.
 */
package cn.milalia.gui.page;

import android.view.KeyEvent;

/**
 * 与KeyPage绑定的控制器
 */
public abstract class KeyPresenter extends PagePresenter<KeyPage> {
	
	public boolean handleKey(int keyCode, KeyEvent event) {
		return false;
	}
	
	public void release() {
		// 默认什么也不做
	}
	
	public void reset() {
		// 默认什么也不做
	}
	
}
