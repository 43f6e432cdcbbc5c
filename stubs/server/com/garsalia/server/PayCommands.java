package com.garsalia.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The backend replacement's pay commands: the user's orders, the pay types of an order, the pay request (voucherPay),
 * the film-coin payment that debits the user's balance (useMoneyTicket), closing an unpaid film order, and the mixed
 * payment (qryOrderPayInfo, productToPay: film coins and vouchers first, the rest by a pay type). The bank and wallet
 * payments are billing: they answer unpaid.
 */
class PayCommands {

	static void register(Backend backend) {
		backend.addWithLogin("orderList", PayCommands::orderList);
		backend.addWithLogin("payMentList", PayCommands::payMentList);
		backend.addWithLogin("voucherPay", PayCommands::voucherPay);
		backend.addWithLogin("useMoneyTicket", PayCommands::useMoneyTicket);
		backend.addWithLogin("closeOrderByFilm", PayCommands::closeOrderByFilm);
		backend.addWithLogin("qryOrderPayInfo", PayCommands::qryOrderPayInfo);
		backend.addWithLogin("productToPay", PayCommands::productToPay);
		for (String cmd : new String[]{"productAppPay", "szRmbPay", "ccbDragonPayUrl", "wingAppPay", "ccbSzhbPay", "ccbStarPay"}) {
			backend.add(cmd, call -> Call.fail("该支付方式暂不可用，订单未支付"));
		}
		backend.addWithLogin("filmVoucherPay", call -> payByVouchers(call, call.param("vouchers"), FILM_VOUCHER));
		backend.addWithLogin("useGeneralCard", call -> payByVouchers(call, call.param("cards"), GENERAL_CARD));
		backend.addWithLogin("useMoneyCard", call -> payByVouchers(call, call.param("cards"), EXCHANGE_VOUCHER));
		backend.addWithLogin("addFilmVoucher", call -> AccountCommands.addCoupon(call, true));
		backend.addWithLogin("getUserTicket", PayCommands::getUserTicket);
	}

	/** The kinds of voucher (their cardType in the store; the film vouchers have none). */
	private static final String FILM_VOUCHER = "6", EXCHANGE_VOUCHER = "1", GENERAL_CARD = "2";

	/**
	 * A page of the user's orders not hidden by modifyOrderByShow, of one orderType unless it is "-1" or absent and of
	 * one year (of orderTime) when year is given; yearList holds the years of all the user's shown orders, newest first,
	 * and orderTypeList their types (named in the store's orderTypes). An unpaid order past its pay window is closed.
	 */
	private static JSONObject orderList(Call call) throws Exception {
		JSONArray orders = call.store.filter("orders", "userId", call.user.getString("userId"));
		JSONArray found = new JSONArray();
		TreeSet<String> years = new TreeSet<>(Collections.reverseOrder());
		Set<String> types = new HashSet<>();
		for (int i = 0; i < orders.length(); i++) {
			JSONObject order = call.closeIfLate(orders.getJSONObject(i));
			String type = call.param("orderType");
			String year = order.getString("orderTime").substring(0, 4);
			if (order.optInt("isShow", 1) == 0) {
				continue;
			}
			years.add(year);
			types.add(order.getString("orderType"));
			if ((type.isEmpty() || "-1".equals(type) || type.equals(order.getString("orderType")))
					&& (call.param("year").isEmpty() || call.param("year").equals(year))) {
				found.put(order);
			}
		}
		return call.page(found, "dataList").put("yearList", new JSONArray(years))
				.put("orderTypeList", call.store.among("orderTypes", "orderType", types));
	}

	/** The pay types, the film-coin balance and the counts of the user's vouchers of each kind that can pay the order. */
	private static JSONObject payMentList(Call call) throws Exception {
		JSONObject order = call.order();
		if (order == null) {
			return Call.fail("订单不存在");
		}
		return Call.ok().put("dataList", call.store.list("payTypes")).put("balance", call.user.getString("banlance"))
				.put("cardCount", String.valueOf(usableVouchers(call, order, EXCHANGE_VOUCHER)))
				.put("newGencount", String.valueOf(usableVouchers(call, order, GENERAL_CARD)))
				.put("filmVoucherCount", String.valueOf(usableVouchers(call, order, FILM_VOUCHER)));
	}

	/**
	 * Starts paying an unpaid order: the vouchers named (of the kind cardType names: 1 优选 film vouchers, 2 exchange
	 * vouchers, 3 general cards) are kept on the order and taken off its price, and with isSelYb 1 the film coins the
	 * user has too; totalMoney is what is left to pay. payType 2 (film coins) also gets the balance to pay with.
	 */
	private static JSONObject voucherPay(Call call) throws Exception {
		JSONObject order = call.order();
		if (order == null) {
			return Call.fail("订单不存在");
		}
		if (order.getInt("isPay") == 1) {
			return Call.fail("订单已支付");
		}
		String kind = new String[]{"", FILM_VOUCHER, EXCHANGE_VOUCHER, GENERAL_CARD}[Math.max(0, Math.min(3, call.intParam("cardType", 0)))];
		JSONArray used = vouchers(call, call.param("vouchers"), kind, order);
		if (used == null) {
			return Call.fail("所选券不可用");
		}
		BigDecimal rest = new BigDecimal(order.getString("totalMoney")).subtract(deduction(order, used));
		BigDecimal coins = BigDecimal.ZERO;
		if ("1".equals(call.param("isSelYb"))) {
			coins = rest.min(new BigDecimal(call.user.getString("banlance")));
			rest = rest.subtract(coins);
		}
		order.put("voucherCodes", codes(used)).put("selYbCount", coins.toPlainString());
		JSONObject reply = Call.ok().put("orderNum", order.getString("orderNum")).put("totalMoney", rest.setScale(2, RoundingMode.HALF_UP).toPlainString());
		if ("2".equals(call.param("payType"))) {
			String balance = call.user.getString("banlance");
			reply.put("banlance", balance).put("allUseYbPrice", balance).put("tips", "1影点抵扣1元，影点支付后不可退回");
		}
		return reply;
	}

	/** Pays the order from the user's film-coin balance: in full, or what the vouchers voucherPay kept leave. */
	private static JSONObject useMoneyTicket(Call call) throws Exception {
		JSONObject order = call.order();
		if (order == null) {
			return Call.fail("订单不存在");
		}
		synchronized (call.store) {
			if (order.getInt("isPay") == 1) {
				return Call.fail("订单已支付");
			}
			JSONArray used = vouchers(call, order.optString("voucherCodes"), "", order);
			if (used == null) {
				return Call.fail("所选券不可用");
			}
			BigDecimal balance = new BigDecimal(call.user.getString("banlance"));
			BigDecimal total = new BigDecimal(order.getString("totalMoney")).subtract(deduction(order, used));
			if (balance.compareTo(total) < 0) {
				return Call.fail("影点余额不足");
			}
			for (int i = 0; i < used.length(); i++) {
				used.getJSONObject(i).put("status", 0);
			}
			String left = balance.subtract(total).setScale(2, RoundingMode.HALF_UP).toPlainString();
			call.user.put("banlance", left);
			paid(order, total.toPlainString()).put("payType", "2");
			return Call.ok().put("banlance", left);
		}
	}

	/** Closes an unpaid order of the user; its seats or tickets are given back. */
	private static JSONObject closeOrderByFilm(Call call) throws Exception {
		JSONObject order = call.order();
		if (order == null || order.getInt("isPay") == 1) {
			return Call.fail("订单不存在或已支付");
		}
		call.close(order, "已取消");
		return Call.ok();
	}

	/**
	 * The pay types (film coins have a switch of their own there), the balance and vouchers; type 2 once productToPay
	 * has taken the coins and vouchers and the rest is still to pay. An order closed past its pay window is answered too,
	 * for the pay screen to tell it is late; isHasCard is its goods' (a goods order's first goods).
	 */
	private static JSONObject qryOrderPayInfo(Call call) throws Exception {
		JSONObject order = call.mine();
		if (order == null) {
			return Call.fail("订单不存在");
		}
		JSONArray all = call.store.list("payTypes");
		JSONArray types = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getInt("payType") != 7) {
				types.put(all.get(i));
			}
		}
		boolean deducted = order.has("payYbCount");
		JSONObject goods = "5".equals(order.getString("orderType")) ? call.store.find("goods", "id", order.getString("productId")) : null;
		JSONObject reply = Call.ok().put("payMentList", types).put("totalMoney", order.getString("totalMoney"))
				.put("orderCount", order.getString("orderCount")).put("type", deducted ? 2 : 1).put("disabled_yb", deducted)
				.put("disabled_ticket", deducted).put("disabled_thirdPay", false).put("orderTime", order.getString("orderTime"))
				.put("serverTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).put("failTime", String.valueOf(call.failTime(order)))
				.put("isHasCard", goods == null ? 0 : goods.optInt("isHasCard")).put("ybCount", call.user.getString("banlance"))
				.put("voucherCount", usableVouchers(call, order, ""));
		if (deducted) {
			reply.put("cardCount", order.getInt("cardCount")).put("cardPrice", order.getString("cardPrice"))
					.put("payYbCount", order.getString("payYbCount"));
		}
		return reply;
	}

	/**
	 * Takes ybCount film coins and the vouchers named in cardCodes, generalCodes and filmVoucherCodes off the order:
	 * isPay 1 when they cover it (the order is paid), else isPay 2 (the rest goes to the chosen pay type).
	 */
	private static JSONObject productToPay(Call call) throws Exception {
		JSONObject order = call.order();
		if (order == null || order.getInt("isPay") == 1 || order.has("payYbCount")) {
			return Call.fail("订单不存在或已支付");
		}
		synchronized (call.store) {
			BigDecimal coins = new BigDecimal(call.param("ybCount").isEmpty() ? "0" : call.param("ybCount"));
			BigDecimal balance = new BigDecimal(call.user.getString("banlance"));
			if (coins.compareTo(balance) > 0) {
				return Call.fail("影点余额不足");
			}
			JSONArray used = new JSONArray();
			BigDecimal cards = BigDecimal.ZERO;
			for (String code : (call.param("cardCodes") + "," + call.param("generalCodes") + "," + call.param("filmVoucherCodes")).split(",")) {
				if (code.isEmpty()) {
					continue;
				}
				JSONObject voucher = call.store.find("vouchers", "codeNo", code);
				if (voucher == null || !voucher.getString("userId").equals(call.user.getString("userId")) || voucher.getInt("status") != 1
						|| !fits(call, voucher, order)) {
					return Call.fail("券" + code + "不可用");
				}
				used.put(voucher);
				cards = cards.add(new BigDecimal(voucher.getString("price")));
			}
			for (int i = 0; i < used.length(); i++) {
				used.getJSONObject(i).put("status", 0);
			}
			call.user.put("banlance", balance.subtract(coins).setScale(2, RoundingMode.HALF_UP).toPlainString());
			boolean paid = coins.add(cards).compareTo(new BigDecimal(order.getString("totalMoney"))) >= 0;
			order.put("payYbCount", coins.toPlainString()).put("cardPrice", cards.toPlainString()).put("cardCount", used.length());
			if (paid) {
				paid(order, coins.toPlainString()).put("payType", "2");
				MallCommands.issueVouchers(call.store, order);
			}
			return Call.ok().put("isPay", paid ? 1 : 2);
		}
	}

	/**
	 * The user's unused vouchers of cardType (-1 every kind) that can be used in the city cityCode (a voucher's city is
	 * its cityCode or the city named cityName; one with neither is good everywhere); for the order orderNum when sent.
	 */
	private static JSONObject getUserTicket(Call call) throws Exception {
		if (!call.param("orderNum").isEmpty() && call.order() == null) {
			return Call.fail("订单不存在");
		}
		JSONArray found = new JSONArray();
		JSONArray mine = call.store.filter("vouchers", "userId", call.user.getString("userId"));
		for (int i = 0; i < mine.length(); i++) {
			JSONObject voucher = mine.getJSONObject(i);
			String kind = voucher.optString("cardType", FILM_VOUCHER);
			String cityCode = city(call, voucher);
			if (voucher.getInt("status") == 1 && ("-1".equals(call.param("cardType")) || kind.equals(call.param("cardType")))
					&& (cityCode.isEmpty() || cityCode.equals(call.param("cityCode")))) {
				found.put(new JSONObject().put("code", voucher.getString("codeNo")).put("useRange", voucher.optString("scope"))
						.put("cityCode", cityCode).put("validDate", voucher.optString("validDate")).put("price", voucher.getString("price"))
						.put("filmPrice", voucher.optString("filmPrice")).put("goodsPrice", voucher.optString("goodsPrice"))
						.put("cardType", Integer.parseInt(kind)).put("isSuperposition", voucher.optInt("isSuperposition", 1))
						.put("cardBgColor", voucher.optString("cardBgColor")).put("cardIconUrl", voucher.optString("cardIconUrl"))
						.put("itemBgColor", voucher.optString("itemBgColor")));
			}
		}
		return Call.ok().put("data", found);
	}

	/**
	 * Pays the order with the vouchers named in codes, all of one kind, when they cover it: they are then used and
	 * the order paid.
	 */
	private static JSONObject payByVouchers(Call call, String codes, String kind) throws Exception {
		JSONObject order = call.order();
		if (order == null || order.getInt("isPay") == 1) {
			return Call.fail("订单不存在或已支付");
		}
		synchronized (call.store) {
			JSONArray used = vouchers(call, codes, kind, order);
			if (used == null || used.length() == 0) {
				return Call.fail("所选券不可用");
			}
			if (deduction(order, used).compareTo(new BigDecimal(order.getString("totalMoney"))) < 0) {
				return Call.fail("所选券不足以支付该订单");
			}
			for (int i = 0; i < used.length(); i++) {
				used.getJSONObject(i).put("status", 0);
			}
			paid(order, "0").put("voucherCodes", codes(used));
			return Call.ok();
		}
	}

	/**
	 * The session user's unused vouchers named in codes (comma-separated; a card not added yet as "code:password"), all
	 * of the kind ("" any) and for the order's kind; null when one of them can't be used.
	 */
	private static JSONArray vouchers(Call call, String codes, String kind, JSONObject order) throws Exception {
		JSONArray found = new JSONArray();
		for (String code : codes.split(",")) {
			if (code.trim().isEmpty()) {
				continue;
			}
			String[] codePassword = code.trim().split(":", 2);
			JSONObject voucher = call.store.find("vouchers", "codeNo", codePassword[0]);
			boolean mine = voucher != null && (voucher.getString("userId").equals(call.user.getString("userId"))
					|| voucher.getString("userId").isEmpty() && codePassword.length == 2 && codePassword[1].equals(AccountCommands.password(call, codePassword[0])));
			if (!mine || voucher.getInt("status") != 1 || !kind.isEmpty() && !kind.equals(voucher.optString("cardType", FILM_VOUCHER))
					|| !fits(call, voucher, order)) {
				return null;
			}
			found.put(voucher);
		}
		return found;
	}

	/**
	 * What the vouchers take off the order's tickets (never its snacks): a film voucher its price (one ticket's price at
	 * most when it stacks: isSuperposition 1, spType 1), an exchange voucher one ticket, a general card one ticket per
	 * unitCount cards.
	 */
	private static BigDecimal deduction(JSONObject order, JSONArray vouchers) throws Exception {
		BigDecimal tickets = new BigDecimal(order.optString("filmMoney", order.getString("totalMoney")));
		int count = Integer.parseInt(order.getString("orderCount"));
		BigDecimal ticket = tickets.divide(BigDecimal.valueOf(count), 2, RoundingMode.HALF_UP);
		BigDecimal money = BigDecimal.ZERO;
		Map<Integer, Integer> cards = new HashMap<>(); // unitCount -> exchange vouchers and general cards
		for (int i = 0; i < vouchers.length(); i++) {
			JSONObject voucher = vouchers.getJSONObject(i);
			String kind = voucher.optString("cardType", FILM_VOUCHER);
			if (EXCHANGE_VOUCHER.equals(kind) || GENERAL_CARD.equals(kind)) {
				cards.merge(Math.max(1, voucher.optInt("unitCount", 1)), 1, Integer::sum);
			} else {
				BigDecimal price = new BigDecimal(voucher.getString("price"));
				boolean stacks = voucher.optInt("isSuperposition") == 1 && voucher.optInt("spType") == 1;
				money = money.add(stacks ? price.min(ticket) : price);
			}
		}
		int covered = 0;
		for (Map.Entry<Integer, Integer> unit : cards.entrySet()) {
			covered += unit.getValue() / unit.getKey();
		}
		money = money.add(covered >= count ? tickets : ticket.multiply(BigDecimal.valueOf(covered)));
		return money.min(tickets);
	}

	/** The vouchers' codes, comma-joined. */
	private static String codes(JSONArray vouchers) throws Exception {
		StringBuilder codes = new StringBuilder();
		for (int i = 0; i < vouchers.length(); i++) {
			codes.append(i == 0 ? "" : ",").append(vouchers.getJSONObject(i).getString("codeNo"));
		}
		return codes.toString();
	}

	/** How many of the session user's unused vouchers of the kind ("" every kind) can pay the order. */
	static int usableVouchers(Call call, JSONObject order, String kind) throws Exception {
		JSONArray vouchers = call.store.filter("vouchers", "userId", call.user.getString("userId"));
		int usable = 0;
		for (int i = 0; i < vouchers.length(); i++) {
			JSONObject voucher = vouchers.getJSONObject(i);
			usable += voucher.getInt("status") == 1 && fits(call, voucher, order)
					&& (kind.isEmpty() || kind.equals(voucher.optString("cardType", FILM_VOUCHER))) ? 1 : 0;
		}
		return usable;
	}

	/**
	 * Whether the voucher is for the order: for a film order one with a film value (filmPrice) of the city of the order's
	 * cinema (or of no city), for other orders one with a goods value.
	 */
	static boolean fits(Call call, JSONObject voucher, JSONObject order) throws Exception {
		if (!"1".equals(order.getString("orderType"))) {
			return new BigDecimal(voucher.optString("goodsPrice", "0")).signum() > 0;
		}
		JSONObject cinema = call.cinema(order);
		String city = city(call, voucher);
		return new BigDecimal(voucher.optString("filmPrice", "0")).signum() > 0
				&& (city.isEmpty() || cinema != null && city.equals(cinema.getString("regionCode")));
	}

	/** The city (regionCode) a voucher can be used in: its cityCode or the city named cityName; "" (everywhere) with neither. */
	private static String city(Call call, JSONObject voucher) throws Exception {
		JSONObject city = call.store.find("cities", "regionName", voucher.optString("cityName"));
		return voucher.optString("cityCode", city == null ? "" : city.getString("regionCode"));
	}

	/** Marks the order paid now, payMoney paid. */
	private static JSONObject paid(JSONObject order, String payMoney) throws Exception {
		return order.put("isPay", 1).put("payMoney", payMoney).put("orderStatus", "2").put("orderStatusName", "已支付")
				.put("payTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
	}

	/** What is left to pay of the order after the film coins and vouchers that voucherPay or productToPay kept on it. */
	static String left(Store store, JSONObject order) throws Exception {
		JSONArray kept = new JSONArray();
		for (String code : order.optString("voucherCodes").split(",")) {
			JSONObject voucher = store.find("vouchers", "codeNo", code);
			if (voucher != null) {
				kept.put(voucher);
			}
		}
		return new BigDecimal(order.getString("totalMoney")).subtract(deduction(order, kept)).subtract(new BigDecimal(order.optString("selYbCount", "0")))
				.subtract(new BigDecimal(order.optString("payYbCount", "0"))).subtract(new BigDecimal(order.optString("cardPrice", "0")))
				.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
