/*
 * Static helpers over app-private SharedPreferences files, addressed by file name. Every write,
 * remove and clear is committed synchronously before the call returns.
 */
package com.cytalix.emp.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 文件的读写
 */
public class PreferenceUtil {

	private static SharedPreferences get(Context context, String fileName) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	/**
	 * commit() writes on the calling thread, and its success flag is discarded.
	 */
	public static void write(Context context, String fileName, String key, String value) {
		get(context, fileName).edit().putString(key, value).commit();
	}

	public static void write(Context context, String fileName, String key, boolean value) {
		get(context, fileName).edit().putBoolean(key, value).commit();
	}

	/** 未保存时返回空字符串 */
	public static String readString(Context context, String fileName, String key) {
		// An empty default means a missing key and a key saved as empty read back the same.
		return readString(context, fileName, key, "");
	}

	public static String readString(Context context, String fileName, String key, String defValue) {
		return get(context, fileName).getString(key, defValue);
	}

	public static void remove(Context context, String fileName, String key) {
		get(context, fileName).edit().remove(key).commit();
	}

	/**
	 * Removes every key in the named file, not just one.
	 */
	public static void clean(Context context, String fileName) {
		get(context, fileName).edit().clear().commit();
	}
}
