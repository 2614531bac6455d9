/*
 * A translucent full-size overlay with a centred spinner, hidden until setShowing(true) is called.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/** 覆盖整个页面的加载视图，显示时挡住下面的点击 */
public class LoadingView extends RelativeLayout {

	public LoadingView(Context context) {
		super(context);
		setBackgroundColor(0x66000000);
		setClickable(true);
		// Starting GONE, it takes no space and no touches until shown.
		setVisibility(View.GONE);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT);
		addView(new ProgressBar(context), lp);
	}

	public void setShowing(boolean showing) {
		setVisibility(showing ? View.VISIBLE : View.GONE);
	}
}
