/*
 * Keeps one full keyboard per page-chosen id and answers the page script for each of them.
 * createKeyBoard builds the keyboard with the WebView attached and web mode on, then stores it
 * under the id. Every later call looks the id up in the same map and forwards to that keyboard.
 * destroyKeyBoard, or clearAllKb for every id, closes each keyboard and destroys it. After that
 * the id must be created again before any other call reaches it.
 */
package com.galtaria.lib_safakeyboard;

import android.content.Context;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Full keyboards (PwdInputEditText in web mode) that type into the WebView's page, one per id the
 * page script chooses. Every call answers a value the script can read; an unknown id answers
 * false, null or -1.
 */
public class CWebManager {
	/**
	 * Every keyboard starts with this maximum length; setMaxLength can change it per id after
	 * creation.
	 */
	private static final int DEFAULT_MAX_LENGTH = 20;

	private final Context context;
	private final WebView webView;
	/**
	 * Holds one keyboard per id: creating under an id that is already in use first destroys the
	 * keyboard stored there.
	 */
	private final Map<String, PwdInputEditText> keyboards = new HashMap<>();

	public CWebManager(Context context, WebView webView) {
		this.context = context;
		this.webView = webView;
	}

	/**
	 * The old keyboard for this id is closed and destroyed first. The new one is put in the map
	 * before initialize runs, so the id stays registered and reachable even when initialize
	 * returns false.
	 */
	public boolean createKeyBoard(String id, boolean random) {
		destroyKeyBoard(id);
		PwdInputEditText keyboard = new PwdInputEditText(context);
		keyboard.setWebv(webView);
		keyboard.setCreateInWeb(true);
		KbGuradAttr attr = new KbGuradAttr();
		attr.name = id;
		attr.kbdRandom = random;
		attr.maxLength = DEFAULT_MAX_LENGTH;
		attr.maskChar = "*";
		keyboards.put(id, keyboard);
		return keyboard.initialize(attr);
	}

	public boolean showWindow(String id) {
		PwdInputEditText keyboard = keyboards.get(id);
		if (keyboard != null) {
			keyboard.showWindow();
		}
		return keyboard != null;
	}

	public boolean closeWindow(String id) {
		PwdInputEditText keyboard = keyboards.get(id);
		// Answers true only when the id exists and the keyboard itself reports the window closed.
		return keyboard != null && keyboard.closeWindow();
	}

	public boolean clear(String id) {
		PwdInputEditText keyboard = keyboards.get(id);
		if (keyboard != null) {
			keyboard.clear();
		}
		return keyboard != null;
	}

	public boolean setKeyBoardType(String id, int kbType, int special) {
		PwdInputEditText keyboard = keyboards.get(id);
		if (keyboard != null) {
			keyboard.setKeyboardStyle(kbType, special);
		}
		return keyboard != null;
	}

	public boolean destroyKeyBoard(String id) {
		// The entry is removed before closeWindow and onDestroy run, so the id is already gone
		// from the map even if either of them throws.
		PwdInputEditText keyboard = keyboards.remove(id);
		if (keyboard != null) {
			keyboard.closeWindow();
			keyboard.onDestroy();
		}
		return keyboard != null;
	}

	/**
	 * The UnsupportedEncodingException comes from the keyboard's getEncResult and is passed on
	 * unchanged to the caller.
	 */
	public String getEncResult(String id) throws UnsupportedEncodingException {
		PwdInputEditText keyboard = keyboards.get(id);
		return keyboard == null ? null : keyboard.getEncResult();
	}

	public boolean setpublicKeyDER(String id, String publicKeyDER) {
		PwdInputEditText keyboard = keyboards.get(id);
		return keyboard != null && keyboard.setpublicKeyDER(publicKeyDER);
	}

	public int verify(String id) {
		PwdInputEditText keyboard = keyboards.get(id);
		return keyboard == null ? -1 : keyboard.verify();
	}

	public long getVersion(String id) {
		PwdInputEditText keyboard = keyboards.get(id);
		return keyboard == null ? -1 : keyboard.getVersion();
	}

	public int getComplexLevel(String id) {
		PwdInputEditText keyboard = keyboards.get(id);
		return keyboard == null ? -1 : keyboard.getComplexLevel();
	}

	public String lastError(String id) {
		PwdInputEditText keyboard = keyboards.get(id);
		return keyboard == null ? null : keyboard.getLastErrorCode();
	}

	public boolean setRegex(String id, String regex) {
		PwdInputEditText keyboard = keyboards.get(id);
		if (keyboard != null) {
			keyboard.setRegex(regex);
		}
		return keyboard != null;
	}

	public boolean setDictionaryFilter(String id, String ruleName) {
		PwdInputEditText keyboard = keyboards.get(id);
		if (keyboard != null) {
			keyboard.setDictionaryFilter(ruleName);
		}
		return keyboard != null;
	}

	public String getChecksum(String id, int version) {
		PwdInputEditText keyboard = keyboards.get(id);
		return keyboard == null ? null : keyboard.getChecksum(version);
	}

	public boolean setNonce(String id, String nonce) {
		PwdInputEditText keyboard = keyboards.get(id);
		if (keyboard != null) {
			keyboard.setNonce(nonce);
		}
		return keyboard != null;
	}

	public boolean setLicense(String id, String license) {
		PwdInputEditText keyboard = keyboards.get(id);
		return keyboard != null && keyboard.setLicense(license);
	}

	public boolean setAlgorithmMode(String id, int mode) {
		PwdInputEditText keyboard = keyboards.get(id);
		if (keyboard != null) {
			keyboard.setAlgorithmMode(mode);
		}
		return keyboard != null;
	}

	public boolean setMaxLength(String id, int maxLength) {
		PwdInputEditText keyboard = keyboards.get(id);
		if (keyboard != null) {
			keyboard.setMaxLength(maxLength);
		}
		return keyboard != null;
	}

	public boolean setMinLength(String id, int minLength) {
		PwdInputEditText keyboard = keyboards.get(id);
		if (keyboard != null) {
			keyboard.setMinLength(minLength);
		}
		return keyboard != null;
	}

	public boolean setKeyboardBtDownProp(String id, int mode) {
		PwdInputEditText keyboard = keyboards.get(id);
		if (keyboard != null) {
			keyboard.setKeyboardBtDownProp(mode);
		}
		return keyboard != null;
	}

	public String getKbProtocol(String id) {
		PwdInputEditText keyboard = keyboards.get(id);
		return keyboard == null ? null : keyboard.getKbProtocol();
	}

	public boolean syncKBProtocol(String id, String protocol) {
		PwdInputEditText keyboard = keyboards.get(id);
		return keyboard != null && keyboard.syncKBProtocol(protocol);
	}

	public boolean setFinishButton(String id, int tag, String desc) {
		PwdInputEditText keyboard = keyboards.get(id);
		if (keyboard != null) {
			keyboard.setFinishButton(tag, desc);
		}
		return keyboard != null;
	}

	public int getPwdlength(String id) {
		PwdInputEditText keyboard = keyboards.get(id);
		return keyboard == null ? -1 : keyboard.getPwdlength();
	}

	/** The background is the app's resource named bgName, of type bgType ("drawable" or "mipmap"). */
	public boolean setKeyBoardBg(String id, String bgName, String bgType) {
		// The resource id is looked up before the keyboard check. Any bgType other than "mipmap",
		// null included, is looked up as a drawable; a resId of 0 answers false and leaves the
		// keyboard untouched.
		PwdInputEditText keyboard = keyboards.get(id);
		int resId = "mipmap".equals(bgType) ? ResourceIds.getMipmapId(context, bgName)
				: ResourceIds.getDrawableId(context, bgName);
		if (keyboard == null || resId == 0) {
			return false;
		}
		keyboard.setKeyBoardBg(resId);
		return true;
	}

	public boolean setIsopenTuchSund(String id, boolean enable) {
		PwdInputEditText keyboard = keyboards.get(id);
		if (keyboard != null) {
			keyboard.setIsopenTuchSund(enable);
		}
		return keyboard != null;
	}

	/** The sound is the app's raw resource named rawName. */
	public boolean setTouchMusic(String id, String rawName) {
		PwdInputEditText keyboard = keyboards.get(id);
		// A resId of 0 answers false without touching the keyboard, just as an unknown id does.
		int resId = ResourceIds.getRawId(context, rawName);
		if (keyboard == null || resId == 0) {
			return false;
		}
		keyboard.setTouchMusic(resId);
		return true;
	}

	public void clearAllKb() {
		// The keys are copied first because destroyKeyBoard removes entries. Removing from the map
		// while iterating its live keySet would throw ConcurrentModificationException.
		for (String id : keyboards.keySet().toArray(new String[0])) {
			destroyKeyBoard(id);
		}
	}
}
