/*
 * Reacts to the outcome of sharing a clip through the share SDK. Cancel shows a toast, and error
 * logs the throwable and shows a toast. Success shows a toast and then reports the share to the
 * server. The page supplies the activity and the cover image path, while url and title come from
 * the caller. On success the video id is taken from the last path segment of url, and the share
 * parameters are rebuilt and sent with afterShared as a string.
 */
package cn.milalia.gui.account;

import android.text.TextUtils;
import android.widget.Toast;

import cn.milalia.biz.SdkConfig;
import cn.milalia.biz.MilaLiaApi;
import cn.milalia.recorder.MilaLiaLog;

import com.mob.tools.utils.R;

import java.util.HashMap;

// Reports the result of sharing a video clip
class ClipShareListener extends SdkConfig.ShareListener {
    final VideoSharePage page;
    final String url;
    final String title;

    ClipShareListener(VideoSharePage page, String url, String title) {
        this.page = page;
        this.url = url;
        this.title = title;
    }

    @Override
    public void onCancel(SdkConfig.DataListener l, int platformId) {
        int resId = R.getStringRes(page.activity, "srec_share_cancel");
        Toast.makeText(page.activity, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SdkConfig.DataListener l, int platformId, Throwable t) {
        super.onError(l, platformId, t);
        MilaLiaLog.getLogger().w(t);

        int resId = R.getStringRes(page.activity, "srec_share_failed");
        Toast.makeText(page.activity, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete(SdkConfig.DataListener l, int platformId, HashMap<String, Object> resp) {
        int resId = R.getStringRes(page.activity, "srec_share_success");
        Toast.makeText(page.activity, resId, Toast.LENGTH_SHORT).show();

        try {
            // A url ending in "/v/abc" gives the index of its last '/' and a videoId of "abc". An
            // empty url, or one without '/', gives index -1 and a null videoId. A url ending in
            // '/' gives an empty id.
            int index = TextUtils.isEmpty(url)? -1: url.lastIndexOf('/');
            String videoId = index > -1 ? url.substring(index + 1) : null;
            final String name = l.getName();
            SdkConfig.ShareParams sp = new SdkConfig.ShareParams();
            sp.setShareType(6);
            resId = R.getStringRes(page.activity, "srec_share_a_video_clip");
            String text = page.activity.getString(resId);
            sp.setTitle(text);
            sp.setText(title + " " + url);
            sp.setUrl(url);
            sp.setTitleUrl(url);
            sp.setSiteUrl(url);
            sp.setImagePath(page.coverPath);

            // The share params are sent as their toString form with the platform id.
            // Failures here are only logged, since the success toast has already been shown.
            final String data = sp.toString();
            MilaLiaApi.afterShared(videoId, name, platformId, data, null);
        } catch (Throwable t) {
            MilaLiaLog.getLogger().w(t);
        }
    }
}
