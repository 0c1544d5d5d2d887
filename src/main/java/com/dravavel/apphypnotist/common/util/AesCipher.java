/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and carries ciphertext as
 * Base64 text. The constructor hashes the key string to get the key and hashes the optional IV
 * text to get the IV. It then creates one Cipher that every encrypt and decrypt call
 * re-initializes with that key and IV. The string methods handle UTF-8 and Base64 and pass the
 * bytes to the byte-array methods. Each caught exception is rethrown as a RuntimeException that
 * keeps only the message.
 */
package com.dravavel.apphypnotist.common.util;

import android.util.Base64;

import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	/**
	 * Shared by encrypt and decrypt; each call sets its own mode with init, so the mode left by
	 * the previous call does not carry over.
	 */
	private Cipher cipher;

	private Key key;

	private IvParameterSpec iv;// 向量

	// all-zero IV used when no IV data is given
	private static final IvParameterSpec DEFAULT_IV = new IvParameterSpec(
			new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });

	public AesCipher(String strKey) {
		this(strKey, 128);
	}

	public AesCipher(String strKey, int keyLen) {
		this(strKey, keyLen, null);
	}

	// the IV is the MD5 hash of ivData, or all zeros when ivData is null
	public AesCipher(String strKey, int keyLen, String ivData) {
		// Any keyLen other than 256 yields a 16-byte MD5 key, so passing 192, for example, still
		// gives AES-128.
		if (keyLen == 256) {
			// 256-bit key from SHA-256
			key = new SecretKeySpec(digestString("SHA-256", strKey), "AES");
		} else {
			// otherwise 128-bit key from MD5
			key = new SecretKeySpec(digestString("MD5", strKey), "AES");
		}

		if (ivData != null) {
			// MD5 output is 16 bytes, which matches the AES block size that CBC requires for the
			// IV.
			iv = new IvParameterSpec(digestString("MD5", ivData));
		} else {
			iv = DEFAULT_IV;
		}

		initCipher();
	}

	// hash of the UTF-8 bytes of v
	private static byte[] digestString(String alg, String v) {
		try {
			return digest(alg, v.getBytes("UTF-8"));
		} catch (Exception ex) {
			throw new RuntimeException(ex.getMessage());
		}
	}

	private static byte[] digest(String alg, byte[] input) {
		try {
			MessageDigest digest = MessageDigest.getInstance(alg);
			digest.update(input);
			return digest.digest();
		} catch (Exception ex) {
			throw new RuntimeException(ex.getMessage());
		}
	}

	private void initCipher() {
		try {
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		} catch (Exception ex) {
			throw new RuntimeException(ex.getMessage());
		}
	}

	public String encrypt(String v) {
		try {
			return encrypt(v.getBytes("UTF-8"));
		} catch (Exception ex) {
			throw new RuntimeException(ex.getMessage());
		}
	}

	public String encrypt(byte[] src) {
		try {
			// Re-initializing with the same key and IV on each call resets the CBC chain, so the
			// same input always encrypts to the same output.
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);
			byte[] r = cipher.doFinal(src);
			// Base64.DEFAULT wraps long output into lines and ends it with a newline; decrypt's
			// Base64.decode accepts that form.
			return new String(Base64.encode(r, Base64.DEFAULT));
		} catch (Exception ex) {
			throw new RuntimeException(ex.getMessage());
		}
	}

	public String decrypt(String v) {
		try {
			return decrypt(Base64.decode(v, Base64.DEFAULT));
		} catch (Exception ex) {
			throw new RuntimeException(ex.getMessage());
		}
	}

	public String decrypt(byte[] src) {
		try {
			// doFinal throws on input whose length is not a multiple of 16 or on bad padding, and
			// the catch turns that into a RuntimeException.
			cipher.init(Cipher.DECRYPT_MODE, key, iv);
			byte[] r = cipher.doFinal(src);
			return new String(r, "UTF-8");
		} catch (Exception ex) {
			throw new RuntimeException(ex.getMessage());
		}
	}

}
