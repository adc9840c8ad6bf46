/*
 * Hashes text with MD5 after encoding it as UTF-8 and returns the digest as lower-case hex; a null
 * input throws at getBytes.
 */
package com.cyberia.jinmiao.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码加密:登录时把明文密码换成 MD5 再发给服务器。
 */
public class MD5 {

	/**
	 * @param plain 明文
	 * @return UTF-8 字节的 MD5,32 位小写十六进制
	 */
	public String encryption(String plain) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		byte[] digest = md.digest(plain.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder(32);
		for (byte b : digest) {
			// Each byte gives two hex digits, high nibble first, and the & 0xf drops the sign
			// bits, so byte -1 becomes "ff" and byte 10 becomes "0a".
			sb.append(Character.forDigit((b >> 4) & 0xf, 16));
			sb.append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

}
