package com.garsalia.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The backend replacement's mall commands: goods detail (one spec per goods), goods lists by category, region or name,
 * the categories, the goods the user may like, the real-name and express-fee checks of an order, the top-up packages
 * of virtual goods (trafficList, moreList, uliList), the user's
 * travellers (userCardInfo*), the cinema's concessions (snProList) and the sell-goods list (queryProducts).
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
	}

	/** The goods with its one spec (specId, price, stock); virtualStatus "1" goods are not sold here. */
	private static JSONObject goodsDetails(Call call) throws Exception {
		JSONObject goods = call.store.find("goods", "id", call.param("id"));
		if (goods == null) {
			return Call.fail("商品不存在");
		}
		JSONObject spec = new JSONObject().put("productId", goods.getString("id")).put("id", goods.getString("specId"))
				.put("productName", goods.getString("productName")).put("specName", "默认")
				.put("specProAmount", String.valueOf(goods.getInt("stock"))).put("specProPrice", goods.getString("price"))
				.put("specMarketPrice", goods.getString("maxPrice")).put("specProNum", String.valueOf(goods.getInt("soldNum")))
				.put("specChangeNum", String.valueOf(goods.getInt("changeNum"))).put("picJson", goods.getString("productPic"))
				.put("specPic", goods.getString("productPic")).put("specDescribe", goods.getString("productInfo"));
		JSONObject info = new JSONObject().put("productName", goods.getString("productName"))
				.put("productSpecies", goods.getString("productSpecies")).put("virtualStatus", goods.getString("virtualStatus"))
				.put("tips", goods.getString("tips")).put("soldNum", goods.getInt("soldNum")).put("changeNum", goods.getInt("changeNum"))
				.put("buyMaxNum", String.valueOf(goods.getInt("stock"))).put("isHasAddress", "1".equals(goods.getString("productSpecies")) ? 1 : 0)
				.put("isHasCard", 0).put("videoUrl", "").put("describe", "<p>" + goods.getString("productInfo") + "</p>");
		return Call.ok().put("specList", new JSONArray().put(spec)).put("productInfo", info)
				.put("minPrice", goods.getString("minPrice")).put("maxPrice", goods.getString("maxPrice"))
				.put("type", goods.optInt("type", 1)).put("userEvaluateCount", 0).put("buyDes", "");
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

	private static JSONObject userCardInfoList(Call call) throws Exception {
		JSONArray cards = call.store.filter("userCards", "userId", call.user.getString("userId"));
		return ShowCommands.travellerRule(call, Call.ok().put("dataList", cards).put("isWhiteUser", 0)
				.put("cardTypes", "[{\"id\":0,\"text\":\"身份证\"}]"));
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

	/** The cinema's concessions (of one type when proTypeId > 0); isShowSnPro 0 when it has none. */
	private static JSONObject snProList(Call call) throws Exception {
		JSONArray goods = call.store.filter("snGoods", "cinemaId", call.param("cinemaId"));
		JSONArray found = new JSONArray();
		for (int i = 0; i < goods.length(); i++) {
			if (call.intParam("proTypeId", 0) <= 0 || call.param("proTypeId").equals(goods.getJSONObject(i).getString("proTypeId"))) {
				found.put(goods.getJSONObject(i));
			}
		}
		JSONObject page = call.page(found, "listSnPro");
		return page.put("isShowSnPro", goods.length() > 0 ? 1 : 0).put("newCinemaId", call.param("cinemaId")).put("title", "观影小食")
				.put("advDesc", "").put("listSnProTypeForm", new JSONArray().put(new JSONObject().put("id", 0).put("name", "精选")))
				.put("listSnServiceForms", new JSONArray());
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
		JSONObject city = call.store.find("cities", "regionCode", call.param("cityCode"));
		return Call.ok().put("list", found).put("countyList", city == null ? new JSONArray() : city.getJSONArray("countyList"));
	}
}
