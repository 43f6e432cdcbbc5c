package com.garsalia.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend replacement's in-memory data: the seed file's top-level keys, each a list of JSON objects (cities,
 * cinemas, films, halls, shows, goods, users, vouchers, ...) or a single value. Commands read and change it.
 * The seed writes its dates relative to the moment it loads: "{+1d yyyy-MM-dd}" is tomorrow, "{-2m yyyy-MM-dd HH:mm:ss}"
 * two minutes ago (units d, h, m; the pattern is SimpleDateFormat's).
 */
public class Store {

	private static final Pattern DATE = Pattern.compile("\\{([+-]\\d+)([dhm]) ([^}]+)\\}");

	private JSONObject data;
	/** The data as loaded: nextId stays above its ids too, so a deleted seed item's id is not given again. */
	private JSONObject seed;
	/** The last id nextId gave per list and key, so ids keep rising after a delete. */
	private final Map<String, Integer> issued = new HashMap<>();

	Store(String json) throws JSONException {
		load(json);
	}

	/** Replaces the data with the seed (its dates taken from now). */
	synchronized void load(String json) throws JSONException {
		long now = System.currentTimeMillis();
		Matcher date = DATE.matcher(json);
		StringBuffer resolved = new StringBuffer();
		while (date.find()) {
			long unit = "d".equals(date.group(2)) ? 86400000L : "h".equals(date.group(2)) ? 3600000L : 60000L;
			Date at = new Date(now + Long.parseLong(date.group(1)) * unit);
			date.appendReplacement(resolved, new SimpleDateFormat(date.group(3)).format(at));
		}
		data = new JSONObject(date.appendTail(resolved).toString());
		seed = new JSONObject(data.toString());
		issued.clear();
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

	/** The items of the named list whose key is one of the values (compared as text), in the list's order. */
	public synchronized JSONArray among(String name, String key, Collection<String> values) throws JSONException {
		JSONArray found = new JSONArray();
		JSONArray list = list(name);
		for (int i = 0; i < list.length(); i++) {
			if (values.contains(list.getJSONObject(i).optString(key))) {
				found.put(list.getJSONObject(i));
			}
		}
		return found;
	}

	/**
	 * A number above the digits of every id (key) of the named list and of the seed's, and above every number it gave
	 * before, so a new item never takes an id that exists or existed.
	 */
	public synchronized int nextId(String name, String key) throws JSONException {
		int max = issued.getOrDefault(name + "." + key, 0);
		for (JSONArray list : new JSONArray[] {list(name), seed.optJSONArray(name) == null ? new JSONArray() : seed.getJSONArray(name)}) {
			for (int i = 0; i < list.length(); i++) {
				String digits = list.getJSONObject(i).optString(key).replaceAll("\\D", "");
				max = Math.max(max, digits.isEmpty() ? 0 : Integer.parseInt(digits));
			}
		}
		issued.put(name + "." + key, max + 1);
		return max + 1;
	}

	public synchronized Object value(String name) {
		return data.opt(name);
	}
}
