/*
 * Shows a pull-to-refresh list for the inherited userId. The view becomes the content view, then a
 * PullListAdapter bound to the view and the user is attached, and only then is a pull requested.
 */
package cn.milalia.gui.account;

import com.mob.tools.gui.PullToRefreshView;

import cn.milalia.gui.components.port.PullListAdapter;
import cn.milalia.gui.page.ExclusivePresenter;

public class PullRefreshListPage extends ExclusivePresenter {
	private PullListAdapter adapter;
	
	@Override
	public void start() {
		PullToRefreshView p = new PullToRefreshView(activity);
		activity.setContentView(p);
		adapter = new PullListAdapter(p);
		adapter.setUserId(userId);
		p.setAdapter(adapter);
		p.performPulling(true);
	}
	
}
