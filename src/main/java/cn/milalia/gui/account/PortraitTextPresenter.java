/*
 * start puts a title bar over a ListView. The list's header holds the game's icon, name, count
 * line and download button, and an AppVideoAdapter for the game's appKey supplies the rows. Two
 * requests then run side by side. The app info's callback fills the count through showVideoCount,
 * and the first page of videos loads, which the adapter pages further as rows are drawn. appIcon,
 * appName, appKey and packageName are inherited fields.
 */
package cn.milalia.gui.account;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.milalia.biz.InstallManager;
import cn.milalia.biz.MilaLiaApi;
import cn.milalia.biz.TaskDialogCallback;
import cn.milalia.gui.layouts.port.PortViews;
import cn.milalia.gui.page.ScreenUtils;
import cn.milalia.gui.page.TextPresenter;

import com.mob.tools.gui.AsyncImageView;
import com.mob.tools.utils.R;

/**
 * The portrait page of a game: its icon, name and video count with a download button above the
 * list of its videos. The texts are the app's name, icon address, package name and app key.
 */
public class PortraitTextPresenter extends TextPresenter implements View.OnClickListener {
	private View backButton;
	private View downloadButton;
	/**
	 * Empty until the app info arrives.
	 */
	private TextView countView;

	@Override
	public void start() {
		LinearLayout column = new LinearLayout(activity);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setBackgroundColor(0xFFF0F0F0);
		backButton = PortViews.back(activity);
		backButton.setOnClickListener(this);
		column.addView(PortViews.titleBar(activity, "srec_game_info", backButton), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(48)));
		ListView listView = new ListView(activity);
		listView.setDividerHeight(0);
		column.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		// The header scrolls with the videos.
		LinearLayout header = new LinearLayout(activity);
		header.setGravity(Gravity.CENTER_VERTICAL);
		header.setBackgroundColor(0xFFFFFFFF);
		int pd = ScreenUtils.dpToPx(14);
		header.setPadding(pd, pd, pd, pd);
		AsyncImageView icon = new AsyncImageView(activity);
		icon.setRound(ScreenUtils.dpToPx(7));
		int iconSize = ScreenUtils.dpToPx(60);
		header.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
		icon.execute(appIcon, 0);
		LinearLayout texts = new LinearLayout(activity);
		texts.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		// The padding value is reused as side margins, so the texts sit the same distance from the
		// icon and the button.
		lp.leftMargin = lp.rightMargin = pd;
		header.addView(texts, lp);
		TextView nameView = PortViews.text(activity, null, 17, 0xFF343434);
		nameView.setText(appName);
		texts.addView(nameView);
		countView = PortViews.text(activity, null, 13, 0xFF919191);
		texts.addView(countView);
		downloadButton = PortViews.button(activity, "srec_download_game");
		downloadButton.setOnClickListener(this);
		header.addView(downloadButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				ScreenUtils.dpToPx(36)));
		// Added before setAdapter, because older ListView releases reject header views added after
		// an adapter is set.
		listView.addHeaderView(header);

		AppVideoAdapter adapter = new AppVideoAdapter(this, appKey);
		listView.setAdapter(adapter);
		activity.setContentView(column);

		// Neither request waits for the other, so the videos can appear before the count.
		MilaLiaApi.getAppInfo(appKey, new AppInfoCallback(this, activity));
		// Requests page 0; later pages are started by getView.
		adapter.loadNextPage();
	}

	/** From the app's info: its number of videos. */
	void showVideoCount(Object videoNum) {
		int resId = R.getStringRes(activity, "srec_video_sum");
		// String.valueOf lets a number or a string from the response both fill the format
		// argument.
		countView.setText(activity.getString(resId, String.valueOf(videoNum)));
	}

	@Override
	public void onClick(View v) {
		if (v.equals(backButton)) {
			page.finish();
		} else if (v.equals(downloadButton)) {
			// A plain TaskDialogCallback: nothing on this page reacts to the install's outcome.
			TaskDialogCallback callback = new TaskDialogCallback(activity);
			callback.setErrorKey("srec_operation_failed");
			InstallManager.getInstance(activity).install(appKey, packageName, callback);
		}
	}

}
