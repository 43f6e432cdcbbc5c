/*
 * Builds the account tab: a header that switches between a logged-in profile and a login prompt,
 * three shortcut tabs, and a recycler of modules parsed from stored JSON. onCreateView wires the
 * click listeners, fills the header with dealLoginHead and builds the module list. Each time the
 * fragment becomes visible, onHiddenChanged resets the title and calls queryUserInfo, which asks
 * the user-detail endpoint at most once a minute and saves a changed VIP icon. A user-info screen
 * that returns RESULT_OK redraws the header, and setMoreLinkData supplies the target that the
 * custom tab opens later.
 */
package com.garsalia.ydw.f_account.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.JYFragment;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.AccountModuleItem;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.UserInfo;
import com.garsalia.ydw.f_account.activity.MyCouponsActivity;
import com.garsalia.ydw.f_account.activity.RechargeCoinActivity;
import com.garsalia.ydw.f_account.activity.UserInfoActivity;
import com.garsalia.ydw.f_account.adapter.AccountModuleAdapter;
import com.garsalia.ydw.f_mall.adapter.MultiItemTypeAdapter;
import com.garsalia.ydw.f_performance.activity.JYBrowserActivity;
import com.garsalia.ydw.main.BannerFragment;
import com.garsalia.ydw.main.LoginActitvity;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.MovieUtils;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabAccountFragment extends JYFragment {
	/**
	 * Request code for the user-info screen; onActivityResult matches on it to redraw the header.
	 */
	public final static int REQUEST_REFRESH_LOGIN_STATUS = 0x123;

	private TitleFragment titleFragment;
	private ArrayList<AccountModuleItem> moduleItems;
	private AccountModuleAdapter accountModuleAdapter;

	/**
	 * Time of the last user-detail response. 0 means no query has run yet, so the first visible
	 * refresh always queries.
	 */
	private long lastCheckTime = 0;
	/**
	 * 1 * 60 * 1000 = 60000 ms is the minimum gap between user-detail queries.
	 */
	private long intervalTime = 1 * 60 * 1000L;
	/**
	 * Stays -1 and null until setMoreLinkData runs; while the link is null, tapping the custom tab
	 * does nothing.
	 */
	private int tabCustomTypeId = -1;
	private String tabCustomLink = null;

	@InjectView(id = R.id.linear_head)
	private LinearLayout linear_head;
	@InjectView(id = R.id.iv_head)
	private ImageView iv_head;
	@InjectMultiViews(fields = {"tv_name", "tv_phone"}, ids = {R.id.tv_name, R.id.tv_phone}, index = 2)
	private TextView tv_name, tv_phone;
	@InjectView(id = R.id.ib_vip)
	private ImageButton ibVip;
	@InjectMultiViews(fields = {"tab_yingbi", "tab_dijinquan", "tab_custom"}, ids = {R.id.tab_yingbi, R.id.tab_dijinquan, R.id.tab_custom}, index = 1)
	private LinearLayout tab_yingbi, tab_dijinquan, tab_custom;
	@InjectView(id = R.id.tv_idcard)
	private TextView tv_idcard;
	@InjectView(id = R.id.rl_head)
	private RelativeLayout rl_head;

	@InjectView(id = R.id.tv_tips)
	private TextView tv_tips;
	@InjectView(click = "loginClick", id = R.id.tv_login)
	private TextView tv_login;
	@InjectView(id = R.id.recycler_view)
	private RecyclerView recycler_view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = setContentView(R.layout.fragment_tab_account_layout);

		// titleFragment is used on the next line, so the layout must contain
		// title_fragment_account.
		titleFragment = (TitleFragment) getFragmentManager().findFragmentById(R.id.title_fragment_account);
		titleFragment.setTitleText("个人中心");
		titleFragment.hideBackBtn();

		// All four views share one listener, which dispatches on the view id.
		tab_yingbi.setOnClickListener(tabClickListener);
		tab_dijinquan.setOnClickListener(tabClickListener);
		tab_custom.setOnClickListener(tabClickListener);
		rl_head.setOnClickListener(tabClickListener);

		// Builds the header from the stored login state before the module list is set up.
		dealLoginHead();

		tv_tips.setText("Hi，欢迎来到" + getActivity().getResources().getString(R.string.app_short_name)
				+ "，");

		initModuleRecyclerView();

		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs only when the fragment becomes visible and relies on titleFragment having been set
		// in onCreateView.
		if (!hidden) {
			((JYActivity) getActivity()).setBarColor(android.R.color.transparent);
			((JYActivity) getActivity()).setFitsSystemWindows(false);
			initTitle(titleFragment.getTitleLayout());
			queryUserInfo();
		}
	}

	private void queryUserInfo() {
		// Logged-out users skip the network call entirely.
		if (!SPUtils.getIsLogIn()) return;
		//检测用户信息
		if (lastCheckTime == 0 || (System.currentTimeMillis() - lastCheckTime) >= intervalTime) {
			// Posts an empty parameter list and shows no dialog; the rest of the work happens in
			// netSuccess.
			JYNetUtils.postByAsyncNoDialogWithJson(JYUrls.URL_USERDETAIL,
					new ArrayList<>(), new JYNetListener() {
				@Override
				public void netSuccess(JYNetEntity netEntity) {
					try {
						JSONObject jsonObject = netEntity.jsonObject.getJSONObject("userData");
						UserInfo userInfo = SPUtils.getLoginUser();
						// A stored user with an empty session id is replaced by one built from the
						// response; otherwise the stored user is kept and only its icon may
						// change.
						if (TextUtils.isEmpty(userInfo.getSessionId())) {
							userInfo = UserInfo.getBeanFromJson(jsonObject);
						}
						String vipIcon = jsonObject.optString("vipUrl");
						// Updates only when the stored icon is empty or differs. With stored
						// "a.png" and response "b.png", the icon is set, shown and saved; with
						// equal values nothing happens. optString yields "" for a missing vipUrl,
						// so a non-empty stored icon becomes "".
						if (userInfo != null
								&& (TextUtils.isEmpty(userInfo.getVipIcon()) || !vipIcon.equals(userInfo.getVipIcon()))) {

							userInfo.setVipIcon(vipIcon);
							JYImageLoaderConfig.displayIcon(vipIcon, ibVip);
							SPUtils.saveLoginUser(userInfo);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Set after the try block, so a parse failure still starts the one-minute
					// wait; it is only updated on success.
					lastCheckTime = System.currentTimeMillis();
				}
			});
		}
	}

	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//判断网络操作
			if (!MovieUtils.NetState(JYApplication.getInstance().currContext)) {
				JYTools.showToastAtTop(JYApplication.getInstance().currContext, "请检查网络");
				return;
			}

			// Stays null for the custom tab and the header, which start their own screens, so the
			// final startActivity is skipped for them.
			Intent intent = null;
			switch (v.getId()) {
				case R.id.tab_yingbi:
					//充值易币
					intent = new Intent(getActivity(), RechargeCoinActivity.class);
					break;
				case R.id.tab_dijinquan:
					//我的抵金券
					intent = new Intent(getActivity(), MyCouponsActivity.class);
					break;
				case R.id.tab_custom:
					if (tabCustomLink != null) {
						//自定义banner;
						BannerFragment.doSkip(getActivity(), tabCustomTypeId, tabCustomLink);
					}
					break;
				case R.id.rl_head:
					// Started for a result so that a RESULT_OK return redraws the header.
					startActivityForResult(new Intent(getActivity(), UserInfoActivity.class), REQUEST_REFRESH_LOGIN_STATUS);
					break;
			}
			if (intent != null) {
				startActivity(intent);
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_REFRESH_LOGIN_STATUS:
				// Any other result code leaves the header as it is.
				if (resultCode == Activity.RESULT_OK) {
					dealLoginHead();
				}
				break;
		}
	}

	public void dealLoginHead() {
		boolean isLogin = SPUtils.getIsLogIn();
		if (isLogin) {

			showView(rl_head);
			hideView(linear_head);

			// An empty nickname is replaced by a prompt to complete the profile.
			String name = SPUtils.getLoginUser().getNickName();
			if (TextUtils.isEmpty(name)) {
				name = "暂无昵称，请点击完善";
			}
			tv_name.setText(name);

			UserInfo userInfo = SPUtils.getLoginUser();
			Drawable right;
			if (userInfo.getSexy() == 1) {
				//女
				right = this.getResources().getDrawable(R.drawable.icon_female);
			} else {
				//男
				right = this.getResources().getDrawable(R.drawable.icon_male);
			}

			tv_name.setCompoundDrawables(null, null, null, null);
			// The phone number, avatar and VIP icon all come from the stored login user.
			tv_phone.setText(userInfo.getMobile());
			JYImageLoaderConfig.displayCircleIcon(userInfo.getImgUrlKey(), iv_head);
			JYImageLoaderConfig.displayIcon(userInfo.getVipIcon(), ibVip);
			// The listener is set again on every call, replacing the earlier one; it opens the
			// browser screen with URL_VIP under the "url" extra.
			ibVip.setOnClickListener(v -> {
				Intent intent = new Intent(getActivity(), JYBrowserActivity.class);
				intent.putExtra("url", JYUrls.URL_VIP);
				startActivity(intent);
			});

		} else {

			// The logged-out header holds tv_login, whose click is bound to loginClick through the
			// injection annotation.
			showView(linear_head);
			hideView(rl_head);
		}
	}

	/**
	 * 登录
	 */
	public void loginClick(View view) {
		// Started through the host activity and not for a result, so onActivityResult here never
		// sees its outcome.
		Intent intent = new Intent(getActivity(), LoginActitvity.class);
		getActivity().startActivity(intent);
	}

	public void initModuleRecyclerView() {
		String moduleJsonStr = SPUtils.getTabAccountModuleDataJson();

		JYLog.println("TabAccountFragment initModuleRecyclerView moduleJsonStr=" + moduleJsonStr);

		// With no stored JSON it returns early: moduleItems stays null and no layout manager or
		// adapter is set.
		if (TextUtils.isEmpty(moduleJsonStr)) {
			return;
		}
		moduleItems = new ArrayList<>();

		// Only bracket-wrapped text is parsed; anything else leaves an empty list and an empty
		// recycler.
		if (moduleJsonStr.startsWith("[") && moduleJsonStr.endsWith("]")) {
			try {
				JSONArray jsonArray = new JSONArray(moduleJsonStr);
				JSONObject jsonObject;
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.optJSONObject(i);
					// A missing gridType defaults to 2; only 1 builds a grid item, and every other
					// value builds a list item.
					if (jsonObject.optInt("gridType", 2) == 1) {
						moduleItems.add(AccountModuleItem.builderGridItem(jsonObject));
					} else {
						// A divider goes in where a grid item is followed by a list item. For
						// gridTypes [1,1,1,2,2] the result is three grid items, a divider and two
						// list items.
						if (i > 0 && jsonArray.optJSONObject(i - 1).optInt("gridType", 2) == 1) {
							moduleItems.add(AccountModuleItem.builderDivider());
						}
						moduleItems.add(AccountModuleItem.builderListItem(jsonObject));
					}
				}
			} catch (JSONException e) {
				// A parse error stops the loop, but the items already added are kept.
				e.printStackTrace();
			}
		}

		recycler_view.setHasFixedSize(true);
		// 30 spans per row, so a grid item of 10 spans fits three to a row.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 30);
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// divider (2) spans the full row, grid items (1) take a third of it
				if (moduleItems.get(position).getViewType() == 2) {
					return 30;
				} else if (moduleItems.get(position).getViewType() == 1) {
					return 10;
				}
				// Any other view type also fills the whole row.
				return 30;
			}
		});
		recycler_view.setLayoutManager(gridLayoutManager);
		// The adapter receives the same moduleItems list that the span lookup reads.
		accountModuleAdapter = new AccountModuleAdapter(getActivity(), moduleItems);
		accountModuleAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<AccountModuleItem>() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, AccountModuleItem item, int position) {
				JYLog.println("AccountModuleItem onItemClick AccountModuleItem name=" + item.getName()
						+ ", viewType=" + item.getViewType());
				// Each item performs its own navigation from the host activity.
				item.skipTo(getActivity());
			}
		});
		recycler_view.setAdapter(accountModuleAdapter);
	}

	public void setMoreLinkData(JSONObject moreJson) {
		// A null argument leaves the custom tab unchanged.
		if (moreJson != null) {
			TextView tvCustom = (TextView) tab_custom.findViewById(R.id.tv_custom);
			ImageView ivCustom = (ImageView) tab_custom.findViewById(R.id.iv_custom);
			// optString returns "" rather than null, so after any non-null call the custom tab
			// becomes clickable even without a "link" key.
			tabCustomLink = moreJson.optString("link");
			// A missing bannerTypeId falls back to -1. The type id and link are passed together to
			// BannerFragment.doSkip on click.
			tabCustomTypeId = moreJson.optInt("bannerTypeId", -1);
			JYImageLoaderConfig.displayImage(moreJson.optString("bannerImage"), ivCustom);
			tvCustom.setText(moreJson.optString("name"));
		}
	}
}
