package com.garsalia.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

/**
 * The backend replacement's film and cinema commands: a film's detail with its short comments, the cinemas and dates
 * showing a film, a cinema's detail and its schedule, the seat map of a show, the check and lock of chosen seats
 * (lockSeat makes an unpaid film order) and the user's unpaid film order; scores and reviews, likes, an activity's
 * detail and the return of a Wanda cinema's seat page.
 */
class MovieCommands {

	static void register(Backend backend) {
		backend.add("movieDetail", MovieCommands::movieDetail);
		backend.add("filmShowDates", MovieCommands::filmShowDates);
		backend.add("cinemaDetail", MovieCommands::cinemaDetail);
		backend.add("cinemaShowDates", MovieCommands::cinemaShowDates);
		backend.add("showSeats", MovieCommands::showSeats);
		backend.add("unfinishedOrderByFilm", MovieCommands::unfinishedOrder);
		backend.addWithLogin("qrySeatCodePrice", call -> {
			call.user.put("seatShowCode", call.param("showCode")); // the show the order form asks travellers for
			String taken = seatsTaken(call);
			return taken == null ? Call.ok() : Call.fail(taken);
		});
		backend.addWithLogin("lockSeat", MovieCommands::lockSeat);
		backend.addWithLogin("scoreAdd", call -> scoreAdd(backend, call));
		backend.addWithLogin("commentLikeCount", MovieCommands::commentLikeCount);
		backend.add("activeDetail", call -> {
			JSONObject active = call.store.find("activities", "id", "a" + call.param("activeId")); // activity aN has activeId N
			return active == null ? Call.fail("该活动不存在") : Call.ok().put("activeInfo", active);
		});
		backend.addWithLogin("wandaBack", MovieCommands::wandaBack);
	}

	/** The film named filmName (title), its activities in the city, its most liked review (commentForm) and a page of its comments under dataList. */
	private static JSONObject movieDetail(Call call) throws Exception {
		JSONObject film = call.store.find("films", "title", call.param("filmName"));
		if (film == null) {
			return Call.fail("暂无该影片信息");
		}
		String filmId = film.getString("filmId");
		JSONArray comments = new JSONArray();
		JSONArray stored = call.store.filter("comments", "filmId", filmId);
		JSONObject top = null;
		for (int i = 0; i < stored.length(); i++) {
			JSONObject c = stored.getJSONObject(i);
			top = top == null || c.optInt("likeCount") > top.optInt("likeCount") ? c : top;
			comments.put(new JSONObject().put("id", c.getString("id")).put("addTime", c.optString("addTime"))
					.put("addDate", c.optString("addDate")).put("content", c.optString("content")).put("title", c.optString("title"))
					.put("imgUrl", c.optString("imgUrlKey")).put("headImgUrl", c.optString("userImgKey"))
					.put("nickName", c.optString("userName")));
		}
		JSONArray actives = new JSONArray();
		JSONArray all = call.store.filter("activities", "filmId", filmId);
		for (int i = 0; i < all.length(); i++) {
			if (call.param("regionCode").equals(all.getJSONObject(i).optString("regionCode"))) {
				actives.put(all.getJSONObject(i));
			}
		}
		JSONObject info = Call.without(film, "dataStyle").put("content", film.optString("oneWord"));
		return call.page(comments, "dataList").put("filmInfo", info).put("activeCount", String.valueOf(actives.length()))
				.putOpt("activeInfo", actives.optJSONObject(0)).put("activeFlag", actives.length() > 0 ? 1 : 0).putOpt("commentForm", top == null ? null : seenBy(top, call.user));
	}

	/**
	 * The city's cinemas (cityCode) with a show of filmId on showDate (the first date when empty), narrowed by
	 * cinemaName (name or address); with the dates the film shows in the city and the city's counties.
	 */
	private static JSONObject filmShowDates(Call call) throws Exception {
		String filmId = call.param("filmId");
		JSONArray cinemas = call.store.filter("cinemas", "regionCode", call.param("cityCode"));
		TreeSet<String> dates = new TreeSet<>();
		for (int i = 0; i < cinemas.length(); i++) {
			dates.addAll(showDates(call, cinemas.getJSONObject(i).getString("cinemaId"), filmId));
		}
		String date = call.param("showDate").isEmpty() && !dates.isEmpty() ? dates.first() : call.param("showDate");
		JSONArray found = new JSONArray();
		for (int i = 0; i < cinemas.length(); i++) {
			JSONObject cinema = cinemas.getJSONObject(i);
			if (StartCommands.named(cinema, call.param("cinemaName"))
					&& !shows(call, cinema.getString("cinemaId"), filmId, date).isEmpty()) {
				found.put(cinema);
			}
		}
		return Call.ok().put("cinemaList", found).put("countyList", StartCommands.counties(call, call.param("cityCode")))
				.put("dateArray", String.join(",", dates)).put("dateChinaArray", chinaDates(dates)).put("isVoucherCard", StartCommands.voucherCard(call));
	}

	/** The cinema, its snacks (productList) and its phone, introduction and services (detailInfo, a JSON text). */
	private static JSONObject cinemaDetail(Call call) throws Exception {
		JSONObject cinema = call.store.find("cinemas", "cinemaId", call.param("cinemaId"));
		if (cinema == null) {
			return Call.fail("暂无该影院信息");
		}
		JSONObject detail = Call.without(cinema, "detailInfo").put("cinemaDetailForm", new JSONObject().put("imgUrl", cinema.optString("imgUrl")));
		JSONArray services = cinema.optJSONArray("detailInfo");
		return Call.ok().put("cinemaDetail", detail).put("productList", products(call, cinema))
				.put("cinema", new JSONObject().put("mobile", cinema.optString("mobile")).put("introduction", cinema.optString("introduction"))
						.put("detailInfo", String.valueOf(services == null ? new JSONArray() : services)));
	}

	/**
	 * The cinema's schedule: the films it shows, the dates of filmId (the first film when it has none here) and that
	 * film's shows on showDate (the first date when empty); with the cinema's buying rules (and its 3D glasses notice)
	 * and snacks.
	 */
	private static JSONObject cinemaShowDates(Call call) throws Exception {
		JSONObject cinema = call.store.find("cinemas", "cinemaId", call.param("cinemaId"));
		if (cinema == null) {
			return Call.fail("暂无该影院信息");
		}
		String cinemaId = cinema.getString("cinemaId");
		JSONArray films = new JSONArray();
		String filmId = null;
		JSONArray all = call.store.list("films");
		for (int i = 0; i < all.length(); i++) {
			String id = all.getJSONObject(i).getString("filmId");
			if (!showDates(call, cinemaId, id).isEmpty()) {
				films.put(all.getJSONObject(i));
				if (filmId == null || id.equals(call.param("filmId"))) {
					filmId = id;
				}
			}
		}
		TreeSet<String> dates = filmId == null ? new TreeSet<>() : showDates(call, cinemaId, filmId);
		String date = call.param("showDate").isEmpty() && !dates.isEmpty() ? dates.first() : call.param("showDate");
		JSONObject form = new JSONObject().put("buyTimeLimit", cinema.optInt("buyTimeLimit"))
				.put("cinemaDetailForm", new JSONObject().put("is3dGlass", cinema.optInt("is3dGlass")).put("glassContent", cinema.optString("glassContent")))
				.put("cinemaLinkId", cinema.getString("cinemaLinkId")).put("spCode", cinema.getString("spCode"))
				.put("cinemaCode", cinema.getString("cinemaCode")).put("address", cinema.getString("address"))
				.put("isWanda", cinema.optInt("isWanda"));
		return Call.ok().put("isSellGoods", "1".equals(cinema.optString("haveGoods")) ? 1 : 0).put("filmList", films)
				.put("cinema", form).put("nowDate", String.valueOf(System.currentTimeMillis())).put("filmId", filmId == null ? "" : filmId)
				.put("shows", filmId == null ? new JSONArray() : new JSONArray(shows(call, cinemaId, filmId, date)))
				.put("dateArray", String.join(",", dates)).put("dateChinaArray", chinaDates(dates))
				.put("productList", products(call, cinema));
	}

	/**
	 * The seat map of showCode in its hall: every seat (rowIndex/colIndex from 0, seatId "row:col"), sold when the show
	 * lists it, a lover pair from each "row:col" of lovePairs and the next seat, in the centre area on centerRows;
	 * for a Wanda cinema also wd_url, its seat page of the show; isLimitMobile 1 when the show's order keeps the user's phone.
	 */
	private static JSONObject showSeats(Call call) throws Exception {
		JSONObject show = show(call);
		JSONObject hall = show == null ? null : call.store.find("halls", "hallCode", show.getString("hallCode"));
		if (hall == null) {
			return Call.fail("暂无该场次信息");
		}
		JSONArray areas = hall.getJSONArray("areaSchdule");
		String sold = show.getJSONArray("soldSeats").toString();
		String love = hall.getJSONArray("lovePairs").toString();
		JSONArray seats = new JSONArray();
		for (int row = 1; row <= hall.getInt("rows"); row++) {
			for (int col = 1; col <= hall.getInt("cols"); col++) {
				String id = row + ":" + col;
				int loveFlag = love.contains("\"" + id + "\"") ? 1 : love.contains("\"" + row + ":" + (col - 1) + "\"") ? 2 : 0;
				seats.put(new JSONObject().put("seatId", id).put("seatRow", String.valueOf(row)).put("seatCol", String.valueOf(col))
						.put("sectionId", hall.getString("hallCode")).put("rowIndex", row - 1).put("colIndex", col - 1)
						.put("status", sold.contains("\"" + id + "\"") ? 1 : 0).put("loveFlag", loveFlag)
						.put("areaId", area(hall, row).getString("areaId")));
			}
		}
		JSONObject cinema = call.store.find("cinemas", "cinemaId", show.getString("cinemaId"));
		return Call.ok().put("seatList", seats).put("areaParam", hall.getJSONArray("areaParam")).put("areaSchdule", areas)
				.put("Max_Row_Num", hall.getInt("rows")).put("Max_Col_Num", hall.getInt("cols")).put("isLimitMobile", show.optInt("isLimitMobile"))
				.put("bottomMsg", "选座后请在" + (cinema == null ? 15 : cinema.optInt("buyTimeLimit", 15)) + "分钟内完成支付")
				.putOpt("wd_url", cinema != null && cinema.optInt("isWanda") == 1 ? cinema.getString("wdUrl") + show.getString("showCode") : null);
	}

	/** The show showCode, once the orders of it past their pay window have given back their seats; null when there is none. */
	static JSONObject show(Call call) throws Exception {
		call.closeLate("showCode", call.param("showCode"));
		return call.store.find("shows", "showCode", call.param("showCode"));
	}

	/** Why the seats (seatCross "row:col|row:col") of showCode can't be had, or null when all are free. */
	private static String seatsTaken(Call call) throws Exception {
		JSONObject show = show(call);
		if (show == null) {
			return "暂无该场次信息";
		}
		String sold = show.getJSONArray("soldSeats").toString();
		for (String seat : call.param("seatCross").split("\\|")) {
			if (seat.isEmpty() || sold.contains("\"" + seat + "\"")) {
				return "座位已被占用，请重新选座";
			}
		}
		return null;
	}

	/**
	 * Locks the chosen seats of showCode (they count as sold) and makes an unpaid film order of the session user for
	 * the phone typed (inceptPhone), priced from the hall's areas; with isHxOrder 1 the cinema's snacks (ids, buyNums)
	 * are added to the order and its total, to be picked up at takeTime. The reply's order carries the show as its
	 * tickets, and the film and snack parts of the total.
	 */
	private static synchronized JSONObject lockSeat(Call call) throws Exception {
		JSONObject check = FrameCommands.orderCheck(call); // the SMS check comes before the seats are locked
		if (check != null) {
			return check;
		}
		String taken = seatsTaken(call);
		if (taken != null) {
			return Call.fail(taken);
		}
		JSONObject show = call.store.find("shows", "showCode", call.param("showCode"));
		JSONObject hall = call.store.find("halls", "hallCode", show.getString("hallCode"));
		JSONObject film = call.store.find("films", "filmId", show.getString("filmId"));
		JSONObject cinema = call.store.find("cinemas", "cinemaId", show.getString("cinemaId"));
		boolean hx = "1".equals(call.param("isHxOrder"));
		JSONArray snacks = new JSONArray();
		BigDecimal drinks = BigDecimal.ZERO;
		if (hx) {
			String[] ids = call.param("ids").split(",");
			String[] nums = call.param("buyNums").split(",");
			if (call.param("takeTime").isEmpty()) {
				return Call.fail("请选择取餐时间");
			}
			for (int i = 0; i < ids.length; i++) {
				JSONObject sn = call.store.find("snGoods", "id", ids[i]);
				int num = i < nums.length ? Integer.parseInt(nums[i].trim()) : 0;
				if (sn == null || !sn.getString("cinemaId").equals(cinema.getString("cinemaId")) || num < 1 || num > sn.getInt("buyMaxNum")) {
					return Call.fail("卖品信息有误，请重新选择");
				}
				drinks = drinks.add(new BigDecimal(sn.getString("salePrice")).multiply(BigDecimal.valueOf(num)));
				snacks.put(new JSONObject().put("id", sn.get("id")).put("name", sn.getString("name")).put("specName", sn.getString("specName"))
						.put("salePrice", sn.getString("salePrice")).put("buyNum", num));
			}
		}
		String[] seats = call.param("seatCross").split("\\|");
		BigDecimal total = BigDecimal.ZERO;
		StringBuilder seatInfo = new StringBuilder();
		for (String seat : seats) {
			String[] rowCol = seat.split(":");
			total = total.add(new BigDecimal(area(hall, Integer.parseInt(rowCol[0])).getString("price")));
			seatInfo.append(seatInfo.length() == 0 ? "" : ",").append(rowCol[0]).append("排").append(rowCol[1]).append("座");
			show.getJSONArray("soldSeats").put(seat);
		}
		String showTime = show.getString("showDate") + " " + show.getString("showTime").substring(0, 2) + ":" + show.getString("showTime").substring(2);
		String filmMoney = total.setScale(2).toPlainString();
		String drinkMoney = drinks.setScale(2).toPlainString();
		JSONObject stored = call.newOrder("1", "F", film.getString("title"), seats.length, total.add(drinks), total.add(drinks))
				.put("orderMemo", call.param("orderMemo")).put("mobile", call.param("inceptPhone")).put("productId", film.getString("filmId"))
				.put("address", cinema.getString("address")).put("productTime", showTime).put("hallName", show.getString("hallName"))
				.put("showTime", showTime).put("seatInfo", seatInfo.toString()).put("showCode", show.getString("showCode")).put("isHxOrder", hx ? 1 : 0)
				.put("filmMoney", filmMoney).put("drinkMoney", drinkMoney).put("snGoods", snacks).put("takeTime", call.param("takeTime"))
				.put("isVoucher", "1".equals(call.param("isVoucher")) ? 1 : 0).put("seatCross", call.param("seatCross"));
		String price = stored.getString("totalMoney");
		JSONObject order = new JSONObject().put("orderNo", stored.getString("orderNum")).put("orderName", film.getString("title")).put("price", price)
				.put("coinPrice", price).put("payCount", String.valueOf(seats.length)).put("couponNum", String.valueOf(PayCommands.usableVouchers(call, stored, "")))
				.put("tickets", new JSONArray().put(Call.without(show, "soldSeats")));
		return Call.ok().put("order", order).put("isHxOrder", hx ? 1 : 0).put("filmHxPayMoney", filmMoney).put("drinkHxPayMoney", drinkMoney);
	}

	/**
	 * A score with its review from the session user (formData {filmId, filmName, score, content, fromType}; fromType
	 * 1 a film, 2 a performance, 3 a reply to the review filmId), with the uploaded pictures (Picture_0..n) under
	 * img/upload/ (their bytes kept under pictures): every one is kept under scores, where a performance's detail lists
	 * its reviews; a film's review (with content) also joins comments, newest first.
	 */
	private static synchronized JSONObject scoreAdd(Backend backend, Call call) throws Exception {
		JSONObject form = new JSONObject(call.param("formData").isEmpty() ? "{}" : call.param("formData"));
		String filmId = form.optString("filmId");
		String fromType = form.optString("fromType");
		if (filmId.isEmpty()) {
			return Call.fail("评论对象不存在");
		}
		String id = String.valueOf(call.store.nextId("scores", "id"));
		List<String> pictures = new ArrayList<>();
		for (int i = 0; call.files.containsKey("Picture_" + i); i++) {
			String name = id + "-" + i + "-" + call.files.get("Picture_" + i);
			AccountCommands.keepPicture(call, "/img/upload/" + name, call.uploads.get("Picture_" + i));
			pictures.add(backend.host() + "img/upload/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20"));
		}
		Date now = new Date();
		String content = form.optString("content").trim();
		String addTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now);
		call.store.list("scores").put(new JSONObject().put("id", id).put("userId", call.user.getString("userId")).put("filmId", filmId)
				.put("fromType", fromType).put("score", form.optString("score")).put("content", content)
				.put("imgUrl", String.join(",", pictures)).put("nickName", call.user.optString("nickName"))
				.put("headImgUrl", call.user.optString("headImage")).put("addTime", addTime));
		JSONObject replied = "3".equals(fromType) ? call.store.find("comments", "id", filmId) : null;
		if (replied != null) {
			replied.put("commentCount", String.valueOf(replied.optInt("commentCount") + 1));
		}
		if (content.isEmpty()) {
			return Call.ok().put("msg", "评分成功");
		}
		if ("1".equals(fromType)) {
			String commentId = "c" + call.store.nextId("comments", "id");
			JSONArray comments = call.store.list("comments");
			for (int i = comments.length(); i > 0; i--) {
				comments.put(i, comments.get(i - 1));
			}
			comments.put(0, new JSONObject().put("id", commentId).put("filmId", filmId)
					.put("title", form.optString("filmName")).put("viceTitle", "影评").put("content", content).put("addTime", addTime)
					.put("addDate", new SimpleDateFormat("yyyy-MM-dd").format(now)).put("imgUrlKey", String.join(",", pictures))
					.put("minImgUrl", pictures.isEmpty() ? "" : pictures.get(0)).put("userImgKey", call.user.optString("headImage"))
					.put("userName", call.user.optString("nickName")).put("score", form.optString("score"))
					.put("likeCount", "0").put("commentCount", "0"));
		}
		return Call.ok().put("msg", "评论成功");
	}

	/** One more like for the review commentId, once per user: the review keeps who liked it (likedBy). */
	private static synchronized JSONObject commentLikeCount(Call call) throws Exception {
		JSONObject comment = call.store.find("comments", "id", call.param("commentId"));
		if (comment == null) {
			return Call.fail("该影评不存在");
		}
		if (likedBy(comment, call.user)) {
			return Call.fail("您已赞过这条影评");
		}
		JSONArray likers = comment.optJSONArray("likedBy");
		comment.put("likeCount", String.valueOf(comment.optInt("likeCount") + 1))
				.put("likedBy", (likers == null ? new JSONArray() : likers).put(call.user.getString("userId")));
		return Call.ok();
	}

	/** The review as the user (null: nobody logged in) sees it: isLike 1 when the user liked it, without who else did. */
	static JSONObject seenBy(JSONObject comment, JSONObject user) throws Exception {
		return Call.without(comment, "likedBy").put("isLike", likedBy(comment, user) ? 1 : 0);
	}

	/** Whether the user (null: nobody logged in) has liked the review. */
	static boolean likedBy(JSONObject comment, JSONObject user) throws Exception {
		JSONArray likers = comment.optJSONArray("likedBy");
		return user != null && likers != null && likers.toString().contains("\"" + user.getString("userId") + "\"");
	}

	/**
	 * The return of a Wanda cinema's seat page (orderid and its check code remark): the seats its order holds, as
	 * seatIds/seatCross "row:col|row:col", the hall as sectionId and Wanda's show id snid.
	 */
	private static JSONObject wandaBack(Call call) throws Exception {
		JSONObject order = call.store.find("wandaOrders", "orderid", call.param("orderid"));
		if (order == null || !order.getString("remark").equals(call.param("remark"))) {
			return Call.fail("订单校验失败");
		}
		JSONObject show = call.store.find("shows", "showCode", order.getString("showCode"));
		return Call.ok().put("filmInfo", new JSONObject().put("seatIds", order.getString("seats")).put("seatCross", order.getString("seats"))
				.put("sectionId", show.getString("hallCode")).put("snid", order.getString("snid")));
	}

	/** The hall's area of a row (1-based): the centre area on centerRows, else the first area. */
	private static JSONObject area(JSONObject hall, int row) throws Exception {
		JSONArray areas = hall.getJSONArray("areaSchdule");
		JSONArray centre = hall.getJSONArray("centerRows");
		for (int i = 0; i < centre.length(); i++) {
			if (centre.getInt(i) == row) {
				for (int j = 0; j < areas.length(); j++) {
					if (hall.getString("centerArea").equals(areas.getJSONObject(j).getString("areaId"))) {
						return areas.getJSONObject(j);
					}
				}
			}
		}
		return areas.getJSONObject(0);
	}

	/** The session user's unpaid, open film order (orderType 1), if any; one past its pay window is closed. */
	private static JSONObject unfinishedOrder(Call call) throws Exception {
		JSONArray orders = call.user == null ? new JSONArray() : call.store.filter("orders", "userId", call.user.getString("userId"));
		for (int i = 0; i < orders.length(); i++) {
			JSONObject order = call.closeIfLate(orders.getJSONObject(i));
			if ("1".equals(order.optString("orderType")) && order.optInt("isPay") == 0 && "0".equals(order.optString("orderStatus"))) {
				return Call.ok().put("isHasOrder", 1).put("id", order.getInt("id")).put("orderNum", order.getString("orderNum"));
			}
		}
		return Call.ok().put("isHasOrder", 0);
	}

	/** The shows of the film in the cinema on the date. */
	private static List<Object> shows(Call call, String cinemaId, String filmId, String date) throws Exception {
		List<Object> found = new ArrayList<>();
		JSONArray shows = call.store.filter("shows", "cinemaId", cinemaId);
		for (int i = 0; i < shows.length(); i++) {
			JSONObject show = shows.getJSONObject(i);
			if (filmId.equals(show.getString("filmId")) && date.equals(show.getString("showDate"))) {
				found.add(show);
			}
		}
		return found;
	}

	/** The dates (yyyy-MM-dd, sorted) of the film's shows in the cinema. */
	private static TreeSet<String> showDates(Call call, String cinemaId, String filmId) throws Exception {
		TreeSet<String> dates = new TreeSet<>();
		JSONArray shows = call.store.filter("shows", "cinemaId", cinemaId);
		for (int i = 0; i < shows.length(); i++) {
			if (filmId.equals(shows.getJSONObject(i).getString("filmId"))) {
				dates.add(shows.getJSONObject(i).getString("showDate"));
			}
		}
		return dates;
	}

	/** "12月18日" labels of the dates, comma-joined. */
	private static String chinaDates(TreeSet<String> dates) {
		StringBuilder labels = new StringBuilder();
		for (String date : dates) {
			labels.append(labels.length() == 0 ? "" : ",").append(Integer.parseInt(date.substring(5, 7))).append("月")
					.append(Integer.parseInt(date.substring(8, 10))).append("日");
		}
		return labels.toString();
	}

	/** The cinema's snacks: the goods of type 301 in its city, when it sells goods. */
	private static JSONArray products(Call call, JSONObject cinema) throws Exception {
		JSONArray products = new JSONArray();
		if (!"1".equals(cinema.optString("haveGoods"))) {
			return products;
		}
		JSONArray goods = call.store.filter("goods", "regionCode", cinema.getString("regionCode"));
		for (int i = 0; i < goods.length(); i++) {
			JSONObject g = goods.getJSONObject(i);
			if ("301".equals(g.optString("productType"))) {
				products.put(new JSONObject().put("code", g.getString("id")).put("imageUrl", g.optString("productPic"))
						.put("productInfo", g.optString("productInfo")).put("productName", g.getString("productName"))
						.put("productType", g.getString("productType")).put("price", g.getString("price"))
						.put("maxCount", g.optInt("stock")).put("cinemaName", cinema.getString("cinemaName"))
						.put("cinemaCode", cinema.getString("cinemaCode")));
			}
		}
		return products;
	}
}
