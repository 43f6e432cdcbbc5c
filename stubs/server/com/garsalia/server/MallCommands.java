package com.garsalia.server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The backend replacement's mall commands: goods detail (one spec per goods), goods lists by category, region or name,
 * the categories, the goods the user may like, the real-name and express-fee checks of an order, the top-up packages
 * of virtual goods (trafficList, moreList, uliList), the user's
 * travellers (userCardInfo*), the cinema's concessions (snProList) and the sell-goods list (queryProducts); the mall
 * home's picks (snJxProList, bbtJxProductList), the mall orders (saveProductInfoOrder and the top-up orders), the reviews
 * of bought goods (addUserEvaluate), the e-voucher codes of a paid order and their QR images (createCode).
 */
class MallCommands {

	static void register(Backend backend) {
		backend.add("goodsDetails", MallCommands::goodsDetails);
		backend.add("goodsList", MallCommands::goodsList);
		backend.add("productTypeList", MallCommands::productTypeList);
		backend.add("productList", MallCommands::productList);
		backend.add("userLikeGoods", MallCommands::userLikeGoods);
		backend.add("checkScCard", MallCommands::checkScCard);
		backend.addWithLogin("obtainExpressFee", MallCommands::obtainExpressFee);
		backend.addWithLogin("userCardInfoList", MallCommands::userCardInfoList);
		backend.addWithLogin("userCardInfoDetail", call -> Call.ok().putOpt("form", card(call)));
		backend.addWithLogin("userCardInfoAdd", MallCommands::saveCard);
		backend.addWithLogin("userCardInfoModify", MallCommands::saveCard);
		backend.addWithLogin("userCardInfoDel", MallCommands::deleteCard);
		for (String cmd : new String[]{"trafficList", "moreList", "uliList"}) {
			backend.addWithLogin(cmd, MallCommands::packages);
		}
		backend.add("snProList", MallCommands::snProList);
		backend.add("queryProducts", MallCommands::queryProducts);
		backend.add("snJxProList", MallCommands::snJxProList);
		backend.add("bbtJxProductList", MallCommands::bbtJxProductList);
		backend.addWithLogin("saveProductInfoOrder", MallCommands::saveProductInfoOrder);
		backend.addWithLogin("saveTrafficOrder", call -> savePackageOrder(call, "6", 1));
		backend.addWithLogin("saveMoreOrder", call -> savePackageOrder(call, "7", 1));
		backend.addWithLogin("saveOliOrder", call -> savePackageOrder(call, "8", call.intParam("buyNum", 0)));
		backend.addWithLogin("addUserEvaluate", MallCommands::addUserEvaluate);
		backend.addBytes("createCode.jy/createCode", "image/png", MallCommands::qrCode);
	}

	/**
	 * The goods with its one spec (specId, price, stock, the dates it can be had on); virtualStatus "1" goods are not
	 * sold here. A top-up (productSpecies 2) names its kind: virtualType 1 data, 2 phone money, type 3 a card whose
	 * number the buyer types (inputTitle).
	 */
	private static JSONObject goodsDetails(Call call) throws Exception {
		JSONObject goods = call.store.find("goods", "id", call.param("id"));
		if (goods == null) {
			return Call.fail("商品不存在");
		}
		JSONObject spec = new JSONObject().put("productId", goods.getString("id")).put("id", goods.getString("specId"))
				.put("productName", goods.getString("productName")).put("specName", goods.getString("specName"))
				.put("specProAmount", String.valueOf(goods.getInt("stock"))).put("specProPrice", goods.getString("price"))
				.put("specMarketPrice", goods.getString("maxPrice")).put("specProNum", String.valueOf(goods.getInt("soldNum")))
				.put("specChangeNum", String.valueOf(goods.getInt("changeNum"))).put("picJson", goods.getString("productPic"))
				.put("specPic", goods.getString("productPic")).put("specDescribe", goods.getString("productInfo"))
				.putOpt("deliveryDateList", goods.optJSONArray("deliveryDateList"));
		JSONObject info = new JSONObject().put("productName", goods.getString("productName"))
				.put("productSpecies", goods.getString("productSpecies")).put("virtualStatus", goods.getString("virtualStatus"))
				.put("tips", goods.getString("tips")).put("soldNum", goods.getInt("soldNum")).put("changeNum", goods.getInt("changeNum"))
				.put("buyMaxNum", String.valueOf(goods.getInt("stock"))).put("isHasAddress", goods.optInt("isHasAddress"))
				.put("isHasCard", goods.optInt("isHasCard")).put("videoUrl", goods.optString("videoUrl")).put("describe", "<p>" + goods.getString("productInfo") + "</p>");
		return Call.ok().put("specList", new JSONArray().put(spec)).put("productInfo", info)
				.put("minPrice", goods.getString("minPrice")).put("maxPrice", goods.getString("maxPrice"))
				.put("type", goods.optInt("type", 1)).put("buyDes", goods.optString("buyDes")).put("virtualType", goods.optString("virtualType"))
				.put("inputTitle", goods.optString("inputTitle"))
				.put("userEvaluateCount", call.store.filter("goodsEvaluates", "productId", goods.getString("id")).length());
	}

	/** A page of the region's goods of one category (productType) or whose name holds productName. */
	private static JSONObject goodsList(Call call) throws Exception {
		JSONArray goods = call.store.filter("goods", "regionCode", call.param("regionCode"));
		JSONArray found = new JSONArray();
		for (int i = 0; i < goods.length(); i++) {
			JSONObject item = goods.getJSONObject(i);
			String type = call.param("productType");
			if ((type.isEmpty() || type.equals(item.getString("productType")))
					&& item.getString("productName").contains(call.param("productName"))) {
				found.put(item);
			}
		}
		return call.page(found, "dataList").put("listChildrenType", new JSONArray().put(subType(call, call.param("productType"))))
				.put("bannerList", call.banners("mall", call.param("regionCode")));
	}

	/** Each category of the store stands alone: its one sub-category is itself. */
	private static JSONObject subType(Call call, String id) throws Exception {
		JSONObject type = call.store.find("productTypes", "id", id);
		return type == null ? new JSONObject() : new JSONObject().put("id", type.getInt("id")).put("name", type.getString("name"))
				.put("imgUrl", type.getString("imgUrl"));
	}

	private static JSONObject productTypeList(Call call) throws Exception {
		JSONArray types = call.store.list("productTypes");
		JSONArray found = new JSONArray();
		for (int i = 0; i < types.length(); i++) {
			JSONObject type = types.getJSONObject(i);
			found.put(new JSONObject(type.toString()).put("id", type.getString("id"))
					.put("listChildren", new JSONArray().put(subType(call, type.getString("id"))).toString()));
		}
		return Call.ok().put("dataList", found).put("bannerList", call.banners("mall", call.param("regionCode")));
	}

	/** The category's section with the region's goods of it. */
	private static JSONObject productList(Call call) throws Exception {
		JSONObject section = subType(call, call.param("productType"));
		JSONArray goods = call.store.filter("goods", "productType", call.param("productType"));
		JSONArray found = new JSONArray();
		for (int i = 0; i < goods.length(); i++) {
			if (call.param("regionCode").equals(goods.getJSONObject(i).getString("regionCode"))) {
				found.put(goods.getJSONObject(i));
			}
		}
		return Call.ok().put("dataList", new JSONArray().put(section.put("listProductInfoMap", found)));
	}

	/** The best-selling goods, at most proNum. */
	private static JSONObject userLikeGoods(Call call) throws Exception {
		java.util.List<JSONObject> goods = new java.util.ArrayList<>();
		JSONArray all = call.store.list("goods");
		for (int i = 0; i < all.length(); i++) {
			goods.add(all.getJSONObject(i));
		}
		goods.sort((a, b) -> b.optInt("soldNum") - a.optInt("soldNum"));
		return Call.ok().put("dataList", new JSONArray(goods.subList(0, Math.min(goods.size(), call.intParam("proNum", 8)))));
	}

	/** isCheckScCard 1 when one of the goods (productId "id1,id2,") is sold by real name. */
	private static JSONObject checkScCard(Call call) throws Exception {
		int check = 0;
		for (String id : call.param("productId").split(",")) {
			JSONObject goods = call.store.find("goods", "id", id);
			if (goods != null && goods.optInt("realName") == 1) {
				check = 1;
			}
		}
		return Call.ok().put("isCheckScCard", check);
	}

	/** The sum of the goods' express fees (expressFee of each goods, once per goods). */
	private static JSONObject obtainExpressFee(Call call) throws Exception {
		double fee = 0;
		for (String id : call.param("productIds").split(",")) {
			JSONObject goods = call.store.find("goods", "id", id);
			if (goods == null) {
				return Call.fail("商品不存在");
			}
			fee += goods.optDouble("expressFee", 0);
		}
		return Call.ok().put("data", String.valueOf(fee));
	}

	/** The top-up packages of a virtual goods (id) for the account (mobile). */
	private static JSONObject packages(Call call) throws Exception {
		JSONObject goods = call.store.find("goods", "id", call.param("id"));
		if (goods == null) {
			return Call.fail("商品不存在");
		}
		JSONObject form = new JSONObject().put("id", goods.getString("id")).put("productName", goods.getString("productName"))
				.put("buyMaxNum", goods.getInt("stock"));
		return Call.ok().put("form", form).put("title", "充值账号：" + call.param("mobile"))
				.put("dataList", call.store.filter("rechargePackages", "productId", goods.getString("id")));
	}

	/**
	 * The user's travellers, with whether the user may pick the card type (isWhiteUser) and which (cardTypes, "" for the
	 * app's own list), the seat tips and how the film order form asks for viewers (ShowCommands.travellerRule).
	 */
	private static JSONObject userCardInfoList(Call call) throws Exception {
		JSONArray cards = call.store.filter("userCards", "userId", call.user.getString("userId"));
		return ShowCommands.travellerRule(call, Call.ok().put("dataList", cards).put("isWhiteUser", call.user.optInt("isWhiteUser"))
				.put("cardTypes", call.user.optString("cardTypes")).put("listSeatWamTip", call.store.value("seatTips")));
	}

	/** The session user's card of the given id, or null. */
	private static JSONObject card(Call call) throws Exception {
		JSONArray cards = call.store.filter("userCards", "userId", call.user.getString("userId"));
		for (int i = 0; i < cards.length(); i++) {
			if (call.param("id").equals(cards.getJSONObject(i).getString("id"))) {
				return cards.getJSONObject(i);
			}
		}
		return null;
	}

	/** Adds a card, or changes the user's card of the given id. */
	private static JSONObject saveCard(Call call) throws Exception {
		JSONObject card = call.param("id").isEmpty() ? null : card(call);
		if (card == null) {
			if (!call.param("id").isEmpty()) {
				return Call.fail("信息不存在");
			}
			synchronized (call.store) {
				card = new JSONObject().put("id", call.store.nextId("userCards", "id")).put("userId", call.user.getString("userId"));
				call.store.list("userCards").put(card);
			}
		}
		card.put("name", call.param("name")).put("mobile", call.param("mobile")).put("cardNo", call.param("cardNo"))
				.put("cardType", call.intParam("cardType", 0));
		return Call.ok().put("msg", "保存成功");
	}

	private static JSONObject deleteCard(Call call) throws Exception {
		JSONObject card = card(call);
		if (card == null) {
			return Call.fail("信息不存在");
		}
		JSONArray cards = call.store.list("userCards");
		for (int i = 0; i < cards.length(); i++) {
			if (cards.get(i) == card) {
				cards.remove(i);
			}
		}
		return Call.ok().put("msg", "删除成功");
	}

	/**
	 * The cinema's concessions (of one type when proTypeId > 0); isShowSnPro 0 when it has none. The cinema's snTitle
	 * and snAdvDesc head them; the types are those of snProTypes its concessions have. listSnServiceForms
	 * is the cinema's snServices: its pickup times (serviceType 0) and the pickup rule (serviceType 2).
	 */
	private static JSONObject snProList(Call call) throws Exception {
		JSONArray goods = call.store.filter("snGoods", "cinemaId", call.param("cinemaId"));
		JSONArray services = new JSONArray();
		JSONArray stored = call.store.filter("snServices", "cinemaId", call.param("cinemaId"));
		for (int i = 0; i < stored.length(); i++) {
			services.put(Call.without(stored.getJSONObject(i), "cinemaId"));
		}
		JSONArray found = new JSONArray();
		Set<String> typeIds = new HashSet<>();
		for (int i = 0; i < goods.length(); i++) {
			typeIds.add(goods.getJSONObject(i).getString("proTypeId"));
			if (call.intParam("proTypeId", 0) <= 0 || call.param("proTypeId").equals(goods.getJSONObject(i).getString("proTypeId"))) {
				found.put(goods.getJSONObject(i));
			}
		}
		JSONObject cinema = call.store.find("cinemas", "cinemaId", call.param("cinemaId"));
		JSONObject page = call.page(found, "listSnPro");
		return page.put("isShowSnPro", goods.length() > 0 ? 1 : 0).put("newCinemaId", call.param("cinemaId"))
				.put("title", cinema == null ? "" : cinema.optString("snTitle")).put("advDesc", cinema == null ? "" : cinema.optString("snAdvDesc"))
				.put("listSnProTypeForm", call.store.among("snProTypes", "id", typeIds)).put("listSnServiceForms", services);
	}

	/** The city's sell goods (of one county when countryCode is sent), with the city's counties. */
	private static JSONObject queryProducts(Call call) throws Exception {
		JSONArray goods = call.store.filter("sellGoods", "cityCode", call.param("cityCode"));
		JSONArray found = new JSONArray();
		for (int i = 0; i < goods.length(); i++) {
			String county = call.param("countryCode");
			if (county.isEmpty() || county.equals(goods.getJSONObject(i).optString("countyCode"))) {
				found.put(goods.getJSONObject(i));
			}
		}
		return Call.ok().put("list", found).put("countyList", StartCommands.counties(call, call.param("cityCode")));
	}

	/** The concessions of the city's cinemas (cityCode), those of the cinema nearest to latitude/longitude first. */
	private static JSONObject snJxProList(Call call) throws Exception {
		JSONArray found = new JSONArray();
		for (JSONObject cinema : nearestFirst(call, call.store.filter("cinemas", "regionCode", call.param("cityCode")))) {
			JSONArray goods = call.store.filter("snGoods", "cinemaId", cinema.getString("cinemaId"));
			for (int i = 0; i < goods.length(); i++) {
				found.put(goods.get(i));
			}
		}
		return Call.ok().put("listSnPro", found);
	}

	/** The city's partner offers (bbtProducts), nearest first, each with its distance when the location is known. */
	private static JSONObject bbtJxProductList(Call call) throws Exception {
		JSONArray found = new JSONArray();
		for (JSONObject item : nearestFirst(call, call.store.filter("bbtProducts", "cityCode", call.param("cityCode")))) {
			double km = km(call, item);
			found.put(Call.without(item, "cityCode", "latitude", "longitude").put("distanceTxt", km < 0 ? "" : String.format("%.1fkm", km)));
		}
		return Call.ok().put("listBbtHotVo", found);
	}

	private static List<JSONObject> nearestFirst(Call call, JSONArray places) throws Exception {
		List<JSONObject> sorted = new ArrayList<>();
		for (int i = 0; i < places.length(); i++) {
			sorted.add(places.getJSONObject(i));
		}
		sorted.sort((a, b) -> Double.compare(km(call, a), km(call, b)));
		return sorted;
	}

	/** Kilometres from the request's latitude/longitude to the place; -1 when the request has no location ("0"). */
	private static double km(Call call, JSONObject place) {
		double lat = Double.parseDouble(call.param("latitude").isEmpty() ? "0" : call.param("latitude"));
		double lng = Double.parseDouble(call.param("longitude").isEmpty() ? "0" : call.param("longitude"));
		if (lat == 0 && lng == 0) {
			return -1;
		}
		double dy = (place.optDouble("latitude", lat) - lat) * 110.57;
		double dx = (place.optDouble("longitude", lng) - lng) * 111.32 * Math.cos(Math.toRadians(lat));
		return Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * An unpaid goods order (orderType 5) of the goods productIds/specIds/productCounts: goods that ship need the user's
	 * address (consigneeId) and add their express fees, goods that ask for travellers need one of the user's travellers
	 * (userCardIds) per ticket, kept with the play day picked (the first deliveryTimeData of deliveryTimeDataJson); an order
	 * of goods that neither ship nor ask for travellers is an e-voucher order.
	 */
	private static JSONObject saveProductInfoOrder(Call call) throws Exception {
		String[] ids = call.param("productIds").split(",");
		String[] specs = call.param("specIds").split(",");
		String[] counts = call.param("productCounts").split(",");
		if (ids.length != specs.length || ids.length != counts.length) {
			return Call.fail("商品信息有误");
		}
		synchronized (call.store) {
			JSONArray lines = new JSONArray();
			BigDecimal total = BigDecimal.ZERO;
			BigDecimal fee = BigDecimal.ZERO;
			int count = 0;
			int tickets = 0;
			boolean ships = false;
			for (int i = 0; i < ids.length; i++) {
				JSONObject goods = call.store.find("goods", "id", ids[i]);
				if (goods == null || !goods.getString("specId").equals(specs[i])) {
					return Call.fail("商品不存在");
				}
				int n = counts[i].matches("\\d{1,6}") ? Integer.parseInt(counts[i]) : 0;
				if (n < 1 || n > goods.getInt("stock")) {
					return Call.fail(goods.getString("productName") + "库存不足");
				}
				if (goods.optInt("isHasAddress") == 0 && goods.optInt("isHasCard") == 0) {
					ships = true;
					fee = fee.add(new BigDecimal(goods.optString("expressFee", "0")));
				}
				tickets += goods.optInt("isHasCard") == 1 ? n : 0;
				count += n;
				total = total.add(new BigDecimal(goods.getString("price")).multiply(BigDecimal.valueOf(n)));
				lines.put(new JSONObject().put("productId", goods.getString("id")).put("id", goods.getString("specId"))
						.put("productName", goods.getString("productName")).put("specName", goods.getString("specName"))
						.put("specProPrice", goods.getString("price")).put("specPic", goods.getString("productPic")).put("buyNum", n)
						.put("isComment", 0));
			}
			JSONObject consignee = call.store.find("consignees", "id", call.param("consigneeId"));
			if (ships && (consignee == null || !consignee.getString("userId").equals(call.user.getString("userId")))) {
				return Call.fail("请填写收货地址");
			}
			String cardIds = call.param("userCardIds");
			if (tickets > 0 && countCards(call, cardIds) < tickets) {
				return Call.fail("本单需要添加" + tickets + "个出行人");
			}
			JSONObject first = call.store.find("goods", "id", ids[0]);
			JSONObject order = newOrder(call, "5", first, call.param("orderMemo"), count, total.add(fee))
					.put("expressFee", fee.toPlainString()).put("buyProJson", lines.toString())
					.put("isElecVoucher", ships || tickets > 0 ? 0 : 1).put("isComment", 0);
			if (tickets > 0) { // a scene ticket keeps its travellers and its play day
				JSONArray days = new JSONArray(call.param("deliveryTimeDataJson").isEmpty() ? "[]" : call.param("deliveryTimeDataJson"));
				order.put("userCardIds", cardIds).put("scenePlayTime", days.length() == 0 ? "" : days.getJSONObject(0).optString("deliveryTimeData"));
			}
			if (ships) {
				order.put("consignee", consignee.getString("consignee")).put("phone", consignee.getString("mobile"))
						.put("address", consignee.getString("address"));
			} else {
				order.put("deliverStatus", "");
			}
			return Call.ok().put("orderNum", order.getString("orderNum")).put("totalMoney", order.getString("totalMoney"));
		}
	}

	/** How many of the comma-separated traveller ids are the session user's. */
	private static int countCards(Call call, String ids) throws Exception {
		int mine = 0;
		for (String id : ids.split(",")) {
			JSONObject card = call.store.find("userCards", "id", id);
			mine += card != null && card.getString("userId").equals(call.user.getString("userId")) ? 1 : 0;
		}
		return mine;
	}

	/**
	 * An unpaid top-up order (orderType 6 traffic, 7 more, 8 oil card) of count times the package ranId of the goods id,
	 * for the account mobile; the package is kept as its buyProJson, which its detail shows.
	 */
	private static JSONObject savePackageOrder(Call call, String type, int count) throws Exception {
		JSONObject goods = call.store.find("goods", "id", call.param("id"));
		JSONObject pack = null;
		JSONArray packages = call.store.filter("rechargePackages", "productId", call.param("id"));
		for (int i = 0; i < packages.length(); i++) {
			if (call.param("ranId").equals(packages.getJSONObject(i).getString("index"))) {
				pack = packages.getJSONObject(i);
			}
		}
		if (goods == null || pack == null) {
			return Call.fail("套餐不存在");
		}
		if (call.param("mobile").trim().isEmpty()) {
			return Call.fail("请输入充值账号");
		}
		if (count < 1 || count > goods.getInt("stock")) {
			return Call.fail("购买数量有误");
		}
		BigDecimal total = new BigDecimal(pack.optString("productPrice", pack.getString("price"))).multiply(BigDecimal.valueOf(count));
		synchronized (call.store) {
			JSONObject order = newOrder(call, type, goods, pack.getString("productName"), count, total).put("mobile", call.param("mobile"))
					.put("phone", call.param("mobile")).put("buyProJson", pack.toString()).put("deliverStatus", "");
			return Call.ok().put("orderNum", order.getString("orderNum")).put("totalMoney", order.getString("totalMoney"));
		}
	}

	/** Stores a new unpaid order of the session user, named after the goods; the caller holds the store's lock. */
	private static JSONObject newOrder(Call call, String type, JSONObject goods, String memo, int count, BigDecimal total) throws Exception {
		return call.newOrder(type, "M", goods.getString("productName"), count, total, total).put("orderMemo", memo)
				.put("mobile", call.user.getString("mobile")).put("productId", goods.getString("id")).put("productType", goods.getString("productType"));
	}

	/**
	 * Reviews one goods (formData {score, orderNum, productId, content}, pictures Picture_i) of the user's completed goods
	 * order, once; the goods line, and the order once every line is reviewed, are marked reviewed.
	 */
	private static JSONObject addUserEvaluate(Call call) throws Exception {
		JSONObject form = new JSONObject(call.param("formData").isEmpty() ? "{}" : call.param("formData"));
		synchronized (call.store) {
			JSONObject order = call.store.find("orders", "orderNum", form.optString("orderNum"));
			if (order == null || !order.getString("userId").equals(call.user.getString("userId")) || !"5".equals(order.getString("orderType"))) {
				return Call.fail("订单不存在");
			}
			if (order.getInt("isPay") != 1 || !"2".equals(order.getString("orderStatus"))) {
				return Call.fail("订单完成后才能评价");
			}
			if (form.optString("content").trim().isEmpty()) {
				return Call.fail("请输入内容");
			}
			JSONArray lines = new JSONArray(order.getString("buyProJson"));
			JSONObject line = null;
			boolean all = true;
			for (int i = 0; i < lines.length(); i++) {
				if (lines.getJSONObject(i).getString("productId").equals(form.optString("productId"))) {
					line = lines.getJSONObject(i);
				} else {
					all &= lines.getJSONObject(i).optInt("isComment") == 1;
				}
			}
			if (line == null) {
				return Call.fail("订单中没有该商品");
			}
			if (line.optInt("isComment") == 1) {
				return Call.fail("该商品已评价");
			}
			JSONArray pictures = new JSONArray();
			for (int i = 0; call.files.containsKey("Picture_" + i); i++) {
				pictures.put(call.files.get("Picture_" + i));
			}
			call.store.list("goodsEvaluates").put(new JSONObject().put("id", call.store.nextId("goodsEvaluates", "id"))
					.put("productId", line.getString("productId")).put("orderNum", order.getString("orderNum"))
					.put("userId", call.user.getString("userId")).put("score", Math.max(1, Math.min(10, form.optInt("score", 10))))
					.put("content", form.getString("content").trim()).put("pictures", pictures)
					.put("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
			line.put("isComment", 1);
			order.put("buyProJson", lines.toString()).put("isComment", all ? 1 : 0);
			return Call.ok().put("msg", "评价成功");
		}
	}

	/**
	 * Once an e-voucher goods order is paid: one code with a password per voucher bought, valid to the goods'
	 * voucherValidDate; the order is then complete (bought).
	 */
	static void issueVouchers(Store store, JSONObject order) throws Exception {
		if (order.optInt("isElecVoucher") != 1 || store.filter("elecVouchers", "orderNum", order.getString("orderNum")).length() > 0) {
			return;
		}
		SecureRandom random = new SecureRandom();
		JSONArray lines = new JSONArray(order.getString("buyProJson"));
		for (int i = 0; i < lines.length(); i++) {
			JSONObject goods = store.find("goods", "id", lines.getJSONObject(i).getString("productId"));
			for (int n = 0; n < lines.getJSONObject(i).getInt("buyNum"); n++) {
				store.list("elecVouchers").put(new JSONObject().put("code", String.format("Q%08d", store.nextId("elecVouchers", "code")))
						.put("pwd", String.format("%06d", random.nextInt(1000000))).put("orderNum", order.getString("orderNum"))
						.put("productId", goods.getString("id")).put("price", goods.getString("price"))
						.put("validDate", goods.optString("voucherValidDate")).put("isUsed", 0));
			}
		}
		order.put("orderStatus", "2").put("orderStatusName", "购买成功");
	}

	/** The e-voucher part of a goods order's detail: isElecVoucher and elecVoucherInfo, and its codes once issued. */
	static void putVouchers(Call call, JSONObject order, JSONObject reply) throws Exception {
		if (order.optInt("isElecVoucher") != 1) {
			return;
		}
		JSONArray codes = call.store.filter("elecVouchers", "orderNum", order.getString("orderNum"));
		reply.put("isElecVoucher", 1)
				.put("elecVoucherInfo", codes.length() == 0 ? "支付成功后发放券码" : "已发放" + codes.length() + "张券码");
		if (codes.length() > 0) {
			JSONObject goods = call.store.find("goods", "id", codes.getJSONObject(0).getString("productId"));
			JSONArray list = new JSONArray();
			for (int i = 0; i < codes.length(); i++) {
				list.put(Call.without(codes.getJSONObject(i), "orderNum", "productId"));
			}
			reply.put("VouhcherInfoForm", new JSONObject().put("cardType", 1).put("voucherType", goods.optInt("voucherType"))
					.put("productName", goods.getString("productName")).put("specName", goods.getString("specName"))
					.put("listProductVoucherBean", list));
		}
	}

	/** A QR image (PNG) of an issued e-voucher code, for the code with its password, or of a film ticket's code; null (404) otherwise. */
	private static byte[] qrCode(Call call) throws Exception {
		JSONObject code = call.store.find("elecVouchers", "code", call.param("code"));
		String text = code != null && code.getString("pwd").equals(call.param("pwd")) ? code.getString("code") : OrderCommands.filmCode(call);
		if (text == null) {
			return null;
		}
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < matrix.getWidth(); x++) {
			for (int y = 0; y < matrix.getHeight(); y++) {
				image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
