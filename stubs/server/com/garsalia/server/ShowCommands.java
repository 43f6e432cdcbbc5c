package com.garsalia.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The backend replacement's performance commands: a performance's detail (sessions with their prices, the purchase
 * notice, the scores), the express fee of an express-ticket performance and a performance order (showAddOrder); also
 * a snacks order (addProductOrder), the switch into the ICBC e-mall for the logged-in user (SetRegAppSwitchingImpl),
 * the film show's traveller rule that userCardInfoList answers, and the update's file (download/app.apk).
 */
class ShowCommands {

	static void register(Backend backend) {
		backend.add("showDetail", ShowCommands::showDetail);
		backend.addWithLogin("showExpress", ShowCommands::showExpress);
		backend.addWithLogin("showAddOrder", ShowCommands::showAddOrder);
		backend.addWithLogin("addProductOrder", ShowCommands::addProductOrder);
		backend.addWithLogin("SetRegAppSwitchingImpl", ShowCommands::emallSwitch);
		backend.addBytes("download/app.apk", "application/octet-stream", ShowCommands::updateFile);
	}

	/** The performance (performId) with its sessions and their prices, the purchase notice and its reviews. */
	private static JSONObject showDetail(Call call) throws Exception {
		call.closeLate("productId", call.param("performId")); // orders past their pay window give their tickets back
		JSONObject show = call.store.find("performances", "showId", call.param("performId"));
		if (show == null) {
			return Call.fail("演出不存在");
		}
		return Call.ok().put("detail", show).put("scheduleList", call.store.filter("showSchedules", "showId", call.param("performId")))
				.put("purchase", String.valueOf(call.store.value("showPurchase")))
				.put("scoreList", call.reviews(call.param("performId"), "2"));
	}

	/** The express fee of performId sent to the user's address addreId: the performance's fee, none for e-tickets. */
	private static JSONObject showExpress(Call call) throws Exception {
		JSONObject show = call.store.find("performances", "showId", call.param("performId"));
		if (show == null || address(call, call.param("addreId")) == null) {
			return Call.fail("演出或地址不存在");
		}
		return Call.ok().put("expressFee", expressFee(show).toPlainString());
	}

	/**
	 * An unpaid performance order (orderType 2) of orderCount tickets of priceId in the session timeId of showId:
	 * price × count from the store plus the express fee; e-tickets go to ticketPerName/ticketPerPhone, the others to
	 * the user's address consigneeId. The tickets are taken off the price's stock (closing the order gives them back).
	 */
	private static synchronized JSONObject showAddOrder(Call call) throws Exception {
		call.closeLate("productId", call.param("showId"));
		JSONObject show = call.store.find("performances", "showId", call.param("showId"));
		if (show == null || show.getInt("status") == 3) {
			return Call.fail("该演出已停售");
		}
		JSONObject price = null;
		JSONObject schedule = call.store.find("showSchedules", "id", call.param("timeId"));
		JSONArray prices = schedule == null || !schedule.getString("showId").equals(show.getString("showId"))
				? new JSONArray() : schedule.getJSONArray("priceList");
		for (int i = 0; i < prices.length(); i++) {
			if (call.param("priceId").equals(prices.getJSONObject(i).getString("id"))) {
				price = prices.getJSONObject(i);
			}
		}
		if (price == null) {
			return Call.fail("场次或票价不存在");
		}
		int count = call.intParam("orderCount", 0);
		if (count < 1 || count > price.getInt("purchase")) {
			return Call.fail("一次只能购买" + price.getInt("purchase") + "张票");
		}
		if (count > price.getInt("goodsCount")) {
			return Call.fail("库存不足");
		}
		String mobile = call.param("ticketPerPhone");
		String consignee = call.param("ticketPerName");
		String address = "";
		boolean eTicket = show.getInt("ticketType") == 1;
		if (!eTicket) {
			JSONObject to = address(call, call.param("consigneeId"));
			if (to == null) {
				return Call.fail("请选择收货地址");
			}
			mobile = to.getString("mobile");
			consignee = to.getString("consignee");
			address = to.getString("address");
		} else if (consignee.isEmpty() || mobile.isEmpty()) {
			return Call.fail("请填写订票人姓名和手机号");
		}
		BigDecimal fee = expressFee(show);
		BigDecimal unit = new BigDecimal(price.getString("goodsPrice"));
		price.put("goodsCount", price.getInt("goodsCount") - count);
		JSONObject order = call.newOrder("2", "P", show.getString("title"), count, unit, unit.multiply(BigDecimal.valueOf(count)).add(fee))
				.put("productId", show.getString("showId")).put("mobile", mobile).put("consignee", consignee).put("phone", mobile)
				.put("address", address).put("expressFee", fee.toPlainString()).put("productTime", schedule.getString("showDate"))
				.put("showTime", schedule.getString("showDate")).put("hallName", show.getString("address"))
				.put("orderMemo", price.getString("name") + " x" + count).put("deliverStatus", eTicket ? "0" : "1")
				.put("timeId", schedule.getString("id")).put("priceId", price.getString("id"));
		return Call.ok().put("detail", new JSONObject(order.toString()));
	}

	/**
	 * An unpaid snacks order (orderType 4) of count of productCode (a sell goods, or a goods of the cinema's snacks),
	 * priced from the store: price × count; the SMS with the code goes to mobile.
	 */
	private static synchronized JSONObject addProductOrder(Call call) throws Exception {
		JSONObject product = call.store.find("sellGoods", "code", call.param("productCode"));
		JSONObject goods = product == null ? call.store.find("goods", "id", call.param("productCode")) : null;
		if (product == null && goods == null) {
			return Call.fail("商品不存在");
		}
		String name = product != null ? product.getString("productName") : goods.getString("productName");
		int max = product != null ? product.getInt("maxCount") : goods.getInt("stock");
		int count = call.intParam("count", 0);
		if (count < 1 || count > max) {
			return Call.fail("最多只能购买" + max + "份");
		}
		if (call.param("mobile").trim().isEmpty()) {
			return Call.fail("手机号码不能为空");
		}
		BigDecimal unit = new BigDecimal(product != null ? product.getString("price") : goods.getString("price"));
		JSONObject order = call.newOrder("4", "S", name, count, unit, unit.multiply(BigDecimal.valueOf(count)))
				.put("productId", call.param("productCode")).put("mobile", call.param("mobile"))
				.put("orderMemo", call.param("cinemaName")).put("address", call.param("cinemaName"));
		return Call.ok().put("orderNum", order.getString("orderNum")).put("orderName", name);
	}

	/** The ICBC e-mall page to load (targetUrl) and the cookies that carry the session's user into it. */
	private static JSONObject emallSwitch(Call call) throws Exception {
		if (call.param("targetUrl").isEmpty()) {
			return Call.fail("缺少商城地址");
		}
		JSONArray cookies = new JSONArray().put("emallSession=" + call.param("sessionId") + "; path=/")
				.put("emallUser=" + call.user.getString("userId") + "; path=/");
		return Call.ok().put("url", call.param("targetUrl")).put("cookies", cookies);
	}

	/** The update's file: a small archive naming the package and build of the update whose fileUrl is this path. */
	private static byte[] updateFile(Call call) throws Exception {
		JSONArray updates = call.store.list("updates");
		for (int i = 0; i < updates.length(); i++) {
			JSONObject update = updates.getJSONObject(i);
			if (update.getString("fileUrl").endsWith("/download/app.apk")) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
					zip.putNextEntry(new ZipEntry("update.properties"));
					zip.write(("appPkg=" + update.getString("appPkg") + "\nversionCode=" + update.getString("versionCode") + "\n")
							.getBytes(StandardCharsets.UTF_8));
					zip.closeEntry();
				}
				return bytes.toByteArray();
			}
		}
		return null;
	}

	/**
	 * Adds to userCardInfoList's reply (isMovie 1) the traveller rule of the film show whose seats the session user
	 * checked last (qrySeatCodePrice): limitUserType 2 one traveller, 3 one per seat, with the texts to show.
	 */
	static JSONObject travellerRule(Call call, JSONObject reply) throws Exception {
		JSONObject show = "1".equals(call.param("isMovie")) ? call.store.find("shows", "showCode", call.user.optString("seatShowCode")) : null;
		if (show == null || !show.has("limitUserType")) {
			return reply;
		}
		return reply.put("limitUserType", show.getInt("limitUserType")).put("ticketContent", show.optString("ticketContent"))
				.put("ticketAlertContent", show.optString("ticketAlertContent"));
	}

	/** The session user's address of the given id, or null. */
	private static JSONObject address(Call call, String id) throws Exception {
		JSONObject address = call.store.find("consignees", "id", id);
		return address != null && address.getString("userId").equals(call.user.getString("userId")) ? address : null;
	}

	private static BigDecimal expressFee(JSONObject show) throws Exception {
		return show.getInt("ticketType") == 1 ? BigDecimal.ZERO : new BigDecimal(show.optString("expressFee", "0"));
	}
}
