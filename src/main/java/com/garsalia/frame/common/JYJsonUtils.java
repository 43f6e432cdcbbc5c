/*
 * Wraps one JSONObject and reads strings and ints from it, turning JSON null into "" or into the
 * caller's default.
 */
package com.garsalia.frame.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject 读取: 不带默认值的读法在键不存在时抛 JSONException, JSON null 读作 "" (或默认值)。
 */
public class JYJsonUtils {

	private final JSONObject json;

	public JYJsonUtils(JSONObject json) {
		this.json = json;
	}

	public String getString(String key) throws JSONException {
		String value = json.getString(key);
		// The line above already throws for a missing key; a key present with JSON null gives "".
		return json.isNull(key) ? "" : value;
	}

	public String getString(String key, String defValue) {
		// isNull is true both for a missing key and for JSON null, so both give defValue.
		return json.isNull(key) ? defValue : json.optString(key, defValue);
	}

	public int getInt(String key) throws JSONException {
		return json.getInt(key);
	}

	public int getInt(String key, int defValue) {
		return json.optInt(key, defValue);
	}
}
