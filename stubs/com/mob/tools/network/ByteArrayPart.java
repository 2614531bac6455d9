// Stand-in of the maker's utility library (com.mob.tools), written from the SDK's callers.
package com.mob.tools.network;

import java.io.ByteArrayOutputStream;

/** A raw request body, built from appended bytes. */
public class ByteArrayPart {
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

	public void append(byte[] data) {
		bytes.write(data, 0, data.length);
	}

	byte[] toByteArray() {
		return bytes.toByteArray();
	}

}
