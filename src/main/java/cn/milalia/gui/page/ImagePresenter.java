/*
 * Presenter base for ImagePage; its release does nothing here and runs when the page finishes.
 */
package cn.milalia.gui.page;

/**
 * 与ImagePage绑定的控制器
 */
public abstract class ImagePresenter extends PagePresenter<ImagePage> {
	
	public void release() {
		// 默认什么也不做
	}
	
}
