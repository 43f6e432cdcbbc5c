package com.garsalia.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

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
	}

	/** A page of the user's orders, of one orderType unless it is "-1" or absent. */
	private static JSONObject orderList(Call call) throws Exception {
		JSONArray orders = call.store.filter("orders", "userId", call.user.getString("userId"));
		JSONArray found = new JSONArray();
		for (int i = 0; i < orders.length(); i++) {
			String type = call.param("orderType");
			if (type.isEmpty() || "-1".equals(type) || type.equals(orders.getJSONObject(i).getString("orderType"))) {
				found.put(orders.getJSONObject(i));
			}
		}
		return call.page(found, "dataList").put("yearList", new JSONArray())
				.put("orderTypeList", new JSONArray().put(new JSONObject().put("name", "电影").put("orderType", "1")));
	}

	/** The pay types, the film-coin balance and the counts of the user's vouchers. */
	private static JSONObject payMentList(Call call) throws Exception {
		JSONObject order = call.order();
		if (order == null) {
			return Call.fail("订单不存在");
		}
		return Call.ok().put("dataList", call.store.list("payTypes")).put("balance", call.user.getString("banlance"))
				.put("cardCount", "0").put("newGencount", "0").put("filmVoucherCount", String.valueOf(usableVouchers(call)));
	}

	/** Starts paying an unpaid order; payType 2 (film coins) also gets the balance to pay with. */
	private static JSONObject voucherPay(Call call) throws Exception {
		JSONObject order = call.order();
		if (order == null) {
			return Call.fail("订单不存在");
		}
		if (order.getInt("isPay") == 1) {
			return Call.fail("订单已支付");
		}
		JSONObject reply = Call.ok().put("orderNum", order.getString("orderNum")).put("totalMoney", order.getString("totalMoney"));
		if ("2".equals(call.param("payType"))) {
			String balance = call.user.getString("banlance");
			reply.put("banlance", balance).put("allUseYbPrice", balance).put("tips", "1影点抵扣1元，影点支付后不可退回");
		}
		return reply;
	}

	/** Pays the order in full from the user's film-coin balance. */
	private static JSONObject useMoneyTicket(Call call) throws Exception {
		JSONObject order = call.order();
		if (order == null) {
			return Call.fail("订单不存在");
		}
		synchronized (call.store) {
			if (order.getInt("isPay") == 1) {
				return Call.fail("订单已支付");
			}
			BigDecimal balance = new BigDecimal(call.user.getString("banlance"));
			BigDecimal total = new BigDecimal(order.getString("totalMoney"));
			if (balance.compareTo(total) < 0) {
				return Call.fail("影点余额不足");
			}
			String left = balance.subtract(total).setScale(2, RoundingMode.HALF_UP).toPlainString();
			call.user.put("banlance", left);
			order.put("isPay", 1).put("payType", "2").put("payMoney", total.toPlainString()).put("orderStatus", "1")
					.put("orderStatusName", "已支付").put("payTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			return Call.ok().put("banlance", left);
		}
	}

	/** Closes an unpaid order of the user. */
	private static JSONObject closeOrderByFilm(Call call) throws Exception {
		JSONObject order = call.order();
		if (order == null || order.getInt("isPay") == 1) {
			return Call.fail("订单不存在或已支付");
		}
		order.put("orderStatus", "2").put("orderStatusName", "已取消");
		return Call.ok();
	}

	/**
	 * The pay types (film coins have a switch of their own there), the balance and vouchers; type 2 once productToPay
	 * has taken the coins and vouchers and the rest is still to pay.
	 */
	private static JSONObject qryOrderPayInfo(Call call) throws Exception {
		JSONObject order = call.order();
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
		JSONObject reply = Call.ok().put("payMentList", types).put("totalMoney", order.getString("totalMoney"))
				.put("orderCount", order.getString("orderCount")).put("type", deducted ? 2 : 1).put("disabled_yb", deducted)
				.put("disabled_ticket", deducted).put("disabled_thirdPay", false).put("orderTime", order.getString("orderTime"))
				.put("serverTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).put("failTime", "900")
				.put("isHasCard", 0).put("ybCount", call.user.getString("banlance"))
				.put("voucherCount", usableVouchers(call));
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
				if (voucher == null || !voucher.getString("userId").equals(call.user.getString("userId")) || voucher.getInt("status") != 1) {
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
				order.put("isPay", 1).put("payType", "2").put("orderStatus", "1").put("orderStatusName", "已支付")
						.put("payTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				MallCommands.issueVouchers(call.store, order);
			}
			return Call.ok().put("isPay", paid ? 1 : 2);
		}
	}

	/** How many of the session user's vouchers are still unused. */
	private static int usableVouchers(Call call) throws Exception {
		JSONArray vouchers = call.store.filter("vouchers", "userId", call.user.getString("userId"));
		int usable = 0;
		for (int i = 0; i < vouchers.length(); i++) {
			usable += vouchers.getJSONObject(i).getInt("status") == 1 ? 1 : 0;
		}
		return usable;
	}
}
