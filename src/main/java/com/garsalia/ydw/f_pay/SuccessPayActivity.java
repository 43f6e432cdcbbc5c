/*
 * Shows the screen after a successful payment. On creation it sends a local
 * ACTION_PAYACTIVITY_FINISH broadcast, then reads the order type, delivery type and card flags
 * from the intent. The title and message are chosen by order type, and afterwards the isCardBin
 * flag can overwrite both. Two background requests may also fill the page: initLottery shows a
 * tappable lottery image for a pending order number held by PayManager, and initGoods, for movie
 * orders only, lists products for a cinema id kept in shared preferences. The look-order button
 * opens the main screen or the order list, depending on isCardBin, and then closes this screen.
 */
package com.garsalia.ydw.f_pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.frame.pay.PayManager;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.SellGoodsBean;
import com.garsalia.ydw.f_discovery.fragment.SellGoodsOrderActivity;
import com.garsalia.ydw.f_performance.activity.JYBrowserActivity;
import com.garsalia.ydw.main.MainActivity;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 支付成功
 */

public class SuccessPayActivity extends JYActivity {
	/**
	 * Read from the "isCardBin" extra. Values 1 and 2 overwrite the text picked by order type, and
	 * 1 also sends loockOrder to MainActivity.
	 */
	private int isCardBin = 0;
	private int isElecVoucher = 0;
	private int isHasCard;

	@InjectView(id = R.id.btn_loockOrder)
	private Button btn_loockOrder;
	@InjectView(id = R.id.tv_payTitle)
	private TextView tv_payTitle;

	@InjectView(id = R.id.iv_gif)
	private ImageView iv_gif;

	/**
	 * Puts only deliverType, orderType and isHasCard, so screens started here read isCardBin and
	 * isElecVoucher as 0.
	 */
	public static void selfStartActivity(Context ctx, String deliverType,
			String orderType, int isHasCard) {
		Intent intent = new Intent(ctx, SuccessPayActivity.class);
		intent.putExtra("deliverType", deliverType);
		intent.putExtra("orderType", orderType);
		intent.putExtra("isHasCard", isHasCard);
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_activity_successpay);
		// 广播关闭其他界面
		sendLocalBroadcast(new Intent("ACTION_PAYACTIVITY_FINISH"));

		TitleFragment fragment = (TitleFragment) getSupportFragmentManager()
				.findFragmentById(R.id.titleFragment);
		fragment.setTitleText("支付成功");

		String deliverType = getIntent().getStringExtra("deliverType");
		String orderType = getIntent().getStringExtra("orderType");// 订单类型
		isCardBin = getIntent().getIntExtra("isCardBin", 0);
		isElecVoucher = getIntent().getIntExtra("isElecVoucher", 0);
		isHasCard = getIntent().getIntExtra("isHasCard", 0);

		initLottery();

		TextView tv_content = (TextView) findViewById(R.id.tv_content);
		// getOrderTypeIntValue turns null, empty or non-numeric input into -1, which falls through
		// to the default message.
		switch (getOrderTypeIntValue(orderType)) {
		// 电影
		case JYOrderType.ORDER_TYPE_MOVIE:
			tv_payTitle.setText("恭喜您，订单提交成功！");
			tv_content.setText(String.format(getResources().getString(
					R.string.String_successpay_cinema), ""));
			// Only movie orders request the product recommendations.
			initGoods();
			break;
		// 物流
		case JYOrderType.ORDER_TYPE_SHOW:

			tv_content.setText(R.string.String_kd_tip);
			break;
		// 销售产品
		case JYOrderType.ORDER_TYPE_GOODS_MOVIE:
			tv_content.setText(R.string.String_successpay_ForSellGoods);
			break;
		case JYOrderType.ORDER_TYPE_MALL_PRODUCT:
			// Checks run in order: electronic voucher, then isHasCard, then deliverType. A
			// deliverType other than "1", including null, picks the express text.
			if (isElecVoucher == 1) {
				// 电子券
				tv_content.setText(R.string.String_coupin_tip);
			} else if (isHasCard == 1) {
				// 场景产品
				tv_content.setText(R.string.String_product_scene_tip);
			} else if (("1").equalsIgnoreCase(deliverType)) {
				// 直取
				tv_content.setText(R.string.String_product_zq_tip);
			} else {
				// 快递
				tv_content.setText(R.string.String_product_kd_tip);
			}
			break;
		// 流量充值
		case JYOrderType.ORDER_TYPE_ONLINE_DATA:
			tv_payTitle.setText("您的充值订单已成功提交！");
			tv_content.setText(R.string.String_flow_tip);
			break;
		// 话费充值
		case JYOrderType.ORDER_TYPE_ONLINE_PHONE_MONEY:
			tv_payTitle.setText("您的充值订单已成功提交！");
			tv_content.setText(R.string.String_talk_tip);
			break;
		// 充值卡
		case JYOrderType.ORDER_TYPE_ONLINE_CARD_RECHARGE:
			tv_payTitle.setText("您的订单已成功提交！");
			tv_content.setText(R.string.String_card_recharge);
			break;
		default:
			tv_content.setText("订单提交成功，祝您购物愉快！");
			break;
		}

		// Runs after the switch, so these flags overwrite the title and content set there. Value 2
		// uses the same text as 1 and differs only in the button label.
		if (isCardBin == 1) {
			tv_payTitle.setText("恭喜您，支付成功！");
			tv_content.setText(R.string.String_card_bin_tip);
			btn_loockOrder.setText("购买电影票");
		} else if (isCardBin == 2) {
			tv_payTitle.setText("恭喜您，支付成功！");
			tv_content.setText(R.string.String_card_bin_tip);
			btn_loockOrder.setText("查看订单");
		}
	}

	/**
	 * Makes no request when PayManager holds no pending lottery order number.
	 */
	private void initLottery() {
		String orderNum = PayManager.getLotteryOrderNum();
		if (TextUtils.isEmpty(orderNum))
			return;
		List<NameValuePair> list = new ArrayList<>();
		list.add(new BasicNameValuePair("orderNum", orderNum));
		JYNetUtils.postByAsyncBackgroundWithJson(
				JYUrls.URL_LOTTERY_STATUS, list, new JYNetListener() {
					@Override
					public void netSuccess(JYNetEntity entity) {
						try {
							JSONObject json = entity.jsonObject;

							// A missing or zero lotteryResult returns here, before the stored
							// order number is cleared below, so a later screen will query it
							// again.
							if (json.optInt("lotteryResult") == 0)
								return;
							// The image is made visible and clickable even when payImgUrl is
							// empty; in that case no picture is loaded into it.
							getGifImageView().setVisibility(View.VISIBLE);
							String gifImageUrl = json.optString("payImgUrl");
							if (!TextUtils.isEmpty(gifImageUrl)) {
								Glide.with(getActivity())
										.load(gifImageUrl)
										.diskCacheStrategy(
												DiskCacheStrategy.SOURCE)
										.into(getGifImageView());
								// will force
								// caching of
								// the
								// original
								// full-size
								// image
							}
							// Built from the response's sign, orderNum and timeStamp, each
							// replaced by an empty string when the key is missing.
							final String lotteryUrl = JYUrls.URL_HOST + "LuckDraw.jy/getLotteryByOrderNum"
									+ "?sign="
									+ json.optString("sign", "")
									+ "&orderNum="
									+ json.optString("orderNum", "")
									+ "&timeStamp="
									+ json.optString("timeStamp", "");
							getGifImageView().setOnClickListener(
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent it = new Intent(
													getActivity(),
													JYBrowserActivity.class);
											it.putExtra("url", lotteryUrl);
											it.putExtra("title", "抽奖");
											startActivity(it);
										}
									});
							// Clearing the number makes a later initLottery call return at the
							// empty check above.
							PayManager.setLotteryOrderNum("");

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * For example, "5" parses to 5, while " 5" makes parseInt throw and yields -1.
	 */
	public int getOrderTypeIntValue(String orderType) {
		if (TextUtils.isEmpty(orderType))
			return -1;
		try {
			return Integer.parseInt(orderType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * isCardBin 1 opens MainActivity with inputType 4. Every other value, including 2, opens the
	 * order list. The screen finishes in both cases.
	 */
	public void loockOrder(View view) {

		if (isCardBin == 1) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("inputType", 4);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, OrderListActivity.class);
			startActivity(intent);
		}
		finish();
	}

	private ImageView getGifImageView() {
		return iv_gif;
	}

	/************************** 品牌推荐 **************************/
	private void initGoods() {
		// The cinema id comes from shared preferences; when it is missing or empty, nothing is
		// requested.
		String cinemaId = JYApplication.getInstance().getSP().getString("cinema_id","");
		if(TextUtils.isEmpty(cinemaId)) {
			return;
		}
		
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("cinemaId", cinemaId)); 
		list.add(new BasicNameValuePair("regionCode", SPUtils.getLocationCityCode()));
		JYNetUtils.postByAsyncBackgroundWithJson(JYUrls.URL_CINEMASHOWDATES, list,
				new JYNetListener() {
					public void netSuccess(JYNetEntity entity) {
						try {
							// The stored id is cleared as soon as any response arrives, before
							// parsing, so each stored id triggers the request only once.
							JYApplication.getInstance().getSP().edit().putString("cinema_id", "").commit();
							JSONObject json = entity.jsonObject;

							final LinearLayout ll_sell_good_list = (LinearLayout)findViewById(R.id.ll_sell_good_list);
							// A wrapper layout whose ll_sell_good holds the item rows; it is
							// attached to the page only when productList exists.
							View view = LayoutInflater.from(getActivity()).inflate(R.layout.sell_goods,null);
							LinearLayout ll_sell_good = (LinearLayout) view.findViewById(R.id.ll_sell_good);
							
						
							int isSellGoods = json.optInt("isSellGoods");
							// Only isSellGoods == 1 shows the section. The container becomes
							// visible even if productList is null, in which case nothing is added
							// to it.
							if(isSellGoods == 1) {
								ll_sell_good_list.setVisibility(View.VISIBLE);
								JSONArray productList = json.optJSONArray("productList");
								final List<SellGoodsBean> goodsBeans = new ArrayList<>();
								if(productList!=null) {
									for (int i = 0; i < productList.length(); i++) {
										SellGoodsBean goodsBean = SellGoodsBean.getBeanFromJson(productList.getJSONObject(i));
										// Products that fail to parse are skipped, so the row
										// index below counts only parsed products.
										if(goodsBean!=null)
											goodsBeans.add(goodsBean);
									}
									
									for (int i = 0; i < goodsBeans.size(); i++) {
										final SellGoodsBean item = goodsBeans.get(i);
										View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_lv_cinema_baomihua_layout, null);
										
										setGoods(itemView, item);
										
										View line = itemView.findViewById(R.id.line);
										// Hides the divider on the last row; with three products,
										// rows 0 and 1 keep their line and row 2 hides it.
										if(i==goodsBeans.size()-1) {
											line.setVisibility(View.GONE);
										}
										
										ll_sell_good.addView(itemView);
									}
									
									ll_sell_good_list.addView(view);
								}
							}
						} catch (JSONException e) {
							// Only JSONException from reading the array is caught here.
							e.printStackTrace();
						}
					};

				});
	}
	/**
	 * Fills one product row. Tapping either the buy button or the whole row opens the goods order
	 * screen for that item.
	 */
	private void setGoods(View view, final SellGoodsBean item) {
		
		ImageView iv_goodsImage = (ImageView) view.findViewById(R.id.iv_goodsImage);
		TextView goodsTitle = (TextView) view.findViewById(R.id.goodsTitle);
		TextView goodsDescription = (TextView) view.findViewById(R.id.goodsDescription);
		TextView tv_goodsPrice = (TextView) view.findViewById(R.id.tv_goodsPrice);
		TextView goodsCinemaName = (TextView) view.findViewById(R.id.tv_goodsCinemaName);
		Button btn_buy = (Button) view.findViewById(R.id.btn_buy);
		
		goodsCinemaName.setText(item.getGoodsCinemaName());
		goodsTitle.setText(item.getGoodsTitle());
		goodsDescription.setText(item.getGoodsDescription());
		tv_goodsPrice.setText("\uffe5"+item.getGoodsPrice());
		
		btn_buy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SellGoodsOrderActivity.intentToThisActivity(getActivity(),item);
			}
		});
		JYImageLoaderConfig.displayIcon(item.getGoodsImageUrl(),iv_goodsImage);
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SellGoodsOrderActivity.intentToThisActivity(getActivity(),item);
			}
		});
	}
}
