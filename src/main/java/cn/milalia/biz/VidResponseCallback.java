/*
 * Handles the response to opening an upload. The status is checked first; then the last path
 * segment of the first Location header is stored in the shared result map under "vid", for the
 * caller to read once the request returns.
 */
package cn.milalia.biz;

import com.mob.tools.network.HttpConnection;
import com.mob.tools.network.HttpResponseCallback;
import com.mob.tools.utils.Hashon;

import java.util.HashMap;
import java.util.List;

/**
 * Reads the answer to a new upload: its Location (the upload's own URL) ends with the vid, put
 * into result. Any status but 2xx fails with the status and the url.
 */
final class VidResponseCallback implements HttpResponseCallback {
	final HashMap<String, String> result;
	final String url;

	VidResponseCallback(HashMap<String, String> result, String url) {
		this.result = result;
		this.url = url;
	}

	@Override
	public void onResponse(HttpConnection conn) throws Throwable {
		int status = conn.getResponseCode();
		if (status / 100 != 2) {
			HashMap<String, Object> error = new HashMap<String, Object>();
			error.put("status", status);
			error.put("url", url);
			throw new Throwable(new Hashon().fromHashMap(error));
		}
		List<String> location = conn.getHeaderFields().get("Location");
		String vid = location.get(0);
		// Example: a Location ending in "/upload/abc123" stores "abc123"; with no slash,
		// lastIndexOf gives -1 and the whole value is kept.
		result.put("vid", vid.substring(vid.lastIndexOf('/') + 1));
	}

}
