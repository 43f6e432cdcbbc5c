/*
 * Keeps one pop-up pad per page-chosen id, in the same shape as the full-keyboard manager. Each
 * pad is a PopupPwdInputWindow built with the WebView attached and FLAG_WEB set. Every later call
 * looks the id up in the shared map and forwards to that pad. This manager has a smaller set of
 * calls: it has no keyboard type, complexity, min or max length, finish button or background
 * setters. destroyKeyBoard and clearAllKb close each pad and destroy it.
 */
package com.galtaria.lib_safakeyboard;

import android.content.Context;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Six-digit pop-up pads (PopupPwdInputWindow telling the WebView's page script) per id the page
 * chooses. Every call answers a value the script can read; an unknown id answers false, null or -1.
 */
public class CwebPopPwdInputManager {
	/**
	 * Passed to setFlag at creation to mark the pad as created for the web page.
	 */
	private static final int FLAG_WEB = 1;

	private final Context context;
	private final WebView webView;
	private final Map<String, PopupPwdInputWindow> keyboards = new HashMap<>();

	public CwebPopPwdInputManager(Context context, WebView webView) {
		this.context = context;
		this.webView = webView;
	}

	/**
	 * Any pad already under this id is destroyed first. The new pad is put in the map before
	 * initialize, so it stays reachable even when initialize returns false.
	 */
	public boolean createKeyBoard(String id, boolean random) {
		destroyKeyBoard(id);
		PopupPwdInputWindow keyboard = new PopupPwdInputWindow(context, null);
		keyboard.setWebv(webView);
		keyboard.setFlag(FLAG_WEB);
		// Only the name and key shuffling are set; every other KbGuradAttr field keeps its Java
		// default (0, false or null).
		KbGuradAttr attr = new KbGuradAttr();
		attr.name = id;
		attr.kbdRandom = random;
		keyboards.put(id, keyboard);
		return keyboard.initialize(attr);
	}

	public boolean showWindow(String id) {
		PopupPwdInputWindow keyboard = keyboards.get(id);
		if (keyboard != null) {
			keyboard.showWindow();
		}
		return keyboard != null;
	}

	public boolean closeWindow(String id) {
		PopupPwdInputWindow keyboard = keyboards.get(id);
		// Answers true only when the id exists and the pad reports its window closed.
		return keyboard != null && keyboard.closeWindow();
	}

	public boolean clear(String id) {
		PopupPwdInputWindow keyboard = keyboards.get(id);
		if (keyboard != null) {
			keyboard.clear();
		}
		return keyboard != null;
	}

	public boolean destroyKeyBoard(String id) {
		// The entry is removed before the pad is closed and destroyed, so the id is gone even if
		// either call throws.
		PopupPwdInputWindow keyboard = keyboards.remove(id);
		if (keyboard != null) {
			keyboard.closeWindow();
			keyboard.onDestroy();
		}
		return keyboard != null;
	}

	public String getEncResult(String id) throws UnsupportedEncodingException {
		PopupPwdInputWindow keyboard = keyboards.get(id);
		return keyboard == null ? null : keyboard.getEncResult();
	}

	public boolean setpublicKeyDER(String id, String cert) {
		PopupPwdInputWindow keyboard = keyboards.get(id);
		return keyboard != null && keyboard.setpublicKeyDER(cert);
	}

	public int verify(String id) {
		PopupPwdInputWindow keyboard = keyboards.get(id);
		return keyboard == null ? -1 : keyboard.verify();
	}

	public long getVersion(String id) {
		PopupPwdInputWindow keyboard = keyboards.get(id);
		return keyboard == null ? -1 : keyboard.getVersion();
	}

	public String lastError(String id) {
		PopupPwdInputWindow keyboard = keyboards.get(id);
		return keyboard == null ? null : keyboard.getLastErrorCode();
	}

	public boolean setRegex(String id, String pattern) {
		PopupPwdInputWindow keyboard = keyboards.get(id);
		if (keyboard != null) {
			keyboard.setRegex(pattern);
		}
		return keyboard != null;
	}

	public boolean setDictionaryFilter(String id, String words) {
		PopupPwdInputWindow keyboard = keyboards.get(id);
		if (keyboard != null) {
			keyboard.setDictionaryFilter(words);
		}
		return keyboard != null;
	}

	public String getChecksum(String id, int type) {
		PopupPwdInputWindow keyboard = keyboards.get(id);
		return keyboard == null ? null : keyboard.getChecksum(type);
	}

	public boolean setNonce(String id, String nonce) {
		PopupPwdInputWindow keyboard = keyboards.get(id);
		if (keyboard != null) {
			keyboard.setNonce(nonce);
		}
		return keyboard != null;
	}

	public boolean setLicense(String id, String license) {
		PopupPwdInputWindow keyboard = keyboards.get(id);
		return keyboard != null && keyboard.setLicense(license);
	}

	public boolean setAlgorithmMode(String id, int mode) {
		PopupPwdInputWindow keyboard = keyboards.get(id);
		if (keyboard != null) {
			keyboard.setAlgorithmMode(mode);
		}
		return keyboard != null;
	}

	public boolean setKeyboardBtDownProp(String id, int typeValue) {
		PopupPwdInputWindow keyboard = keyboards.get(id);
		if (keyboard != null) {
			keyboard.setKeyboardBtDownProp(typeValue);
		}
		return keyboard != null;
	}

	public String getKbProtocol(String id) {
		PopupPwdInputWindow keyboard = keyboards.get(id);
		return keyboard == null ? null : keyboard.getKbProtocol();
	}

	public boolean syncKBProtocol(String id, String protocol) {
		PopupPwdInputWindow keyboard = keyboards.get(id);
		return keyboard != null && keyboard.syncKBProtocol(protocol);
	}

	public int getPwdlength(String id) {
		PopupPwdInputWindow keyboard = keyboards.get(id);
		return keyboard == null ? -1 : keyboard.getPwdlength();
	}

	public boolean setIsopenTuchSund(String id, boolean enable) {
		PopupPwdInputWindow keyboard = keyboards.get(id);
		if (keyboard != null) {
			keyboard.setIsopenTuchSund(enable);
		}
		return keyboard != null;
	}

	/** The sound is the app's raw resource named rawName. */
	public boolean setTouchMusic(String id, String rawName) {
		PopupPwdInputWindow keyboard = keyboards.get(id);
		// A resId of 0 answers false and leaves the pad unchanged.
		int resId = ResourceIds.getRawId(context, rawName);
		if (keyboard == null || resId == 0) {
			return false;
		}
		keyboard.setTouchMusic(resId);
		return true;
	}

	public void clearAllKb() {
		// Works on a copy of the keys because destroyKeyBoard removes map entries while the loop
		// runs.
		for (String id : keyboards.keySet().toArray(new String[0])) {
			destroyKeyBoard(id);
		}
	}
}
