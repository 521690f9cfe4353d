/*
 * Draws random numbers with a fixed count of decimal digits from a shared SecureRandom.
 */
package com.cytalix.emp.util;

import java.security.SecureRandom;

public class MathUtil {

	private static final SecureRandom RANDOM = new SecureRandom();

	/** 返回一个 length 位的随机数（首位不为0） */
	public static long getRandomNum(int length) {
		long min = (long) Math.pow(10, length - 1);
		// For length 4, min is 1000 and the result falls in 1000 to 9999, because nextDouble stays
		// below 1.
		return min + (long) (RANDOM.nextDouble() * 9 * min);
	}
}
