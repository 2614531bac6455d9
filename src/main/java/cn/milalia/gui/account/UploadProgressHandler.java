/*
 * Applies one upload progress value, fixed at construction, to the share page's upload status row
 * when the handler runs; the Message itself is not read. Below 100 it shows an uploading or idle
 * status and sizes the bar to that percentage of the screen width minus 20 dp. At 100 or more it
 * shows the uploaded text, sets page.uploaded and makes the bar fill the width. handleMessage
 * returns false.
 */
package cn.milalia.gui.account;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import cn.milalia.gui.page.ScreenUtils;

import com.mob.tools.utils.R;

class UploadProgressHandler implements Handler.Callback {
    final VideoSharePage page;
    final int progress;
    final boolean uploading;

    UploadProgressHandler(VideoSharePage page, int progress, boolean uploading) {
        this.page = page;
        this.progress = progress;
        this.uploading = uploading;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (progress < 100) {
            if (uploading) {
                int resId = R.getStringRes(page.activity, "srec_uploading");
                page.uploadLayout.statusText.setText(resId);
            } else {
                int resId = R.getStringRes(page.activity, "srec_upload_video");
                page.uploadLayout.statusText.setText(resId);
                // Out of the cache below 100: the upload failed, so the tap's loading view goes.
                page.loadingView.setShowing(false);
            }

            int maxWidth = R.getScreenWidth(page.activity);
            maxWidth -= ScreenUtils.dpToPx(20);

            ViewGroup.LayoutParams lp = page.uploadLayout.progressBar.getLayoutParams();
            // For example, a 1080 px screen where 20 dp is 60 px gives a maximum of 1020, and
            // progress 45 gives 1020 * 45 / 100 = 459 px. Multiplying before dividing keeps
            // integer division from rounding small percentages down to zero.
            lp.width = maxWidth * progress / 100;
            page.uploadLayout.progressBar.setLayoutParams(lp);
        } else {
            int resId = R.getStringRes(page.activity, "srec_video_uploaded");
            page.uploadLayout.statusText.setText(resId);
            page.uploaded = true;

            ViewGroup.LayoutParams lp = page.uploadLayout.progressBar.getLayoutParams();
            // At 100 or more the bar spans the full width. Only this branch marks the page as
            // uploaded.
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            page.uploadLayout.progressBar.setLayoutParams(lp);
        }

        int maxWidth = R.getScreenWidth(page.activity);
        maxWidth -= ScreenUtils.dpToPx(20);

        ViewGroup.LayoutParams lp = page.uploadLayout.progressBar.getLayoutParams();
        lp.width = progress < 100 ? maxWidth * progress / 100 : ViewGroup.LayoutParams.MATCH_PARENT;
        page.uploadLayout.progressBar.setLayoutParams(lp);
        return false;
    }
}
