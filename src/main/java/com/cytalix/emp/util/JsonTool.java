/*
 * Turns the top level of a JSON object into a HashMap and returns null when the text does not
 * parse as an object.
 */
package com.cytalix.emp.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonTool {

	/** 把JSON对象的第一层转换成Map；不是JSON对象时返回null */
	public static Map<String, Object> toMap(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			Map<String, Object> map = new HashMap<String, Object>();
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// Values keep their org.json types, so nested objects stay JSONObject, arrays stay
				// JSONArray and a JSON null becomes JSONObject.NULL.
				map.put(key, obj.get(key));
			}
			return map;
		} catch (JSONException e) {
			return null;
		}
	}
}
