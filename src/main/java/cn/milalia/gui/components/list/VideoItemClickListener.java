package cn.milalia.gui.components.list;

import android.view.View;

import cn.milalia.gui.localvideo.VideoPlayerActivity;
import cn.milalia.gui.page.BasePage;

import com.mob.tools.MobUIShell;

import java.util.HashMap;

/**
 * Opens the player for the tapped item, on the background of the page hosting the list.
 */
class VideoItemClickListener implements View.OnClickListener {
	final VideoListAdapter adapter;

	VideoItemClickListener(VideoListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		HashMap<String, Object> item = (HashMap<String, Object>) v.getTag();
		VideoPlayerActivity ac = new VideoPlayerActivity();
		ac.setBackground(((BasePage) ((MobUIShell) v.getContext()).getExecutor()).getBackground());
		ac.setVideoId((String) item.get("id"));
		ac.show(adapter.context, null);
	}
}
