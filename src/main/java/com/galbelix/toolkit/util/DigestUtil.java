/*
 * Static helpers that turn strings into hashes, Base64 or ciphertext and back, each catching every
 * exception, logging or printing it, and returning null. Hashes and DES output are written as
 * uppercase hex by toHex and read back by asciiHexToBytes, while AES output is Base64. Keys come
 * from strings: DES takes the first 8 bytes and AES the first 16, both zero-padded, while triple
 * DES uses the key bytes as given.
 */
package com.galbelix.toolkit.util;

import android.util.Base64;
import android.util.Log;

import java.security.Key;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.SecretKey;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DigestUtil is a common used digest algorithm utility class, which provides
 * MD5, SHA1, BASE64, DES, TRIPLE DES, and AES algorithm transform functions.
 */
public class DigestUtil {

	/**
	 * encrypt uses this key, but decrypt takes its key as an argument, so reading back what
	 * encrypt wrote means passing DEFAULT_KEY.
	 */
	public static final String DEFAULT_KEY = "YOUR_DEFAULT_KEY";

	// Different encryption algorithm
	private static final String ALGO_MD5 = "MD5";
	private static final String ALGO_DES = "DES";
	private static final String ALGO_AES = "AES";
	private static final String ALGO_SHA1 = "SHA-1";
	private static final String ALGO_SHA1PRNG = "SHA1PRNG";

	private static final String CHARSET_UTF8 = "UTF-8";

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Generate MD5 value for the given original
	 * 
	 * @param orig
	 *            Original string
	 * @return Encrypted MD5 string
	 */
	public static String md5(String orig) {
		String digest = null;
		try {
			MessageDigest md = MessageDigest.getInstance(ALGO_MD5);
			md.update(orig.getBytes(CHARSET_UTF8));
			// Text is hashed as UTF-8, and the 16-byte digest becomes 32 uppercase hex characters;
			// a null input throws inside the try and yields null.
			digest = toHex(md.digest());
		} catch (Exception e) {
			Logger.log(Log.ERROR, "Generate MD5 value failed. Exception: " + e);
			e.printStackTrace();
		}

		return digest;
	}

	/**
	 * Generate SHA1 value for the given original
	 * 
	 * @param orig
	 *            Original string
	 * @return Encrypted SHA1 string
	 */
	public static String sha1(String orig) {
		String digest = null;
		try {
			MessageDigest sha = MessageDigest.getInstance(ALGO_SHA1);
			sha.update(orig.getBytes(CHARSET_UTF8));
			// Works as md5 does, giving 40 hex characters for the 20-byte SHA-1 digest.
			digest = toHex(sha.digest());
		} catch (Exception e) {
			Logger.log(Log.ERROR, "Generate SHA1 value failed. Exception: "
					+ e);
			e.printStackTrace();
		}

		return digest;
	}

	/**
	 * Encrypt the given original to Base64 string
	 * 
	 * @param orig
	 *            Original string
	 * @return Encrypted Base64 string
	 */
	public static String base64Encode(String orig) {
		String digest = null;
		try {
			// Uses the platform default charset, and Base64.DEFAULT wraps long lines and ends the
			// output with a newline.
			digest = Base64.encodeToString(orig.getBytes(), Base64.DEFAULT);
		} catch (Exception e) {
			Logger.log(Log.ERROR, "Encrypt to BASE64 value failed. Exception: "
					+ e);
			e.printStackTrace();
		}

		return digest;
	}

	/**
	 * Decrypt BASE64 string to readable string
	 * 
	 * @param orig
	 *            BASE64 string
	 * @return Decrypted readable string
	 */
	public static String base64Decode(String orig) {
		String digest = null;
		try {
			byte[] bytes = Base64.decode(orig, Base64.DEFAULT);
			// Bytes are read back with the platform default charset, matching base64Encode.
			digest = new String(bytes);
		} catch (Exception e) {
			Logger.log(Log.ERROR, "Decrypt BASE64 value failed. Exception: "
					+ e);
			e.printStackTrace();
		}

		return digest;
	}

	/**
	 * Encrypt original by DES algorithm and return HEX string
	 * 
	 * @param orig
	 *            Original string
	 * @param key
	 *            DES key
	 * @return Encrypted HEX string
	 */
	public static String desEncrypt(String orig, String key) {
		String digest = null;
		try {
			Cipher cipher = Cipher.getInstance(ALGO_DES);
			// Naming only "DES" leaves mode and padding to the provider's defaults; generateDesKey
			// returns null on failure, which makes init throw, so this method returns null.
			cipher.init(Cipher.ENCRYPT_MODE, generateDesKey(key));
			digest = toHex(cipher.doFinal(orig.getBytes()));
		} catch (Exception e) {
			Logger.log(Log.ERROR, "Encrypt DES value failed. Exception: " + e);
			e.printStackTrace();
		}

		return digest;
	}

	public static String desDecrypt(String orig, String key) {
		String digest = null;
		try {
			Cipher cipher = Cipher.getInstance(ALGO_DES);
			cipher.init(Cipher.DECRYPT_MODE, generateDesKey(key));
			// Input must be the hex text from desEncrypt; an odd length makes asciiHexToBytes
			// return null, doFinal then throws, and null is returned.
			byte[] bytes = cipher.doFinal(asciiHexToBytes(orig.getBytes()));
			digest = new String(bytes, CHARSET_UTF8);
		} catch (Exception e) {
			Logger.log(Log.ERROR, "Decrypt DES value failed. Exception: " + e);
			e.printStackTrace();
		}

		return digest;
	}

	public static String tripleDesEncrypt(String orig, String key) {
		String digest = null;
		try {
			// The key bytes are used as given, so their length must suit DESede, or init throws
			// and null comes back.
			SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(),
					"DESede");
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
			digest = toHex(cipher.doFinal(orig.getBytes(CHARSET_UTF8)));
		} catch (Exception e) {
			Logger.log(Log.ERROR,
					"Encrypt DESede/ECB/PKCS5Padding value failed. Exception: "
							+ e);
			e.printStackTrace();
		}

		return digest;
	}

	public static String tripleDesDecrypt(String orig, String key) {
		String digest = null;
		try {
			SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(),
					"DESede");
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
			byte[] bytes = cipher.doFinal(asciiHexToBytes(orig.getBytes()));
			digest = new String(bytes);
		} catch (Exception e) {
			Logger.log(Log.ERROR,
					"Decrypt DESede/ECB/PKCS5Padding value failed. Exception: "
							+ e);
			e.printStackTrace();
		}

		return digest;
	}

	/** Reversible encryption of a stored secret, with the default key. */
	public static String encrypt(String orig) {
		return aesEncrypt(orig, DEFAULT_KEY);
	}

	public static String decrypt(String orig, String key) {
		return aesDecrypt(orig, key);
	}

	public static String aesEncrypt(String orig, String key) {
		String digest = null;

		try {
			// The key becomes 16 bytes; the IV is built from the same constant string here and in
			// aesDecrypt, which is what lets the two round-trip.
			SecretKeySpec rawKey = buildAesKey(key);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, rawKey,
					new IvParameterSpec("0102030405060708".getBytes()));
			byte[] bytes = cipher.doFinal(orig.getBytes());
			digest = new String(Base64.encode(bytes, Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return digest;
	}

	public static String aesDecrypt(String orig, String key) {
		String digest = null;

		try {
			SecretKeySpec rawKey = buildAesKey(key);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, rawKey,
					new IvParameterSpec("0102030405060708".getBytes()));
			byte[] bytes = cipher.doFinal(Base64.decode(orig, Base64.DEFAULT));
			digest = new String(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return digest;

	}

	private static String toHex(byte[] bytes) {
		final StringBuilder hexString = new StringBuilder(bytes.length << 1);

		for (int i = 0; i < bytes.length; i++) {
			// The shift keeps the sign, so the mask is needed: byte 0xAF is -81, -81 >> 4 is -6,
			// and -6 & 0x0F is 10, giving 'a'; the low nibble gives 'f', and the result is
			// uppercased to "AF".
			hexString.append(HEX_DIGITS[(bytes[i] >> 4) & 0x0F]);
			hexString.append(HEX_DIGITS[bytes[i] & 0x0F]);
		}

		return hexString.toString().toUpperCase(Locale.US);
	}

	private static byte[] hexStringToBytes(String orig) {
		if (orig == null || orig.length() % 2 != 0) {
			return null;
		}
		byte[] digest = new byte[orig.length() / 2];
		for (int i = 0; i < orig.length(); i += 2) {
			String subStr = "0x" + orig.substring(i, i + 2);
			digest[i / 2] = Integer.decode(subStr).byteValue();
		}

		return digest;
	}

	/**
	 * Reads two ASCII hex characters per output byte; upper and lower case both parse, and "FF"
	 * becomes 255, which the cast turns into -1. Odd lengths return null.
	 */
	private static byte[] asciiHexToBytes(byte[] orig) {
		if (orig.length % 2 != 0) {
			return null;
		}

		byte[] digest = new byte[orig.length / 2];

		for (int i = 0; i < orig.length; i += 2) {
			String subStr = new String(orig, i, 2);
			digest[i / 2] = (byte) Integer.parseInt(subStr, 16);
		}

		return digest;
	}

	private static Key generateDesKey(String key) {
		SecretKey desKey = null;
		try {
			// Arrays.copyOf cuts the key bytes to 8 or pads them with zeros, so "abc" yields a, b,
			// c and five zero bytes, and keys that share their first 8 bytes give the same DES
			// key.
			desKey = SecretKeyFactory.getInstance(ALGO_DES).generateSecret(new DESKeySpec(Arrays.copyOf(key.getBytes(), 8)));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return desKey;
	}

	private static SecretKeySpec buildAesKey(String key) {
		SecretKeySpec rawKey = null;

		try {
			byte[] keyBytes = key.getBytes();
			byte[] dst = new byte[16];

			// The same rule applies for AES at 16 bytes: a 20-byte key loses its last 4 bytes, and
			// a 5-byte key gets 11 zero bytes.
			for (int i = 0; i < keyBytes.length && i < 16; ++i) {
				dst[i] = keyBytes[i];
			}
			rawKey = new SecretKeySpec(dst, ALGO_AES);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rawKey;
	}

}
