package com.garsalia.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

/**
 * The backend replacement's web pages, which the app opens in its browser: the seed's text pages ("pages": the
 * agreement and privacy statement, the help, FAQ, procurement, coupon-use, account-cancellation, "more" and
 * member-level pages), a film review (MobileToPages.jy/toCommentDetail?detailId=)
 * with its photos and replies, a goods' reviews (MobileToPages.jy/toUserEvaluatePage?productId=), the user's prizes
 * (LotteryMobile.jy/lotteryMobile), the latest prizes won with masked phone numbers (LuckDraw.jy/toLotteryList) and a
 * paid order's lottery (LuckDraw.jy/getLotteryByOrderNum), the card-bin pay page (billing: it answers unpaid), the
 * customer service about a goods or an order, an order's delivery, the user's film coins, a cinema's snacks, and the
 * pages the seed names under page/: each activity's linkUrl, each web banner's link, the snack and partner-offer
 * pages (jxSnTip, bbtTip) and the Wanda seat page, a third party's site that gets a stand-in. Each is a plain HTML
 * page computed from the store and the request; stored text is escaped.
 */
class Pages {

	static void register(Backend backend) throws JSONException {
		JSONArray texts = backend.store.list("pages");
		for (int i = 0; i < texts.length(); i++) {
			String path = texts.getJSONObject(i).getString("path");
			backend.addPath(path, call -> text(call, path));
		}
		backend.addPath("MobileToPages.jy/toCommentDetail", Pages::review);
		backend.addPath("MobileToPages.jy/toUserEvaluatePage", Pages::goodsReviews);
		backend.addPath("LotteryMobile.jy/lotteryMobile", call -> page("抽奖", prizes(call, call.user)));
		backend.addPath("LuckDraw.jy/toLotteryList", Pages::latestPrizes);
		backend.addPath("LuckDraw.jy/getLotteryByOrderNum", Pages::orderLottery);
		backend.addPath("MobileToPages.jy/cardBinForFilmsToPay", Pages::cardBinPay);
		backend.addPath("commonInfo.jy/toCustomer", Pages::customer);
		backend.addPath("MobileToPages.jy/selectLogistics", Pages::logistics);
		backend.addPath("MobileToPages.jy/toMyCoinList", Pages::coins);
		backend.addPath("snIndex.jy/index", Pages::snIndex);
		JSONObject sn = (JSONObject) backend.store.value("jxSnTip");
		JSONObject bbt = (JSONObject) backend.store.value("bbtTip");
		backend.addPath(local(backend, sn.getString("moreUrl")), call -> page(sn.getString("title"), snacks(call, null, "proTypeId")));
		backend.addPath(local(backend, bbt.getString("moreUrl")), Pages::bbtList);
		backend.addPath(local(backend, bbt.getString("detailUrl")), Pages::bbtItem);
		JSONArray activities = backend.store.list("activities");
		for (int i = 0; i < activities.length(); i++) {
			String link = activities.getJSONObject(i).getString("linkUrl");
			backend.addPath(link, call -> activity(call, link));
		}
		JSONArray banners = backend.store.list("banners");
		for (int i = 0; i < banners.length(); i++) {
			String link = banners.getJSONObject(i).getString("link");
			if (link.startsWith(backend.host() + "page/")) {
				backend.addPath(local(backend, link), call -> banner(call, link));
			}
		}
		JSONArray wanda = backend.store.filter("cinemas", "isWanda", "1");
		for (int i = 0; i < wanda.length(); i++) {
			String path = local(backend, wanda.getJSONObject(i).getString("wdUrl"));
			backend.addPath(path, call -> wandaSeats(call, backend.host(), path));
		}
	}

	/** A review with its text, score, like count and its replies (the scores of fromType 3 that name it). */
	private static JSONObject review(Call call) throws Exception {
		JSONObject review = call.store.find("comments", "id", call.param("detailId"));
		if (review == null) {
			return page("影评", "<p>该影评不存在</p>");
		}
		StringBuilder body = new StringBuilder("<p>" + esc(review.optString("userName")) + " " + esc(review.optString("addTime"))
				+ "</p><p>" + esc(review.optString("content")) + "</p>" + pictures(review.optString("imgUrlKey")) + "<p>评分 " + esc(review.optString("score")) + "</p><p>点赞 "
				+ esc(review.optString("likeCount")) + "</p><h2>回复 " + esc(review.optString("commentCount")) + "</h2><ul>");
		JSONArray replies = call.reviews(review.getString("id"), "3");
		for (int i = 0; i < replies.length(); i++) {
			JSONObject reply = replies.getJSONObject(i);
			body.append("<li>").append(esc(reply.optString("nickName"))).append("：").append(esc(reply.optString("content")))
					.append(" ").append(esc(reply.optString("addTime"))).append("</li>");
		}
		return page(review.optString("title"), body.append("</ul>").toString());
	}

	/** An img per address of a comma-separated list (a review's imgUrlKey). */
	private static String pictures(String urls) {
		StringBuilder imgs = new StringBuilder();
		for (String url : urls.split(",")) {
			imgs.append(url.isEmpty() ? "" : "<img src=\"" + esc(url) + "\">");
		}
		return imgs.toString();
	}

	/** The reviews of one goods: each reviewer's name, score, text and time. */
	private static JSONObject goodsReviews(Call call) throws Exception {
		JSONObject goods = call.store.find("goods", "id", call.param("productId"));
		if (goods == null) {
			return page("商品评价", "<p>该商品不存在</p>");
		}
		StringBuilder body = new StringBuilder("<ul>");
		JSONArray reviews = call.store.filter("goodsEvaluates", "productId", goods.getString("id"));
		for (int i = 0; i < reviews.length(); i++) {
			JSONObject review = reviews.getJSONObject(i);
			JSONObject user = call.store.find("users", "userId", review.getString("userId"));
			body.append("<li>").append(esc(user == null ? "" : user.optString("nickName"))).append(" 评分 ")
					.append(esc(review.optString("score"))).append("：").append(esc(review.optString("content"))).append(" ")
					.append(esc(review.optString("addTime"))).append("</li>");
		}
		return page(goods.getString("productName") + " 的评价", body.append(reviews.length() == 0 ? "<li>暂无评价</li>" : "").append("</ul>").toString());
	}

	/** The user's prize records (name, time, note); without a user, a note to log in. */
	private static String prizes(Call call, JSONObject user) throws Exception {
		if (user == null) {
			return "<p>请先登录</p>";
		}
		StringBuilder body = new StringBuilder("<h2>获奖记录</h2><ul>");
		JSONArray records = call.store.filter("lotteryRecords", "userId", user.getString("userId"));
		for (int i = 0; i < records.length(); i++) {
			JSONObject record = records.getJSONObject(i);
			body.append("<li>").append(esc(record.optString("lotteryName"))).append(" ").append(esc(record.optString("lotteryTime")))
					.append("：").append(esc(record.optString("note"))).append("</li>");
		}
		return body.append(records.length() == 0 ? "<li>暂无获奖记录</li>" : "").append("</ul>").toString();
	}

	/** The latest prizes won (newest first, 10 at most), each with its winner's phone number masked: the same list for every user. */
	private static JSONObject latestPrizes(Call call) throws Exception {
		List<JSONObject> records = new ArrayList<>();
		JSONArray all = call.store.list("lotteryRecords");
		for (int i = 0; i < all.length(); i++) {
			records.add(all.getJSONObject(i));
		}
		records.sort(Comparator.comparing((JSONObject record) -> record.optString("lotteryTime")).reversed());
		StringBuilder body = new StringBuilder("<ul>");
		for (JSONObject record : records.subList(0, Math.min(10, records.size()))) {
			JSONObject user = call.store.find("users", "userId", record.getString("userId"));
			String mobile = user == null ? "" : user.optString("mobile");
			body.append("<li>").append(esc(mobile.length() < 11 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(7))).append(" 获得 ")
					.append(esc(record.optString("lotteryName"))).append(" ").append(esc(record.optString("lotteryTime"))).append("</li>");
		}
		return page("中奖列表", body.append(records.isEmpty() ? "<li>暂无中奖记录</li>" : "").append("</ul>").toString());
	}

	/** The lottery of a paid order whose sign is the one lotteryOrderNum gave: the order and its user's prizes. */
	private static JSONObject orderLottery(Call call) throws Exception {
		JSONObject order = call.store.find("orders", "orderNum", call.param("orderNum"));
		if (order == null || order.getInt("isPay") != 1
				|| !Integer.toHexString((call.param("orderNum") + call.param("timeStamp")).hashCode()).equals(call.param("sign"))) {
			return page("抽奖", "<p>该订单没有抽奖机会</p>");
		}
		return page("抽奖", "<p>订单 " + esc(order.getString("orderNum")) + " " + esc(order.getString("orderName")) + "</p>"
				+ prizes(call, call.store.find("users", "userId", order.getString("userId"))));
	}

	/** The card-bin order's pay page: a bank's billing, so the order stays unpaid. */
	private static JSONObject cardBinPay(Call call) throws Exception {
		JSONObject order = call.store.find("orders", "orderNum", call.param("orderNum"));
		boolean open = order != null && order.optInt("isCardBin") == 1 && order.getInt("isPay") != 1;
		return unpaid("银行卡专享支付", open ? order : null, open ? order.getString("totalMoney") : "");
	}

	/** A billing pay page: the order and what it asks, and that it stays unpaid; with no order, that it is unknown or paid. */
	static JSONObject unpaid(String title, JSONObject order, String due) throws JSONException {
		return page(title, order == null ? "<p>订单不存在或已支付</p>" : "<p>订单 " + esc(order.getString("orderNum")) + " "
				+ esc(order.getString("orderName")) + " 应付 ￥" + esc(due) + "</p><p>该支付方式暂不可用，订单未支付</p>");
	}

	/** A page of the seed's pages (path, title, lines): its lines. */
	private static JSONObject text(Call call, String path) throws Exception {
		JSONObject text = call.store.find("pages", "path", path);
		StringBuilder body = new StringBuilder();
		JSONArray lines = text.getJSONArray("lines");
		for (int i = 0; i < lines.length(); i++) {
			body.append("<p>").append(esc(lines.getString(i))).append("</p>");
		}
		return page(text.getString("title"), body.toString());
	}

	/**
	 * The stand-in for a Wanda cinema's seat site (a third party's, at its wdUrl with showCode=): the show and its free
	 * seats, each a link that picks it (seat=row:col). A picked free seat is kept as a Wanda order (a new orderid, a
	 * check code as remark, the show and seat) and the page sends the user back to the app with the return address
	 * apiv2/client?cmd=wandaBack?orderid=&remark=, which wandaBack answers.
	 */
	private static JSONObject wandaSeats(Call call, String host, String path) throws Exception {
		JSONObject show = MovieCommands.show(call);
		JSONObject hall = show == null ? null : call.store.find("halls", "hallCode", show.getString("hallCode"));
		if (hall == null) {
			return page("万达影城选座", "<p>该场次不存在</p>");
		}
		JSONObject film = call.store.find("films", "filmId", show.getString("filmId"));
		JSONObject cinema = call.store.find("cinemas", "cinemaId", show.getString("cinemaId"));
		StringBuilder body = new StringBuilder("<p>此处为万达影城的选座网站（第三方网站），这里只是它的替身页面。</p><p>"
				+ esc(cinema.getString("cinemaName")) + " " + esc(film == null ? "" : film.getString("filmName")) + " " + esc(show.getString("hallName"))
				+ " " + esc(show.getString("showDate")) + " " + esc(show.getString("showTime")) + "</p>");
		String sold = show.getJSONArray("soldSeats").toString();
		List<String> free = new ArrayList<>();
		for (int row = 1; row <= hall.getInt("rows"); row++) {
			for (int col = 1; col <= hall.getInt("cols"); col++) {
				if (!sold.contains("\"" + row + ":" + col + "\"")) {
					free.add(row + ":" + col);
				}
			}
		}
		String seat = call.param("seat");
		if (!seat.isEmpty() && free.contains(seat)) {
			String orderid = "W" + call.store.nextId("wandaOrders", "orderid");
			String remark = String.format("%06x", ThreadLocalRandom.current().nextInt(0x1000000));
			call.store.list("wandaOrders").put(new JSONObject().put("orderid", orderid).put("remark", remark)
					.put("showCode", show.getString("showCode")).put("seats", seat).put("snid", "wd-" + show.getString("showCode")));
			String back = host + "apiv2/client?cmd=wandaBack?orderid=" + orderid + "&remark=" + remark;
			return page("万达影城选座", body + "<p>已选 " + esc(seat.replace(":", "排")) + "座，订单 " + orderid + "</p><p><a id=\"back\" href=\""
					+ esc(back) + "\">返回确认订单</a></p><script>location.replace(document.getElementById(\"back\").href)</script>");
		}
		body.append(seat.isEmpty() ? "" : "<p>该座位不可选，请重新选座</p>").append("<ul>");
		for (String id : free) {
			body.append("<li><a href=\"").append(esc(host + path + "?showCode=" + show.getString("showCode") + "&seat=" + id)).append("\">")
					.append(esc(id.replace(":", "排"))).append("座</a></li>");
		}
		return page("万达影城选座", body.append("</ul>").toString());
	}

	private static JSONObject activity(Call call, String link) throws Exception {
		JSONObject active = call.store.find("activities", "linkUrl", link);
		return active == null ? page("活动", "<p>该活动不存在</p>") : page(active.getString("title"), "<p>"
				+ esc(active.optString("viceTitle")) + "</p><p>活动时间 " + esc(active.optString("beginTime")) + " 至 "
				+ esc(active.optString("endTime")) + "</p><img src=\"" + esc(active.optString("activeImgUrl")) + "\">");
	}

	/** A web banner's page: its title and picture. */
	private static JSONObject banner(Call call, String link) throws Exception {
		JSONObject banner = call.store.find("banners", "link", link);
		return banner == null ? page("活动", "<p>该活动不存在</p>")
				: page(banner.optString("title"), banner.optString("bannerImage").isEmpty() ? "" : "<img src=\"" + esc(banner.optString("bannerImage")) + "\">");
	}

	/** The customer-service page about a goods (customerType 1, customerId its id) or an order (customerType 2, its id). */
	private static JSONObject customer(Call call) throws Exception {
		JSONObject goods = "1".equals(call.param("customerType")) ? call.store.find("goods", "id", call.param("customerId")) : null;
		JSONObject order = "2".equals(call.param("customerType")) ? call.store.find("orders", "id", call.param("customerId")) : null;
		String about = goods != null ? "商品 " + goods.getString("productName") + " ￥" + goods.optString("price") : order != null
				? "订单 " + order.getString("orderNum") + " " + order.getString("orderName") + " " + order.optString("orderStatusName") : null;
		return page("在线客服", about == null ? "<p>该商品或订单不存在</p>" : "<p>咨询" + esc(about) + "</p>");
	}

	/** The delivery of an order (orderNum; the app's browser sends no session to this host): consignee, phone, address, how it is delivered and the express fee. */
	private static JSONObject logistics(Call call) throws Exception {
		JSONObject order = call.store.find("orders", "orderNum", call.param("orderNum"));
		String deliver = order == null ? "" : order.optString("deliverStatus");
		return page("物流跟踪", order == null ? "<p>该订单不存在</p>" : "<p>订单 " + esc(order.getString("orderNum")) + " "
				+ esc(order.getString("orderName")) + "</p><p>收货人 " + esc(order.optString("consignee")) + " " + esc(order.optString("phone"))
				+ "</p><p>地址 " + esc(order.optString("address")) + "</p><p>"
				+ ("1".equals(deliver) ? "自取" : deliver.isEmpty() ? "无需配送" : "快递配送") + "</p><p>运费 ￥"
				+ esc(order.optString("expressFee")) + "</p>");
	}

	/** The user's film-coin balance and coin records: the movie cards turned into coins and the orders paid with coins. */
	private static JSONObject coins(Call call) throws Exception {
		if (call.user == null) {
			return page("影点记录", "<p>请先登录</p>");
		}
		StringBuilder body = new StringBuilder("<p>可用影点 " + esc(call.user.getString("banlance")) + "</p><ul>");
		JSONArray cards = call.store.filter("cards", "userId", call.user.getString("userId"));
		for (int i = 0; i < cards.length(); i++) {
			body.append("<li>影城卡 ").append(esc(cards.getJSONObject(i).getString("cardNo"))).append(" +")
					.append(esc(cards.getJSONObject(i).getString("money"))).append("</li>");
		}
		JSONArray orders = call.store.filter("orders", "userId", call.user.getString("userId"));
		for (int i = 0; i < orders.length(); i++) {
			JSONObject order = orders.getJSONObject(i);
			String spent = order.has("payYbCount") ? order.getString("payYbCount")
					: order.getInt("isPay") == 1 && "2".equals(order.optString("payType")) ? order.getString("payMoney") : "0";
			if (new BigDecimal(spent).signum() > 0) {
				body.append("<li>订单 ").append(esc(order.getString("orderNum"))).append(" ").append(esc(order.getString("orderName")))
						.append(" -").append(esc(spent)).append("</li>");
			}
		}
		return page("影点记录", body.append("</ul>").toString());
	}

	/** A cinema's snacks page (snIndex.jy/index?cinemaId=&snProId=): its snTitle and snAdvDesc, then its snacks. */
	private static JSONObject snIndex(Call call) throws Exception {
		JSONObject cinema = call.store.find("cinemas", "cinemaId", call.param("cinemaId"));
		return cinema == null ? page("影院小食", "<p>该影院不存在</p>") : page(cinema.getString("cinemaName") + " 小食", "<p>"
				+ esc(cinema.optString("snTitle")) + " " + esc(cinema.optString("snAdvDesc")) + "</p>"
				+ snacks(call, cinema.getString("cinemaId"), "snProId"));
	}

	/** The snacks (snGoods) of the cinema, or of every cinema (with its name) when cinemaId is null; of one type when typeParam names one (> 0). */
	private static String snacks(Call call, String cinemaId, String typeParam) throws Exception {
		JSONArray goods = cinemaId == null ? call.store.list("snGoods") : call.store.filter("snGoods", "cinemaId", cinemaId);
		StringBuilder body = new StringBuilder("<ul>");
		int shown = 0;
		for (int i = 0; i < goods.length(); i++) {
			JSONObject sn = goods.getJSONObject(i);
			if (call.intParam(typeParam, 0) <= 0 || call.param(typeParam).equals(sn.getString("proTypeId"))) {
				JSONObject cinema = cinemaId == null ? call.store.find("cinemas", "cinemaId", sn.getString("cinemaId")) : null;
				body.append("<li>").append(cinema == null ? "" : esc(cinema.getString("cinemaName")) + " ").append(esc(sn.getString("name")))
						.append(" ").append(esc(sn.optString("specName"))).append(" ￥").append(esc(sn.optString("salePrice"))).append("：")
						.append(esc(sn.optString("proDesc"))).append("</li>");
				shown++;
			}
		}
		return body.append(shown == 0 ? "<li>暂无小食</li>" : "").append("</ul>").toString();
	}

	/** The partner offers (bbtProducts): each one's brand, title and price. */
	private static JSONObject bbtList(Call call) throws Exception {
		JSONArray items = call.store.list("bbtProducts");
		StringBuilder body = new StringBuilder("<ul>");
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			body.append("<li>").append(esc(item.optString("brandName"))).append("：").append(esc(item.optString("title"))).append(" ￥")
					.append(esc(item.optString("salePrice"))).append("</li>");
		}
		return page(((JSONObject) call.store.value("bbtTip")).getString("title"), body.append("</ul>").toString());
	}

	/** One partner offer (itemId): its brand, price, original price, note and picture. */
	private static JSONObject bbtItem(Call call) throws Exception {
		JSONObject item = call.store.find("bbtProducts", "itemId", call.param("itemId"));
		return item == null ? page("详情", "<p>该商品不存在</p>") : page(item.getString("title"), "<p>" + esc(item.optString("brandName"))
				+ "</p><p>￥" + esc(item.optString("salePrice")) + " 原价 " + esc(item.optString("originalPriceStr")) + " "
				+ esc(item.optString("subPriceText")) + "</p><img src=\"" + esc(item.optString("mainPicture")) + "\">");
	}

	/** The path of one of the backend's own addresses, without its host and query. */
	private static String local(Backend backend, String url) {
		return url.substring(backend.host().length()).replaceAll("\\?.*", "");
	}

	/** A plain page: the title (escaped) as its title and heading, then the body. */
	private static JSONObject page(String title, String body) throws JSONException {
		return new JSONObject().put("page", "<html><head><meta charset=\"UTF-8\"><title>" + esc(title) + "</title></head><body><h1>"
				+ esc(title) + "</h1>" + body + "</body></html>");
	}

	private static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
}
