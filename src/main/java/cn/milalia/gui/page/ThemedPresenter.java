package cn.milalia.gui.page;

/**
 * 与有主题的页面绑定的控制器
 */
public abstract class ThemedPresenter extends PagePresenter<ThemedPage> {
	
}
