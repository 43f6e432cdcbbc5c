/*
 * A numeric password pad that hands each key press to KbGuardJNILib, while its visible text field
 * only receives "." placeholders. The show_keyboard_by_pop attribute chooses between inflating the
 * pad into a PopupWindow shown at the bottom of the activity and inflating it straight into this
 * layout. The attrs constructor runs initWindow to build the views and the key sound. initialize
 * must then create kbGuard; until it has, every guard-backed method returns a default instead of
 * reaching the library. Taps on the field and full-length events go either to registered Java
 * listeners or to JavaScript functions in webView, chosen by flag.
 */
package com.galtaria.lib_safakeyboard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galtaria.secsuite.keyboardguard.KbGuardJNILib;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * webview，选择原生键盘类
 */

public class PopupPwdInputWindow extends LinearLayout implements
		View.OnClickListener, View.OnFocusChangeListener {
	public  interface reachMaxLengthListener {
		void reachMaxLength();
	}

	public  interface editPwdClickListener {
		void editPwdClick();
	}
	
	public  interface closeBtnListener {
		void onCloseBtnClick();		
	}
	
	/**
	 * keyIds and digits are parallel arrays. The button at keyIds[i] both shows and submits
	 * digits[i], which keeps labels and submitted values in step after a shuffle.
	 */
	private static final Integer[] keyIds = { R.id.key_1, R.id.key_2,
			R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6, R.id.key_7,
			R.id.key_8, R.id.key_9, R.id.key_0 };
	private boolean disorderKeyBoard;
	private LayoutInflater layoutInflater;
	private KbGuardJNILib kbGuard;
	private WebView webView;
	/**
	 * 0 时回调监听器，否则调用 webView 中的 JS 方法
	 */
	private int flag;
	private Context context;
	private Activity activity;
	private View keyboardView;
	private boolean initialized = false;
	/**
	 * Static, so a shuffle in refreshKeys changes the key order seen by every instance.
	 */
	private static String[] digits = new String[]{"1", "2", "3", "4", "5",
			"6", "7", "8", "9", "0"};

	/**
	 * initialize gives this value to the guard as both minimum and maximum, so both limits are 6.
	 */
	private int pwdLength = 6;

	private ImageView closeImage;
	private PwdEidtTextCoustonView pwdEditText;
	/** 点击editview的事件 */
	private editPwdClickListener editPwdClickListener;
	private reachMaxLengthListener reachMaxLengthListener;
	private closeBtnListener closeBtnListener;
	private SoundPool soundPool;
	private int soundId;
	/**
	 * 按键时是否有touch声音
	 */
	private boolean keyboardSoundOn;

	private PopupWindow popupWindow;
	private TextView pwdTextView;

	/**
	 * Does not call initWindow, so this constructor sets up no views, sound or context.
	 */
	public PopupPwdInputWindow(Context context) {
		super(context);
	}
	/**
	 * Relabels the keys at once, so the keyboard view must already be inflated.
	 */
	private void setDisorderKeyBoard(boolean disorderKeyBoard) {
		this.disorderKeyBoard = disorderKeyBoard;
		refreshKeys(keyboardView);
	}
	/**
	 * 设置密码框最大输入长度
	 *
	 * @param len
	 */
	private void setMaxLength(int len) {
		// A negative length is ignored; otherwise the new filter array replaces any filters the
		// field had.
		if (len < 0) {
			return;
		}
		pwdEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				len) });
	}


	/**
	 * Resets both the guard's stored input and the visible placeholders so the two stay in step;
	 * before initialize it does nothing.
	 */
	public void clear() {
		if (!initialized) {
			return;
		}

		kbGuard.setPwdEidtextClear();
		pwdEditText.setText("");
	}


	/**
	 * Returns true only when a showing popup was dismissed. In the inline layout popupWindow is
	 * never assigned, so this returns false.
	 */
	public boolean closeWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			return true;
		}
		return false;
	}

	/**
	 * 获取交易安全校验码
	 * @param type
	 *            校验码类型
	 *
	 * @return 校验码，未初始化时返回 null
	 */
	public String getChecksum(int type) {
		if (!initialized) {
			return null;
		}

		return kbGuard.getChecksum(type);
	}


	/** 获取加密后的字符串 */
	public String getEncResult() throws UnsupportedEncodingException {
		if (!initialized) {
			return null;
		}

		return kbGuard.getEncResult();
	}

	
	public String getKbProtocol() {
		if (!initialized) {
			return null;
		}

		return kbGuard.getKbProtocol();
	}

	
	public String getLastErrorCode() {
		if (!initialized) {
			return null;
		}

		return kbGuard.getLastErrorCode();
	}

	
	public int getPwdlength() {

		if (!initialized) {
			return 0;
		}

		return kbGuard.getLength();
	}

	
	public long getVersion() {
		if (!initialized) {
			return -1;
		}

		return kbGuard.getVersion();
	}

	@JavascriptInterface
	@TargetApi(Build.VERSION_CODES.DONUT)
	public void initWindow(AttributeSet attrs) {

		// The context is cast to Activity, so a non-Activity context throws ClassCastException
		// here.
		context = getContext();
		activity = (Activity) context;
		// FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		// When SystemUtils.isRunningInEmualtor() returns true, the process ends here.
		if (SystemUtils.isRunningInEmualtor()) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		//SoundPool 最多同时播放10个声音
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		// The returned sound id is kept so onClick can play it and setTouchMusic can unload it.
		soundId = soundPool.load(context, R.raw.dtmf, 1);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.PopupPwdInputWindow);
		if (typedArray != null) {
			// Falls back to the popup layout when the attribute is absent.
			boolean showByPop = typedArray.getBoolean(
					R.styleable.PopupPwdInputWindow_show_keyboard_by_pop, true);

			if (showByPop) {
				layoutInflater = LayoutInflater.from(context); 
				keyboardView = layoutInflater.inflate(R.layout.poppwdinput, null);

				
				popupWindow = new PopupWindow(keyboardView,
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// 动画效果
				popupWindow.setAnimationStyle(R.style.animation);
				popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);						
				popupWindow.setOutsideTouchable(true);
				// A focusable popup with outside touches enabled closes on a tap outside it, which
				// runs the dismiss listener below.
				popupWindow.setFocusable(true);
				// Undoes the dimming from showWindow and empties the visible field however the
				// popup closed. The guard's stored input is not touched here; clear() resets it on
				// the next showWindow.
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						WindowManager.LayoutParams params = PopupPwdInputWindow.this.activity.getWindow().getAttributes(); 
						params.alpha = 1f; 
						PopupPwdInputWindow.this.activity.getWindow().setAttributes(params);
						PopupPwdInputWindow.this.pwdEditText.setText("");						
						
					}
				});

				closeImage = (ImageView) keyboardView
						.findViewById(R.id.img_close);
				closeImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						closeWindow();
					}
				});

			} else { 
 
				// Passing this as the root attaches the layout to this view at once, and the keys
				// are labelled immediately.
				keyboardView = ((LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.poppwdinput_two, this);
				refreshKeys(keyboardView);

				closeImage = (ImageView) keyboardView
						.findViewById(R.id.img_close);
				closeImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// In the inline layout the close button only notifies closeBtnListener,
						// since there is no popup to dismiss.
						if (closeBtnListener != null) {
							closeBtnListener.onCloseBtnClick();
						}						
					}
				});
			}

		}

		pwdTextView = (TextView) keyboardView.findViewById(R.id.tv_edit_pwd);
		pwdTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

			
				if (flag == 0) {
					if (editPwdClickListener != null) {				
						editPwdClickListener.editPwdClick();
					}
				} else {
					webView.loadUrl("javascript:popEditPwdClick()");
				}
			}
		});

		pwdEditText = (PwdEidtTextCoustonView) keyboardView
				.findViewById(R.id.imePasswordEdit);
		pwdEditText.setEidtPwdTag(0);
		pwdEditText.setOnFocusChangeListener(this);		
		// TYPE_NULL keeps the system soft keyboard from editing the field, so characters arrive
		// only through onClick.
		pwdEditText.setInputType(InputType.TYPE_NULL);		
		setMaxLength(pwdLength);
		pwdEditText.setClickable(false);	
		// Closes the popup before notifying, so the listener or popPwdReachMaxLength runs with the
		// window already gone.
		pwdEditText.setOnEidtTextChangeListener(new PwdEidtTextCoustonView.OnEidtTextLengthFullListener() {
			@Override
			@JavascriptInterface
			public void onEidtTextLengthFull() {
				closeWindow();

				if (flag == 0) {
					if (reachMaxLengthListener != null) {
						reachMaxLengthListener.reachMaxLength();
					}
				} else {
					webView.loadUrl("javascript:popPwdReachMaxLength()");
				}
			}
		});

		typedArray.recycle();
	}

	/** 初始化 */
	public boolean initialize(KbGuradAttr kbGuardAttr) {
		// A null attribute object fails. A second call returns true without applying the new
		// attributes or creating a new guard.
		if (null == kbGuardAttr) {
			return false;
		}
		if (initialized) {
			return true;
		}

		// Runs before kbGuard exists and relabels the keys according to kbdRandom. context comes
		// from initWindow, which the attrs constructor has already run.
		setDisorderKeyBoard(kbGuardAttr.kbdRandom);
		kbGuard = new KbGuardJNILib(context, kbGuardAttr.name);
		kbGuard.setMinLength(pwdLength);
		kbGuard.setMaxLength(pwdLength);


		// Reapplies the length filter so the field holds at most pwdLength placeholders.
		setMaxLength(pwdLength);
		initialized = true;
		return true;
	}

	public Boolean isWindowShowing(){		
		if (popupWindow != null && popupWindow.isShowing()){
			return true;
		}
		return false;		
	}

	@Override
	public void onClick(View v) {
		// Plays the loaded sound once at full volume on both channels, without looping, at normal
		// rate.
		if (keyboardSoundOn){			
			soundPool.play(soundId,(float) 1,(float)1,0,0,(float) 1.0);
		}
		int id = v.getId();
		// Delete removes the placeholder left of the cursor and pops one character from the guard.
		// With the cursor at 0, nothing is removed from either.
		if (id == R.id.key_del) {
			if (pwdEditText.getText().length() > 0) {
				int cursorPos = pwdEditText.getSelectionStart();
				if (cursorPos > 0) {
					pwdEditText.getText().delete(cursorPos - 1, cursorPos);
					deleteChar();
				}
			}
			return;
		} else if (id == R.id.tv_edit_pwd
				|| id == R.id.img_close) {
			return;
		}

		// The cursor is read before any change so the placeholder lands where the user was typing.
		// For example, with "..", cursor 2 and a key labelled 7, "7" goes to the guard and the
		// field becomes "...".
		int cursorPos = pwdEditText.getSelectionStart();
		for (int ii = 0; ii < keyIds.length; ++ii) {
			if (id == keyIds[ii]) {
				appendChar(digits[ii]);
			}
		}

		// The real digit never enters the field; only "." is inserted, and the field's length
		// filter caps how many placeholders fit.
		pwdEditText.getEditableText().insert(cursorPos, ".");
	}

	/**
	 * Afterwards every method that checks initialized returns its "not initialized" value: null, 0,
	 * -1 or false.
	 */
	public void onDestroy() {
		if (soundPool != null) {
			soundPool.release();
		}
		// kbGuard is disposed only when initialize created it.
		if (initialized) {
			kbGuard.dispose();
		}
		initialized = false;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Dismisses the popup when this view leaves its window, so the popup does not outlive its
		// host.
		closeWindow();
		super.onDetachedFromWindow();
	}

	public void setAlgorithmMode(int mode) {
		if (!initialized) {
			return;
		}

		kbGuard.setAlgorithmMode(mode);
	}
	public void setDictionaryFilter(String words) {
		if (!initialized) {
			return;
		}

		kbGuard.setDictFilter(words);
	}

	/** 点击pwdtextview的事件 */
	public void setEditPwdClickListener(
			PopupPwdInputWindow.editPwdClickListener editPwdClickListener) {
		this.editPwdClickListener = editPwdClickListener;
	}

	protected void setFlag(int flag) {
		this.flag = flag;
	}



	/**
	 * 设置按键时是否有touch声音
	 * @param isopenTuchSund
	 */
	public void setIsopenTuchSund(boolean isopenTuchSund){
		this.keyboardSoundOn=isopenTuchSund;
	}


	/**
	 * 设置键盘的背景和字体 色
	 * @param typeValue
	 */

	public void setKeyboardBtDownProp(int typeValue){
		// Only the value 1 changes anything: it gives the ten digit keys the selector background
		// and black text. Every other value is ignored.
		if (typeValue==1){
			setNumKeyBg(R.drawable.key_bg_color_selector);
			setNumKeyTextColor(R.color.black);
		}
	}

	/**
	 * 设置 密码安全控件对象的 License;
	 *
	 * @param license
	 *            口令控件License
	 * @return 未初始化时返回 false
	 */
	public boolean setLicense(String license) {
		if (!initialized) {
			return false;
		}

		return kbGuard.setLicense(license);
	}

	/**
	 * 设置系统nonce
	 *
	 * @param nonce
	 *            系统nonce
	 */
	public void setNonce(String nonce) {
		if (!initialized) {
			return;
		}

		kbGuard.setNonce(nonce);
	}

	/**
	 * 0 is treated as no resource and ignored; otherwise every digit key gets the same background.
	 */
	protected void setNumKeyBg(int id) {
		if (id == 0) {
			return;
		}

		for (int ii = 0; ii < keyIds.length; ++ii) {
			int keyId = keyIds[ii];
			Button key = (Button) keyboardView.findViewById(keyId);
			key.setBackgroundResource(id);
		}
	}

	protected void setNumKeyTextColor(int id) {
		if (id == 0) {
			return;
		}

		for (int ii = 0; ii < keyIds.length; ++ii) {
			int keyId = keyIds[ii];
			Button key = (Button) keyboardView.findViewById(keyId);

			// id is a color resource id, resolved here to a color value.
			key.setTextColor(getResources().getColor(id));
		}
	}
	
	public void setOnCloseBtnClick(closeBtnListener closeBtnClick) {
		this.closeBtnListener = closeBtnClick;
		
	}
	
	public void setReachMaxLengthListener(
			PopupPwdInputWindow.reachMaxLengthListener reachMaxLengthListener) {
		this.reachMaxLengthListener = reachMaxLengthListener;
	}


	/**
	 * 设置密码校验规则
	 * @param pattern
	 *            校验规则正则表达式
	 */
	public void setRegex(String pattern) {
		if (!initialized) {
			return;
		}

		kbGuard.setRegex(pattern);
	}





	/**
	 * 0 keeps the current sound. Any other value unloads the current sound and loads the given raw
	 * resource, whose new id replaces soundId.
	 */
	public void setTouchMusic(int voiceId){
		if (voiceId!=0){
			soundPool.unload(soundId);
			soundId = soundPool.load(context, voiceId, 1);
		}
	}

	protected void setWebv(WebView webView) {
		this.webView = webView;
	}

	/**
	 * 设置公钥证书
	 *
	 * @param cert
	 *            证书
	 * @return 未初始化时返回 false
	 */
	public boolean setpublicKeyDER(String cert) {
		if (!initialized) {
			return false;
		}

		return kbGuard.setpublicKeyDER(cert);
	}

	/** 显示键盘 */
	public void showWindow() {
		// Returns at once when the popup is already showing, so a second call neither clears input
		// nor darkens the activity again.
		if(popupWindow!=null && popupWindow.isShowing()){
			return;
		}
		activity = (Activity) getContext();
		SystemUtils.hideSystemKeyboard(pwdEditText);//去掉系统键盘
		if (null != activity && !activity.isFinishing()) { // 判断界面是否在运行
			// Any exception inside this block is caught and dropped, so the method returns without
			// reporting it.
			try {
				ColorDrawable colorDrawable = new ColorDrawable(000000);
				popupWindow.setBackgroundDrawable(colorDrawable);
				View rootview = activity.getWindow().findViewById(
						android.R.id.content);
				// Keys are relabelled on every show, so a random keyboard gets a fresh order each
				// time it opens.
				refreshKeys(keyboardView);
				// Showing needs a live window token on the content view; without one the popup is
				// not shown and the activity is not dimmed.
				if (rootview != null && rootview.getWindowToken() != null
						&& rootview.getWindowToken().isBinderAlive()) {
					// Runs before showing so each opening starts with empty guard input and an
					// empty field.
					clear();
					popupWindow.showAtLocation(rootview, Gravity.BOTTOM | Gravity.LEFT, 3, 0);
					WindowManager.LayoutParams params = activity.getWindow()
							.getAttributes();
					// Darkens the activity behind the popup; onDismiss sets alpha back to 1.
					params.alpha = 0.4f;
					activity.getWindow().setAttributes(params);
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * @param protocol
	 *            加密主密钥协议
	 * @return 未初始化时返回 false
	 */
	public boolean syncKBProtocol(String protocol) {
		if (!initialized) {
			return false;
		}

		return kbGuard.syncKBProtocol(protocol);
	}

	/**
	 * 校验输入密码的合法性
	 *
	 * @return 校验结果，未初始化时返回 -1
	 */
	public int verify() {
		if (!initialized) {
			return -1;
		}
		return kbGuard.verify();
	}

	/**
	 * 随机输入键盘数字
	 */
	private void refreshKeys(View keyboardView) {
		// Arrays.asList wraps digits itself, so the shuffle reorders the static array in place and
		// toArray returns that same array.
		if (disorderKeyBoard) {
			List list = Arrays.asList(digits);
			Collections.shuffle(list);
			digits = (String[]) list.toArray(digits);
		}

		for (int ii = 0; ii < keyIds.length; ++ii) {
			Button key = (Button) keyboardView.findViewById(keyIds[ii]);
			// Also sets this as the click listener, so freshly inflated keys reach onClick.
			key.setText(String.format(Locale.getDefault(), "%s", digits[ii]));
			key.setOnClickListener(this);
		}


		keyboardView.findViewById(R.id.key_del).setOnClickListener(this);
	}

	/**
	 * Builds the views at once through initWindow; initialize must still run before key presses
	 * reach the guard.
	 */
	public PopupPwdInputWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWindow(attrs);
	}

	/**
	 * Before initialize the key press never reaches the guard, though onClick still inserts the
	 * placeholder.
	 */
	private void appendChar(String keyCode) {
		if (!initialized) {
			return;
		}

		kbGuard.pushPwdChar(keyCode);
	}

	private void deleteChar() {
		if (!initialized) {
			return;
		}

		kbGuard.popPwdChar();
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}


}
