/*
 * Every public method reduces to encrypt. The text's UTF-8 bytes are digested with MD5, and each
 * of the 16 bytes is printed as two hex digits.
 */
package com.talrilia.openstock.request.http;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 校验码工具: validCode/authenticator 是 "参数+盐" 的 MD5 (32 位小写十六进制);
 * encrypt、encode、sign 是同一摘要的三个名字。
 */
public class AuthUtil {

	public static String encrypt(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns negative bytes into 0 to 255, so each byte gives exactly
				// two digits and the result is always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String encode(String text) {
		return encrypt(text);
	}

	public static String sign(String text) {
		return encrypt(text);
	}

	/** 缓存文件名: url 的摘要 */
	public static String toFileName(String url) {
		return encrypt(url);
	}
}
