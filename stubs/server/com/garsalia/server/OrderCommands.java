package com.garsalia.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The backend replacement's order and account-side commands: the user's shipping addresses (consignees, with the
 * region tree built from the cities), one order's detail, the user's vouchers and general cards for an order, the
 * lottery after paying, the card-bin activities and recharging film coins from a movie card; hiding an order from the
 * user's lists, buying a card-bin set and the trade servlet (servlet/Trade) of the bank and wallet payments.
 */
class OrderCommands {

	static void register(Backend backend) {
		backend.addWithLogin("consigneeList", OrderCommands::consigneeList);
		backend.addWithLogin("consigneeAdd", OrderCommands::consigneeSave);
		backend.addWithLogin("consigneeModify", OrderCommands::consigneeSave);
		backend.addWithLogin("consigneeDelete", OrderCommands::consigneeDelete);
		backend.add("areaList", OrderCommands::areaList);
		backend.addWithLogin("orderDetail", OrderCommands::orderDetail);
		backend.addWithLogin("qryUserTicket", OrderCommands::qryUserTicket);
		backend.addWithLogin("qryGeneralCardList", OrderCommands::qryGeneralCardList);
		backend.addWithLogin("lotteryOrderNum", OrderCommands::lotteryOrderNum);
		backend.add("cardBinActiveDetail", OrderCommands::cardBinActiveDetail);
		backend.addWithLogin("cardToYingbi", OrderCommands::cardToYingbi);
		backend.addWithLogin("modifyOrderByShow", OrderCommands::modifyOrderByShow);
		backend.addWithLogin("saveCardBinOrder", OrderCommands::saveCardBinOrder);
		backend.addPath("servlet/Trade", call -> trade(call, call.param("orderNo"), "3".equals(call.param("cardType")) || "4".equals(call.param("cardType"))));
		backend.addPath("PSBCDcPay.jy/toPsbcListPay", call -> trade(call, call.param("orderNum"), true));
	}

	/** A page of the user's addresses, the default first. */
	private static JSONObject consigneeList(Call call) throws Exception {
		JSONArray mine = call.store.filter("consignees", "userId", call.user.getString("userId"));
		JSONArray sorted = new JSONArray();
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < mine.length(); i++) {
				if ("1".equals(mine.getJSONObject(i).optString("isDefault")) == (pass == 0)) {
					sorted.put(Call.without(mine.getJSONObject(i), "userId"));
				}
			}
		}
		return call.page(sorted, "dataList");
	}

	/** Adds (no id) or changes (the user's id) an address from formData; a new default clears the old one. */
	private static JSONObject consigneeSave(Call call) throws Exception {
		JSONObject form = new JSONObject(call.param("formData"));
		String userId = call.user.getString("userId");
		if (form.optString("consignee").trim().isEmpty() || form.optString("mobile").trim().isEmpty()
				|| form.optString("address").trim().isEmpty()) {
			return Call.fail("请填写收货人、手机号码和详细地址");
		}
		synchronized (call.store) {
			JSONObject consignee;
			if (form.optString("id").isEmpty()) {
				JSONArray all = call.store.list("consignees");
				consignee = new JSONObject().put("id", "c" + call.store.nextId("consignees", "id")).put("userId", userId);
				all.put(consignee);
			} else {
				consignee = call.store.find("consignees", "id", form.getString("id"));
				if (consignee == null || !userId.equals(consignee.getString("userId"))) {
					return Call.fail("地址不存在");
				}
			}
			if ("1".equals(form.optString("isDefault"))) {
				JSONArray mine = call.store.filter("consignees", "userId", userId);
				for (int i = 0; i < mine.length(); i++) {
					mine.getJSONObject(i).put("isDefault", "0");
				}
			}
			for (String key : new String[]{"consignee", "mobile", "address", "isDefault", "provinceId", "cityId", "countyId"}) {
				consignee.put(key, form.optString(key, "isDefault".equals(key) ? "0" : ""));
			}
			return Call.ok().put("id", consignee.getString("id"));
		}
	}

	private static JSONObject consigneeDelete(Call call) throws Exception {
		synchronized (call.store) {
			JSONArray all = call.store.list("consignees");
			for (int i = 0; i < all.length(); i++) {
				JSONObject consignee = all.getJSONObject(i);
				if (consignee.getString("id").equals(call.param("id")) && consignee.getString("userId").equals(call.user.getString("userId"))) {
					all.remove(i);
					return Call.ok();
				}
			}
			return Call.fail("地址不存在");
		}
	}

	/** Provinces, their cities and counties, from the store's cities. */
	private static JSONObject areaList(Call call) throws Exception {
		Map<String, JSONObject> provinces = new LinkedHashMap<>();
		JSONArray cities = call.store.list("cities");
		for (int i = 0; i < cities.length(); i++) {
			JSONObject city = cities.getJSONObject(i);
			JSONObject province = provinces.get(city.getString("provCode"));
			if (province == null) {
				province = new JSONObject().put("regionCode", city.getString("provCode")).put("regionName", city.getString("provName"))
						.put("citys", new JSONArray());
				provinces.put(city.getString("provCode"), province);
			}
			JSONArray countys = new JSONArray();
			JSONArray countyList = city.optJSONArray("countyList");
			for (int j = 0; countyList != null && j < countyList.length(); j++) {
				countys.put(new JSONObject().put("regionCode", countyList.getJSONObject(j).getString("countyCode"))
						.put("regionName", countyList.getJSONObject(j).getString("countyName")));
			}
			province.getJSONArray("citys").put(new JSONObject().put("regionCode", city.getString("regionCode"))
					.put("regionName", city.getString("regionName")).put("countys", countys));
		}
		return Call.ok().put("dataList", new JSONArray(provinces.values()));
	}

	/**
	 * The user's order named by id: the order itself, its type, the film part (cinema, hall, the show to pay while
	 * unpaid; once the ticket is out, orderStatus "2", its pickup code and a code picture per seat; the snacks bought
	 * with it) for film orders, the card-bin activity (cardBinActiveId) for card-bin orders, a performance's ticket type
	 * (showTicketType), a card top-up's label, package and card number, a scene ticket's play day and travellers
	 * (isScenePro, scenePlayTime, dataList), and the banners of its area. An unpaid order past its pay window is closed.
	 */
	private static JSONObject orderDetail(Call call) throws Exception {
		JSONObject order = call.store.find("orders", "id", call.param("id"));
		if (order == null || !order.getString("userId").equals(call.user.getString("userId"))) {
			return Call.fail("订单不存在");
		}
		String type = call.closeIfLate(order).getString("orderType");
		JSONObject performance = "2".equals(type) ? call.store.find("performances", "showId", order.getString("productId")) : null;
		JSONObject reply = Call.ok().put("detail", new JSONObject(order.toString()))
				.put("orderType", Integer.parseInt(type)).put("listSeat", new JSONArray())
				.put("showTicketType", performance == null ? 0 : performance.getInt("ticketType"))
				.put("bannerList", call.banners("1".equals(type) ? "movie" : "mall", call.param("cityCode")));
		if ("1".equals(type)) {
			JSONObject show = call.store.find("shows", "showCode", order.optString("showCode"));
			JSONObject cinema = call.cinema(order);
			JSONObject film = new JSONObject().put("hallName", order.getString("hallName")).put("cardType", 0)
					.put("payCount", order.getString("orderCount"))
					.put("tickets", show == null ? new JSONArray() : new JSONArray().put(Call.without(show, "soldSeats")));
			if (cinema != null) {
				film.put("cinemaName", cinema.getString("cinemaName")).put("cinemaId", cinema.getString("cinemaId"));
			}
			JSONObject filmOrderBean = new JSONObject().put("totalMoney", order.optString("filmMoney", order.getString("totalMoney")));
			if (order.getInt("isPay") == 1 && "2".equals(order.getString("orderStatus"))) {
				String code = ticketCode(call, order);
				film.put("ticketValue", code).put("chinaVoucherInfo", code);
				filmOrderBean.put("voucherQrCode", call.store.value("ticketQrImgUrl") + "?code=" + code.replace(" ", ""))
						.put("voucherQrCodeUrl", call.store.value("qrHelpUrl"));
				JSONArray seats = new JSONArray();
				for (String seat : order.getString("seatInfo").split(",")) {
					seats.put(new JSONObject().put("name", seat)
							.put("url", call.store.value("ticketQrImgUrl") + "?code=" + code.replace(" ", "") + "-" + (seats.length() + 1)));
				}
				reply.put("listSeat", seats).put("qrCodeToUrl", call.store.value("qrHelpUrl"));
			}
			if (order.optInt("isHxOrder") == 1) {
				reply.put("goodsOrderBean", snacks(order, cinema)).put("snOrderTotalMoney", order.getString("totalMoney"));
			}
			JSONArray bottom = call.banners("filmOrder", call.param("cityCode"));
			reply.put("filmOrder", film).put("isHasGoodsOrder", order.optInt("isHxOrder")).put("filmOrderBean", filmOrderBean)
					.put("topFilmBanner", call.banners("movie", call.param("cityCode")).toString()).put("bottomFilmBanner", bottom.toString())
					.put("bannerRadio", bottom.length() == 0 ? 0 : bottom.getJSONObject(0).getDouble("ratio"));
		}
		if ("8".equals(type)) { // a card top-up: the card's label and number, and the package
			reply.put("phoneText", call.store.find("goods", "id", order.getString("productId")).optString("inputTitle") + ":")
					.put("productText", order.getString("orderMemo")).put("oliCode", order.getString("mobile"));
		}
		if (!order.optString("userCardIds").isEmpty()) { // a scene ticket: its play day and its travellers
			reply.put("isScenePro", 1).put("scenePlayTime", order.optString("scenePlayTime"))
					.put("dataList", call.store.among("userCards", "id", Arrays.asList(order.getString("userCardIds").split(","))));
		}
		MallCommands.putVouchers(call, order, reply);
		JSONObject active = call.store.find("cardBinActives", "activeId", order.optString("cardBinActiveId"));
		if (active != null) {
			reply.put("activeDetail", new JSONObject().put("imgUrl", active.getString("imgUrl"))
					.put("activeTitle", active.getString("activeName")).put("activeDescription", active.getString("activeDescription")));
		}
		return reply;
	}

	/** The snacks bought with a film order: their lines, money, pickup time and state, and the cinema's counter. */
	private static JSONObject snacks(JSONObject order, JSONObject cinema) throws Exception {
		JSONArray lines = new JSONArray();
		JSONArray snGoods = order.getJSONArray("snGoods");
		int count = 0;
		for (int i = 0; i < snGoods.length(); i++) {
			JSONObject sn = snGoods.getJSONObject(i);
			lines.put(new JSONObject().put("id", sn.get("id")).put("goodsName", sn.getString("name")).put("specName", sn.getString("specName"))
					.put("salePrice", sn.getString("salePrice")).put("goodsCount", sn.getInt("buyNum")));
			count += sn.getInt("buyNum");
		}
		return new JSONObject().put("goodsTotalMoney", order.getString("drinkMoney")).put("takeTime", order.getString("takeTime"))
				.put("listSnOrderDetailForms", lines).put("noVerifyCount", order.getInt("isPay") == 1 ? count : 0)
				.put("goodsOrderStatus", order.getString("orderStatusName")).put("goodsFormOrder", new JSONObject().put("orderNum", order.getString("orderNum"))
						.put("orderTime", order.getString("orderTime")).put("orderMemo", order.getString("orderMemo")))
				.put("snStoresForm", new JSONObject().put("storesName", cinema.getString("cinemaName"))
						.put("storesAddress", cinema.getString("address")).put("storesMobile", cinema.getString("mobile")));
	}

	/**
	 * The text of a film ticket's code picture (createCode.jy/createCode?code=): a paid order's pickup code without its
	 * space, or that and "-n" for its n-th seat; null when no order has it.
	 */
	static String filmCode(Call call) throws Exception {
		String[] codeSeat = call.param("code").split("-", 2);
		JSONObject order = codeSeat[0].matches("\\d{8}")
				? call.store.find("orders", "ticketValue", codeSeat[0].substring(0, 4) + " " + codeSeat[0].substring(4)) : null;
		return order != null && (codeSeat.length == 1 || codeSeat[1].matches("[1-9]\\d{0,2}")
				&& Integer.parseInt(codeSeat[1]) <= order.getString("seatInfo").split(",").length) ? call.param("code") : null;
	}

	/** The pickup code of a film order whose ticket is out: issued (8 digits, "1234 5678") the first time it is asked for. */
	private static String ticketCode(Call call, JSONObject order) throws Exception {
		synchronized (call.store) {
			if (order.optString("ticketValue").isEmpty()) {
				String digits = String.format("%08d", call.store.nextId("orders", "ticketValue"));
				order.put("ticketValue", digits.substring(0, 4) + " " + digits.substring(4));
			}
			return order.getString("ticketValue");
		}
	}

	/**
	 * The user's unused vouchers of cardType (those without one are 6, the film vouchers) for an order's kind, with the
	 * order's price of one ticket, its ticket count and how many vouchers pay one ticket (the first voucher's unitCount).
	 */
	private static JSONObject qryUserTicket(Call call) throws Exception {
		if ("-1".equals(call.param("cardType"))) { // all the user's coupons, not for an order
			return AccountCommands.allTickets(call);
		}
		JSONObject order = call.order();
		if (order == null) {
			return Call.fail("订单不存在");
		}
		JSONArray tickets = new JSONArray();
		JSONArray mine = call.store.filter("vouchers", "userId", call.user.getString("userId"));
		for (int i = 0; i < mine.length(); i++) {
			JSONObject voucher = mine.getJSONObject(i);
			if (voucher.getInt("status") == 1 && voucher.optString("cardType", "6").equals(call.param("cardType")) && PayCommands.fits(call, voucher, order)) {
				tickets.put(voucher);
			}
		}
		int count = Integer.parseInt(order.getString("orderCount"));
		String salePrice = new BigDecimal(order.getString("totalMoney")).divide(BigDecimal.valueOf(count), 2, RoundingMode.HALF_UP).toPlainString();
		return Call.ok().put("ticketList", tickets).put("voucherList", tickets).put("salePrice", salePrice)
				.put("orderCount", count).put("oneTickeNeedCount", tickets.length() == 0 ? 1 : tickets.getJSONObject(0).optInt("unitCount", 1));
	}

	/**
	 * The user's unused general cards (cardType 2) that fit an order (PayCommands.fits), grouped by typeId; each group
	 * may take unitCount cards per ticket of the order.
	 */
	private static JSONObject qryGeneralCardList(Call call) throws Exception {
		JSONObject order = call.order();
		if (order == null) {
			return Call.fail("订单不存在");
		}
		Map<String, JSONObject> types = new LinkedHashMap<>();
		JSONArray mine = call.store.filter("vouchers", "userId", call.user.getString("userId"));
		for (int i = 0; i < mine.length(); i++) {
			JSONObject card = mine.getJSONObject(i);
			if (card.getInt("status") != 1 || !"2".equals(card.optString("cardType")) || !PayCommands.fits(call, card, order)) {
				continue;
			}
			JSONObject type = types.get(card.getString("typeId"));
			if (type == null) {
				int unitCount = card.optInt("unitCount", 1);
				type = new JSONObject().put("id", card.getInt("typeId")).put("unitCount", unitCount)
						.put("count", unitCount * Integer.parseInt(order.getString("orderCount"))).put("cardList", new JSONArray());
				types.put(card.getString("typeId"), type);
			}
			type.getJSONArray("cardList").put(card);
		}
		return Call.ok().put("cardObjMap", new JSONArray(types.values()))
				.put("bottomMsg", ((JSONObject) call.store.value("couponStyle")).optString("generalCardTip"));
	}

	/** A lottery chance for a paid order of the user: the gif to show and the signed link parameters. */
	private static JSONObject lotteryOrderNum(Call call) throws Exception {
		JSONObject order = call.store.find("orders", "orderNum", call.param("orderNum"));
		if (order == null || !order.getString("userId").equals(call.user.getString("userId")) || order.getInt("isPay") != 1) {
			return Call.ok().put("lotteryResult", 0);
		}
		String timeStamp = String.valueOf(System.currentTimeMillis());
		return Call.ok().put("lotteryResult", 1).put("payImgUrl", call.store.value("lotteryImgUrl"))
				.put("orderNum", order.getString("orderNum")).put("timeStamp", timeStamp)
				.put("sign", Integer.toHexString((order.getString("orderNum") + timeStamp).hashCode()));
	}

	private static JSONObject cardBinActiveDetail(Call call) throws Exception {
		JSONObject active = call.store.find("cardBinActives", "activeId", call.param("activeId"));
		return active == null ? Call.fail("活动不存在") : Call.putAll(Call.ok(), active);
	}

	/** Adds an unused movie card's money to the user's film-coin balance; the card is then used up. */
	private static JSONObject cardToYingbi(Call call) throws Exception {
		synchronized (call.store) {
			JSONObject card = call.store.find("cards", "cardNo", call.param("code"));
			if (card == null || !card.getString("password").equals(call.param("pwd"))) {
				return Call.fail("卡号或密码错误");
			}
			if (card.getInt("status") != 1) {
				return Call.fail("该卡已使用");
			}
			String balance = new BigDecimal(call.user.getString("banlance")).add(new BigDecimal(card.getString("money")))
					.setScale(2, RoundingMode.HALF_UP).toPlainString();
			call.user.put("banlance", balance);
			card.put("status", 0).put("userId", call.user.getString("userId"));
			return Call.ok().put("banlance", balance);
		}
	}

	/** Hides one of the user's orders from their order lists (orderList); the order itself stays. */
	private static JSONObject modifyOrderByShow(Call call) throws Exception {
		JSONObject order = call.store.find("orders", "orderNum", call.param("orderNum"));
		if (order == null || !order.getString("userId").equals(call.user.getString("userId"))) {
			return Call.fail("订单不存在");
		}
		order.put("isShow", 0);
		return Call.ok();
	}

	/**
	 * An unpaid card-bin order (orderType 10, isCardBin 1) of buyNum sets of the activity for the user, priced from the
	 * activity; the codes go by SMS to mobile once it is paid. The activity is the order's cardBinActiveId.
	 */
	private static JSONObject saveCardBinOrder(Call call) throws Exception {
		JSONObject active = call.store.find("cardBinActives", "activeId", call.param("activeId"));
		if (active == null) {
			return Call.fail("活动不存在");
		}
		int buyNum = call.intParam("buyNum", 0);
		if (buyNum < 1 || buyNum > active.getInt("buyMaxNum")) {
			return Call.fail("购买数量不正确");
		}
		JSONObject order = call.newOrder("10", "C", active.getString("activeName"), buyNum, new BigDecimal(active.getString("price")),
				new BigDecimal(active.getString("price")).multiply(BigDecimal.valueOf(buyNum))).put("isCardBin", 1)
				.put("cardBinActiveId", active.getInt("activeId")).put("mobile", call.param("mobile")).put("price", active.getString("price"))
				.put("productId", String.valueOf(active.getInt("activeId")));
		return Call.ok().put("orderNum", order.getString("orderNum"));
	}

	/**
	 * The trade servlet of the bank and wallet payments: the trade number (tn) of an unpaid order for the pay plugin
	 * (cardType 10, UnionPay) or, for a page load (cardType 3 and 4, Alipay WAP; the digital yuan's page), a plain page
	 * with what is left to pay. The payments themselves are billing: the plugin stand-in answers unpaid, and so does the page.
	 */
	private static JSONObject trade(Call call, String orderNum, boolean page) throws Exception {
		if (!call.param("sessionId").isEmpty() && call.user == null) {
			return new JSONObject().put("result", -1).put("msg", "请先登录");
		}
		JSONObject order = call.store.find("orders", "orderNum", orderNum);
		if (order == null || (call.user != null && !order.getString("userId").equals(call.user.getString("userId")))
				|| order.getInt("isPay") == 1 || "6".equals(call.closeIfLate(order).getString("orderStatus"))) {
			return page ? Pages.unpaid("订单支付", null, "") : Call.fail("订单不存在或已支付");
		}
		if (page) {
			return Pages.unpaid("订单支付", order, PayCommands.left(call.store, order));
		}
		synchronized (call.store) {
			if (order.optString("tradeNum").isEmpty()) {
				order.put("tradeNum", String.format("TN%012d", call.store.nextId("orders", "tradeNum")));
			}
		}
		return Call.ok().put("tn", order.getString("tradeNum"));
	}
}
