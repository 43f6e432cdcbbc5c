package com.garsalia.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One request to the backend replacement: its parameters (query and body), uploaded file names, the
 * logged-in user (null without a session) and helpers to build replies.
 */
public class Call {

	public final Store store;
	public final Map<String, String> params = new HashMap<>();
	public final Map<String, String> files = new HashMap<>();
	/** The uploaded files' bytes (field name -> bytes). */
	public final Map<String, byte[]> uploads = new HashMap<>();
	public JSONObject user;

	Call(Store store) {
		this.store = store;
	}

	/** The parameter, "" when absent. */
	public String param(String name) {
		String value = params.get(name);
		return value == null ? "" : value;
	}

	public int intParam(String name, int def) {
		try {
			return Integer.parseInt(param(name).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The session user's order named by orderNum, or null (also when it was closed: orderStatus "6"). */
	public JSONObject order() throws JSONException {
		JSONObject order = store.find("orders", "orderNum", param("orderNum"));
		return order != null && order.getString("userId").equals(user.getString("userId"))
				&& !"6".equals(order.getString("orderStatus")) ? order : null;
	}

	/** Banners of one place (home, movie, mall, ...) for the city; those without regionCode show everywhere. */
	public JSONArray banners(String place, String cityCode) throws JSONException {
		JSONArray found = new JSONArray();
		JSONArray all = store.filter("banners", "place", place);
		for (int i = 0; i < all.length(); i++) {
			String region = all.getJSONObject(i).optString("regionCode");
			if (region.isEmpty() || region.equals(cityCode)) {
				found.put(all.getJSONObject(i));
			}
		}
		return found;
	}

	public static JSONObject ok() throws JSONException {
		return new JSONObject().put("result", 1);
	}

	public static JSONObject fail(String msg) {
		try {
			return new JSONObject().put("result", 0).put("msg", msg);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A page of items under listKey, with pageNum, pageSize, pageCount and recordCount. Pages count from 1
	 * (pageNum 0 is read as 1); the default size is 10.
	 */
	public JSONObject page(JSONArray items, String listKey) throws JSONException {
		int size = Math.max(1, intParam("pageSize", 10));
		int num = Math.max(1, intParam("pageNum", 1));
		JSONArray page = new JSONArray();
		for (int i = (num - 1) * size; i < Math.min(items.length(), num * size); i++) {
			page.put(items.get(i));
		}
		return ok().put(listKey, page).put("pageNum", num).put("pageSize", size)
				.put("pageCount", Math.max(1, (items.length() + size - 1) / size)).put("recordCount", items.length());
	}

	/** A copy of the object without the given keys (e.g. a user without its password). */
	public static JSONObject without(JSONObject object, String... keys) throws JSONException {
		JSONObject copy = new JSONObject(object.toString());
		for (String key : keys) {
			copy.remove(key);
		}
		return copy;
	}

	/** Copies every key of from into to. */
	public static JSONObject putAll(JSONObject to, JSONObject from) throws JSONException {
		for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
			String key = keys.next();
			to.put(key, from.get(key));
		}
		return to;
	}
}
