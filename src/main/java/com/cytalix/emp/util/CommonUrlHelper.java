/*
 * Builds a URL query string from a map, encoding each key and value as UTF-8 and keeping the map's
 * iteration order.
 */
package com.cytalix.emp.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class CommonUrlHelper {

	/** 将参数拼成 "?k=v&k2=v2"，键和值按UTF-8编码 */
	public static String getUrlByMap(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				// A null value is sent as empty, so {a=null} gives ?a=.
				String value = entry.getValue() == null ? "" : entry.getValue();
				// The first pair gets ?, later pairs get &, and an empty map yields an empty
				// string.
				sb.append(sb.length() == 0 ? "?" : "&")
						.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
