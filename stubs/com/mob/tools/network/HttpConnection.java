// Stand-in of the maker's utility library (com.mob.tools), written from the SDK's callers.
package com.mob.tools.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/** The response side of a connection, handed to an HttpResponseCallback. */
public class HttpConnection {
	private final HttpURLConnection conn;

	HttpConnection(HttpURLConnection conn) {
		this.conn = conn;
	}

	public int getResponseCode() throws IOException {
		return conn.getResponseCode();
	}

	/** The body; throws IOException for a status of 400 or more. */
	public InputStream getInputStream() throws IOException {
		return conn.getInputStream();
	}

	/** Header names as the server sent them; the status line is under the null name. */
	public Map<String, List<String>> getHeaderFields() {
		return conn.getHeaderFields();
	}

}
