/*
 * Encrypts and decrypts with DES using a key made from a string's bytes, and carries ciphertext as
 * Base64 text. encrypt turns a string into default-charset bytes, DES-encrypts them and
 * Base64-encodes the result. decrypt reverses those steps, so the two round-trip only with the
 * same key string.
 */
package com.garsalia.ydw.utils;

import java.io.IOException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;


public class DES {

	private byte[] desKey;

	/**
	 * DESKeySpec reads the first 8 bytes of this array and throws if there are fewer.
	 */
	public DES(String desKey) {
		this.desKey = desKey.getBytes();
	}


	/**
	 * Null input returns null; malformed Base64 also yields null from BASE64Coding.decode.
	 */
	public static byte[] base64Decode(String data) throws IOException {
		if (data == null)
			return null;
		return BASE64Coding.decode(data);
	}

	public static String base64Encode(byte[] bytes) {
		if (bytes == null)
			return null;
		return BASE64Coding.encode(bytes);
	}

	public String decrypt(String encryptString) throws Exception {
		byte[] encryptBytes = base64Decode(encryptString);
		return new String(desDecrypt(encryptBytes));
	}

	public byte[] desDecrypt(byte[] encryptedData) throws Exception {
		SecureRandom random = new SecureRandom();
		DESKeySpec desKey = new DESKeySpec(this.desKey);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey securekey = keyFactory.generateSecret(desKey);
		// The transformation names only the algorithm, so mode and padding come from the
		// provider's defaults.
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.DECRYPT_MODE, securekey, random);
		return cipher.doFinal(encryptedData);
	}

	public byte[] desEncrypt(byte[] source) throws Exception {
		SecureRandom random = new SecureRandom();
		DESKeySpec desKey = new DESKeySpec(this.desKey);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey securekey = keyFactory.generateSecret(desKey);
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.ENCRYPT_MODE, securekey, random);
		return cipher.doFinal(source);
	}

	public String encrypt(String str) throws Exception {
		return base64Encode(desEncrypt(str.getBytes()));
	}

}
