/*
 * Wraps Android's Base64 for strings, byte arrays and buffers; decode returns null instead of
 * throwing on malformed input.
 */
package com.garsalia.ydw.utils;

import android.util.Base64;

import java.nio.ByteBuffer;

public class BASE64Coding {
	
	public static String encode(String str) {
		// String input uses the default charset and NO_WRAP, so there are no line breaks; the
		// other encoders use DEFAULT.
		return Base64.encodeToString(str.getBytes(), 0x00000002);
	}
	
	public static String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, 0x00000000);
	}
	
	public static String encode(ByteBuffer byteBuffer) {
		// Reading a duplicate leaves the caller's buffer position unchanged.
		ByteBuffer view = byteBuffer.duplicate();
		byte[] bytes = new byte[view.remaining()];
		view.get(bytes);
		return Base64.encodeToString(bytes, 0x00000000);
	}
	
	public static byte[] decode(String data) {
		try {
			return Base64.decode(data, 0x00000000);
		} catch (Exception e) {
			return null;
		}

	}

}
