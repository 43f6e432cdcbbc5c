/*
 * Password field that swaps the system IME for a SafeFullKeyboard shown in a PopupWindow and sends
 * each typed key to a KbGuardJNILib instance, while the EditText itself shows only mask
 * characters. The constructor runs init, which builds the keyboard and popup. initialize must then
 * be called with a KbGuradAttr to create the guard, and until then most guard wrappers return a
 * default such as null, false, 0 or -1. Focus and touch open the popup, and the back key or loss
 * of focus closes it. With setCreateInWeb(true), key, delete and clear update pendingCount and
 * call JavaScript in webView instead of editing this field's text.
 */
package com.galtaria.lib_safakeyboard;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.galtaria.secsuite.keyboardguard.KbGuardJNILib;

import java.io.UnsupportedEncodingException;

/**
 * 电子安全码框
 */
public class PwdInputEditText extends EditText
{
	private int algorithmMode;
	private int counterA, counterB;
	/**
	 * Must be an Activity, because init casts it; any other Context throws ClassCastException.
	 */
	private Context context;
	private Activity activity;
	private PopupWindow popupWindow;
	private SafeFullKeyboard keyboard;
	private Window window;

	private boolean initialized = false;
	private KbGuardJNILib guard;

	private OnFinishButtonEvent finishListener;

	private WebView webView;
	private boolean createInWeb;

	private Handler handler = new Handler();

	private View decorView;
	private View contentView;

	public interface OnFinishButtonEvent
	{
		public void onFinishButtonClick();
	}

	/**
	 * These static screen metrics are shared, and every instance's init overwrites them with the
	 * latest values.
	 */
	public static float density = 1.0f;

	public static int densityDpi = 160;

	// 最大长度
	private int maxLength;

	// 展示密码的mask
	private String maskChar = "*";

	/**
	 * 屏幕尺寸,像素
	 */
	public static int screenw = -1, screenh = -1,
						screenh_nonavbar = -1/*无导航栏高度*/,
						real_scontenth = -1/*内容区域高度*/;

	/**
	 * Pixels by which showWindow scrolled the content up to keep the field above the keyboard;
	 * closeWindow scrolls back by this amount and resets it to 0.
	 */
	private int scrollOffset = 0;

	/**
	 * Runs from each constructor before initialize, so nothing here may touch guard.
	 */
	@TargetApi(4)
	private void init()
	{
		activity = (Activity) context;

		// FLAG_SECURE has the system treat the window as secure, which blocks screenshots and
		// showing it on non-secure displays.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

		//检测模拟器，如果是模拟器，在模拟器结束进程
		if (SystemUtils.isRunningInEmualtor())
			android.os.Process.killProcess(android.os.Process.myPid());

		loadScreenMetrics(context);

		setSaveEnabled(false);
		setSingleLine();

		InputFilter[] filters = {new InputFilter.LengthFilter(20)};
		this.setFilters(filters);

		// From API 21 on, focus no longer raises the system IME; on older levels onTouchEvent
		// hides it instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			setShowSoftInputOnFocus(false);

		setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// closeWindow returns true only if the popup was showing, so back consumes the
				// event only then and otherwise passes on.
				if (KeyEvent.KEYCODE_BACK == keyCode &&
						event.getAction() == KeyEvent.ACTION_DOWN) {
					return closeWindow();
				}

				return false;
			}
		});

		keyboard = new SafeFullKeyboard(getContext());
		keyboard.setPasswordInput(this);
		popupWindow = new PopupWindow(keyboard, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		keyboard.setOnFinishButtonEvent(new SafeFullKeyboard.FinishButtonListener()
		{
			@Override
			@JavascriptInterface
			public void onFinishButtonClick()
			{
				if (null != finishListener)
					finishListener.onFinishButtonClick();
				if (createInWeb)
					webView.loadUrl("javascript:finishBtbClick()");
			}
		});

		this.setTransformationMethod(new TransformationMethod()
		{
			@Override
			public void onFocusChanged(View view,
			                           CharSequence charSequence, boolean b, int i, Rect rect)
			{
			}

			@Override
			public CharSequence getTransformation(CharSequence charSequence, View view)
			{
				// Every character displays as a black dot whatever was typed, while the length
				// matches the real text.
				return new MaskedText(charSequence);
			}
		});
	}

	/**
	 * 从可以将包含掩码字符的明文字符序列映射为掩码字符序列的类
	 */
	private class MaskedText implements CharSequence
	{
		private CharSequence sequence;

		public MaskedText(CharSequence sequence)
		{
			this.sequence = sequence;
		}

		@Override
		public int length()
		{
			return this.sequence.length();
		}

		@Override
		public char charAt(int index)
		{
			//用黑色实心圆点来替换原来的字符
			return '\u25CF';
		}

		@Override
		public CharSequence subSequence(int start, int end)
		{
			return this.sequence.subSequence(start, end);
		}
	}

	public PwdInputEditText(Context context)
	{
		super(context);
		this.context = context;

		init();
	}

	@SuppressLint("NewApi")
	public PwdInputEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;

		init();
	}

	/**
	 * screenh_nonavbar starts as heightPixels and is replaced by the display's real or raw height,
	 * read by reflection on API 13 and later; if the lookup throws, heightPixels stays.
	 */
	private void loadScreenMetrics(Context context)
	{
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		d.getMetrics(dm);

		screenw = dm.widthPixels;
		screenh_nonavbar = screenh = dm.heightPixels;
		density = dm.density;
		densityDpi = dm.densityDpi;

		screenh_nonavbar = screenh;
		int sdk = Build.VERSION.SDK_INT;
		try
		{
			if (sdk == 13)
				screenh_nonavbar =
						(Integer) d.getClass().
								getMethod("getRealHeight").invoke(d);
			else if (sdk > 13)
				screenh_nonavbar =
						(Integer) d.getClass().
								getMethod("getRawHeight").invoke(d);
		} catch (Exception e)
		{
		}

		real_scontenth = screenh_nonavbar - getStatusBarHeight(context);
	}

	/**
	 * Reads the framework's internal status_bar_height dimen id by reflection and converts it to
	 * pixels; on any failure it prints the stack trace and returns 0.
	 */
	public static int getStatusBarHeight(Context context)
	{
		int statusHeight = 0;
		try
		{
			Class dimenClass = Class.forName("com.android.internal.R$dimen");

			Object dimenInstance = dimenClass.newInstance();
			int height = Integer.parseInt(dimenClass.getField("status_bar_height").
					get(dimenInstance).toString()); //状态栏高度
			statusHeight = context.getResources().getDimensionPixelSize(height);

		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return statusHeight;
	}

	public static int dpToPx(Context context, float dp)
	{
		float density =
				context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5 = 28 px.
		return (int) (dp * density + 0.5f);
	}

	/* -- 下面是代码具体功能的实现 -- */

	private void pushChar(String key)
	{
		if (!initialized)
			return;

		guard.pushPwdChar(key);
	}

	private void popChar()
	{
		if (!initialized)
			return;

		guard.popPwdChar();
	}

	// 忽略外部设置的输入类型
	@Override
	public void setRawInputType(int type)
	{
	}


	public void setMinLength(int minLength)
	{
		if (!initialized)
			return;

		guard.setMinLength(minLength);
	}

	/**
	 * Negative values are ignored. It does not check initialized and calls guard directly, so
	 * guard must already exist; initialize calls it only after creating guard. The same limit goes
	 * to the input filter, the guard and the maxLength field.
	 */
	public void setMaxLength(int maxLength)
	{
		if (maxLength < 0)
			return;

		InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
		this.setFilters(filters);

		guard.setMaxLength(maxLength);
		this.maxLength = maxLength;
	}

	public void setNonce(String nonce)
	{
		if (!initialized)
			return;

		guard.setNonce(nonce);
	}

	public Boolean syncKBProtocol(String kbProtocol)
	{
		if (!initialized)
			return false;

		return guard.syncKBProtocol(kbProtocol);
	}

	public boolean setLicense(String license)
	{
		if (!initialized)
			return false;

		return guard.setLicense(license);
	}

	public boolean setpublicKeyDER(String publicKeyDER)
	{
		if (!initialized)
			return false;

		return guard.setpublicKeyDER(publicKeyDER);
	}

	public void setAlgorithmMode(int algorithmMode)
	{
		if (!initialized)
			return;

		this.algorithmMode = algorithmMode;
		if (algorithmMode == 2)
		{
			counterA = 0;
			counterB = 0;
		}
		guard.setAlgorithmMode(algorithmMode);
	}

	public void setRegex(String regex)
	{
		if (!initialized)
			return;

		guard.setRegex(regex);
	}

	public void setDictionaryFilter(String ruleName)
	{
		if (!initialized)
			return;

		guard.setDictFilter(ruleName);
	}

	public String getEncResult() throws UnsupportedEncodingException
	{
		if (!initialized)
			return null;

		return guard.getEncResult();
	}

	public String getLastErrorCode()
	{
		if (!initialized)
			return null;

		return guard.getLastErrorCode();
	}

	public int getPwdlength()
	{
		if (!initialized)
			return 0;

		return guard.getLength();
	}

	public int getComplexLevel()
	{
		if (!initialized)
			return -1;

		return guard.getComplexLevel();
	}

	public long getVersion()
	{
		if (!initialized)
			return -1;

		return guard.getVersion();
	}

	public int verify()
	{
		if (!initialized)
			return -1;

		return guard.verify();
	}

	public String getChecksum(int version)
	{
		if (!initialized)
			return null;

		return guard.getChecksum(version);
	}

	/**
	 * Returns false for a null attr, and true without applying attr if already initialized.
	 * Keyboard settings come first, then the guard, and initialized is set last so the wrappers
	 * forward only to a guard that is fully set up.
	 */
	public boolean initialize(KbGuradAttr attr)
	{
		if (null == attr)
			return false;

		if (initialized)
			return true;

		setKeyboardStyle(attr.softkbdStype, attr.softkbdType);
		setKeyboardBtDownProp(attr.softkbdMode);
		setDisorderKeyBoard(attr.kbdRandom);

		guard = new KbGuardJNILib(context, attr.name);
		guard.setMinLength(attr.minLength);
		setMaxLength(attr.maxLength);

		maskChar = attr.maskChar;

		initialized = true;

		return true;
	}

	public String getKbProtocol() {
		if (!initialized)
			return null;

		return guard.getKbProtocol();
	}

	/**
	 * After this the wrappers return their defaults again, and a later initialize builds a new
	 * guard.
	 */
	public void onDestroy()
	{
		if (null != guard)
			guard.dispose();

		initialized = false;
	}

	/**
	 * Every call is forced to single line, including the one made in init.
	 */
	@Override
	public void setSingleLine(boolean single)
	{
		super.setSingleLine(true);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
	{
		super.onFocusChanged(focused, direction, previouslyFocusedRect);

		if (focused)
			showWindow();
		else
			closeWindow();
	}

	/**
	 * A focused field shows the popup at once; otherwise requestFocus leads to onFocusChanged,
	 * which shows it. Returning false skips the EditText's own touch handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		SystemUtils.hideSystemKeyboard(this);
		if (hasFocus())
		{
			showWindow();
		} else
		{
			requestFocus();
		}
		return false;
	}

	/**
	 * Caches the views that showWindow measures and scrolls; this relies on init having set
	 * activity.
	 */
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		window = activity.getWindow();
		decorView = window.getDecorView();
		contentView = window.findViewById(android.R.id.content);
	}

	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		decorView = null;
		contentView = null;
		window = null;
		closeWindow();
	}

	protected void setPopWindowTouch(boolean istrue)
	{
		if (popupWindow == null)
			return;
		if (istrue)
		{
			//如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
			popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFF));
			/*设置可以获取焦点*/
			popupWindow.setFocusable(true);
			/*设置点击弹窗外部不消失*/
			popupWindow.setOutsideTouchable(false);
		} else
		{
			// Outside touches still reach the screen below and the popup does not take focus, so
			// key events stay with this field.
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(false);
		}
	}

	/**
	 * After dismissing, it moves the cursor to the end of the text and scrolls the content back
	 * down by scrollOffset.
	 */
	public synchronized boolean closeWindow()
	{
		if (popupWindow.isShowing())
		{
			popupWindow.dismiss();
			this.setSelection(this.length());

			if (scrollOffset > 0)
			{
				int _scroffset = scrollOffset;
				scrollOffset = 0;
				if (null != contentView)
					contentView.scrollBy(0, -_scroffset);
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns early if the popup is already showing or the activity is finishing; exceptions while
	 * showing are swallowed.
	 */
	public synchronized void showWindow()
	{
		if (popupWindow != null && popupWindow.isShowing())
			return;

		Activity activity = (Activity) getContext();
		if (activity == null || activity.isFinishing())
			return;

		try
		{
			if (createInWeb)
			{
				View v = activity.getWindow().findViewById(android.R.id.content);
				// In web mode the popup opens only while the content view holds a live window
				// token.
				if (v != null && v.getWindowToken() != null && v.getWindowToken().isBinderAlive())
				{
					popupWindow.showAtLocation(getRootView(), Gravity.BOTTOM | Gravity.LEFT, 3, 0);
				}
			} else if (null != decorView && null != contentView)
			{
				// The non-web mode needs the views cached in onAttachedToWindow.
				popupWindow.showAtLocation(getRootView(), Gravity.BOTTOM | Gravity.LEFT, 3, 0);
				int scroffset = 0;
				//计算有没有被键盘覆盖
				int contenth = PwdInputEditText.dpToPx(getContext(), 280);
				int[] location = new int[2];
				this.getLocationOnScreen(location);
				int bottom = location[1] + getMeasuredHeight();
				Rect r = new Rect();
				decorView.getWindowVisibleDisplayFrame(r);
				// Overlap of the field's bottom with a keyboard area taken as 280 dp tall. For
				// example, bottom 1500, frame top 60, real_scontenth 1860 and a 560 px keyboard
				// give 1500 - 60 - 1300 = 140, so the content scrolls up 140 px.
				scroffset = bottom - r.top - (real_scontenth - contenth);
				scrollOffset = scroffset;
				if (scrollOffset > 0)
					contentView.scrollBy(0, scrollOffset);
			}
		} catch (Exception ex)
		{
		}
	}

	// 点击完成按钮的响应
	public void setOnFinishButtonEvent(OnFinishButtonEvent eventListener)
	{
		this.finishListener = eventListener;
	}

	/**
	 * 设置是否开启按键音
	 *
	 * @param enable
	 */
	public void setIsopenTuchSund(boolean enable)
	{
		keyboard.setIsopenTuchSund(enable);
	}

	/**
	 * 设置键盘样式
	 *
	 * @param kbType
	 * @param special
	 */
	public void setKeyboardStyle(int kbType, int special)
	{
		keyboard.applyKeyboardType(kbType, special);
	}

	/**
	 * 设置按键按下时的属性
	 *
	 * @param mode
	 */
	public void setKeyboardBtDownProp(int mode)
	{
		keyboard.setKeyboardBtDownProp(mode);
	}

	/**
	 * 设置键盘是否随机
	 *
	 * @param isDisorderKeyBoard
	 */
	private void setDisorderKeyBoard(boolean isDisorderKeyBoard)
	{
		keyboard.setShuffleNeeded(isDisorderKeyBoard);
	}

	/**
	 * 设置完成按钮的tag ( 点击事件的传递参数 ) 和描述
	 *
	 * @param tag
	 */
	public void setFinishButton(int tag, String desc)
	{
		keyboard.setFinishButtonEventTag(tag, desc);
	}

	/**
	 * 设置软键盘点击时的音乐
	 *
	 * @param resourceId
	 */
	public void setTouchMusic(int resourceId)
	{
		keyboard.setTouchMusic(resourceId);
	}

	/**
	 * In the non-web mode a key is added only while the text is shorter than the maxLength field,
	 * which stays 0 until setMaxLength runs. In web mode the work is posted to handler, which runs
	 * on the thread that built this view, and setInput is called even when the limit blocks the
	 * key.
	 */
	@JavascriptInterface
	protected void setKeyBoard(final String key)
	{
		if (!createInWeb)
		{
			int maxLength = this.getText().toString().length();
			if (maxLength < this.maxLength)
			{
				this.pushChar(key);
				int index = this.getSelectionStart();
				Editable editable = this.getEditableText();
				editable.insert(index, maskChar);
			}
		} else
		{
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (pendingCount < maxLength)
					{
						pendingCount++;
						guard.pushPwdChar(key);
					}

					webView.loadUrl("javascript:setInput()");
				}
			});
		}
	}

	/**
	 * In the non-web mode a character is removed only when the cursor is past position 0. In web
	 * mode the guard is popped only while pendingCount is above 0, but deleteInput is always
	 * called.
	 */
	@JavascriptInterface
	protected void deleteKey()
	{
		if (!createInWeb)
		{
			if (this.getText().length() > 0)
			{
				int index = this.getSelectionStart();
				if (index > 0)
				{
					popChar();
					this.getText().delete(index - 1, index);
				}
			}
		} else
		{
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (pendingCount > 0)
					{
						pendingCount--;
						guard.popPwdChar();
					}

					webView.loadUrl("javascript:deleteInput()");
				}
			});
		}
	}

	/**
	 * In web mode clearInput is always called, but the guard is reset only if keys are pending.
	 */
	@JavascriptInterface
	public void clear()
	{
		if (!createInWeb)
		{
			if (!initialized)
				return;

			setText("");
			guard.setPwdEidtextClear();
		} else
		{
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					webView.loadUrl("javascript:clearInput()");

					if (pendingCount > 0)
					{
						pendingCount = 0;
						guard.setPwdEidtextClear();
					}
				}
			});
		}
	}

	public Boolean isWindowShowing()
	{
		return popupWindow.isShowing() ? true : false;
	}

	public void setKeyBoardBg(final int resid)
	{
		keyboard.setKeyBoardBg(resid);
	}

	protected void setWebv(WebView webView)
	{
		this.webView = webView;
	}

	/**
	 * Set this together with setWebv before keys arrive, because the web paths use webView
	 * directly.
	 */
	public void setCreateInWeb(boolean flag)
	{
		createInWeb = flag;
	}

	private int pendingCount;
}
