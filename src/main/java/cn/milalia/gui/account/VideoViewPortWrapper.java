/*
 * Video view that, once the player is prepared, lets VideoPlayerPage turn the screen to match the
 * video's shape.
 */
package cn.milalia.gui.account;

import android.content.Context;
import android.media.MediaPlayer;

import cn.milalia.gui.layouts.port.SimpleVideoViewPort;

/** 视频视图包装 */
class VideoViewPortWrapper extends SimpleVideoViewPort {
	final VideoPlayerPage page;
	
	VideoViewPortWrapper(VideoPlayerPage page, Context context) {
		super(context);
		this.page = page;
	}
	
	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		super.onPrepared(mediaPlayer);
		// Called after super.onPrepared, when the player can report its video size.
		page.adjustOrientation(mediaPlayer);
	}
	
}
