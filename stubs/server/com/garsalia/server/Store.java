package com.garsalia.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The backend replacement's in-memory data: the seed file's top-level keys, each a list of JSON objects (cities,
 * cinemas, films, halls, shows, goods, users, vouchers, ...) or a single value. Commands read and change it.
 */
public class Store {

	private final JSONObject data;

	Store(String json) throws JSONException {
		data = new JSONObject(json);
	}

	/** The named list; an empty one is created when absent. */
	public synchronized JSONArray list(String name) throws JSONException {
		JSONArray list = data.optJSONArray(name);
		if (list == null) {
			list = new JSONArray();
			data.put(name, list);
		}
		return list;
	}

	/** The items of the named list whose key equals value (compared as text). */
	public synchronized JSONArray filter(String name, String key, String value) throws JSONException {
		JSONArray found = new JSONArray();
		JSONArray list = list(name);
		for (int i = 0; i < list.length(); i++) {
			if (value.equals(list.getJSONObject(i).optString(key))) {
				found.put(list.getJSONObject(i));
			}
		}
		return found;
	}

	/** The first item of the named list whose key equals value, or null. */
	public synchronized JSONObject find(String name, String key, String value) throws JSONException {
		JSONArray found = filter(name, key, value);
		return found.length() == 0 ? null : found.getJSONObject(0);
	}

	public synchronized Object value(String name) {
		return data.opt(name);
	}
}
