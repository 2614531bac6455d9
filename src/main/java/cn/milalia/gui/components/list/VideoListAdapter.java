/*
 * Shows videos fetched from the server in a view pager, 9 cells per page in a 3×3 grid, requesting
 * 18 at a time. reload resets pageIndex and totalCount and loads page 0. PageLoadCallback appends
 * each reply to items, advances pageIndex, sets totalCount and recounts pages. onScreenChange
 * requests the next page once the last page is shown and totalCount exceeds the number of items
 * held. Each item is a map whose poster, views, comments, likes, length and id keys feed the cell
 * and its click handler.
 */
package cn.milalia.gui.components.list;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.gui.layouts.land.SrecVideoListItemLand;
import cn.milalia.gui.page.ScreenUtils;

import com.mob.tools.gui.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoListAdapter extends ViewPagerAdapter {
	Context context;
	/**
	 * Loaded item maps in server order; package-visible so PageLoadCallback can append to them.
	 */
	ArrayList<HashMap<String, Object>> items;
	private int padding;
	TextView countView;
	private int pageCount;
	private String appKey;
	/**
	 * Index of the next page to request; a reply is accepted only when its pageindex equals this
	 * value.
	 */
	int pageIndex;
	/**
	 * Server's total item count, compared against items.size() to decide whether more pages
	 * remain.
	 */
	int totalCount;
	private Dialog loadingDialog;

	public VideoListAdapter(Context context) {
		this.context = context;
		padding = ScreenUtils.dpToPx(6);
		items = new ArrayList<HashMap<String,Object>>();
	}

	/**
	 * The item map is stored as the cell's tag for VideoItemClickListener. The views, comments,
	 * likes and length values are cast to Integer and unboxed directly.
	 */
	private void bindItem(int position, SrecVideoListItemLand land) {
		if(position >= items.size()) {
			land.setVisibility(View.INVISIBLE);
		} else {
			land.setVisibility(View.VISIBLE);
			HashMap<String, Object> item = items.get(position);
			land.setTag(item);
			// 设置封面
			String url = (String) item.get("poster");
			int defRes = 0;
			land.poster.execute(url, defRes);

			int count = (Integer) item.get("views");
			land.views.setText(String.valueOf(count));

			count = (Integer) item.get("comments");
			land.comments.setText(String.valueOf(count));

			count = (Integer) item.get("likes");
			land.likes.setText(String.valueOf(count));

			// 设置时长
			int length = (Integer) item.get("length");
			land.length.setText(MilaLiaApi.formatDuration(length));

			// 点击监听器
			land.setOnClickListener(new VideoItemClickListener(this));
		}
	}

	/**
	 * 加载数据
	 */
	private void loadPage() {
		// Shows a new loading dialog, dismissing any that is still up, and hands it to the
		// callback before sending the request.
		if(loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = ScreenUtils.createLoadingDialog(context);
		loadingDialog.show();

		PageLoadCallback cb = new PageLoadCallback(this, context);
		cb.setDialog(loadingDialog);
		requestPage(cb);
	}

	/** Asks for 18 items; the adapters of other lists ask their own service. */
	void requestPage(PageLoadCallback cb) {
		// 18 items fill two 9-cell pages, so a full reply adds two pager pages.
		int mode = 4;
		MilaLiaApi.getAppVideos(appKey, pageIndex, 18, mode, cb);
	}

	/**
	 * Ceiling of items / 9: 18 items give 2 pages, and 19 give 3.
	 */
	final void updatePageCount() {
		if(items == null) {
			pageCount = 0;
		}
		pageCount = items.size() / 9;
		if(pageCount * 9 < items.size()) {
			pageCount++;
		}
	}

	/**
	 * Setting pageIndex back to 0 makes PageLoadCallback clear the old items when the reply
	 * arrives.
	 */
	public void reload() {
		pageIndex = 0;
		totalCount = 0;
		loadPage();
	}

	public void setCountView(TextView countView) {
		this.countView = countView;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parentView) {
		SrecVideoListItemLand[] cells;

		if(contentView == null) {
			LinearLayout llPage = new LinearLayout(context);
			contentView = llPage;
			llPage.setPadding(padding / 2, 0, padding / 2, 0);
			llPage.setOrientation(LinearLayout.VERTICAL);

			LinearLayout.LayoutParams rowLpWeight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			rowLpWeight.weight = 1;

			// Each cell is a third of the pager width minus padding, by (height − 2·padding)/3.
			// For example, 900×600 with 12 px padding gives 288×192.
			LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(parentView.getWidth() / 3 - padding,
					(parentView.getHeight() - padding * 2) / 3);
			LinearLayout.LayoutParams splitterLp = new LinearLayout.LayoutParams(padding,
					LinearLayout.LayoutParams.MATCH_PARENT);
			LinearLayout.LayoutParams verticalSplitterLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					padding);

			int rows = 3;
			int columns = 3;
			cells = new SrecVideoListItemLand[rows * columns];
			for (int i = 0; i < rows; i++) {
				LinearLayout llRow = new LinearLayout(context);
				llPage.addView(llRow, rowLpWeight);

				for (int j = 0; j < columns; j++) {
					cells[i * columns + j] = new SrecVideoListItemLand(context);
					cells[i * columns + j].poster.getLayoutParams().width = itemLp.width;
					cells[i * columns + j].poster.getLayoutParams().height = itemLp.height;
					llRow.addView(cells[i * columns + j], itemLp);
				}

				// The splitters are inserted at indexes 1 and 3 after the three cells are added,
				// so the row reads cell, splitter, cell, splitter, cell.
				View splitterView = new View(context);
				llRow.addView(splitterView, 1, splitterLp);

				splitterView = new View(context);
				llRow.addView(splitterView, 3, splitterLp);
			}

			// Rows get the same insertion, so the page reads row, splitter, row, splitter, row.
			View splitterView = new View(context);
			llPage.addView(splitterView, 1, verticalSplitterLp);

			splitterView = new View(context);
			llPage.addView(splitterView, 3, verticalSplitterLp);

			llPage.setTag(cells);
		}
		cells = (SrecVideoListItemLand[]) contentView.getTag();

		// Page p binds items p·9 through p·9+8, and cells past the end are hidden.
		for (int i = 0; i < cells.length; i++) {
			bindItem(position * cells.length + i, cells[i]);
		}

		return contentView;
	}

	/**
	 * Once an empty reply makes PageLoadCallback set totalCount to items.size(), the check below
	 * stays false, so reaching the last page no longer starts requests.
	 */
	@Override
	public void onScreenChange(int currentPage, int lastPage) {
		if(currentPage == pageCount - 1 && items != null) {
			// 到最后一页时，看看是否需要再往下加载更多
			if(totalCount > items.size()) {
				// 当前数据还没有加载完毕，加载下一页
				loadPage();
			}
		}
	}

}
