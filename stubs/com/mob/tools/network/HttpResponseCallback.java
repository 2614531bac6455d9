// Stand-in of the maker's utility library (com.mob.tools), written from the SDK's callers.
package com.mob.tools.network;

/** Reads the response of a NetworkHelper request, whatever its status. */
public interface HttpResponseCallback {

	void onResponse(HttpConnection conn) throws Throwable;

}
