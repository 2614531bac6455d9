/*
 * bResp is the map of whoever created the callback and is filled in place, first by this callback
 * and on a retry by its successor.
 */
package cn.milalia.biz;

import com.mob.tools.network.ByteArrayPart;
import com.mob.tools.network.HttpConnection;
import com.mob.tools.network.HttpResponseCallback;
import com.mob.tools.network.NetworkHelper;

import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * Reads a POST's response into bResp (MilaLiaApi.readResponse). A 402 has dropped the token: then
 * the same body goes once more with a new one, unless this is that second try (netHelper null).
 */
final class RawPostCallback implements HttpResponseCallback {
	final byte[] bEncode;
	final NetworkHelper netHelper;
	final String url;
	final ByteArrayPart payload;
	final HashMap<String, Object> bResp;

	RawPostCallback(byte[] bEncode, NetworkHelper netHelper, String url, ByteArrayPart payload, HashMap<String, Object> bResp) {
		this.bEncode = bEncode;
		this.netHelper = netHelper;
		this.url = url;
		this.payload = payload;
		this.bResp = bResp;
	}

	@Override
	public void onResponse(HttpConnection conn) throws Throwable {
		// The response is read even on a 402, so bResp holds the first answer until the retry
		// replaces it.
		MilaLiaApi.readResponse(conn, bResp);
		if (netHelper != null && conn.getResponseCode() == HttpURLConnection.HTTP_PAYMENT_REQUIRED) {
			// Cleared so that fields of the rejected answer can't mix with those of the retry.
			bResp.clear();
			// The second callback gets a null netHelper, so a second 402 is kept as the answer
			// instead of being retried again.
			netHelper.rawPost(url, MilaLiaApi.buildCommonParams(bEncode, MilaLiaApi.fetchToken()), payload,
					new RawPostCallback(bEncode, null, url, payload, bResp), null);
		}
	}

}
