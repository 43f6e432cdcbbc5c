package com.garsalia.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.imageio.ImageIO;

/**
 * The backend replacement's frame commands: login (opens a session; loginByOpenId for a bound third-party account),
 * userDetail (the session's user), bootScreen (the boot advert of a city), the update check, the image captcha
 * (Login.jy/createCode) and the SMS codes it guards
 * (checkCode, userScCardCheckCode; kept per mobile in the list smsCodes and printed on the console, which stands
 * for the SMS gateway), resetPassword and the SMS check of orders (checkSmsCode, see {@link #orderCheck}).
 */
class FrameCommands {

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(Backend backend) {
		backend.add("login", call -> login(backend, call));
		backend.add("loginByOpenId", call -> loginByOpenId(backend, call));
		backend.addWithLogin("userDetail", call -> Call.ok().put("userData", Call.without(call.user, "password")));
		backend.add("bootScreen", FrameCommands::bootScreen);
		backend.addPath("checkUpdate.jy/checkUpdate", FrameCommands::checkUpdate);
		backend.addBytes("Login.jy/createCode", "image/png", FrameCommands::createCode);
		backend.add("checkCode", call -> sendSmsCode(call, call.param("mobile")));
		backend.addWithLogin("userScCardCheckCode", call -> sendSmsCode(call, call.param("userId")));
		backend.add("resetPassword", FrameCommands::resetPassword);
		backend.addWithLogin("checkSmsCode", FrameCommands::checkSmsCode);
	}

	/**
	 * Password login (isNew 1, password = MD5 hex) or SMS login (isNew 2, vertifyCode sent to that number; also the
	 * second step; an unknown number becomes a new user). A user with loginCheck 1 gets result 2 for the right
	 * password: the app then asks for an SMS code. With an openId of openIdType (1 WeChat, 2 QQ, 3 Weibo) that third-party
	 * account is bound to the user logged in, as modifyOpenId binds it.
	 */
	private static JSONObject login(Backend backend, Call call) throws Exception {
		JSONObject user = call.store.find("users", "userId", call.param("userId"));
		if ("2".equals(call.param("isNew"))) {
			if (!takeSmsCode(call, user == null ? call.param("userId") : user.getString("mobile"), call.param("vertifyCode"))) {
				return Call.fail("验证码错误");
			}
			if (user == null) {
				user = newUser(call, call.param("userId"));
			}
		} else if (user == null) {
			return Call.fail("该用户不存在");
		} else if (!md5(user.getString("password")).equalsIgnoreCase(call.param("password"))) {
			return Call.fail("用户名或密码错误");
		} else if (user.optInt("loginCheck") == 1) {
			return new JSONObject().put("result", 2).put("msg", "请验证手机号");
		}
		String kind = openIdKind(call);
		if (kind != null) {
			user.put(kind + "Bind", 1).put(kind + "OpenId", call.param("openId"));
		}
		return Call.putAll(Call.ok(), Call.without(user, "password")).put("sessionId", backend.login(user.getString("userId")));
	}

	/** The user bound to the third-party account openId of openIdType, logged in (isBind 1), or isBind 0 when none is. */
	private static JSONObject loginByOpenId(Backend backend, Call call) throws Exception {
		String kind = openIdKind(call);
		JSONObject user = kind == null ? null : call.store.find("users", kind + "OpenId", call.param("openId"));
		if (user == null) {
			return Call.ok().put("isBind", 0);
		}
		return Call.putAll(Call.ok(), Call.without(user, "password")).put("isBind", 1).put("sessionId", backend.login(user.getString("userId")));
	}

	/** The user's key prefix (wx, qq, wb) of the request's openIdType when it names an openId too, else null. */
	private static String openIdKind(Call call) {
		int type = call.intParam("openIdType", 0);
		boolean named = type >= 1 && type <= AccountCommands.OPEN_ID_PREFIXES.length && !call.param("openId").isEmpty();
		return named ? AccountCommands.OPEN_ID_PREFIXES[type - 1] : null;
	}

	/**
	 * A new user of the mobile, with no password, balance or linked accounts (an unknown number's SMS login); its nickName
	 * (else the mobile), picture (headImgUrl) and gender ("1" female, as userModify keeps it) are those sent with the login.
	 */
	private static synchronized JSONObject newUser(Call call, String mobile) throws Exception {
		String id = String.valueOf(call.store.nextId("users", "checkKey"));
		JSONObject user = new JSONObject().put("userId", mobile).put("mobile", mobile).put("password", "")
				.put("nickName", call.param("nickName").isEmpty() ? mobile : call.param("nickName")).put("headImage", call.param("headImgUrl"))
				.put("banlance", "0").put("inviteCode", "INV" + id).put("vipUrl", "").put("wxBind", 0)
				.put("qqBind", 0).put("wbBind", 0).put("sex", "1".equals(call.param("gender")) ? 1 : 0).put("birthDayStr", "").put("checkKey", "ck-" + id);
		call.store.list("users").put(user);
		return user;
	}

	/** status 0: no advert for the city; 1: the one the client has (same time); 2: a new one. */
	private static JSONObject bootScreen(Call call) throws Exception {
		JSONObject reply = Call.ok().put("agreementVersionCode", call.store.value("agreementVersionCode"))
				.put("listMyInfoMap", call.store.value("listMyInfoMap")).putOpt("moreLink", call.store.value("moreLink"));
		JSONObject ad = call.store.find("bootScreens", "regionCode", call.param("cityCode"));
		if (ad == null) {
			return reply.put("status", 0);
		}
		reply.put("status", ad.getString("time").equals(call.param("time")) ? 1 : 2)
				.put("time", ad.getString("time")).put("imgUrl", ad.getString("imgUrl")).put("banner", ad.optString("banner"))
				.putOpt("winBanner", ad.optJSONObject("winBanner")).putOpt("productBanner", ad.optJSONObject("productBanner"));
		return reply.putOpt("theme", ad.optJSONObject("theme"));
	}

	/** update 1 when the stored build of appPkg is newer than versionCode. */
	private static JSONObject checkUpdate(Call call) throws Exception {
		JSONObject app = call.store.find("updates", "appPkg", call.param("appPkg"));
		if (app == null) {
			return Call.fail("未知的应用");
		}
		return Call.ok().put("update", app.getInt("versionCode") > call.intParam("versionCode", 0) ? 1 : 0)
				.put("versionCode", app.getString("versionCode")).put("logInfo", app.getString("logInfo"))
				.put("fileSize", app.getString("fileSize")).put("fileUrl", app.getString("fileUrl")).put("isMust", app.getInt("isMust"));
	}

	/** A PNG showing a new 4-character code kept for the account (list imgCodes); it replaces the account's last one. */
	private static byte[] createCode(Call call) throws Exception {
		String chars = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			code.append(chars.charAt(RANDOM.nextInt(chars.length())));
		}
		keep(call, "imgCodes", "account", call.param("account"), code.toString());
		System.out.println("[图片验证码] account=" + call.param("account") + " code=" + code);
		BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 100, 40);
		g.setColor(new Color(0x33, 0x33, 0x99));
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
		g.drawString(code.toString(), 18, 29);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/**
	 * checkCode (account = mobile) and userScCardCheckCode (account = userId): when imgCode is the account's image
	 * code (used up either way), a new 6-digit SMS code goes to the mobile of the account's user (else the account
	 * itself) and is kept in smsCodes; the console stands for the SMS gateway.
	 */
	private static JSONObject sendSmsCode(Call call, String account) throws Exception {
		JSONObject image = call.store.find("imgCodes", "account", account);
		if (image == null) {
			return Call.fail("请先获取图片验证码");
		}
		remove(call, "imgCodes", image);
		if (!image.getString("code").equalsIgnoreCase(call.param("imgCode").trim())) {
			return Call.fail("图片验证码错误");
		}
		JSONObject user = call.store.find("users", "userId", account);
		String mobile = user == null ? account : user.getString("mobile");
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		keep(call, "smsCodes", "mobile", mobile, code);
		System.out.println("[短信] mobile=" + mobile + " code=" + code);
		return Call.ok().put("msg", "短信验证码已发送至" + mobile.replaceAll("(\\d{3})\\d{4}(\\d+)", "$1****$2"));
	}

	/** Stores the new password (passwordAo, plain as the store keeps it) of the mobile's user when vertifyCode is its SMS code. */
	private static JSONObject resetPassword(Call call) throws Exception {
		JSONObject user = call.store.find("users", "mobile", call.param("mobile"));
		if (user == null) {
			return Call.fail("该用户不存在");
		}
		if (!takeSmsCode(call, user.getString("mobile"), call.param("vertifyCode"))) {
			return Call.fail("验证码错误");
		}
		user.put("password", call.param("passwordAo"));
		return Call.ok().put("msg", "密码重置成功");
	}

	/** The order SMS check: a right smsCode lets the session user's next order go on (see {@link #orderCheck}). */
	private static JSONObject checkSmsCode(Call call) throws Exception {
		if (!takeSmsCode(call, call.user.getString("mobile"), call.param("smsCode"))) {
			return Call.fail("验证码错误");
		}
		call.user.put("smsChecked", 1);
		return Call.ok().put("msg", "验证成功");
	}

	/**
	 * For lockSeat: null when the session user's order may go on, else the reply that opens the app's SMS check
	 * (isSmsCheck 1 and the texts of orderSmsCheck). A user with smsCheck 1 needs a passed checkSmsCode for each order.
	 */
	static JSONObject orderCheck(Call call) throws Exception {
		if (call.user.optInt("smsCheck") != 1 || call.user.remove("smsChecked") != null) {
			return null;
		}
		return Call.putAll(Call.ok().put("isSmsCheck", 1), (JSONObject) call.store.value("orderSmsCheck"));
	}

	/** Whether code is the mobile's SMS code; a right code is used up. */
	private static boolean takeSmsCode(Call call, String mobile, String code) throws Exception {
		JSONObject sent = call.store.find("smsCodes", "mobile", mobile);
		if (sent == null || code.isEmpty() || !sent.getString("code").equals(code.trim())) {
			return false;
		}
		remove(call, "smsCodes", sent);
		return true;
	}

	/** Keeps code for the key's value in the named list, replacing the one kept before. */
	private static void keep(Call call, String list, String key, String value, String code) throws Exception {
		JSONObject old = call.store.find(list, key, value);
		if (old != null) {
			remove(call, list, old);
		}
		call.store.list(list).put(new JSONObject().put(key, value).put("code", code));
	}

	private static void remove(Call call, String list, JSONObject item) throws Exception {
		JSONArray items = call.store.list(list);
		for (int i = 0; i < items.length(); i++) {
			if (items.get(i) == item) {
				items.remove(i);
				return;
			}
		}
	}

	static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
