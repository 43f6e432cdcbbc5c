/*
 * Hashes UTF-8 text with MD5 and writes the digest as lowercase hex, with a shorter form cut from
 * its middle.
 */
package com.garsalia.frame.common;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/** 32位小写十六进制 MD5 (UTF-8) */
	public static String md5Encode(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				int v = b & 0xFF;
				// Pads values below 0x10, so byte 0x0a gives "0a" and each byte gives exactly two
				// characters, 32 in all.
				if (v < 0x10) {
					sb.append('0');
				}
				sb.append(Integer.toHexString(v));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 16位 MD5: 32位结果的第9到24位 */
	public static String md5Encode16(String text) {
		return md5Encode(text).substring(8, 24);
	}
}
