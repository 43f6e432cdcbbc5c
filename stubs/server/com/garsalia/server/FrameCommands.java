package com.garsalia.server;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The backend replacement's frame commands: login (opens a session), userDetail (the session's user), bootScreen
 * (the boot advert of a city) and the update check.
 */
class FrameCommands {

	static void register(Backend backend) {
		backend.add("login", call -> login(backend, call));
		backend.addWithLogin("userDetail", call -> Call.ok().put("userData", Call.without(call.user, "password")));
		backend.add("bootScreen", FrameCommands::bootScreen);
		backend.addPath("checkUpdate.jy/checkUpdate", FrameCommands::checkUpdate);
	}

	/** Password login (isNew 1, password = MD5 hex) or SMS login (isNew 2, vertifyCode sent to that number). */
	private static JSONObject login(Backend backend, Call call) throws Exception {
		JSONObject user = call.store.find("users", "userId", call.param("userId"));
		if (user == null) {
			return Call.fail("该用户不存在");
		}
		if ("2".equals(call.param("isNew"))) {
			JSONObject code = call.store.find("smsCodes", "mobile", user.getString("mobile"));
			if (code == null || !code.getString("code").equals(call.param("vertifyCode"))) {
				return Call.fail("验证码错误");
			}
		} else if (!md5(user.getString("password")).equalsIgnoreCase(call.param("password"))) {
			return Call.fail("用户名或密码错误");
		}
		return Call.putAll(Call.ok(), Call.without(user, "password")).put("sessionId", backend.login(user.getString("userId")));
	}

	/** status 0: no advert for the city; 1: the one the client has (same time); 2: a new one. */
	private static JSONObject bootScreen(Call call) throws Exception {
		JSONObject reply = Call.ok().put("agreementVersionCode", call.store.value("agreementVersionCode"))
				.put("listMyInfoMap", call.store.value("listMyInfoMap"));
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

	static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
