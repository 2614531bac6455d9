// Stand-in of the maker's utility library (com.mob.tools), written from the SDK's callers.
package com.mob.tools.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digests and the request cipher: AES/ECB/PKCS5Padding under a 16-byte key (the raw MD5 of a
 * string); CRC32 as lowercase hex without leading zeros. Plain JDK code.
 */
public class Data {

	/** The 16-byte MD5 digest of s in UTF-8. */
	public static byte[] rawMD5(String s) throws Exception {
		return MessageDigest.getInstance("MD5").digest(s.getBytes("utf-8"));
	}

	public static byte[] AES128Encode(byte[] key, String plain) throws Exception {
		return aes(Cipher.ENCRYPT_MODE, key, plain.getBytes("utf-8"));
	}

	/** The plain bytes (UTF-8 text) of what AES128Encode made. */
	public static byte[] AES128Decode(byte[] key, byte[] cipher) throws Exception {
		return aes(Cipher.DECRYPT_MODE, key, cipher);
	}

	private static byte[] aes(int mode, byte[] key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"));
		return cipher.doFinal(data);
	}

	public static String CRC32(byte[] data) {
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		crc.update(data);
		return Long.toHexString(crc.getValue());
	}

}
