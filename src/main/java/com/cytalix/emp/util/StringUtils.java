package com.cytalix.emp.util;

public class StringUtils {

	/** 为null或长度为0时返回true（String 与 Editable 均可） */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}
}
