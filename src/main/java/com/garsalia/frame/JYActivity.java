/*
 * Base activity that ties each screen to the application, to local broadcasts and to the status
 * bar layout. onCreate makes the activity current, draws the window under the status bar and
 * registers a local receiver when createReceiverFilter returns a filter. onResume makes it current
 * again, and onDestroy unregisters the receiver. setContentView injects annotated views once the
 * layout is set. The status bar gap is filled either by top padding on the content view or, when
 * fitsSystemWindows is false, by padding the title views that pass through initTitle.
 */
package com.garsalia.frame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.garsalia.frame.annotation.AnnotaionHelper;
import com.garsalia.frame.common.JYTools;
import com.garsalia.ydw.bean.UserInfo;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 所有界面的基类。
 * <ul>
 * <li>setContentView 之后按 @InjectView/@InjectMultiViews 注入控件并接上点击方法。</li>
 * <li>创建和回到前台时成为 JYApplication 的 currActivity/currContext。</li>
 * <li>createReceiverFilter 返回的本地广播在 onBroadcastReceiver 收到, 用 sendLocalBroadcast 发送。</li>
 * <li>内容从状态栏下画起: 默认内容区让开状态栏; setFitsSystemWindows(false) 后由标题栏(initTitle)让开。</li>
 * </ul>
 */
public class JYActivity extends FragmentActivity {

	/**
	 * Non-null only when createReceiverFilter returned a filter; onDestroy uses this to decide
	 * whether to unregister.
	 */
	private BroadcastReceiver localReceiver;
	/**
	 * True by default: the content view gets top padding equal to the status bar height.
	 */
	private boolean fitsSystemWindows = true;
	/**
	 * Weak keys let title views be released with their layouts. Membership stops the same title
	 * from being padded twice.
	 */
	private final Set<View> paddedTitles = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCurrent();
		// Runs inside onCreate, before a subclass calls setContentView, so the window flags and
		// padding are set before any layout appears.
		initStatusBar();
		IntentFilter filter = createReceiverFilter();
		if (filter != null) {
			localReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					onBroadcastReceiver(context, intent);
				}
			};
			LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, filter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setCurrent();
	}

	@Override
	protected void onDestroy() {
		// Unregisters only the receiver that onCreate registered.
		if (localReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Both fields are overwritten by whichever JYActivity was most recently created or resumed.
	 */
	private void setCurrent() {
		JYApplication app = getJYApplication();
		app.currActivity = this;
		app.currContext = this;
	}

	private void initStatusBar() {
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// LAYOUT_FULLSCREEN lets content extend under the status bar and LAYOUT_STABLE keeps the
		// insets steady. Dark status bar icons are requested only on API 23 and up, and only when
		// setStatusTextColorWhite returns false.
		int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		if (!setStatusTextColorWhite() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		window.getDecorView().setSystemUiVisibility(flags);
		// Uses color_1 unless a subclass returns true from hadSetStatusColor and gives its own
		// resource through getStatusColor.
		setBarColor(hadSetStatusColor() ? getStatusColor() : R.color.color_1);
		applyFitsSystemWindows();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Injection runs after super.setContentView, once the layout's views exist.
		AnnotaionHelper.getInstance().injectAll(this);
	}

	public JYActivity getActivity() {
		return this;
	}

	public JYApplication getJYApplication() {
		return (JYApplication) getApplication();
	}

	/** 本界面要接收的本地广播, null 表示不接收 */
	public IntentFilter createReceiverFilter() {
		return null;
	}

	public void onBroadcastReceiver(Context context, Intent intent) {
	}

	public void sendLocalBroadcast(Intent intent) {
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/** 登录失效: 清掉登录状态, 打开登录页 */
	public void requestLogin() {
		SPUtils.setisLogin(false);
		SPUtils.saveLoginUser(new UserInfo());
		// The login screen is opened by its class name; the current activity stays open underneath
		// it.
		startActivity(new Intent().setClassName(this, "com.garsalia.ydw.main.LoginActitvity"));
	}

	/** 在接口地址后拼上当前登录用户的 sessionId */
	public String addSessionIdUrl(String url) {
		return url + (url.contains("?") ? "&" : "?") + "sessionId=" + SPUtils.getLoginUser().getSessionId();
	}

	/** 状态栏颜色资源, hadSetStatusColor 返回 true 时使用 */
	public int getStatusColor() {
		return R.color.color_1;
	}

	protected boolean hadSetStatusColor() {
		return false;
	}

	/** false 时状态栏用深色文字 */
	protected boolean setStatusTextColorWhite() {
		return true;
	}

	public void setBarColor(int colorRes) {
		getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
	}

	/** true: 内容区让开状态栏; false: 内容画到状态栏下面 */
	public void setFitsSystemWindows(boolean fits) {
		fitsSystemWindows = fits;
		applyFitsSystemWindows();
	}

	private void applyFitsSystemWindows() {
		View content = findViewById(android.R.id.content);
		// 不让系统的外层布局按状态栏留边, 由内容区自己留
		((View) content.getParent()).setFitsSystemWindows(false);
		// Sets the top padding to the status bar height or 0, and resets left, right and bottom
		// padding to 0.
		content.setPadding(0, fitsSystemWindows ? getStatusHeight() : 0, 0, 0);
	}

	public int getStatusHeight() {
		int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier answers 0 when the framework dimen is missing, so the height falls back to
		// 0.
		return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
	}

	/** 标题栏: 内容画到状态栏下时让开状态栏, 并铺上渐变底色 */
	public void initTitle(View title) {
		initTitleWithOutGradient(title);
		// The gradient runs left to right from color_1 to color_1_dark and replaces any
		// background. It is applied even when fitsSystemWindows is true, when no padding is added.
		title.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {
				ContextCompat.getColor(this, R.color.color_1), ContextCompat.getColor(this, R.color.color_1_dark) }));
	}

	public void initTitleWithOutGradient(View title) {
		// Does nothing while the content view already clears the status bar, or when this title
		// was padded before.
		if (fitsSystemWindows || paddedTitles.contains(title)) {
			return;
		}
		paddedTitles.add(title);
		int statusHeight = getStatusHeight();
		ViewGroup.LayoutParams lp = title.getLayoutParams();
		// Only a fixed positive height grows, so the added padding doesn't squeeze the title. For
		// example, a 144 px high title with a 72 px status bar becomes 216 px high, with 72 px
		// more top padding. Sizes like wrap_content are negative, so those titles only get the
		// padding.
		if (lp != null && lp.height > 0) {
			lp.height += statusHeight;
			title.setLayoutParams(lp);
		}
		title.setPadding(title.getPaddingLeft(), title.getPaddingTop() + statusHeight, title.getPaddingRight(),
				title.getPaddingBottom());
	}

	public void showView(View view) {
		view.setVisibility(View.VISIBLE);
	}

	public void hideView(View view) {
		view.setVisibility(View.GONE);
	}

	public void hideSystemKeyboard(InputMethodManager imm, EditText editText) {
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public void showAppMsgByActivity(CharSequence text, int seconds) {
		JYTools.showAppMsgByActivity(text, seconds);
	}
}
