/*
 * Encrypts a string with DES and returns the ciphertext as single-line Base64. Both the text and
 * the key are taken as their UTF-8 bytes.
 */
package com.cytalix.emp.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class Des {

	/** DES（ECB，PKCS5填充）加密，密钥取前8个字节，结果为Base64字符串 */
	public static String encryptDES(String encryptString, String encryptKey) throws Exception {
		// DESKeySpec uses only the first 8 key bytes and throws InvalidKeyException if the key has
		// fewer.
		DESKeySpec keySpec = new DESKeySpec(encryptKey.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
		byte[] encrypted = cipher.doFinal(encryptString.getBytes("UTF-8"));
		// NO_WRAP keeps the result free of line breaks.
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}
}
