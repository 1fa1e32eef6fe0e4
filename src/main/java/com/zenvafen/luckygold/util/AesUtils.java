/*
 * Encrypts and decrypts strings with AES under a 128-bit key derived from a seed string, carrying
 * ciphertext as uppercase hex. Both directions derive the key the same way, so text from encrypt
 * comes back through decrypt only with the same seed.
 */
package com.zenvafen.luckygold.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

	/**
	 * 以seed为种子生成密钥加密content，返回十六进制字符串
	 * 
	 * @throws Exception
	 */
	public static String encrypt(String seed, String content)
			throws Exception {

		// Strings become bytes with the platform default charset here and in decrypt, so both ends
		// must share that charset.
		return bytesToHex(encryptBytes(generateKey(seed.getBytes()), content.getBytes()));
	}

	/**
	 * 以seed为种子生成密钥解密十六进制的encryptedHex
	 * 
	 * @throws Exception
	 */
	public static String decrypt(String seed, String encryptedHex)
			throws Exception {
		return new String(decryptBytes(generateKey(seed.getBytes()), hexToBytes(encryptedHex)));
	}

	/**
	 * 获取 AES密钥
	 * 
	 * @param seed
	 *            密钥生成的相关种子
	 */
	private static byte[] generateKey(byte[] seed) throws Exception {
		// 种子的MD5摘要即128位密钥，加密与解密得到同一密钥
		return hexToBytes(SystemUtil.md5(new String(seed)));
	}

	private static byte[] encryptBytes(byte[] raw, byte[] clear) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		// The bare "AES" name uses the provider's default mode and padding; decryptBytes requests
		// the same name so it can read this output back.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = cipher.doFinal(clear);
		return encrypted;
	}

	private static byte[] decryptBytes(byte[] raw, byte[] encrypted) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		byte[] decrypted = cipher.doFinal(encrypted);
		return decrypted;
	}

	/**
	 * 十六进制转字节
	 */
	public static byte[] hexToBytes(String s) {
		// Expects an even-length hex string; an odd final character is dropped, e.g. "0A1" gives
		// one byte 0x0A, and non-hex pairs throw NumberFormatException.
		byte[] byteArray = new byte[s.length() / 2];
		for (int i = 0; i < byteArray.length; i++) {
			// Parsing as int and then taking byteValue lets pairs above 7F wrap, e.g. "FF" becomes
			// -1.
			byteArray[i] = Integer.valueOf(s.substring(2 * i, 2 * i + 2), 16).byteValue();
		}
		return byteArray;
	}
	
	public static String bytesToHex(byte[] b) {
		// A null array yields an empty string.
		if (b == null)
			b = "".getBytes();
		StringBuffer buf = new StringBuffer(b.length * 2);
		int i;
		for (i = 0; i < b.length; i++) {
			appendHex(buf, b[i]);
		}
		return buf.toString();
	}

	/** * 将字节转成十六进制并追加至StringBuffer中 */
	private static void appendHex(StringBuffer buf, byte b) {
		// Masking with 0x0f after the shift keeps negative bytes in range, e.g. -1 gives indices
		// 15 and 15, so "FF".
		buf.append(hexAppendChar.charAt((b >> 4) & 0x0f)).append(hexAppendChar.charAt(b & 0x0f));
	}

	private static final String hexAppendChar = "0123456789ABCDEF";
}
