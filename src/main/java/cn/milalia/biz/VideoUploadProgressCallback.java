/*
 * Follows one video's upload. setProgress stores forward progress, saves it, notifies the update
 * listener and turns a user cancel into a "stop" entry in the shared stopFlags map. onSuccess
 * marks the video uploaded, and onFailure logs the error before passing it to onUploadFailed.
 */
package cn.milalia.biz;

import android.content.Context;
import android.widget.Toast;

import cn.milalia.recorder.MilaLiaLog;

import com.mob.tools.utils.R;

import java.util.HashMap;

class VideoUploadProgressCallback extends TaskDialogCallback {
	final VideoInfo video;
	final boolean deleteLocal;
	final HashMap<String, Object> stopFlags;
	
	VideoUploadProgressCallback(VideoInfo video, Context context, boolean deleteLocal, HashMap<String, Object> stopFlags) {
		super(context);
		this.video = video;
		this.deleteLocal = deleteLocal;
		this.stopFlags = stopFlags;
	}
	
	@Override
	public void setProgress(int progress) {
		// Only increases are kept: a report of 40 after 60 leaves progress at 60 and skips the
		// save and the notify.
		if (video.progress < progress) {
			// 记录下进度
			video.progress = progress;
			video.save();
			
			if (video.updateListener != null) {
				video.updateListener.onUpdate(video);
			}
		}
		
		if (video.cancelled) {
			// The flag is cleared once it becomes a stop request, so one cancel leads to a single
			// put.
			video.cancelled = false;
			stopFlags.put("stop", true);
		}
	}
	
	@Override
	public void onSuccess(Object result) {
		if (deleteLocal) {
			// 上传完删除本地视频
			video.delete();
		} else {
			// 只从缓存中移除
			VideoInfo.videoCache.remove(video.getId());
		}
		video.uploaded = true;
		video.uploadRunning = false;
		
		int resId = R.getStringRes(video.context, "srec_video_uploaded");
		Toast.makeText(video.context, resId, Toast.LENGTH_SHORT).show();
		
		if (video.updateListener != null) {
			video.updateListener.onUpdate(video);
		}
	}
	
	@Override
	public void onFailure(Throwable t) {
		MilaLiaLog.getLogger().w(t);
		video.onUploadFailed(t, deleteLocal);
	}
	
}
