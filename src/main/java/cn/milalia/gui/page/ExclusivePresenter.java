/*
 * Presenter base for ExclusivePage; the page sets userId before attach and start.
 */
package cn.milalia.gui.page;

/**
 * 与ExclusivePage绑定的控制器
 */
public abstract class ExclusivePresenter extends PagePresenter<ExclusivePage> {
	
	protected String userId;
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
}
