package com.melnelor.bdf.base.common.helper;

import com.melnelor.bdf.base.common.exception.BusinessException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the maker's bdf framework class of the same name (not available): AES encryption that gives
 * the same output for the same input, and message digests by algorithm name.
 */
public class EncryptHelper {

	private static final byte[] AES_KEY = "dasc-stub-aeskey".getBytes(StandardCharsets.UTF_8);

	public static String encrypt(String plain) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"));
			return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new BusinessException(e, "加密失败：{0}", e.getMessage());
		}
	}

	public static String digest(String plain, String algorithm) {
		try {
			byte[] digest = MessageDigest.getInstance(algorithm).digest(plain.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (GeneralSecurityException e) {
			throw new BusinessException(e, "不支持的摘要算法：{0}", algorithm);
		}
	}
}
