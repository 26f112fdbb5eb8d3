/*
 * Hashes a password with MD5 over its default-charset bytes and writes each digest byte as an
 * unpadded decimal from 0 to 255, so the 16 bytes give 16 to 48 digits: bytes 0x0A, 0xFF become
 * "10255". Null or empty input returns null.
 */
package com.meizu.smart.wristband.utils;

import java.security.MessageDigest;

public class PwdCrypto {
	public static String encrypt(String newPassword) throws Exception {
		if (newPassword == null || "".equals(newPassword))
			return null;

		byte[] buf = newPassword.getBytes();
		MessageDigest algorithm = MessageDigest.getInstance("MD5");
		algorithm.reset();
		algorithm.update(buf);
		byte[] digest = algorithm.digest();

		int digestValues[] = new int[digest.length];
		for (int i = 0; i < digest.length; i++) {
			digestValues[i] = digest[i] & 0xFF;
		}

		StringBuffer sb = new StringBuffer("");
		for (int i = 0; i < digestValues.length; i++) {
			sb.append(digestValues[i]);
		}
		return sb.toString();
	}

}
