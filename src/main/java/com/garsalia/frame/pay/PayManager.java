/*
 * Routes an order's payment to a handler object chosen by an integer show type, and styles the
 * widgets that show payment options, tag chips and text colors. A static map, filled once when the
 * class loads, ties each show type to one handler instance that every call shares. goPay records
 * the order number in static state, then loads the activity, order and handler into that shared
 * instance before calling pay(). The view helpers do not touch the map; they only style the views
 * passed to them.
 */
package com.garsalia.frame.pay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.f_pay.JYPayType;
import com.garsalia.ydw.view.TagWordWrapWidthView;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {

	
	/**
	 * Besides being a public constant, this value is also a key in payMap, so it must not equal
	 * any JYPayType show type.
	 */
	public static final int PAY_RESULT_SUCCESS =996;//乐卷、学币支付成功
	
	/**
	 * Static, so it keeps the order number of the latest goPay call for the whole process until it
	 * is set again.
	 */
	private static String lotteryOrderNum = "";
	
	public static String getLotteryOrderNum() {
		return lotteryOrderNum;
	}

	public static void setLotteryOrderNum(String lotteryOrderNum) {
		PayManager.lotteryOrderNum = lotteryOrderNum;
	}

	/**
	 * Keyed by show type. Each key holds one handler instance that all callers reuse. A later put
	 * with an equal key replaces the earlier entry.
	 */
	private static HashMap<Integer,BasePay> payMap = new HashMap<Integer,BasePay>();
	
	static{
		payMap.put(JYPayType.PAY_TYPE_SHOW_EXCHANGE, new ExchangePay());
		payMap.put(JYPayType.PAY_TYPE_SHOW_COMMENT_COUPAN, new CommExchangePay(JYPayType.PAY_TYPE_SHOW_COMMENT_COUPAN));
		payMap.put(JYPayType.PAY_TYPE_SHOW_COMMENT_CITY_COUPAN, new CommExchangePay(JYPayType.PAY_TYPE_SHOW_COMMENT_CITY_COUPAN));
		payMap.put(PAY_RESULT_SUCCESS, new ExcellentPay());//乐卷支付
		payMap.put(JYPayType.PAY_TYPE_SHOW_ALI, new AliPay(JYPayType.PAY_TYPE_SHOW_ALI));
		payMap.put(JYPayType.PAY_TYPE_SHOW_ALI_WEB, new AliPay(JYPayType.PAY_TYPE_SHOW_ALI_WEB));
		payMap.put(JYPayType.PAY_TYPE_SHOW_WECHAT, new WeChatPay());
		payMap.put(JYPayType.PAY_TYPE_SHOW_UNION, new UnionPay());
		payMap.put(JYPayType.PAY_TYPE_SHOW_HUAWEI, new UnionMobilePay(JYPayType.PAY_TYPE_SHOW_HUAWEI));
		payMap.put(JYPayType.PAY_TYPE_SHOW_SAMSUNG, new UnionMobilePay(JYPayType.PAY_TYPE_SHOW_SAMSUNG));
		payMap.put(JYPayType.PAY_TYPE_SHOW_MI, new UnionMobilePay(JYPayType.PAY_TYPE_SHOW_MI));
		payMap.put(JYPayType.PAY_TYPE_SHOW_ICBC, new IcbcPay());
		payMap.put(JYPayType.PAY_TYPE_SHOW_LONG_CARD, new LongPay());
		payMap.put(JYPayType.PAY_TYPE_SHOW_EPAY, new TelecomEPay());
		payMap.put(JYPayType.PAY_TYPE_SHOW_FILMSCIONS, new FilmCoinPay());//学币支付
		payMap.put(JYPayType.PAY_TYPE_DIGITAL_COIN, new DigitalCoinPay());//数字口袋
		payMap.put(JYPayType.PAY_TYPE_CCB_DIGITAL_COIN_PAY, new CCBDigitalCoinPay());/*建设银行数字货币*/
		payMap.put(CCBStarPay.PAY_TYPE_CCB_STAR_PAY, new CCBStarPay());/* 建设银行龙支付**/
		
	}
	
	/**
	 * Returns null for any show type that has no entry in the static block.
	 */
	public static BasePay getPayBeanByShowType(int showType){

		return payMap.get(showType);

	}
	
	/**
	 * The order number is stored before the lookup, so an unmapped show type still updates
	 * lotteryOrderNum but starts no payment and gives no error. The three setters run before pay()
	 * because the handler instance is shared and still holds the values from the previous call. A
	 * null orderBean throws at the first line.
	 */
	public static void goPay(Activity activity, OrderBean orderBean, int showType, Handler handler){
		setLotteryOrderNum(orderBean.getOrderNo());

		BasePay basePay = payMap.get(showType);
		if(basePay != null){
			basePay.setActivity(activity);
			basePay.setOrderBean(orderBean);
			basePay.setHandler(handler);
			basePay.pay();
		}

	}
	/**
	 * 显示支付类型
	 * @param showType
	 * @param contentTV
	 * @param typeIV
	 * @param recommendIV
	 */
	public static void setPayShowView(int showType, TextView contentTV, ImageView typeIV, ImageView recommendIV){
		// Passes an empty payCode, so both overloads choose the same icon for a given show type.
		setPayShowView(showType, contentTV, typeIV, recommendIV, "");
	}

	/**
	 * 设置标签
	 */
	public static void setPayTag(String labels, String keyWords, TagWordWrapWidthView wordWrapWidthView, Context activity){
		// Clearing first lets the same view be refilled on each bind without tags piling up.
		wordWrapWidthView.removeAllViews();
		LinearLayout.LayoutParams params  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

		try {
			// A literal "null" string counts as having no labels.
			if(!TextUtils.isEmpty(labels) && !"null".equals(labels)){
				JSONArray arr = new JSONArray(labels);
				List<JSONObject> list = new ArrayList<>();
				for(int i=0;i<arr.length();i++){
					list.add(arr.optJSONObject(i));
				}
				// Ascending by labelSort, and optInt gives 0 when the field is missing. For
				// example, sorts 3, missing and 1 end up in the order missing, 1, 3.
				Collections.sort(list, new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject lhs, JSONObject rhs) {
						int result = 0;

						int popularNum = lhs.optInt("labelSort");
						int nextNum = rhs.optInt("labelSort");

						if(popularNum > nextNum){
							result = 1;
						}else if(popularNum < nextNum){
							result = -1;
						}else{
							result = 0;
						}

						return result;
					}
				});
				for(JSONObject obj : list){

					// Entries with an empty or missing labelName add no chip.
					if(TextUtils.isEmpty(obj.optString("labelName"))){
						continue;
					}
					TextView labelTV = new TextView(activity);
					labelTV.setTextSize(10);
					// labelColor values 1 to 5 each pick a fixed text color and a matching
					// drawable. Any other value, including a missing one read as 0, falls through
					// to the gray branch.
					if(obj.optInt("labelColor") == 1){//紫色
						labelTV.setTextColor(Color.parseColor("#936cc9"));
						labelTV.setBackgroundResource(R.drawable.shape_corners_color_1);
					}else if(obj.optInt("labelColor") == 2){//橘色
						labelTV.setTextColor(Color.parseColor("#ee6535"));
						labelTV.setBackgroundResource(R.drawable.shape_corners_color_2);
					}else if(obj.optInt("labelColor") == 3){//绿色
						labelTV.setTextColor(Color.parseColor("#66bb66"));
						labelTV.setBackgroundResource(R.drawable.shape_corners_color_3);
					}else if(obj.optInt("labelColor") == 4){//蓝色
						labelTV.setTextColor(Color.parseColor("#4d9ad5"));
						labelTV.setBackgroundResource(R.drawable.shape_corners_color_4);
					}else if(obj.optInt("labelColor") == 5){//粉色
						labelTV.setTextColor(Color.parseColor("#e55591"));
						labelTV.setBackgroundResource(R.drawable.shape_corners_color_5);
					}else{//灰色
						labelTV.setTextColor(activity.getResources().getColor(R.color.color_4));
						labelTV.setBackgroundResource(R.drawable.bg_label);
					}
					labelTV.setLayoutParams(params);
					labelTV.setSingleLine(true);
					labelTV.setText(obj.optString("labelName"));
					wordWrapWidthView.addView(labelTV);
				}
			}
		} catch (JSONException e) {
			// A parse error is only logged. Chips added before the error stay, and the keyword
			// chips below are still added.
			e.printStackTrace();
		}

		// Visibility is set only here, so a view with labels but no keywords keeps whatever
		// visibility it already had.
		if(!TextUtils.isEmpty(keyWords)){
			wordWrapWidthView.setVisibility(View.VISIBLE);
			String[] keyArr;
			if(keyWords.contains(",")){
				// String.split drops trailing empty strings, so "a,b," yields two chips. An empty
				// middle item such as "a,,b" still yields an empty chip.
				keyArr = keyWords.split(",");
			}else{
				keyArr = new String[]{keyWords};
			}

			for(int i=0;i<keyArr.length;i++){
				TextView labelTV = new TextView(activity);
				labelTV.setTextSize(10);
				labelTV.setTextColor(activity.getResources().getColor(R.color.color_4));
				labelTV.setLayoutParams(params);
				labelTV.setText(keyArr[i]);
				labelTV.setBackgroundResource(R.drawable.bg_label);
				wordWrapWidthView.addView(labelTV);
			}
		}
	}

	/**
	 * 设置支付类型内容颜色
	 * @param payType
	 * @param contentTV
	 */
	public static void setPayTypeContentColor(Context activity, TextView contentTV, int payType){
		// Uses the same 1 to 5 palette as the label chips in setPayTag, with gray for every other
		// value.
		if(payType == 1){//紫色
			contentTV.setTextColor(Color.parseColor("#936cc9"));
		}else if(payType == 2){//橙色
			contentTV.setTextColor(Color.parseColor("#ee6535"));
		}else if(payType == 3){//绿色
			contentTV.setTextColor(Color.parseColor("#66bb66"));
		}else if(payType == 4){//蓝色
			contentTV.setTextColor(Color.parseColor("#4d9ad5"));
		}else if(payType == 5){//粉色
			contentTV.setTextColor(Color.parseColor("#e55591"));
		}else{//灰色
			contentTV.setTextColor(activity.getResources().getColor(R.color.color_4));
		}

	}
	/**
	 * 显示支付类型
	 * @param showType
	 * @param contentTV
	 * @param typeIV
	 * @param recommendIV
	 * @param payCode 龙支付卡号
	 */
	public static void setPayShowView(int showType, TextView contentTV, ImageView typeIV, ImageView recommendIV, String payCode){
		// Hidden first so that a reused row keeps the recommend badge only for the cases that turn
		// it on again below.
		recommendIV.setVisibility(View.GONE);
		// Stays 0 for show types with no case, such as the exchange and coupon types.
		int resId = 0;
		switch (showType) {
			case JYPayType.PAY_TYPE_SHOW_UNION://银联在线支付
				recommendIV.setVisibility(View.VISIBLE);
				resId = R.drawable.icon_yun_pay_selector;
				break;
			case JYPayType.PAY_TYPE_SHOW_WECHAT://微信支付
				resId = R.drawable.icon_weixin_pay_selector;
				break;
			case JYPayType.PAY_TYPE_SHOW_ALI://支付宝客户端支付
				resId = R.drawable.icon_ali_pay_client_selector;
				break;
			case JYPayType.PAY_TYPE_SHOW_ALI_WEB://支付宝wap支付
				resId = R.drawable.icon_ali_pay_selector;
				break;
			case JYPayType.PAY_TYPE_SHOW_LONG_CARD://龙支付
			case CCBStarPay.PAY_TYPE_CCB_STAR_PAY:
				resId = R.drawable.icon_long_card_selector;
				break;
			case JYPayType.PAY_TYPE_SHOW_FILMSCIONS://余额支付
				resId = R.drawable.icon_pay_yb_small;
				break;
			case JYPayType.PAY_TYPE_SHOW_ICBC://工行支付宝
				resId = R.drawable.icon_icbc_pay_selector;
				break;
			case JYPayType.PAY_TYPE_SHOW_MI://米花充值
				recommendIV.setVisibility(View.VISIBLE);
				resId = R.drawable.icon_mi_pay_selector;
				break;
			case JYPayType.PAY_TYPE_SHOW_HUAWEI://华为充值
				recommendIV.setVisibility(View.VISIBLE);
				resId = R.drawable.icon_huawei_pay_selector;
				break;
			case JYPayType.PAY_TYPE_SHOW_SAMSUNG://三星充值
				recommendIV.setVisibility(View.VISIBLE);
				resId = R.drawable.icon_samsung_pay_selector;
				break;
			case JYPayType.PAY_TYPE_SHOW_EPAY:
				resId = R.drawable.icon_e_pay_selector;
				break;
		case JYPayType.PAY_TYPE_CCB_DIGITAL_COIN_PAY:
		case JYPayType.PAY_TYPE_DIGITAL_COIN:
			resId = R.drawable.icon_digitalcoin_pay_selector;
			break;
			default:
				break;
		}

		typeIV.setImageResource(resId);
	}
	
	/**
	 * Returns false only for the four internal types listed here. Every other value, including one
	 * with no handler in payMap, counts as third-party.
	 */
	public static boolean isThirdPayType(int showType){
		
		if(showType == JYPayType.PAY_TYPE_SHOW_FILMSCIONS || showType == JYPayType.PAY_TYPE_SHOW_EXCHANGE || showType == JYPayType.PAY_TYPE_SHOW_COMMENT_COUPAN || showType == JYPayType.PAY_TYPE_SHOW_COMMENT_CITY_COUPAN){
			return false;
		}
		
		return true;
	}
	
}
