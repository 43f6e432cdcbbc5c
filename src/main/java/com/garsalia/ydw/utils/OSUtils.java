/*
 * Reads vendor build properties through reflection on the hidden android.os.SystemProperties class
 * to get a ROM version string and a marketed model name, and derives a device identifier from
 * Build fields. getSystemPhoneVersion and getSystemPhoneName pick a vendor-specific reader by
 * matching the uppercased Build.MANUFACTURER against HUAWEI, XIAOMI, OPPO or VIVO, and cache the
 * result in a static field. Each reader returns "" when reflection throws. getUniqueId delegates
 * to variant B, which packs hashes of a digit string built from Build field lengths and of the
 * serial into a UUID; variant A instead MD5-hashes the serial and the same digit string into
 * uppercase hex.
 */
package com.garsalia.ydw.utils;

import android.os.Build;
import android.text.TextUtils;

import com.garsalia.frame.log.JYLog;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

@SuppressWarnings("rawtypes")
public class OSUtils {
	/**
	 * Cache for getSystemPhoneVersion, where "" means unresolved, so an unmatched manufacturer or
	 * an empty property leaves it empty and the lookup runs again on every call.
	 */
	private static String SystemPhoneVersion = "";

	// 获取手机的系统信息
	public static String getSystemPhoneVersion() {
		String manufacturer = android.os.Build.MANUFACTURER;
		if (TextUtils.isEmpty(SystemPhoneVersion)) {
			// Locale.ROOT keeps the uppercasing independent of the device locale, and contains()
			// matches the vendor name anywhere in the manufacturer string.
			String mMANUFACTURER = manufacturer.toUpperCase(Locale.ROOT);
			if (mMANUFACTURER.contains("HUAWEI")) {
				SystemPhoneVersion = getHuaWeiEmuiVersion();
			} else if (mMANUFACTURER.contains("XIAOMI")) {
				SystemPhoneVersion = getXiaoMISystemVersion();
			} else if (mMANUFACTURER.contains("OPPO")) {
				SystemPhoneVersion = getOppoSystemVersion();
			} else if (mMANUFACTURER.contains("VIVO")) {
				SystemPhoneVersion = getVivoSystemVersion();
			} else {
				SystemPhoneVersion = "";
			}
		}
		return SystemPhoneVersion;
	}

	// 获取手机名称
	private static String SystemPhoneName = "";

	public static String getSystemPhoneName() {
		String manufacturer = android.os.Build.MANUFACTURER;
		// Same caching rule as the version lookup: an empty result is never cached, so the lookup
		// repeats.
		if (TextUtils.isEmpty(SystemPhoneName)) {
			String mMANUFACTURER = manufacturer.toUpperCase(Locale.ROOT);
			if (mMANUFACTURER.contains("HUAWEI")) {
				SystemPhoneName = getHuaWeiPhoneName();
			} else if (mMANUFACTURER.contains("XIAOMI")) {
				SystemPhoneName = getXiaoMIPhoneName();
			} else if (mMANUFACTURER.contains("OPPO")) {
				SystemPhoneName = getOppoPhoneName();
			} else if (mMANUFACTURER.contains("VIVO")) {
				SystemPhoneName = getVivoPhoneName();
			} else {
				SystemPhoneName = "";
			}
		}
		return SystemPhoneName;
	}

	/**
	 * Class name reached via Class.forName because it is not public API; its static get(String) is
	 * invoked reflectively, and invoke ignores the first argument for static methods.
	 */
	private static final String SYSTEM_PROPERTIES = "android.os.SystemProperties";
	private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";// 小米
	private static final String KEY_EMUI_VERSION_CODE = "ro.build.version.emui";// 华为
	private static final String KEY_COLOR_VERSION_CODE = "ro.build.version.opporom";// oppo系统
	private static final String KEY_COLOR_PHONE_MODE = "ro.vivo.market.name";// ov手机型号
	private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";// miui系统
	private static final String KEY_FUNTOUCH_VERSION_CODE = "ro.vivo.os.build.display.id";// vivo系统信息
	private static final String KEY_FUNTOUCH_PHONE_MODE = "ro.vivo.market.name";// vivo手机型号
	/**
	 * 华为系统名称的字段名
	 */
	private static final String KEY_EMUI_PHONE_MODE = "ro.config.marketing_name";// 华为
	/**
	 * 魅族 系统信息名称的字段名
	 */
	private static final String KEY_FLYME_ID_FALG_KEY = "ro.build.display.id";// 魅族系统信息
	private static final String KEY_FLYME_ID_FALG_VALUE_KEYWORD = "Flyme";// Flyme
	private static final String KEY_FLYME_ICON_FALG = "persist.sys.use.flyme.icon";
	private static final String KEY_FLYME_SETUP_FALG = "ro.meizu.setupwizard.flyme";
	@SuppressWarnings("unused")
	private static final String KEY_FLYME_PUBLISH_FALG = "ro.flyme.published";

	/**
	 * 获取华为手机的系统信息
	 */
	public static String getHuaWeiEmuiVersion() {
		// 华为
		String buildVersion = "";
		try {
			Class<?> c = Class.forName(SYSTEM_PROPERTIES);
			Method get = c.getDeclaredMethod("get", String.class);
			buildVersion = (String) get.invoke(c, KEY_EMUI_VERSION_CODE);
			JYLog.println("获取华为手机的系统信息：buildVersion=" + buildVersion);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buildVersion;
	}

	/**
	 * 获取华为手机的手机名称
	 */
	public static String getHuaWeiPhoneName() {
		String phoneName = "";
		try {
			Class<?> c = Class.forName(SYSTEM_PROPERTIES);
			Method get = c.getDeclaredMethod("get", String.class);
			phoneName = (String) get.invoke(c, KEY_EMUI_PHONE_MODE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return phoneName;
	}

	/**
	 * 获取魅族手机系统信息
	 */
	public static String getMeiZuSytemVersion() {
		// 魅族
		String systemVersion = "";
		try {
			Class<?> c = Class.forName(SYSTEM_PROPERTIES);
			Method get = c.getDeclaredMethod("get", new Class[] { String.class });
			systemVersion = (String) get.invoke(c, new Object[] { KEY_FLYME_ID_FALG_KEY });
			JYLog.println("获取魅族手机的系统信息：systemVersion=" + systemVersion);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return systemVersion;
	}

	/**
	 * 获取小米手机的系统信息
	 */
	public static String getXiaoMISystemVersion() {
		String miVersion = "";
		try {
			Class<?> c = Class.forName(SYSTEM_PROPERTIES);
			Method get = c.getDeclaredMethod("get", String.class);
			miVersion = (String) get.invoke(c, KEY_MIUI_VERSION_NAME);
			JYLog.println("getOppoSystemVersion：miVersion=" + miVersion);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return miVersion;
	}

	/**
	 * 获取oppo手机的系统信息
	 */
	public static String getOppoSystemVersion() {
		String oppoVersion = "";
		try {
			Class<?> c = Class.forName(SYSTEM_PROPERTIES);
			Method get = c.getDeclaredMethod("get", String.class);
			oppoVersion = (String) get.invoke(c, KEY_COLOR_VERSION_CODE);
			JYLog.println("getOppoSystemVersion：oppoVersion=" + oppoVersion);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oppoVersion;
	}

	/**
	 * 获取oppo的手机名称
	 */
	public static String getOppoPhoneName() {
		String oppoModel = "";
		try {
			Class<?> c = Class.forName(SYSTEM_PROPERTIES);
			Method get = c.getDeclaredMethod("get", String.class);
			// Tries the OPPO marketing-name property first; when that is null or empty, the same
			// reflected method is reused to read the generic product model property.
			oppoModel = (String) get.invoke(c, "ro.oppo.market.name");
			// 取不到时退回到 ro.product.model
			if (TextUtils.isEmpty(oppoModel)) {
				oppoModel = (String) get.invoke(c, "ro.product.model");
			}
			JYLog.println("getOppoSystemVersion：oppoModel=" + oppoModel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oppoModel;

	}

	/**
	 * 获取小米手机的手机名称
	 */
	public static String getXiaoMIPhoneName() {
		String miModel = "";
		try {
			Class<?> c = Class.forName(SYSTEM_PROPERTIES);
			Method get = c.getDeclaredMethod("get", String.class);
			miModel = (String) get.invoke(c, "ro.product.model");
			JYLog.println("getOppoSystemVersion：miVersion=" + miModel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return miModel;
	}

	/**
	 * 获取vivoo手机的系统信息
	 */
	public static String getVivoSystemVersion() {
		String vivoModel = "";
		try {
			Class<?> c = Class.forName(SYSTEM_PROPERTIES);
			Method get = c.getDeclaredMethod("get", String.class);
			vivoModel = (String) get.invoke(c, KEY_FUNTOUCH_VERSION_CODE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vivoModel;
	}

	/**
	 * 获取vivoo的手机名称
	 */
	public static String getVivoPhoneName() {
		String vivoModel = "";
		try {
			Class<?> c = Class.forName(SYSTEM_PROPERTIES);
			Method get = c.getDeclaredMethod("get", String.class);
			vivoModel = (String) get.invoke(c, KEY_FUNTOUCH_PHONE_MODE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vivoModel;

	}


	/**
	 * 得到唯一标识
	 */
	public static String getUniqueId() {
		// Returns variant B's output, a hyphenated UUID string of 36 characters.
		return getUniquePsuedoID_B();
	}

	/**
	 * 由序列号与硬件信息的MD5得到唯一标识
	 */
	public static String getUniquePsuedoID_A() {
		// "serial" remains the value when reading Build.SERIAL by reflection fails.
		String serial = "serial";
		try {
			serial = android.os.Build.class.getField("SERIAL").get(null)
					.toString();
		} catch (Exception e) {
			// 取不到时保留默认值
		}
		JYLog.e("params451", "serial串号： " + serial);

		// "35" followed by thirteen single digits, each one a Build field's length modulo 10,
		// giving 15 characters; e.g. a 6-character BRAND contributes 6 and a 12-character DEVICE
		// contributes 2.
		String m_szDevIDShort = "35"
				+ (Build.BOARD.length() % 10)
				+ (Build.BRAND.length() % 10)
				+ (Build.CPU_ABI.length() % 10)
				+ (Build.DEVICE.length() % 10)
				+ (Build.DISPLAY.length() % 10)
				+ (Build.HOST.length() % 10)
				+ (Build.ID.length() % 10)
				+ (Build.MANUFACTURER.length() % 10)
				+ (Build.MODEL.length() % 10)
				+ (Build.PRODUCT.length() % 10)
				+ (Build.TAGS.length() % 10)
				+ (Build.TYPE.length() % 10)
				+ (Build.USER.length() % 10); // 13
		// The MD5 input is the serial with the digit string appended.
		String uuid = serial + m_szDevIDShort;
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		md.update(uuid.getBytes(), 0, uuid.length());
		byte[] s = md.digest();
		String result = new String();
		// Each digest byte is masked to 0..255 and written as two hex digits, with values up to
		// 0xF padded with a leading zero, so byte 0x0A becomes "0a". Uppercasing afterwards yields
		// 32 characters from the 16-byte digest.
		for (int i = 0; i < s.length; i++) {
			int temp = s[i] & 0xFF;
			if (temp <= 0xF) {
				result += "0";
			}

			result += Integer.toHexString(temp);
		}
		uuid = result.toUpperCase();
		JYLog.e("params451", "最终组合uuid： " + uuid);
		return uuid;
	}

	/**
	 * 由硬件信息与序列号的哈希得到唯一标识
	 */
	public static String getUniquePsuedoID_B() {
		String m_szDevIDShort = "35"
				+ (Build.BOARD.length() % 10)
				+ (Build.BRAND.length() % 10)
				+ (Build.CPU_ABI.length() % 10)
				+ (Build.DEVICE.length() % 10)
				+ (Build.DISPLAY.length() % 10)
				+ (Build.HOST.length() % 10)
				+ (Build.ID.length() % 10)
				+ (Build.MANUFACTURER.length() % 10)
				+ (Build.MODEL.length() % 10)
				+ (Build.PRODUCT.length() % 10)
				+ (Build.TAGS.length() % 10)
				+ (Build.TYPE.length() % 10)
				+ (Build.USER.length() % 10); // 13 位
		// 一些硬件通常具备唯一性，但不保证一定唯一,由于硬件的问题，只能得到一个近似的唯一码,虽然不保证一定唯一，但也能大概率上保证
		String serial;
		try {
			// The int hashCodes widen to the UUID's two long halves with sign extension, so a
			// negative hash fills that half's upper 32 bits with ones.
			serial = android.os.Build.class.getField("SERIAL").get(null).toString();

			// 使用硬件信息拼凑出来的15位号码
			return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
		} catch (Exception exception) {
			// With the fallback value, every device whose digit string hashes equally gets the
			// same identifier.
			serial = "serial"; // 随便一个初始化
		}
		// 使用硬件信息拼凑出来的15位号码
		return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();

	}
}
