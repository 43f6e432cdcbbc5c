package com.garsalia.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

/**
 * The backend replacement's account commands: profile edits (nickname, gender, password, birthday, avatar picture),
 * linking and unlinking third-party accounts, the user's coupons of every kind with adding one by code and password,
 * where a coupon can be used, and the user's prize records.
 */
class AccountCommands {

	/** openIdType 1, 2, 3 (WeChat, QQ, Weibo): the prefix of the user's xxBind flag and xxOpenId. */
	static final String[] OPEN_ID_PREFIXES = {"wx", "qq", "wb"};

	static void register(Backend backend) {
		backend.addWithLogin("userModify", AccountCommands::userModify);
		backend.addWithLogin("updateBirthDay", AccountCommands::updateBirthDay);
		backend.addWithLogin("avatarModify", call -> avatarModify(backend, call));
		backend.addWithLogin("modifyOpenId", AccountCommands::modifyOpenId);
		backend.addWithLogin("addMovieTicket", call -> addCoupon(call, false));
		backend.addWithLogin("addUserVoucher", call -> addCoupon(call, true));
		backend.addWithLogin("qryUserVoucher", AccountCommands::qryUserVoucher);
		backend.addWithLogin("lotteryRecord", AccountCommands::lotteryRecord);
		backend.addWithLogin("lotteryDetail", AccountCommands::lotteryDetail);
	}

	/** formData {nickName} or {gender} ("0" male, "1" female), or {password} with passwordAo (new) and passwordOld (plain). */
	private static JSONObject userModify(Call call) throws Exception {
		JSONObject form = new JSONObject(call.param("formData"));
		synchronized (call.store) {
			if (form.has("password")) {
				if (!call.user.getString("password").equals(call.param("passwordOld"))) {
					return Call.fail("原密码错误");
				}
				call.user.put("password", call.param("passwordAo"));
			}
			if (form.has("nickName")) {
				call.user.put("nickName", form.getString("nickName"));
			}
			if (form.has("gender")) {
				call.user.put("sex", "1".equals(form.getString("gender")) ? 1 : 0);
			}
		}
		return Call.ok();
	}

	private static JSONObject updateBirthDay(Call call) throws Exception {
		String birthDay = call.param("birthDay");
		if (!birthDay.matches("\\d{4}-\\d{2}-\\d{2}")) {
			return Call.fail("生日格式不对");
		}
		call.user.put("birthDayStr", birthDay);
		return Call.ok().put("msg", "生日已改为" + birthDay);
	}

	/** Keeps the uploaded picture (file imagepath) under img/ and makes it the user's head image. */
	private static JSONObject avatarModify(Backend backend, Call call) throws Exception {
		byte[] picture = call.uploads.get("imagepath");
		if (picture == null || picture.length == 0) {
			return Call.fail("请选择头像图片");
		}
		synchronized (call.store) {
			String path = "/img/avatar-" + (call.store.list("pictures").length() + 1); // review pictures keep their file names
			keepPicture(call, path, picture);
			String imgUrl = backend.host() + path.substring(1);
			call.user.put("headImage", imgUrl);
			return Call.ok().put("imgUrl", imgUrl);
		}
	}

	/** Keeps the picture's bytes under pictures, served at path (/img/...). */
	static void keepPicture(Call call, String path, byte[] picture) throws Exception {
		String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(picture));
		call.store.list("pictures").put(new JSONObject().put("path", path).put("type", type == null ? "image/jpeg" : type)
				.put("data", Base64.getEncoder().encodeToString(picture)));
	}

	/** modifyType 1 unlinks the account of openIdType; 2 links openId to it. */
	private static JSONObject modifyOpenId(Call call) throws Exception {
		int type = call.intParam("openIdType", 0);
		if (type < 1 || type > OPEN_ID_PREFIXES.length) {
			return Call.fail("不支持的账号类型");
		}
		String prefix = OPEN_ID_PREFIXES[type - 1];
		synchronized (call.store) {
			if ("1".equals(call.param("modifyType"))) {
				if (call.user.optInt(prefix + "Bind") != 1) {
					return Call.fail("该账号未绑定");
				}
				call.user.put(prefix + "Bind", 0).remove(prefix + "OpenId");
			} else if ("2".equals(call.param("modifyType")) && !call.param("openId").isEmpty()) {
				call.user.put(prefix + "Bind", 1).put(prefix + "OpenId", call.param("openId"));
			} else {
				return Call.fail("参数错误");
			}
		}
		return Call.ok();
	}

	/**
	 * Gives an unbound coupon to the user when the password is the one the seed's couponPasswords keep for its code;
	 * addUserVoucher takes only vouchers (cardType 6, which those without one are). The reply names its cardType.
	 */
	static JSONObject addCoupon(Call call, boolean voucherOnly) throws Exception {
		synchronized (call.store) {
			JSONObject coupon = call.store.find("vouchers", "codeNo", call.param("code"));
			if (coupon == null || !call.param("password").equals(password(call, call.param("code")))
					|| voucherOnly && !"6".equals(coupon.optString("cardType", "6"))) {
				return Call.fail("券号或密码错误");
			}
			if (!coupon.optString("userId").isEmpty() || coupon.getInt("status") != 1) {
				return Call.fail("该券已被使用");
			}
			coupon.put("userId", call.user.getString("userId")).put("addDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			return Call.ok().put("cardType", Integer.parseInt(coupon.optString("cardType", "6")));
		}
	}

	/** The password the seed's couponPasswords keep for a coupon's code, or null. */
	static String password(Call call, String code) throws Exception {
		JSONObject password = call.store.find("couponPasswords", "codeNo", code);
		return password == null ? null : password.getString("password");
	}

	/**
	 * qryUserTicket with cardType -1 (MyCouponsActivity): the user's unused coupons by kind, with the texts the rows show,
	 * the film-coin balance and the groups' names and colours.
	 */
	static JSONObject allTickets(Call call) throws Exception {
		String[] lists = {"1", "cardList", "2", "gennerCardList", "3", "cityGennerCardList", "6", "nationalVoucherList",
				"11", "zoneVoucherList"};
		JSONObject all = new JSONObject();
		JSONArray mine = call.store.filter("vouchers", "userId", call.user.getString("userId"));
		for (int k = 0; k < lists.length; k += 2) {
			JSONArray kind = new JSONArray();
			for (int i = 0; i < mine.length(); i++) {
				JSONObject coupon = mine.getJSONObject(i);
				if (coupon.getInt("status") == 1 && lists[k].equals(coupon.optString("cardType", "6"))) {
					kind.put(Call.without(coupon, "userId", "cinemaIds").put("codeNoText", "券号：" + coupon.getString("codeNo"))
							.put("scopeText", "适用：" + coupon.optString("scope")).put("validDateText", "有效期至：" + coupon.optString("validDate"))
							.put("addDateText", coupon.has("addDate") ? "添加日期：" + coupon.getString("addDate") : "")
							.put("priceText", "￥" + coupon.optString("price")));
				}
			}
			all.put(lists[k + 1], kind);
		}
		JSONObject style = (JSONObject) call.store.value("couponStyle");
		String balance = call.user.getString("banlance");
		return Call.putAll(Call.ok(), style).put("ticketAllList", all).put("balance", balance).put("ybContentText", "可用影点：" + balance);
	}

	/** The user's unused vouchers (cardType 6, which those without one are). */
	private static JSONObject qryUserVoucher(Call call) throws Exception {
		JSONArray vouchers = new JSONArray();
		JSONArray mine = call.store.filter("vouchers", "userId", call.user.getString("userId"));
		for (int i = 0; i < mine.length(); i++) {
			JSONObject voucher = mine.getJSONObject(i);
			if (voucher.getInt("status") == 1 && "6".equals(voucher.optString("cardType", "6"))) {
				vouchers.put(Call.without(voucher, "cinemaIds"));
			}
		}
		return Call.ok().put("voucherList", vouchers);
	}

	/** Whether the coupon named by cardCode (none named: any) can be used at the cinema; its cinemaIds, when it has them, say where. */
	static boolean usableAt(Call call, JSONObject cinema) throws JSONException {
		JSONObject coupon = call.store.find("vouchers", "codeNo", call.param("cardCode"));
		JSONArray ids = coupon == null ? null : coupon.optJSONArray("cinemaIds");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			if (ids.getString(i).equals(cinema.getString("cinemaId"))) {
				return true;
			}
		}
		return ids == null;
	}

	/** A page of the user's prizes, newest first as stored, with currentPage and totalPage. */
	private static JSONObject lotteryRecord(Call call) throws Exception {
		JSONArray records = new JSONArray();
		JSONArray mine = call.store.filter("lotteryRecords", "userId", call.user.getString("userId"));
		for (int i = 0; i < mine.length(); i++) {
			records.put(Call.without(mine.getJSONObject(i), "userId", "note"));
		}
		JSONObject page = call.page(records, "lotteryRecordList");
		return page.put("currentPage", page.getInt("pageNum")).put("totalPage", page.getInt("pageCount"));
	}

	private static JSONObject lotteryDetail(Call call) throws Exception {
		JSONObject record = call.store.find("lotteryRecords", "id", call.param("lotteryRecordId"));
		if (record == null || !record.getString("userId").equals(call.user.getString("userId"))) {
			return Call.fail("中奖记录不存在");
		}
		return Call.ok().put("lotteryInfo", new JSONObject().put("lotteryName", record.getString("lotteryName"))
				.put("imgUrl", record.getString("imgUrl")).put("note", record.getString("note")));
	}
}
