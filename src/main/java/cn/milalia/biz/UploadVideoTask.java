/*
 * Runs a resumable upload loop. The start comes from fetchUploadOffset(); each pass reads at most
 * 256 KiB from there, posts it with an Offset header and continues from whatever offset the
 * service returns. stopFlags is shared with the caller, who may add "stop" at any time, but it is
 * checked only between chunks. The file is closed in finally on every exit, and success with a
 * null result is sent only after the loop ends.
 */
package cn.milalia.biz;

import android.os.Handler;

import com.mob.tools.network.ByteArrayPart;
import com.mob.tools.network.KVPair;
import com.mob.tools.network.NetworkHelper;
import com.mob.tools.utils.Hashon;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sends the file to its upload URL in chunks, from the offset the service already holds, with the
 * percent done as progress (action 2) after each chunk. Stops with an IOException once stopFlags
 * holds "stop".
 */
final class UploadVideoTask extends ApiTask {
	final Handler.Callback callback;
	final String path;
	final String uploadUrl;
	final HashMap<String, Object> stopFlags;

	UploadVideoTask(String taskId, Handler.Callback callback, String path, String uploadUrl, HashMap<String, Object> stopFlags) {
		super(taskId);
		this.callback = callback;
		this.path = path;
		this.uploadUrl = uploadUrl;
		this.stopFlags = stopFlags;
	}

	@Override
	protected void execute() throws Throwable {
		// If the service already holds the whole file, the loop never runs and success is reported
		// at once.
		long offset = MilaLiaApi.fetchUploadOffset(uploadUrl);
		RandomAccessFile file = new RandomAccessFile(path, "r");
		try {
			long length = file.length();
			NetworkHelper netHelper = new NetworkHelper();
			while (offset < length) {
				if (stopFlags.containsKey("stop")) {
					throw new IOException("Upload stopped");
				}
				// Example: with 600 KiB left the chunk is 256 KiB (262144 bytes); with 100 KiB
				// left it is 100 KiB, so the last chunk ends exactly at length.
				byte[] chunk = new byte[(int) Math.min(256 * 1024, length - offset)];
				file.seek(offset);
				file.readFully(chunk);
				ByteArrayPart payload = new ByteArrayPart();
				payload.append(chunk);
				ArrayList<KVPair<String>> headers = new ArrayList<KVPair<String>>();
				headers.add(new KVPair<String>("Offset", String.valueOf(offset)));
				HashMap<String, Object> bResp = new HashMap<String, Object>();
				netHelper.rawPost(uploadUrl, headers, payload, new RawPostCallback(chunk, netHelper, uploadUrl, payload, bResp), null);
				byte[] body = (byte[]) bResp.get("bResp");
				if (body == null) {
					throw new Throwable(new Hashon().fromHashMap(bResp));
				}
				// the service answers with the offset it now holds
				offset = Long.parseLong(new String(body, "utf-8"));
				// The percent is computed in long before the cast, so offset * 100 does not
				// overflow int; example: 786432 of 1048576 bytes gives 75.
				MilaLiaApi.throwResult(2, (int) (offset * 100 / length), callback);
			}
		} finally {
			file.close();
		}
		MilaLiaApi.throwResult(1, null, callback);
	}

	@Override
	protected void onFailure(Throwable t) {
		MilaLiaApi.throwResult(0, t, callback);
	}

}
