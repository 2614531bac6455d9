/*
 * Landscape presenter for one local video. onCreate builds the player view, routes every control's
 * clicks to onClick and starts fetching the video on a separate thread. Handler message 1 is the
 * controller hide timer: onResume and most clicks re-arm it, and handleMessage either hides the
 * controller or re-arms it. onClick tells views apart by identity or tag. A share click locks
 * editing, and the delete button sets a flag that onFinish and onDestroy both read.
 */
package cn.milalia.gui.localvideo;

import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Toast;

import cn.milalia.biz.SdkConfig;
import cn.milalia.biz.UserManager;
import cn.milalia.biz.VideoInfo;
import cn.milalia.gui.layouts.land.SrecLocalVideoPlayerLand;
import cn.milalia.gui.page.VideoActivityPresenter;
import cn.milalia.recorder.MilaLiaLog;

import com.mob.tools.utils.DeviceHelper;
import com.mob.tools.utils.R;

import java.util.HashMap;

/**
 * Landscape player for a local video. The controller hides itself 3000 ms after the last
 * interaction, and the page reports whether the video should be deleted when it finishes.
 */
public class LandscapeVideoPage extends VideoActivityPresenter implements Handler.Callback, View.OnClickListener {
    /**
     * The player layout. Its player, controller, coverView, dragging and completed fields are read
     * throughout this class.
     */
    SrecLocalVideoPlayerLand playerView;
    /**
     * Created first in onCreate. onResume, onClick and onDestroy all post or remove message 1 on
     * it.
     */
    Handler handler;
    /**
     * When true, the edit button only shows a toast and the description stays read-only.
     */
    private boolean uploading;
    /**
     * Set only by the delete button. Together with videoInfo.shouldDelete(), it decides both the
     * finish result and the deletion in onDestroy.
     */
    private boolean deleteRequested;

    @Override
    public void onCreate() {
        handler = new Handler(this);

        playerView = new SrecLocalVideoPlayerLand(activity);
        activity.setContentView(playerView);

        // videoInfo is read here without a null check, so setVideoInfo must run before start.
        videoInfo.setOnUpdateListener(playerView.controller);
        // The controller background and the cover both route to onClick, where the identity of the
        // view picks the branch.
        playerView.controller.setOnClickListener(this);
        playerView.coverView.setOnClickListener(this);

        // 视频描述
        playerView.controller.descriptionInput.setText(videoInfo.getLabel());
        playerView.controller.backButton.setOnClickListener(this);

        // 暂停/播放
        playerView.controller.playButton.setOnClickListener(this);
        // The button starts with the pause icon. In onClick the pause icon stands for "playing"
        // and the play icon for "paused".
        int iconId = R.getBitmapRes(activity, "srec_pause_video_icon");
        playerView.controller.playButton.setBackgroundResource(iconId);
        // 编辑描述
        playerView.controller.editButton.setOnClickListener(this);
        playerView.controller.headerLayout.setOnClickListener(this);
        playerView.controller.footerLayout.setOnClickListener(this);
        playerView.controller.descriptionLayout.setOnClickListener(this);
        playerView.controller.shareLayout.setOnClickListener(this);

        // 用户头像
        HashMap<String, Object> userInfo = UserManager.getInstance(activity).getUserInfo();
        int defIcon = R.getBitmapRes(activity, "srec_default_user_icon");
        // The user info map must hold the avatar as a String, or the cast throws. The default icon
        // resource is passed along with it.
        playerView.controller.avatarView.execute((String) userInfo.get("avatar"), defIcon);

        // 用户昵称
        int refId = R.getStringRes(activity, "srec_by_x");
        // srec_by_x is a format string that takes the nickname as its argument.
        playerView.controller.nicknameView.setText(activity.getString(refId, userInfo.get("nickname")));

        // The fetch starts last, after every listener and label is in place.
        loadVideo(videoInfo);
    }

    @Override
    public void setVideoInfo(final VideoInfo video) {
        super.setVideoInfo(video);
        // Editing is locked once the video is cached or shows any upload progress. A share click
        // also sets this after it starts an upload.
        uploading = video.isCached() || video.getProgress() > 0;
    }

    private void loadVideo(VideoInfo video) {
        // The fetch runs on its own thread so onCreate does not wait for it.
        new VideoFetchThread(this, video).start();
    }

    @Override
    public void onPause() {
        // The icon only switches to play when a pause was actually attempted. On return the button
        // then matches the paused player.
        if (playerView.player.isPlaying()) {
            try {
                playerView.player.pause();

                int iconId = R.getBitmapRes(activity, "srec_play_video_icon");
                playerView.controller.playButton.setBackgroundResource(iconId);
            } catch (Throwable t) {
                MilaLiaLog.getLogger().w(t);
            }
        }
    }

    @Override
    public boolean onFinish() {
        HashMap<String, Object> res = new HashMap<String, Object>();
        // The result map stays empty unless a deletion is pending.
        if (videoInfo != null && (deleteRequested || videoInfo.shouldDelete())) {
            res.put("deleteOnFinish", true);
        }
        // setResult runs on every finish, so an empty map is delivered when nothing is to be
        // deleted. Returning false does not keep the page open.
        host.setResult(res);
        return false;
    }

    @Override
    public void onDestroy() {
        // Removes a pending hide so handleMessage cannot touch the controller after teardown.
        handler.removeMessages(1);
        // The keyboard may still be up from edit mode.
        DeviceHelper.getInstance(activity).hideSoftInput(playerView.controller.descriptionInput);

        // Player errors are logged and swallowed so the deletion check below still runs.
        try {
            if (playerView.player.isPlaying()) {
                playerView.player.pause();
            }
            // stop and release run even when the player was not playing.
            playerView.player.stop();
            playerView.player.release();
        } catch (Throwable t) {
            MilaLiaLog.getLogger().w(t);
        }

        // The video is deleted only after the player has been stopped and released.
        if (videoInfo != null && (deleteRequested || videoInfo.shouldDelete())) {
            videoInfo.delete();
        }
    }

    @Override
    public void onResume() {
        // Every resume starts with the controller shown and the cover hidden, matching the
        // countdown armed below.
        playerView.controller.setVisibility(View.VISIBLE);
        playerView.coverView.setVisibility(View.INVISIBLE);

        // Remove any pending hide first so only one timer is active. Each resume restarts the full
        // 3000 ms.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 3000);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 1 is handled. Any other message falls through.
        switch (msg.what) {
            // Message 1 is the controller hide timer.
            case 1: {
                // 自动隐藏控制栏，除非正在拖动、编辑或弹出对话框
                int inputType = playerView.controller.descriptionInput.getInputType();
                boolean showingDialog = playerView.controller.dialogLayout.getVisibility() == View.VISIBLE;

                // While the user drags, edits or has a dialog open, the timer re-arms instead of
                // hiding. An input type of 0 means the description is read-only, and the edit
                // button changes it.
                if (playerView.dragging
                        || inputType != 0
                        || showingDialog) {
                    handler.sendEmptyMessageDelayed(1, 3000);
                } else {
                    // Hiding swaps in the cover, so the next tap lands on the cover and brings the
                    // controller back.
                    playerView.controller.setVisibility(View.INVISIBLE);
                    playerView.coverView.setVisibility(View.VISIBLE);
                }
            }
            break;
        }
        // Returning false lets the Handler's own handleMessage run too. A Handler built with a
        // callback, as here, does nothing in it.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Tapping the cover shows the controller and restarts the timer. Tapping the controller
        // background hides it at once.
        if (v.equals(playerView.coverView)) {
            playerView.controller.setVisibility(View.VISIBLE);
            playerView.coverView.setVisibility(View.INVISIBLE);

            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 3000);
        } else if (v.equals(playerView.controller)) {
            // Any pending hide message stays queued. When it fires, it sets the same visibilities
            // again.
            playerView.controller.setVisibility(View.INVISIBLE);
            playerView.coverView.setVisibility(View.VISIBLE);
        } else if (v.equals(playerView.controller.backButton)) {
            host.finish();
        } else if (v.equals(playerView.controller.playButton)) { // 暂停/播放
            // The player's actual state, not the icon, decides whether this click pauses or
            // starts.
            if (playerView.player.isPlaying()) {
                try {
                    playerView.player.pause();
                } catch (Throwable t) {
                    MilaLiaLog.getLogger().w(t);
                }

                // The play icon is set even if pause threw.
                int iconId = R.getBitmapRes(activity, "srec_play_video_icon");
                playerView.controller.playButton.setBackgroundResource(iconId);
            } else {
                // After playback completes, restart from 0. The completed flag is cleared only if
                // the seek did not throw.
                if (playerView.completed) {
                    try {
                        playerView.player.seekTo(0);
                        playerView.completed = false;
                    } catch (Throwable t) {
                        MilaLiaLog.getLogger().w(t);
                    }
                }

                // The pause icon is set before start, so it shows even if start throws.
                int iconId = R.getBitmapRes(activity, "srec_pause_video_icon");
                playerView.controller.playButton.setBackgroundResource(iconId);

                try {
                    playerView.player.start();
                } catch (Throwable t) {
                    MilaLiaLog.getLogger().w(t);
                }
            }

            // Every play or pause click restarts the hide timer.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 3000);
        } else if (v.equals(playerView.controller.editButton)) { // 编辑描述
            // uploading comes from setVideoInfo or from an earlier share click.
            if (uploading) {
                int resId = R.getStringRes(activity, "srec_content_can_not_be_changed_on_uploading");
                Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
            } else {
                // Edit mode is entered only once. A second click while editing does nothing. The
                // cursor is placed at the end of the text.
                if (playerView.controller.descriptionInput.getInputType() == 0) {
                    playerView.controller.descriptionInput.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    playerView.controller.descriptionInput.requestFocus();
                    DeviceHelper.getInstance(activity).showSoftInput(playerView.controller.descriptionInput);
                    playerView.controller.descriptionInput.setSelection(playerView.controller.descriptionInput.length());
                }
            }
        } else if (v.equals(playerView.controller.headerLayout)) {
            // Tapping the header keeps the controller up by restarting the full 3000 ms.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 3000);
        } else if (v.equals(playerView.controller.descriptionLayout)
                || v.equals(playerView.controller.shareLayout)) {
            // nothing
        } else if (v.equals(playerView.controller.footerLayout)) {
            // The footer behaves like the header and restarts the timer.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 3000);
        } else if ("srec_delete".equals(v.getTag())) {
            // The flag makes onFinish report deleteOnFinish and makes onDestroy delete the video.
            deleteRequested = true;
            host.finish();
        } else if (playerView.controller.shareButtons != null) {
            for (int i = 0; i < playerView.controller.shareButtons.length; i++) {
                if (v.equals(playerView.controller.shareButtons[i])) {
                    SdkConfig.DataListener l = (SdkConfig.DataListener) v.getTag();
                    String message = playerView.controller.descriptionInput.getText().toString();
                    // The message is read at click time, so edits made after this click do not
                    // change what is shared.
                    videoInfo.share(v.getContext(), message, new ShareRunnable(this, l, message));
                    // Set right after the share call, so later edit clicks only show the toast.
                    uploading = true;
                    break;
                }
            }
        }
    }
}
