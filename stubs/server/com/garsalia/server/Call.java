package com.garsalia.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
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
	public JSONObject order() throws Exception {
		JSONObject order = mine();
		return order != null && !"6".equals(order.getString("orderStatus")) ? order : null;
	}

	/** The session user's order named by orderNum, open or closed (an unpaid one past its pay window is closed now), or null. */
	public JSONObject mine() throws Exception {
		JSONObject order = store.find("orders", "orderNum", param("orderNum"));
		return order != null && order.getString("userId").equals(user.getString("userId")) ? closeIfLate(order) : null;
	}

	/** Closes the order (see close) when it is still unpaid past its pay window, failTime seconds after orderTime. */
	public JSONObject closeIfLate(JSONObject order) throws Exception {
		long placed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(order.getString("orderTime")).getTime();
		if (order.getInt("isPay") == 0 && "0".equals(order.getString("orderStatus")) && placed + failTime(order) * 1000L < System.currentTimeMillis()) {
			close(order, "已失效");
		}
		return order;
	}

	/** Closes the unpaid orders whose key equals value (e.g. the orders of one show) that are past their pay window. */
	public void closeLate(String key, String value) throws Exception {
		JSONArray orders = store.filter("orders", key, value);
		for (int i = 0; i < orders.length(); i++) {
			closeIfLate(orders.getJSONObject(i));
		}
	}

	/**
	 * Closes the order (orderStatus "6", shown as statusName) and gives back what it holds: a film order's seats
	 * (seatCross) leave its show's soldSeats, a performance order's tickets go back to its price's goodsCount.
	 */
	public void close(JSONObject order, String statusName) throws Exception {
		synchronized (store) {
			order.put("orderStatus", "6").put("orderStatusName", statusName);
			JSONObject show = store.find("shows", "showCode", order.optString("showCode"));
			List<String> seats = Arrays.asList(order.optString("seatCross").split("\\|"));
			for (int i = show == null ? -1 : show.getJSONArray("soldSeats").length() - 1; i >= 0; i--) {
				if (seats.contains(show.getJSONArray("soldSeats").getString(i))) {
					show.getJSONArray("soldSeats").remove(i);
				}
			}
			JSONObject schedule = store.find("showSchedules", "id", order.optString("timeId"));
			JSONArray prices = schedule == null ? new JSONArray() : schedule.getJSONArray("priceList");
			for (int i = 0; i < prices.length(); i++) {
				JSONObject price = prices.getJSONObject(i);
				if (price.getString("id").equals(order.optString("priceId"))) {
					price.put("goodsCount", price.getInt("goodsCount") + Integer.parseInt(order.getString("orderCount")));
				}
			}
		}
	}

	/** The order's pay window in seconds: a film order's cinema gives buyTimeLimit minutes (as its seat screen says), others the store's failTime. */
	public int failTime(JSONObject order) throws JSONException {
		JSONObject cinema = cinema(order);
		return cinema != null ? cinema.getInt("buyTimeLimit") * 60 : ((Number) store.value("failTime")).intValue();
	}

	/** The cinema of a film order: its show's, else the one it names (cinemaId); null for other orders. */
	public JSONObject cinema(JSONObject order) throws JSONException {
		JSONObject show = store.find("shows", "showCode", order.optString("showCode"));
		return store.find("cinemas", "cinemaId", show == null ? order.optString("cinemaId") : show.getString("cinemaId"));
	}

	/**
	 * A new unpaid order of the session user in the store, with every field of an order's detail: count for total, at
	 * unit each; its number is prefix, the time and its id.
	 */
	public JSONObject newOrder(String type, String prefix, String name, int count, BigDecimal unit, BigDecimal total) throws JSONException {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		String userId = user.getString("userId");
		JSONObject order = new JSONObject().put("userId", userId).put("orderName", name).put("orderMemo", "")
				.put("orderCount", String.valueOf(count)).put("orderType", type).put("mobile", "")
				.put("price", unit.setScale(2, RoundingMode.HALF_UP).toPlainString()).put("totalMoney", total.setScale(2, RoundingMode.HALF_UP).toPlainString())
				.put("payMoney", "0").put("productId", "").put("productType", type).put("tradeNum", "").put("buyer", userId)
				.put("payType", "").put("payMemo", "").put("isPay", 0).put("orderTime", now).put("payTime", "").put("consignee", "")
				.put("phone", "").put("address", "").put("postCode", "").put("deliverStatus", "0").put("expressFee", "0")
				.put("productTime", "").put("hallName", "").put("otherOrderNum", "").put("showTime", "").put("orderStatus", "0")
				.put("orderStatusName", "待支付");
		synchronized (store) {
			String id = String.valueOf(store.nextId("orders", "id"));
			store.list("orders").put(order.put("id", id).put("orderNum", prefix + now.replaceAll("\\D", "") + id));
		}
		return order;
	}

	/** The scores of fromType (2 a performance's reviews, 3 the replies to a review) written of the target (filmId), those with text. */
	public JSONArray reviews(String target, String fromType) throws JSONException {
		JSONArray found = new JSONArray();
		JSONArray scores = store.filter("scores", "filmId", target);
		for (int i = 0; i < scores.length(); i++) {
			if (fromType.equals(scores.getJSONObject(i).optString("fromType")) && !scores.getJSONObject(i).optString("content").isEmpty()) {
				found.put(scores.getJSONObject(i));
			}
		}
		return found;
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
