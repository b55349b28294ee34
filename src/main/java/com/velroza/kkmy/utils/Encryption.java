/*
 * Symmetric string encryption in which an MD5 hash of the key string gives a 16-byte AES key and
 * the ciphertext travels as unwrapped Base64. encrypt and decrypt must be given the same key
 * string.
 */
package com.velroza.kkmy.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存密码用的加解密: AES, 密钥由 key(用户手机号) 的MD5得到, 密文为Base64
 */
public class Encryption {

	private static Cipher cipher(String key, int mode) throws Exception {
		// String.valueOf turns a null key into the text "null", so a null key still produces a key
		// instead of throwing.
		byte[] k = MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(k, "AES"));
		return cipher;
	}

	/** 加密, 失败返回null */
	public static String encrypt(String key, String text) {
		try {
			// A null text throws inside the try, so it also returns null.
			return Base64.encodeToString(cipher(key, Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 解密, 失败返回null */
	public static String decrypt(String key, String cipherText) {
		try {
			// Malformed Base64 and padding failures end in the catch and return null.
			return new String(cipher(key, Cipher.DECRYPT_MODE).doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
