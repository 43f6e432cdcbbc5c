/*
 * Shows a purchased voucher's details, taken from a JSON string passed in the launching Intent
 * under "json", as one card per entry of its "listProductVoucherBean" array in a RecyclerView.
 * initView reads the extras and calls initData, which sets couponsObj, voucherType and
 * couponsList. initView then fills the header texts and builds the adapter, whose convert hands
 * each row to initItemView. Every row takes the same voucherType branch, and its buttons call
 * copy, which either copies to the clipboard or, for link vouchers, opens the value in
 * JYBrowserActivity. The title bar's share button builds a share URL from the "VouhcherInfoForm"
 * extra.
 */
package com.garsalia.ydw.f_mall.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.f_mall.adapter.CommonAdapter;
import com.garsalia.ydw.f_mall.adapter.MultiItemTypeAdapter;
import com.garsalia.ydw.f_mall.adapter.ViewHolder;
import com.garsalia.ydw.f_performance.activity.JYBrowserActivity;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.ShareUtils;
import com.garsalia.yxt.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponsDetailsActivity extends JYActivity {
	// 0 账号密码 1 链接 2激活码 3充值账号密码 4 二维码
	public static final int COUPONSTYPE_ACCOUNTANDPASSWORD = 0;
	/**
	 * These names are used by initItemView and copy, but initView's tip switch uses the raw
	 * numbers 0–4, so both must keep the same values.
	 */
	public static final int COUPONSTYPE_LINK = 1;
	public static final int COUPONSTYPE_ACTIVATIONCODE = 2;
	public static final int COUPONSTYPE_RECHARGE_ACCOUNTANDPASSWORD = 3;
	public static final int COUPONSTYPE_QRCODE = 4;

	/**
	 * The ids and field names pair up by position, and click names textViewClick as the handler
	 * for these views.
	 */
	@InjectMultiViews(ids = { R.id.tv_name, R.id.tv_spec, R.id.tv_question,
			R.id.tv_tips }, fields = { "tv_name", "tv_spec", "tv_question",
			"tv_tips" }, click = "textViewClick", index = 1)
	private TextView tv_name, tv_spec, tv_question, tv_tips;
	@InjectView(id = R.id.recyclerview)
	private RecyclerView recyclerview;
	@InjectView(id = R.id.line)
	private View line;
	/**
	 * Holds one JSONObject per voucher entry and is handed directly to the adapter, so row
	 * position i is also the index into this list.
	 */
	private ArrayList<JSONObject> couponsList;
	private JSONObject couponsObj = null;
	private CommonAdapter<JSONObject> adapter;
	private int voucherType;
	private String vouhcherInfoForm;// 分享用参数
	private String sharePic;// 分享图片
	/**
	 * Starts as "" so the share handler has a title even before initView overwrites it from
	 * couponsObj.
	 */
	private String productName = "";

	public void textViewClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tv_name:

			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupons_details);

		initView();
	}

	private void initView() {
		TitleFragment titleFragment = (TitleFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fm_title);
		titleFragment.setTitleText("券信息");
		titleFragment.showShare(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				try {
					// With no voucher entries there is nothing to share, so the click does
					// nothing.
					if(couponsList==null || couponsList.size() <= 0)
						return;
					String wxShareUrl = JYUrls.URL_HOST + "commonInfo.jy/toVoucherOrderShare?vouhcherInfoForm=%s";
					// The form string is URL-encoded as UTF-8 before it replaces %s, so characters
					// such as & or = in it stay inside the one query parameter.
					String wxUrl = String.format(wxShareUrl,URLEncoder.encode(vouhcherInfoForm, "utf-8"));
					// A null sharePic is passed as an empty string.
					ShareUtils shareUtils=new ShareUtils(getActivity(), productName, "复制券信息兑换使用", wxUrl,sharePic==null?"":sharePic);
					shareUtils.openShareWeiXinAndQQ();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}});
		
		String json = getIntent().getStringExtra("json");
		vouhcherInfoForm = getIntent().getStringExtra("VouhcherInfoForm");
		// The return is needed because finish() does not stop this method, and the code below
		// reads couponsObj.
		if (TextUtils.isEmpty(json)) {
			JYTools.showToastAtTop(getApplicationContext(), "没有券信息");
			finish();
			return;
		}
		// This must run before the reads below, because it sets couponsObj, voucherType and
		// couponsList.
		initData(json);

		productName = couponsObj.optString("productName");
		tv_name.setText("商品名称：" + productName);
		tv_spec.setText("商品规格：" + couponsObj.optString("specName"));

		// Types 0 and 3 share one tip. Any other value leaves tv_tips with whatever text the
		// layout gives it.
		switch (voucherType) {
		case 0:
		case 3:
			tv_tips.setText("温馨提示：点击复制券号和密码兑换使用");
			break;
		case 1:
			tv_tips.setText("温馨提示：打开链接兑换使用");
			break;
		case 2:
			tv_tips.setText("温馨提示：点击复制券激活码使用");
			break;
		case 4:
			tv_tips.setText("温馨提示：请到指定门店出示二维码或券号、密码兑换使用，适用门店请在商品详情查看。");
			break;
		default:
			break;
		}

		// convert passes the row position along, so initItemView can number the card and choose
		// its top margin.
		adapter = new CommonAdapter<JSONObject>(getActivity(),
				R.layout.item_mall_coupons, couponsList) {

			@Override
			protected void convert(ViewHolder holder, final JSONObject obj, final int i) {
				initItemView(holder,obj,i);

			}};
		adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<JSONObject>() {
			
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, JSONObject data,
					int position) {
			}
		});
		recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerview.setAdapter(adapter);
	}

	/**
	 * Binds one voucher card. voucherType is one value for the whole screen, so every row takes
	 * the same branch; still, each branch sets visibility, margins and listeners itself, because
	 * RecyclerView reuses row views.
	 */
	private void initItemView(ViewHolder holder,final JSONObject obj,int i){
		final TextView tv_copy_account=holder.getView(R.id.tv_copy_account);
		final TextView tv_copy_password=holder.getView(R.id.tv_copy_password);
		// This local line is the row's own divider, and it shadows the activity's line field used
		// in initData.
		final View line=holder.getView(R.id.line);
		TextView tv_account_title=holder.getView(R.id.tv_account_title);//账号标题
		TextView tv_account=holder.getView(R.id.tv_account);//帐号
		TextView tv_password_title=holder.getView(R.id.tv_password_title);//密码标题
		TextView tv_password=holder.getView(R.id.tv_password);//密码
		TextView tv_date_title=holder.getView(R.id.tv_date_title);//有效期至标题
		TextView tv_date=holder.getView(R.id.tv_date);//有效期日期
		TextView tv_count=holder.getView(R.id.tv_count);
		LinearLayout ll_center=holder.getView(R.id.ll_center);
		tv_account.setText(obj.optString("code"));
		tv_count.setText("券"+(i+1));
		tv_date_title.setText("有效期至：");
		tv_date.setText(obj.optString("validDate"));
		// The copy-account button's params are changed in place: an 18 dp right margin when the
		// password button sits next to it, 0 when that button is gone.
		LinearLayout.LayoutParams params=(android.widget.LinearLayout.LayoutParams) tv_copy_account.getLayoutParams();
		switch (voucherType) {
		case COUPONSTYPE_ACCOUNTANDPASSWORD:
		case COUPONSTYPE_RECHARGE_ACCOUNTANDPASSWORD:
			tv_copy_account.setText("复制券号");
			tv_copy_password.setText("复制密码");
			tv_account_title.setText("券号：");
			tv_password_title.setText("密码：");
			tv_password.setText(obj.optString("pwd"));
			ll_center.setVisibility(View.VISIBLE);
			tv_copy_password.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			params.rightMargin=JYTools.dip2px(getActivity(), 18);
			break;
		case COUPONSTYPE_LINK:
			tv_copy_account.setText("打开链接");
			tv_account_title.setText("兑换链接：");
			ll_center.setVisibility(View.GONE);
			tv_copy_password.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			params.rightMargin=0;
			break;
		case COUPONSTYPE_ACTIVATIONCODE:
			tv_copy_account.setText("复制激活码");
			tv_account_title.setText("激活码：");
			ll_center.setVisibility(View.GONE);
			tv_copy_password.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			params.rightMargin=0;
			break;
		case COUPONSTYPE_QRCODE:
			holder.setVisible(R.id.layout_price, true);
			// isUsed is true only when the field is the integer 1. A missing field reads as 0 and
			// counts as unused.
			final boolean isUsed=obj.optInt("isUsed")==1;
			holder.setVisible(R.id.iv_status_used, isUsed);//已使用icon
			holder.setText(R.id.tv_price, obj.optString("price"));
			tv_copy_account.setText("复制券号");
			tv_copy_password.setText("复制密码");
			tv_account_title.setText("券号：");
			tv_password_title.setText("密码：");
			tv_password.setText(obj.optString("pwd"));
			ll_center.setVisibility(View.VISIBLE);
			tv_copy_password.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			params.rightMargin=JYTools.dip2px(getActivity(), 18);
			final ImageView iv_qrcode=holder.getView(R.id.iv_qrcode);
			// Hiding first and showing only for unused vouchers stops a reused row from keeping
			// another voucher's QR image.
			iv_qrcode.setVisibility(View.GONE);
			if(!isUsed){//未使用显示二维码
				iv_qrcode.setVisibility(View.VISIBLE);
				// The QR image URL carries this voucher's code and pwd as query parameters,
				// appended as they are, without encoding.
				String li=JYUrls.URL_QRCODE_IMG + "?code="+obj.optString("code")+"&pwd="+obj.optString("pwd");
				JYImageLoaderConfig.displayImage(li,iv_qrcode);
			}
			// Used vouchers get the used colour and disabled copy buttons. Unused ones get color_1
			// and enabled buttons.
			int colorId=isUsed?R.color.color_coupons_used:R.color.color_1;
			tv_account.setTextColor(getResources().getColor(colorId));
			tv_password.setTextColor(getResources().getColor(colorId));
			
			tv_copy_account.setEnabled(!isUsed);
			tv_copy_password.setEnabled(!isUsed);
			break;
		default:
			break;
		}

		// The listeners are set again on every bind so they capture this row's obj. For link
		// vouchers, copy opens the code as a URL instead of copying it.
		tv_copy_account.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				copy(obj.optString("code"));
			}
		});
		tv_copy_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				copy(obj.optString("pwd"));
			}
		});
		
		LinearLayout ll_parent=holder.getView(R.id.ll_parent);
		ViewGroup.MarginLayoutParams ll_parent_params=(RecyclerView.LayoutParams) ll_parent.getLayoutParams();
		// The first card has no top margin and every later card has 5 dp. Both cases are set
		// because reused rows keep their old params.
		if(i == 0){//第一条无上边距
			ll_parent_params.topMargin=0;
		}else{
			ll_parent_params.topMargin=JYTools.dip2px(getActivity(), 5);
		}
	}

	/**
	 * Only the JSONObject constructor can throw here, since the opt* calls return defaults. If it
	 * throws, the exception is logged and couponsObj stays null.
	 */
	private void initData(String json) {
		try {
			couponsList = new ArrayList<JSONObject>();
			couponsObj = new JSONObject(json);
			voucherType = couponsObj.optInt("voucherType");
			final String questionUrl = couponsObj.optString("url");
			// Without a usage-explanation URL, both the question link and the activity's divider
			// are hidden. Otherwise a click opens that URL in the browser activity.
			if (TextUtils.isEmpty(questionUrl)) {
				tv_question.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			} else {
				tv_question.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
				tv_question.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goCouponsUseExplain(questionUrl);
					}
				});
			}
			couponsObj.optInt("cardType");
			JSONArray couponsArray = couponsObj
					.optJSONArray("listProductVoucherBean");
			// A missing or empty array leaves couponsList empty, so the list shows no cards and
			// the share button returns early.
			if (couponsArray != null && couponsArray.length() > 0) {
				for (int i = 0; i < couponsArray.length(); i++) {
					couponsList.add(couponsArray.optJSONObject(i));
					
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used both for the usage-explanation link and for opening link-type vouchers. It passes the
	 * URL with type 0.
	 */
	private void goCouponsUseExplain(String url) {
		Intent intent;
		intent = new Intent(getActivity(), JYBrowserActivity.class);
		intent.putExtra("type", 0);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	/**
	 * Link vouchers are opened rather than copied. Every other type puts the text on the clipboard
	 * and confirms with a toast.
	 */
	private void copy(String text) {
		if (voucherType == COUPONSTYPE_LINK) {
			goCouponsUseExplain(text);
		} else {
			ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText(text); // 复制
			JYTools.showToast(getActivity(), "复制成功");
		}
	}

}
