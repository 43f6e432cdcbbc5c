/*
 * Shows one mall order's details. The order passed in the intent supplies the id, order number and
 * year, which are posted to the detail endpoint. The response then replaces that order, sets the
 * scene-ticket, voucher, banner and tourist state, and finally runs initView to fill the layout.
 * The fields cardType, voucherType, isScenePro and mScenePlayTime are written in netSuccess before
 * initView reads them, so that order must be kept. Paying hands the order to HybridPayment.
 * Commenting starts MallCommentActivity with request code 0, and a RESULT_OK reply reloads the
 * detail. A pay-finish broadcast closes this screen.
 */
package com.garsalia.ydw.f_mall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsalia.frame.GlobalUtil;
import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYBaseAdapter;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.JYViewHolder;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.BannerBean;
import com.garsalia.ydw.bean.Good;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.bean.TouristsBean;
import com.garsalia.ydw.f_mall.adapter.CommonAdapter;
import com.garsalia.ydw.f_mall.adapter.ViewHolder;
import com.garsalia.ydw.f_mall.adapter.WrapHeightLinearLayoutManager;
import com.garsalia.ydw.f_pay.DelOrderUtils;
import com.garsalia.ydw.f_pay.HybridPayment;
import com.garsalia.ydw.f_performance.activity.JYBrowserActivity;
import com.garsalia.ydw.main.BannerFragment;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.MoneyUtils;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.view.MyListView;
import com.garsalia.yxt.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallOrderDetailActivity extends JYActivity{

	@InjectView(id=R.id.lv_goods)
	private MyListView lv_goods;

	@InjectView(id=R.id.more_pay_ll)
	private LinearLayout more_pay_ll;

	@InjectView(id=R.id.more_pay_tv)
	private TextView more_pay_tv;

	private MyAdapter myAdapter;

	private OrderBean orderBean;

	@InjectView(id=R.id.rl_buyer_remark)
	private RelativeLayout rl_buyer_remark;

	@InjectMultiViews(ids={R.id.tv_get_type,R.id.tv_consignee,R.id.tv_phone,R.id.tv_consignee_address,R.id.tv_total,R.id.tv_order,R.id.tv_status,R.id.tv_xpress,R.id.tv_buyer_remark},fields={"tv_get_type","tv_consignee","tv_phone","tv_consignee_address","tv_total","tv_order","tv_status","tv_xpress","tv_buyer_remark"}, index = 1)
	private TextView tv_buyer_remark;
	@InjectView(id=R.id.tv_seller_remark)
	private TextView tv_seller_remark;
	@InjectView(id=R.id.layout_seller_remark)
	private View layout_seller_remark;

	@InjectMultiViews(ids={R.id.tv_get_type,R.id.tv_consignee,R.id.tv_phone,R.id.tv_consignee_address,R.id.tv_total,R.id.tv_order,R.id.tv_status,R.id.tv_xpress,R.id.tv_buyer_remark},fields={"tv_get_type","tv_consignee","tv_phone","tv_consignee_address","tv_total","tv_order","tv_status","tv_xpress","tv_buyer_remark"}, index = 1)
	private TextView tv_consignee;

	@InjectMultiViews(ids={R.id.tv_get_type,R.id.tv_consignee,R.id.tv_phone,R.id.tv_consignee_address,R.id.tv_total,R.id.tv_order,R.id.tv_status,R.id.tv_xpress,R.id.tv_buyer_remark},fields={"tv_get_type","tv_consignee","tv_phone","tv_consignee_address","tv_total","tv_order","tv_status","tv_xpress","tv_buyer_remark"}, index = 1)
	private TextView tv_get_type;

	@InjectMultiViews(ids={R.id.tv_get_type,R.id.tv_consignee,R.id.tv_phone,R.id.tv_consignee_address,R.id.tv_total,R.id.tv_order,R.id.tv_status,R.id.tv_xpress,R.id.tv_buyer_remark},fields={"tv_get_type","tv_consignee","tv_phone","tv_consignee_address","tv_total","tv_order","tv_status","tv_xpress","tv_buyer_remark"}, index = 1)
	private TextView tv_total;

	@InjectMultiViews(ids={R.id.tv_get_type,R.id.tv_consignee,R.id.tv_phone,R.id.tv_consignee_address,R.id.tv_total,R.id.tv_order,R.id.tv_status,R.id.tv_xpress,R.id.tv_buyer_remark},fields={"tv_get_type","tv_consignee","tv_phone","tv_consignee_address","tv_total","tv_order","tv_status","tv_xpress","tv_buyer_remark"}, index = 1)
	private TextView tv_order;

	@InjectMultiViews(ids={R.id.tv_get_type,R.id.tv_consignee,R.id.tv_phone,R.id.tv_consignee_address,R.id.tv_total,R.id.tv_order,R.id.tv_status,R.id.tv_xpress,R.id.tv_buyer_remark},fields={"tv_get_type","tv_consignee","tv_phone","tv_consignee_address","tv_total","tv_order","tv_status","tv_xpress","tv_buyer_remark"}, index = 1)
	private TextView tv_status;

	@InjectMultiViews(ids={R.id.tv_get_type,R.id.tv_consignee,R.id.tv_phone,R.id.tv_consignee_address,R.id.tv_total,R.id.tv_order,R.id.tv_status,R.id.tv_xpress,R.id.tv_buyer_remark},fields={"tv_get_type","tv_consignee","tv_phone","tv_consignee_address","tv_total","tv_order","tv_status","tv_xpress","tv_buyer_remark"}, index = 1)
	private TextView tv_xpress;

	@InjectMultiViews(ids={R.id.tv_get_type,R.id.tv_consignee,R.id.tv_phone,R.id.tv_consignee_address,R.id.tv_total,R.id.tv_order,R.id.tv_status,R.id.tv_xpress,R.id.tv_buyer_remark},fields={"tv_get_type","tv_consignee","tv_phone","tv_consignee_address","tv_total","tv_order","tv_status","tv_xpress","tv_buyer_remark"}, index = 1)
	private TextView tv_phone;

	@InjectMultiViews(ids={R.id.tv_get_type,R.id.tv_consignee,R.id.tv_phone,R.id.tv_consignee_address,R.id.tv_total,R.id.tv_order,R.id.tv_status,R.id.tv_xpress,R.id.tv_buyer_remark},fields={"tv_get_type","tv_consignee","tv_phone","tv_consignee_address","tv_total","tv_order","tv_status","tv_xpress","tv_buyer_remark"}, index = 1)
	private TextView tv_consignee_address;

	@InjectView(id=R.id.rl_express)
	private RelativeLayout rl_express;

	@InjectView(id = R.id.iv_copy)
	private ImageView iv_copy;

	/**
	 * Set only when isPay is 2 or 3. It stays null otherwise, so the deduction line in initView is
	 * shown only for those states.
	 */
	private String totalDeductible;

	//需要支付的钱
	private String needPayMoney;

	@InjectView(id = R.id.coupons_msg_tv)
	private TextView coupons_msg_tv;

	private BannerFragment mall_banner;

	@InjectView(id = R.id.mall_banner_line)
	private View mall_banner_line;

	@InjectView(id = R.id.ll_xpress)
	private LinearLayout ll_xpress;

	@InjectView(id = R.id.ll_service)
	private LinearLayout ll_service;

	@InjectView(id = R.id.ll_travel)
	private LinearLayout ll_travel;

	@InjectView(id = R.id.travel_person_recyclerView)
	private RecyclerView travel_person_recyclerView;

	@InjectView(id = R.id.btn_get_coupons)
	private Button btn_get_coupons;

	@InjectView(id = R.id.coupons_msg_ll)
	private LinearLayout coupons_msg_ll;

	@InjectView(id = R.id.iv_send_address)
	private ImageView iv_send_address;

	/**
	 * Holds the text form of the response key VouhcherInfoForm. If that key holds a JSON object,
	 * optString returns the object's JSON text. It is forwarded unchanged to
	 * CouponsDetailsActivity.
	 */
	private String VouhcherInfoForm;


	/**
	 * Stays -1 until a response contains a VouhcherInfoForm object. While it is -1, showCouponsMsg
	 * leaves the coupon views untouched.
	 */
	private int cardType=-1;//消费劵类别
	private int voucherType=-1;//消费卷对应的分类

	@Override
	public IntentFilter createReceiverFilter() {
		// This is the only action onBroadcastReceiver reacts to. Receiving it finishes this
		// screen.
		IntentFilter filter=new IntentFilter();
		filter.addAction("ACTION_PAYACTIVITY_FINISH");

		return filter;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 comes only from commentClick. Reloading the detail refreshes each good's
		// comment state, so its comment button can hide. The id comes from the order as last
		// parsed from the server.
		if(requestCode==0&&resultCode==RESULT_OK){
			List<NameValuePair>params=new ArrayList<>();
			params.add(new BasicNameValuePair("id", orderBean.getId()));
			params.add(new BasicNameValuePair("year", orderYear));
			setRequest(JYUrls.URL_ORDERDETAIL, params);
		}
	}

	@Override
	public void onBroadcastReceiver(Context context, Intent intent) {
		super.onBroadcastReceiver(context, intent);
		if("ACTION_PAYACTIVITY_FINISH".equalsIgnoreCase(intent.getAction())){
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_order_detail);
		TitleFragment titleFragment = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.fm_title);
		titleFragment.setTitleText("订单详情");

		mall_banner = (BannerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.mall_banner);

		// The intent's order is used only for its id and order number until the first response
		// arrives. netSuccess then replaces it with the server's version.
		orderBean = (OrderBean) getIntent().getSerializableExtra("orderBean");
		orderYear = getIntent().getStringExtra("HISTORY_ORDER_FILTER_YEAR");

		// Registers the order-deletion action with the order number and the year, so deletion
		// targets the same year's orders as the detail request.
		DelOrderUtils.addDelOrderClickWithYear(this, titleFragment, orderBean.getOrderNo(), orderYear);

		ll_service.setOnClickListener(v -> {
			if (orderBean != null) {
				// The service URL carries customerType=2 and the order id as customerId.
				openWebView(JYUrls.URL_SERVICE + "?customerType=2&customerId=" + orderBean.getId());
			}
		});

		List<NameValuePair> params=new ArrayList<>();
		params.add(new BasicNameValuePair("id", orderBean.getId()));
		params.add(new BasicNameValuePair("year", orderYear));
		setRequest(JYUrls.URL_ORDERDETAIL, params);
	}

	/**
	 * Backs the goods adapter. Item clicks read the good at the same position.
	 */
	private ArrayList<Good> list;

	/**
	 * Written from each response before initView runs. The goods adapter reads it to decide
	 * whether to show the play date.
	 */
	private int isScenePro;

	private String mScenePlayTime="";

	/**
	 * 打开web页面
	 *
	 * @param url 地址
	 */
	private void openWebView(String url) {
		// An empty or null URL opens nothing.
		if (TextUtils.isEmpty(url)) {
			return;
		}

		Intent intent = new Intent(getActivity(), JYBrowserActivity.class);
		intent.putExtra("type", 0);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	/**
	 * Fills the layout from the response's detail object and from orderBean. If buyProJson is
	 * missing or is not array text, the JSONArray constructor throws. netSuccess catches that, and
	 * every view after the remark rows stays unset.
	 */
	private void initView(JSONObject json) throws JSONException {

		String consignee = json.optString("consignee");
		String phone = json.optString("phone");
		String address = json.optString("address");
		String orderMemo =json.optString("orderMemo");
		String merchantReply = json.optString("merchantReply");
		if(isScenePro==1){//当是场景门票时，隐藏掉收件人的信息
			rl_express.setVisibility(View.GONE);
		}else {
			rl_express.setVisibility(View.VISIBLE);
			String deliverStatus= json.optString("deliverStatus");
			// Codes "0" and "2" both show express delivery, and "1" shows self pickup. Any other
			// value leaves the previous text.
			if("0".equals(deliverStatus)){
				tv_get_type.setText("快递配送");
			}else if("1".equals(deliverStatus)){
				tv_get_type.setText("自取");
			}else if("2".equals(deliverStatus)){
				tv_get_type.setText("快递配送");
			}
			// Only self pickup ("1") uses the picker-up label; every other code uses the recipient
			// label. The address is shown in both cases.
			if("1".equals(deliverStatus)){
				tv_consignee.setText("取货人："+consignee);
				tv_consignee_address.setText(address);
			}else{
				tv_consignee.setText("收件人："+consignee);
				tv_consignee_address.setText(address);
			}
			tv_phone.setText(phone);
		}

		// Remark rows are only ever made visible, never hidden, so after a reload they stay shown
		// even if the text became empty.
		if(!TextUtils.isEmpty(orderMemo)){
			rl_buyer_remark.setVisibility(View.VISIBLE);
			tv_buyer_remark.setText("买家留言："+orderMemo);
		}
		if(!TextUtils.isEmpty(merchantReply)){
			layout_seller_remark.setVisibility(View.VISIBLE);
			tv_seller_remark.setText("小影回复：" + merchantReply);
		}

		String buyProJson=json.optString("buyProJson");
		JSONArray jsonArray = new JSONArray(buyProJson);


		list = new ArrayList<>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object=jsonArray.optJSONObject(i);
			Good good = Good.getBean(object);
			list.add(good);
		}
		myAdapter = new MyAdapter(this, list, R.layout.item_order_goods);
		lv_goods.setAdapter(myAdapter);
		lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same list the adapter was built from.
				Good good = list.get(position);
				Intent intent = new Intent(getActivity(), MallActivity.class);
				intent.putExtra("id", good.getProductId());
				startActivity(intent);
			}
		});

		setTotal(json.optString("totalMoney"));
		String orderStroke = "";
		String hintColor = "";
		// Paid orders take their label from orderStatus, and the pay button is hidden. An unknown
		// status gives an empty label in color_3.
		if (orderBean.getIsPay() == 1) {
			if ("2".equalsIgnoreCase(orderBean.getOrderStatus())) {
				// The logistics row appears only when the remark is non-empty, is not the literal
				// text "null", and the order is not an electronic voucher. Tapping it opens the
				// tracking page with the order number appended to the URL.
				if (!TextUtils.isEmpty(orderBean.getRemark()) && !"null".equalsIgnoreCase(orderBean.getRemark()) && orderBean.getIsElecVoucher() == 0) {
					coupons_msg_ll.setVisibility(View.GONE);
					ll_xpress.setVisibility(View.VISIBLE);
					tv_xpress.setText("物流信息：" + orderBean.getRemark());
					ll_xpress.setOnClickListener(view -> {
						// 打开H5物流页
						Intent intent = new Intent(getActivity(), JYBrowserActivity.class);
						intent.putExtra("type", 0);
						intent.putExtra("title", "物流跟踪");
						intent.putExtra("url", JYUrls.URL_ORDER_LOGISTICS + orderBean.getOrderNo());
						startActivity(intent);
					});
				} else {
					ll_xpress.setVisibility(View.GONE);
					if (orderBean.getIsElecVoucher() == 1) {
						// For an electronic voucher the consignee text loses its left margin, and
						// the address and its icon are hidden. The coupon area then shows either
						// the claim button or the voucher text.
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_consignee.getLayoutParams();
						params.leftMargin = 0;
						tv_consignee.setLayoutParams(params);
						tv_consignee_address.setVisibility(View.GONE);
						iv_send_address.setVisibility(View.GONE);
						coupons_msg_ll.setVisibility(View.VISIBLE);
						showCouponsMsg();
					}
				}
				orderStroke = "购买成功";
				// hintColor keeps the colour resource id as decimal text, and the last line of
				// initView parses it back with Integer.valueOf.
				hintColor = R.color.color_order_detail + "";
			} else if ("4".equalsIgnoreCase(orderBean.getOrderStatus())) {
				orderStroke = "购买失败";
				hintColor = R.color.color_4 + "";
			} else if ("1".equalsIgnoreCase(orderBean.getOrderStatus())) {
				orderStroke = "支付成功";
				hintColor = R.color.color_order_detail + "";
			} else if ("0".equalsIgnoreCase(orderBean.getOrderStatus())){
				orderStroke = "下单成功";
				hintColor = R.color.color_order_detail + "";
			} else {
				orderStroke = "";
				hintColor = R.color.color_3 + "";
			}

			findViewById(R.id.btn_sureClick).setVisibility(View.GONE);

		} else {
			// Unpaid states start with yellow. Refunded (3) and an invalid order (status "6")
			// switch it to color_4.
			hintColor = R.color.yellow_color + "";
			if (orderBean.getIsPay() == 2) {
				orderStroke = "支付中";
			} else if (orderBean.getIsPay() == 0) {
				orderStroke = "待支付";
			} else if (orderBean.getIsPay() == 3) {
				orderStroke = "已退款";
				hintColor = R.color.color_4 +"";
			} else if (orderBean.getIsPay() == 4) {
				orderStroke = "退款中";
			} else {
				orderStroke = "";
			}
			// Example: yingbiCount 10, cardOffsetMoney 5 and voucher offset 2.5 give counterOffset
			// 17.5. With totalMoney "100", needPayMoney is 82.5. Both values go through
			// JYTools.subZeroAndDot before display.
			if(orderBean.getIsPay() == 2 || orderBean.getIsPay() == 3){
				BigDecimal counterOffset=MoneyUtils.add(orderBean.getYingbiCount(),orderBean.getCardOffsetMoney());
				counterOffset=counterOffset.add(new BigDecimal(Double.toString(orderBean.getVoucherCardOffsetMoney())));
				String needPayMoney = new BigDecimal(orderBean.getTotalMoney()).subtract(counterOffset).toString();
				this.totalDeductible = JYTools.subZeroAndDot(counterOffset + "");
				this.needPayMoney = JYTools.subZeroAndDot(needPayMoney);
			}
			// Status "6" overrides the isPay label and hides the pay button. Refund states 3 and 4
			// also hide it, and every other unpaid state shows it.
			if ("6".equals(orderBean.getOrderStatus())) {
				findViewById(R.id.btn_sureClick).setVisibility(View.GONE);
				orderStroke = "订单已失效";
				hintColor = R.color.color_4 + "";
			} else if (orderBean.getIsPay() == 3 || orderBean.getIsPay() == 4) {
				findViewById(R.id.btn_sureClick).setVisibility(View.GONE);
			} else {
				findViewById(R.id.btn_sureClick).setVisibility(View.VISIBLE);
			}
			// This is the negation of the paid-branch logistics test. Here the logistics row is
			// only ever hidden, and voucher text is set directly rather than through
			// showCouponsMsg.
			if(TextUtils.isEmpty(orderBean.getRemark()) || "null".equalsIgnoreCase(orderBean.getRemark()) || !(orderBean.getIsElecVoucher() == 0)){
				ll_xpress.setVisibility(View.GONE);
				if(orderBean.getIsElecVoucher() == 1){
					LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) tv_consignee.getLayoutParams();
					params.leftMargin= 0;
					tv_consignee.setLayoutParams(params);
					tv_consignee_address.setVisibility(View.GONE);
					iv_send_address.setVisibility(View.GONE);
					coupons_msg_ll.setVisibility(View.VISIBLE);
					coupons_msg_tv.setText(orderBean.getElecVoucherInfo());
				}
			}
		}


		String showHtmlHint = "";
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
		String orderNo = orderBean.getOrderNo();
		// The deduction line appears only when a non-zero deducted amount was computed above,
		// meaning isPay is 2 or 3.
		if (!TextUtils.isEmpty(totalDeductible) && !"0".equals(totalDeductible)) {
			more_pay_ll.setVisibility(View.VISIBLE);
			spannableStringBuilder.append(setHtmlColorRight("已抵扣: ", "￥" + totalDeductible, R.color.text_color));
			spannableStringBuilder.append(" ");
			spannableStringBuilder.append(setHtmlColorRight(",还需支付: ", "￥" + needPayMoney, R.color.text_color));
			more_pay_tv.setText(spannableStringBuilder);
		}
		// Splits the order number after the 14th character. The first 14 characters are plain,
		// followed by a space, and the rest is coloured color_3.
		Spanned order = setHtmlColorRightAndSize(orderNo.substring(0, 14) + " ", orderNo.substring(14, orderNo.length()), R.color.color_3, R.dimen.textSize_2_15sp);
		tv_order.setText(order);
		// showHtmlHint is always empty, so the status view shows only the coloured label.
		tv_status.setText(setHtmlColorRight(showHtmlHint, orderStroke, Integer.valueOf(hintColor).intValue()));
	}

	private void showCouponsMsg() {
		// No voucher object was parsed, so the views keep whatever state initView gave them.
		if(cardType==-1){
			return;
		}
		if(cardType==1){
			// Only card type 1 with voucher type 0 to 4 gets the claim button, which opens the
			// coupon details. Every other combination shows the voucher info text instead.
			if(voucherType==0||voucherType==1||voucherType==2||voucherType==3||voucherType==4){
				coupons_msg_tv.setVisibility(View.GONE);
				btn_get_coupons.setVisibility(View.VISIBLE);
				btn_get_coupons.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getCouponsClick(orderBean.getElecVoucherDataJson());
					}
				});
				return;
			}

		}
		btn_get_coupons.setVisibility(View.GONE);
		coupons_msg_tv.setVisibility(View.VISIBLE);
		coupons_msg_tv.setText(orderBean.getElecVoucherInfo());
	}

	private void getCouponsClick(String elecVoucherDataJson) {
		Intent intent=new Intent(getActivity(), CouponsDetailsActivity.class);
		intent.putExtra("json", elecVoucherDataJson);
		intent.putExtra("VouhcherInfoForm", VouhcherInfoForm);
		startActivity(intent);
	}

	private void setTotal(String total) {
		// MoneyUtils.format shapes the amount, and a yuan sign is prefixed.
		tv_total.setText("￥" + MoneyUtils.format(total));
	}

	public void sureClick(View view) {
		Intent intent = new Intent(getActivity(), HybridPayment.class);
		// Marks the order with type "5" before passing it on. This mutates this screen's orderBean
		// as well, which the goods adapter's comment-button test also reads.
		orderBean.setOrderType("5");
		intent.putExtra("orderBean", orderBean);
		intent.putExtra("type", 5);
		startActivity(intent);
	}
	/**
	 * 评论
	 * @param productId
	 */
	public void commentClick (String productId) {
		Intent intent = new Intent(getActivity(), MallCommentActivity.class);
		intent.putExtra("orderId", orderBean.getOrderNo());
		intent.putExtra("productId", productId);
		// Request code 0 is what onActivityResult matches to reload the detail.
		startActivityForResult(intent, 0);
	}


	class MyAdapter extends JYBaseAdapter<Good>{

		public MyAdapter(Context context, List<Good> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(JYViewHolder jyViewHolder, final Good items, int i) {

			ImageView iv_goodsHead = jyViewHolder.getView(R.id.iv_goodsImage);
			TextView goodsTitle = jyViewHolder.getView(R.id.goodsTitle);
			TextView goodsDescription = jyViewHolder.getView(R.id.goodsDescription);
			TextView goodsPrice = jyViewHolder.getView(R.id.tv_goodsPrice);
			TextView goodNum = jyViewHolder.getView(R.id.tv_count);
			Button btn_comment = jyViewHolder.getView(R.id.btn_comment);
			TextView tvGoodsDate = jyViewHolder.getView(R.id.goodsDate);

			// The comment button shows only for a good not yet commented on, in an order of type
			// "5" with status "2"; otherwise it is hidden.
			if (items.getIsComment() == 0 && "5".equals(orderBean.getOrderType()) &&
					"2".equals(orderBean.getOrderStatus())){
				btn_comment.setVisibility(View.VISIBLE);
			}else{
				btn_comment.setVisibility(View.GONE);
			}


			JYImageLoaderConfig.displayImage(items.getSpecPic(),  iv_goodsHead);
			goodsTitle.setText(items.getProductName());
			goodsDescription.setText(items.getSpecName());
			// The play date appears only for scene-ticket orders (isScenePro 1), using the time
			// parsed from the response.
			tvGoodsDate.setVisibility(isScenePro!=1?(View.GONE):(View.VISIBLE));
			tvGoodsDate.setText(mScenePlayTime);
			goodsPrice.setText("￥"+MoneyUtils.format(items.getSpecProPrice()));
			goodNum.setText("x"+items.getCount());

			btn_comment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					commentClick(items.getProductId());
				}
			});
		}
	}


	public Spanned setHtmlColorRight (String textS ,String textE){
		return setHtmlColorRight(textS, textE, R.color.color_3);
	}


	public Spanned setHtmlColorRight (String textS ,String textE , int color) {
		// Inserts the colour int returned by getColor as decimal text in the font tag, then lets
		// Html.fromHtml build the spanned string.
		return Html.fromHtml(textS + "<font color='" + getResources().getColor(color) + "'>" + textE
				+ "</font>");
	}



	public Spanned setHtmlColorRightAndSize (String textS ,String textE , int color , int size) {
		// Like setHtmlColorRight, but also writes the pixel value from getDimension into the font
		// tag's size attribute.
		return Html.fromHtml(textS + "<font color='" + getResources().getColor(color) + "' size = '" + getResources().getDimension(size) + "'>" + textE
				+ "</font>");
	}



	public void setRequest(String url, List<NameValuePair>params) {
		if(params!=null){
			// Appends cityCode to the caller's own list, so every detail request carries the saved
			// location city. A null list is sent without it.
			params.add(new BasicNameValuePair("cityCode", SPUtils.getLocationCityCode()));
		}
		JYNetUtils.postByAsyncWithJson(url, params, new
				JYNetListener() {
					@Override
					public void netSuccess(JYNetEntity jyNetEntity) {
						try {
							JSONObject jsonObject = jyNetEntity.jsonObject;
							// Defaults to 0 when the key is missing. Only 1 reads the play time
							// and fills the tourist list.
							isScenePro=jsonObject.optInt("isScenePro",0);
							if(isScenePro == 1){
								mScenePlayTime=jsonObject.optString("scenePlayTime","");
								initTravelPersonView(jsonObject.optJSONArray("dataList"));
							}
							JSONObject json = jsonObject.optJSONObject("detail");
							VouhcherInfoForm=jsonObject.optString("VouhcherInfoForm");
							JYLog.println("-------- detail = "+json.toString());
							// Replaces the intent's order with the server's full order. The
							// voucher flag and info come from top-level response keys, not from
							// detail.
							orderBean = OrderBean.getOrderBeanAllInfoFromJson(json);
							orderBean.setIsElecVoucher(jsonObject.optInt("isElecVoucher"));
							orderBean.setElecVoucherInfo(jsonObject.optString("elecVoucherInfo"));
							JSONObject onlyInfoObject=jsonObject.optJSONObject("VouhcherInfoForm");
							if(onlyInfoObject!=null){
								// When the voucher object lacks cardType it becomes 2, so
								// showCouponsMsg falls through to showing the text.
								cardType=onlyInfoObject.optInt("cardType", 2);
								voucherType=onlyInfoObject.optInt("voucherType",-1);
								orderBean.setElecVoucherDataJson(onlyInfoObject.toString());
							}

							// 解析banner广告
							JSONArray bannerArray = jsonObject.optJSONArray("bannerList");
							if (bannerArray != null && bannerArray.length() > 0) { // 有广告
								mall_banner_line.setVisibility(View.VISIBLE);
								
								// 解析广告信息
								ArrayList<BannerBean> bannerList = new ArrayList<>();
								BannerBean bannerBean;
								for (int i = 0; i < bannerArray.length(); i++) {
									bannerBean = BannerBean.getBeanFromJson(bannerArray.optJSONObject(i));
									bannerList.add(bannerBean);
								}

								// 设置广告轮播条
								double ratio = 0.2666;	// 宽高比(比值为 0.2666：1)
								double height = GlobalUtil.SCREEN_WIDTH * ratio;
								try {
									mall_banner.setHeight((int)Math.floor(height));
									mall_banner.setbannerList(bannerList);
								} catch (Exception e) {
									e.printStackTrace();
									// Leaves netSuccess before initView, so a banner failure
									// leaves the order views unfilled for this response.
									return;
								}
								
							} else { // 无广告
								mall_banner_line.setVisibility(View.GONE);
								FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
								// With no banners, the banner fragment is hidden through a
								// transaction, and its divider line is hidden too.
								transaction.hide(mall_banner);
								transaction.commit();
							}
							// Runs last, so that orderBean, the voucher fields and isScenePro from
							// this response are already set.
							initView(json);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
		);
	}

	/**
	 * Replaced in onCreate by the intent extra, which is null when the extra is absent.
	 */
	private String orderYear = "";

	//填充游客信息
	private void initTravelPersonView(JSONArray array){
		// The tourist section is shown even for a null or empty array, in which case the list has
		// no rows.
		ll_travel.setVisibility(View.VISIBLE);
		List<TouristsBean> tourists=new ArrayList<>();
		if(array!=null&&array.length()>0){
			for (int i = 0; i <array.length() ; i++) {
				tourists.add(TouristsBean.getBean(array.optJSONObject(i)));
			}
		}
		CommonAdapter<TouristsBean> adapter=new CommonAdapter<TouristsBean>(getActivity(),R.layout.item_travel_person,tourists) {
			@Override
			protected void convert(ViewHolder holder, TouristsBean item, int position) {
				TextView tv_person_name= (TextView) holder.getView(R.id.tv_person_name);
				// Example: name "Ann" and mobile "123" give "Ann (123)". Characters 0 to 3 are
				// coloured color_2, and characters 3 to 9 are 13dp and grey.
				String personMsg=String.format("%s (%s)",item.getName(),item.getMobile());
				int personNameLength=item.getName().length();
				SpannableStringBuilder ssb=new SpannableStringBuilder(personMsg);
				//重设名字字体颜色
				ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_2)),0,personNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				//重设括号内字体大小和颜色
				ssb.setSpan(new AbsoluteSizeSpan(13, true), personNameLength, personMsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.grey_color3)),personNameLength,personMsg.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				tv_person_name.setText(ssb);

				holder.setText(R.id.tv_person_cardNum,item.getCardNo());

				ImageButton delIb= (ImageButton) holder.getView(R.id.ib_del_person);
				// The delete button is hidden because this list is read-only on the detail screen.
				delIb.setVisibility(View.GONE);
			}
		} ;
		// Uses the wrap-height layout manager for the tourist list inside the detail page.
		travel_person_recyclerView.setLayoutManager(new WrapHeightLinearLayoutManager(getActivity()));
		travel_person_recyclerView.setAdapter(adapter);

	}
}
