/*
 * Uploads an image file as one raw POST and reports the answer. execute() reads the whole file
 * into memory and posts it with an empty header list. It then reads the body from bResp under
 * "bResp", the map handed to RawPostCallback. With no body, the whole bResp map becomes the JSON
 * message of the thrown Throwable; otherwise the body is parsed by parseResponse() and its
 * "result" goes to callback.
 */
package cn.milalia.biz;

import android.os.Handler;

import com.mob.tools.network.ByteArrayPart;
import com.mob.tools.network.KVPair;
import com.mob.tools.network.NetworkHelper;
import com.mob.tools.utils.Hashon;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

/** Sends the image file to the avatar service, which answers (plain JSON) with its "avatar" URL. */
final class UploadAvatarTask extends ApiTask {
	final Handler.Callback callback;
	final String path;

	UploadAvatarTask(String taskId, Handler.Callback callback, String path) {
		super(taskId);
		this.callback = callback;
		this.path = path;
	}

	@Override
	protected void execute() throws Throwable {
		// The buffer is sized from the file's length before reading, and readFully() throws
		// EOFException if fewer bytes than that can be read.
		byte[] image = new byte[(int) new File(path).length()];
		DataInputStream in = new DataInputStream(new FileInputStream(path));
		in.readFully(image);
		in.close();
		ByteArrayPart payload = new ByteArrayPart();
		payload.append(image);

		String url = MilaLiaApi.avatarUploadUrl();
		NetworkHelper netHelper = new NetworkHelper();
		HashMap<String, Object> bResp = new HashMap<String, Object>();
		netHelper.rawPost(url, new ArrayList<KVPair<String>>(), payload, new RawPostCallback(image, netHelper, url, payload, bResp), null);
		byte[] body = (byte[]) bResp.get("bResp");
		if (body == null) {
			// The failure's message is the JSON of everything RawPostCallback left in bResp, so
			// TaskDialogCallback can find a "description" in it.
			throw new Throwable(new Hashon().fromHashMap(bResp));
		}
		MilaLiaApi.throwResult(1, MilaLiaApi.parseResponse(new String(body, "utf-8")).get("result"), callback);
	}

	@Override
	protected void onFailure(Throwable t) {
		MilaLiaApi.throwResult(0, t, callback);
	}

}
