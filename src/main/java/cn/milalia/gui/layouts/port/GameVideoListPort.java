/*
 * Only sets a light grey background on the library's pull-to-refresh view; all refresh behaviour
 * is inherited.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;

import com.mob.tools.gui.PullToRefreshView;

/** 竖屏视频中心的下拉刷新列表；灰色底色从列表项之间的空隙透出 */
public class GameVideoListPort extends PullToRefreshView {

	public GameVideoListPort(Context context) {
		super(context);
		setBackgroundColor(0xFFE9E9E9);
	}
}
