/*
 * Holds a byte array by reference, without copying it.
 */
package com.uzmap.pkg.uzcore.web.resource;

public class ByteSource {

	public final byte[] bytes;

	public ByteSource(byte[] bytes, String path) {
		this.bytes = bytes;
	}
}
