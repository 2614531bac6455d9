package cn.milalia.gui.page;

/**
 * 与TextPage绑定的控制器
 */
public abstract class TextPresenter extends PagePresenter<TextPage> {

	protected String text1;
	protected String text2;
	protected String text3;
	protected String text4;
	
	/**
	 * TextPage.onCreate calls this after attach and before start; any of the values may be null.
	 */
	public void setTexts(String text1, String text2, String text3, String text4) {
		this.text1 = text1;
		this.text2 = text2;
		this.text3 = text3;
		this.text4 = text4;
	}
	
}
