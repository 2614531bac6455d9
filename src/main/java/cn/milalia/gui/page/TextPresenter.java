/*
 * Presenter base for TextPage. It holds the four strings the page passes in after attach and
 * before start, so start can read them.
 */
package cn.milalia.gui.page;

/**
 * 与TextPage绑定的控制器
 */
public abstract class TextPresenter extends PagePresenter<TextPage> {

	protected String appName;
	protected String appIcon;
	protected String packageName;
	protected String appKey;
	
	public void setTexts(String appName, String appIcon, String packageName, String appKey) {
		this.appName = appName;
		this.appIcon = appIcon;
		this.packageName = packageName;
		this.appKey = appKey;
	}
	
}
