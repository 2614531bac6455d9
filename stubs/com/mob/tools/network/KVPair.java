// Stand-in of the maker's utility library (com.mob.tools), written from the SDK's callers.
package com.mob.tools.network;

/** A name with its value: a header, a form field. */
public class KVPair<T> {
	public final String name;
	public final T value;

	public KVPair(String name, T value) {
		this.name = name;
		this.value = value;
	}

}
