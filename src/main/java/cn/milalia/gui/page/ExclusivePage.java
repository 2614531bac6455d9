/*
 * A page of which only the newest instance stays open: onCreate finishes the page held in a static
 * field and records itself. It then lets BasePage pick a presenter, sets the window background and
 * starts the presenter with the user id. onDestroy clears the static record only while it still
 * points to this page, so an older page destroyed after a newer one opened leaves the newer record
 * in place.
 */
package cn.milalia.gui.page;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;

import cn.milalia.gui.localvideo.OtherProfileActivity;
import cn.milalia.gui.account.PullRefreshListPage;

import com.mob.tools.utils.BitmapHelper;

/**
 * 同一时刻只保留一个实例的页面，新实例创建时会关闭旧实例
 */
public class ExclusivePage extends BasePage {
	
	private static ExclusivePage current;
	
	private String userId;
	
	private BitmapDrawable background;
	
	private ExclusivePresenter presenter;
	
	@Override
	protected void createLandscapePresenter() {
		presenter = new OtherProfileActivity();
	}
	
	public void setBackground(BitmapDrawable background) {
		this.background = background;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	@Override
	protected void createPortraitPresenter() {
		presenter = new PullRefreshListPage();
	}
	
	public BitmapDrawable getBackground() {
		return background;
	}
	
	/** 创建页面 */
	@Override
	public void onCreate() {
		if (current != null) {
			current.finish();
		}
		current = this;
		
		super.onCreate();
		if (background == null) {
			int bgcolor = BitmapHelper.mixAlpha(0x7f000000, 0x00ffffff);
			activity.getWindow().setBackgroundDrawable(new ColorDrawable(bgcolor));
		} else {
			activity.getWindow().setBackgroundDrawable(background);
		}
		// The user id is passed before start so start can use it.
		presenter.setUserId(userId);
		presenter.attach(this);
		presenter.start();
	}
	
	@Override
	public void onDestroy() {
		if (current == this) {
			current = null;
		}
	}
	
}
