package com.garsalia.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The backend replacement's web pages, which the app opens in its browser: the help, FAQ, member-level and
 * procurement pages (title only), a film review (MobileToPages.jy/toCommentDetail?detailId=) with its replies, a goods'
 * reviews (MobileToPages.jy/toUserEvaluatePage?productId=), the user's prizes (LotteryMobile.jy/lotteryMobile,
 * LuckDraw.jy/toLotteryList) and a paid order's lottery (LuckDraw.jy/getLotteryByOrderNum), the card-bin pay page
 * (billing: it answers unpaid), and the pages the seed names under page/: each activity's linkUrl, each web banner's
 * link (a banner's or a goods type's banner form) and the Wanda seat page, a third party's site that gets a stand-in. Each is a plain HTML page computed from the
 * store and the request; stored text is escaped.
 */
class Pages {

	static void register(Backend backend) throws JSONException {
		String[][] titled = {{"commonInfo.jy/toHelp", "帮助中心"}, {"commonInfo.jy/toFaq", "常见问题"},
				{"Channel.jy/userLevel", "会员等级"}, {"commonInfo.jy/toProcurement", "采购/合作"}};
		for (String[] page : titled) {
			backend.addPath(page[0], call -> page(page[1], ""));
		}
		backend.addPath("MobileToPages.jy/toCommentDetail", Pages::review);
		backend.addPath("MobileToPages.jy/toUserEvaluatePage", Pages::goodsReviews);
		backend.addPath("LotteryMobile.jy/lotteryMobile", call -> page("抽奖", prizes(call, call.user)));
		backend.addPath("LuckDraw.jy/toLotteryList", call -> page("中奖列表", prizes(call, call.user)));
		backend.addPath("LuckDraw.jy/getLotteryByOrderNum", Pages::orderLottery);
		backend.addPath("MobileToPages.jy/cardBinForFilmsToPay", Pages::cardBinPay);
		JSONArray activities = backend.store.list("activities");
		for (int i = 0; i < activities.length(); i++) {
			String link = activities.getJSONObject(i).getString("linkUrl");
			backend.addPath(link, call -> activity(call, link));
		}
		JSONArray banners = new JSONArray(backend.store.list("banners").toString()); // the banners and the goods types' banner forms
		JSONArray types = backend.store.list("productTypes");
		for (int i = 0; i < types.length(); i++) {
			banners.put(types.getJSONObject(i).getJSONObject("bannerForm"));
		}
		for (int i = 0; i < banners.length(); i++) {
			String link = banners.getJSONObject(i).getString("link");
			if (link.startsWith(backend.host() + "page/")) {
				backend.addPath(link.substring(backend.host().length()), call -> banner(call, link));
			}
		}
		JSONArray wanda = backend.store.filter("cinemas", "isWanda", "1");
		for (int i = 0; i < wanda.length(); i++) {
			backend.addPath(wanda.getJSONObject(i).getString("wdUrl").substring(backend.host().length()).replaceAll("\\?.*", ""),
					call -> page("万达影城选座", "<p>此处为万达影城的选座网站（第三方网站），这里只是它的替身页面。</p>"));
		}
	}

	/** A review with its text, score, like count and its replies (the scores of fromType 3 that name it). */
	private static JSONObject review(Call call) throws Exception {
		JSONObject review = call.store.find("comments", "id", call.param("detailId"));
		if (review == null) {
			return page("影评", "<p>该影评不存在</p>");
		}
		StringBuilder body = new StringBuilder("<p>" + esc(review.optString("userName")) + " " + esc(review.optString("addTime"))
				+ "</p><p>" + esc(review.optString("content")) + "</p><p>评分 " + esc(review.optString("score")) + "</p><p>点赞 "
				+ esc(review.optString("likeCount")) + "</p><h2>回复 " + esc(review.optString("commentCount")) + "</h2><ul>");
		JSONArray replies = call.store.filter("scores", "filmId", review.getString("id"));
		for (int i = 0; i < replies.length(); i++) {
			JSONObject reply = replies.getJSONObject(i);
			if ("3".equals(reply.optString("fromType"))) {
				body.append("<li>").append(esc(reply.optString("nickName"))).append("：").append(esc(reply.optString("content")))
						.append(" ").append(esc(reply.optString("addTime"))).append("</li>");
			}
		}
		return page(review.optString("title"), body.append("</ul>").toString());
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
		if (order == null || order.optInt("isCardBin") != 1 || order.getInt("isPay") == 1) {
			return page("银行卡专享支付", "<p>订单不存在或已支付</p>");
		}
		return page("银行卡专享支付", "<p>订单 " + esc(order.getString("orderNum")) + " " + esc(order.getString("orderName")) + " 应付 ￥"
				+ esc(order.getString("totalMoney")) + "</p><p>该支付方式暂不可用，订单未支付</p>");
	}

	private static JSONObject activity(Call call, String link) throws Exception {
		JSONObject active = call.store.find("activities", "linkUrl", link);
		return active == null ? page("活动", "<p>该活动不存在</p>") : page(active.getString("title"), "<p>"
				+ esc(active.optString("viceTitle")) + "</p><p>活动时间 " + esc(active.optString("beginTime")) + " 至 "
				+ esc(active.optString("endTime")) + "</p><img src=\"" + esc(active.optString("activeImgUrl")) + "\">");
	}

	/** A web banner's page: its title and picture; a goods type's banner form shows the type's name and picture. */
	private static JSONObject banner(Call call, String link) throws Exception {
		JSONObject banner = call.store.find("banners", "link", link);
		JSONArray types = call.store.list("productTypes");
		for (int i = 0; banner == null && i < types.length(); i++) {
			JSONObject type = types.getJSONObject(i);
			banner = link.equals(type.getJSONObject("bannerForm").optString("link"))
					? new JSONObject().put("title", type.getString("name")).put("bannerImage", type.optString("imgUrl")) : null;
		}
		return banner == null ? page("活动", "<p>该活动不存在</p>")
				: page(banner.optString("title"), banner.optString("bannerImage").isEmpty() ? "" : "<img src=\"" + esc(banner.optString("bannerImage")) + "\">");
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
