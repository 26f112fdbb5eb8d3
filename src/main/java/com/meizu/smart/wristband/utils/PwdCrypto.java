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
		byte[] digest1 = algorithm.digest();

		int digest1_int[] = new int[digest1.length];
		for (int i = 0; i < digest1.length; i++) {
			digest1_int[i] = digest1[i] & 0xFF;
		}

		StringBuffer SB1 = new StringBuffer("");
		for (int i = 0; i < digest1_int.length; i++) {
			SB1.append(digest1_int[i]);
		}
		return SB1.toString();
	}

}
