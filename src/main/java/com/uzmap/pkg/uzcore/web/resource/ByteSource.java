package com.uzmap.pkg.uzcore.web.resource;

public class ByteSource {

	public final byte[] bytes;
	public final String path;

	public ByteSource(byte[] bytes, String path) {
		this.bytes = bytes;
		this.path = path;
	}
}
