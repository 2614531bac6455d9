// Stand-in of the maker's utility library (com.mob.tools), written from the SDK's callers.
package com.mob.tools.network;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Synchronous HTTP calls over HttpURLConnection. POST calls hand the connection to the callback
 * on the calling thread, for any status, before they return. The parameters the SDK always passes
 * as null are typed Void: nothing else can be passed, and they are not read.
 */
public class NetworkHelper {

	/** POSTs body's bytes as application/octet-stream with the given headers. */
	public void rawPost(String url, ArrayList<KVPair<String>> headers, ByteArrayPart body,
			HttpResponseCallback callback, Void config) throws Throwable {
		post(url, headers, "application/octet-stream", body.toByteArray(), callback);
	}

	/** POSTs values as an application/x-www-form-urlencoded form with the given headers. */
	public void getHttpPostResponse(String url, ArrayList<KVPair<String>> values, Void file,
			ArrayList<KVPair<String>> headers, HttpResponseCallback callback, Void config) throws Throwable {
		StringBuilder form = new StringBuilder();
		for (KVPair<String> kv : values) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(kv.name, "utf-8")).append('=').append(URLEncoder.encode(kv.value, "utf-8"));
		}
		post(url, headers, "application/x-www-form-urlencoded", form.toString().getBytes("utf-8"), callback);
	}

	/** Every response header of a HEAD request, the status line under a null name. */
	public ArrayList<KVPair<String[]>> httpHead(String url, Void values, Void file, Void headers, Void config)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("HEAD");
			ArrayList<KVPair<String[]>> result = new ArrayList<KVPair<String[]>>();
			for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
				result.add(new KVPair<String[]>(h.getKey(), h.getValue().toArray(new String[0])));
			}
			return result;
		} finally {
			conn.disconnect();
		}
	}

	private void post(String url, ArrayList<KVPair<String>> headers, String contentType, byte[] body,
			HttpResponseCallback callback) throws Throwable {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			for (KVPair<String> kv : headers) {
				conn.setRequestProperty(kv.name, kv.value);
			}
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
			callback.onResponse(new HttpConnection(conn));
		} finally {
			conn.disconnect();
		}
	}

}
