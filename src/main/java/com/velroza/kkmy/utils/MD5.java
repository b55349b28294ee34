/*
 * Hashes bytes or a string with MD5 and renders the digest as hex text.
 */
package com.velroza.kkmy.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要, 结果为32位小写十六进制
 */
public class MD5 {

	public static String encode(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String md5(String str) {
		// getBytes() uses the platform default charset, and a null string hashes the text "null".
		return encode(String.valueOf(str).getBytes());
	}
}
