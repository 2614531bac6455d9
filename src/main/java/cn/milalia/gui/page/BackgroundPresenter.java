/*
 * Presenter base for BackgroundPage; release does nothing here and runs when the page finishes.
 */
package cn.milalia.gui.page;

/**
 * 与有背景的页面绑定的控制器
 */
public abstract class BackgroundPresenter extends PagePresenter<BackgroundPage> {
	
	public void release() {
		// 默认什么也不做
	}

}
