/*
 * Portrait presenter for one local video. onCreate builds the layout top to bottom: a title bar,
 * the video, the description and a row of share buttons. It then starts playback. onClick sends
 * back and delete to finish and treats any other view as a share button. onFinish reports whether
 * to delete, and onDestroy only releases the video view.
 */
package cn.milalia.gui.page.account;

import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.biz.SdkConfig;
import cn.milalia.biz.UserManager;
import cn.milalia.gui.layouts.port.PortViews;
import cn.milalia.gui.layouts.port.SimpleVideoViewPort;
import cn.milalia.gui.page.VideoActivityPresenter;
import cn.milalia.gui.page.ScreenUtils;

import com.mob.tools.gui.AsyncImageView;
import com.mob.tools.utils.R;

import java.util.HashMap;

/**
 * Portrait player of a local video: the video, its author, the editable description, a button per
 * share platform (the video is uploaded, then shared there) and delete, which asks the opener to
 * delete the video when the page finishes.
 */
public class PortraitVideoPage extends VideoActivityPresenter implements View.OnClickListener {
	private SimpleVideoViewPort videoView;
	private View backButton;
	private View deleteButton;
	private EditText descriptionInput;
	/**
	 * Set only by the delete button. onFinish combines it with videoInfo.shouldDelete().
	 */
	private boolean deleteRequested;

	@Override
	public void onCreate() {
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFF2F2F2);
		activity.setContentView(root);

		// Title bar: back, the author's avatar and name, delete
		LinearLayout bar = new LinearLayout(activity);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0xFF1F7AD7);
		int gap = ScreenUtils.dpToPx(8);
		bar.setPadding(gap, gap, gap, gap);
		// The title bar has a fixed height of 56 dp with an 8 dp padding on every side.
		root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(56)));
		backButton = button("srec_back");
		bar.addView(backButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		HashMap<String, Object> userInfo = UserManager.getInstance(activity).getUserInfo();
		AsyncImageView avatar = new AsyncImageView(activity);
		int size = ScreenUtils.dpToPx(36);
		// A radius of half the 36 dp side makes the avatar a circle.
		avatar.setRound(size / 2);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		lp.leftMargin = gap;
		bar.addView(avatar, lp);
		// The avatar URL must be a String in the user info map. The default icon resource is the
		// fallback.
		avatar.execute((String) userInfo.get("avatar"), R.getBitmapRes(activity, "srec_default_user_icon"));
		TextView nickname = new TextView(activity);
		nickname.setTextColor(0xFFFFFFFF);
		nickname.setSingleLine();
		nickname.setText(activity.getString(R.getStringRes(activity, "srec_by_x"), userInfo.get("nickname")));
		// Zero width with weight 1 lets the nickname take the leftover width, which pushes the
		// delete button to the right edge.
		lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		lp.leftMargin = gap;
		bar.addView(nickname, lp);
		deleteButton = button("srec_delete");
		bar.addView(deleteButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		videoView = new SimpleVideoViewPort(activity);
		videoView.setLooping(false);
		videoView.initViews();
		// Zero height with weight 1 gives the video all the vertical space left over by the bar,
		// the description and the share row.
		root.addView(videoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		// The description is the title the video is shared under; it is locked once an upload began.
		descriptionInput = new EditText(activity);
		descriptionInput.setText(videoInfo.getText());
		descriptionInput.setMaxLines(3);
		descriptionInput.setTextColor(0xFF343434);
		descriptionInput.setBackgroundColor(0xFFFFFFFF);
		// Editable only while the video is neither cached nor showing any upload progress, the
		// same rule the landscape page uses.
		descriptionInput.setEnabled(!videoInfo.isCached() && videoInfo.getProgress() == 0);
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(gap, gap, gap, gap);
		root.addView(descriptionInput, lp);

		// One button per share platform, none when sharing is not enabled
		LinearLayout shareLayout = new LinearLayout(activity);
		root.addView(shareLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				ScreenUtils.dpToPx(48)));
		// Each DataListener gets an equally weighted button. The listener is stored in the tag for
		// onClick to read back.
		for (SdkConfig.DataListener l : new SdkConfig(activity).getDataListeners()) {
			// A null name leaves the button without a resource text. The platform name is set
			// next.
			TextView button = button(null);
			button.setText(l.getName());
			button.setTag(l);
			lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp.setMargins(gap, 0, gap, gap);
			shareLayout.addView(button, lp);
		}

		// The path is parsed as a Uri, and playback starts at once without looping.
		videoView.setVideoUri(Uri.parse(videoInfo.getPath()));
		videoView.start();
	}

	/** A blue button showing the named string (none when null), tapped into this page */
	private TextView button(String name) {
		TextView tv = PortViews.button(activity, name);
		// Every button shares this page as its listener. onClick tells them apart by reference, or
		// by tag for share buttons.
		tv.setOnClickListener(this);
		return tv;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(backButton)) {
			host.finish();
		} else if (v.equals(deleteButton)) {
			deleteRequested = true;
			host.finish();
		} else {
			// A share button: submit under the description, then share and upload
			SdkConfig.DataListener l = (SdkConfig.DataListener) v.getTag();
			String message = descriptionInput.getText().toString();
			// Disabled before sharing, so the message already read cannot diverge from the field.
			descriptionInput.setEnabled(false);
			videoInfo.share(activity, message, new PortraitShareRunnable(this, l, message));
		}
	}

	@Override
	public void onPause() {
		// Pauses only when playing. Nothing resumes playback here.
		if (videoView.isPlaying()) {
			videoView.pause();
		}
	}

	@Override
	public boolean onFinish() {
		HashMap<String, Object> res = new HashMap<String, Object>();
		// Unlike the landscape page there is no null check, so videoInfo must be set.
		if (deleteRequested || videoInfo.shouldDelete()) {
			res.put("deleteOnFinish", true);
		}
		host.setResult(res);
		return false;
	}

	@Override
	public void onDestroy() {
		// Only the view is released. Deleting the video is left to whoever reads the result.
		videoView.release();
	}
}
