/*
 * Base presenter that holds its page and that page's context cast to an Activity; the pages call
 * attach before start, so start can use both.
 */
package cn.milalia.gui.page;

import android.app.Activity;

/**
 * 与页面绑定的控制器。用于拆分页面和页面逻辑
 */
public abstract class PagePresenter <FA extends BasePage> {
    
    public FA page;
    public Activity activity;
    
    /**
     * 启动，在页面创建时调用
     */
    public abstract void start();
    
    public void attach(FA page) {
        this.page = page;
        this.activity = (Activity) page.getContext();
    }

}
