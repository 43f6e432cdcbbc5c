/*
 * Order form for a card-bin activity: it fetches the activity's detail by the activeId extra and
 * lets the user pick a quantity from 1 to the server's buyMaxNum. It then confirms the SMS phone
 * number, saves the order and starts UnionPay payment through PayUtil. The pay result arrives in
 * onActivityResult and is passed to PayUtil with mHandler attached; a success message leads to
 * dealPaySuccess. activeId, price, buyMaxNum and buyCount are shared by the detail response, the
 * quantity buttons and the order request, and an ACTION_PAYACTIVITY_FINISH broadcast closes the
 * screen.
 */
package com.garsalia.ydw.f_pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.frame.pay.PayManager;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.MatchUtils;
import com.garsalia.ydw.utils.PayUtil;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CardBinOrderActivity extends JYActivity {
	
	public static final String ACTION_PAYACTIVITY_FINISH="ACTION_PAYACTIVITY_FINISH";

	/**
	 * click(View) switches on these three button ids.
	 */
	@InjectMultiViews(index=3,ids={R.id.btn_reduce,R.id.btn_add,R.id.btn_buy},fields={"btn_reduce","btn_add","btn_buy"},click="click")
	private Button btn_reduce,btn_add,btn_buy;
	
	@InjectView(id=R.id.tv_count)
	private TextView tv_count;
	
	@InjectMultiViews(index=1,ids={R.id.tv_goodsTitle,R.id.tv_goodsDescrption,R.id.tv_goodsPrice},fields={"tv_goodsTitle","tv_goodsDescrption","tv_goodsPrice"})
	private TextView tv_goodsTitle,tv_goodsDescrption,tv_goodsPrice;
	
	@InjectView(id=R.id.et_phone)
	private EditText et_phone;
	
	@InjectView(id=R.id.iv_img)
	private ImageView iv_img;
	
	@InjectView(id=R.id.tv_sum_order)
	private TextView tv_sum_order;
	
	/**
	 * buyCount stays between 1 and buyMaxNum. buyMaxNum is 0 until the detail response arrives, so
	 * before then the add button only shows the limit toast.
	 */
	private int buyCount=1;
	private int buyMaxNum;
	private double price;
	private String activeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_bin);
		// initView must run first because it reads the activeId extra that initData sends.
		initView();
		initData();
	}
	private void initData() {
		// The phone field is prefilled with the stored login user's mobile and stays editable.
		et_phone.setText(SPUtils.getLoginUser().getMobile());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("activeId", activeId));
		setRequest(JYUrls.URL_CARDBINACTIVEDETAIL, params);
	}
	public void setRequest(String url,final List<NameValuePair> params){
		JYNetUtils.postByAsyncWithJson(url, params, new JYNetListener() {
			@Override
			public void netSuccess(JYNetEntity netEntity) {
				try {
					JSONObject jsonObject = netEntity.jsonObject;
					System.out.println(jsonObject.toString());
					String imgUrl = jsonObject.optString("imgUrl");
					buyMaxNum = jsonObject.optInt("buyMaxNum");
					price = jsonObject.optDouble("price");
					// The server's activeId replaces the intent value; optInt yields 0 when the
					// key is missing, which would then be sent as "0".
					activeId = jsonObject.optInt("activeId")+"";
					String title = jsonObject.optString("activeName");
					String description = jsonObject.optString("activeDescription");
					JYImageLoaderConfig.displayImage(imgUrl, iv_img);
					tv_goodsTitle.setText(title);
					tv_goodsDescrption.setText(description);
					tv_goodsPrice.setText("￥"+price);
					try {
						// The initial total is the raw product price*buyCount, without the
						// two-decimal rounding that countMoney applies.
						tv_sum_order.setText("￥"+(price*buyCount));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void initView() {
		TitleFragment titleFragment = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.titleFragment);
		titleFragment.setTitleText("订单填写");
		activeId = getIntent().getStringExtra("activeId");
	}
	
	public void click(View v){
		switch (v.getId()) {
		case R.id.btn_add:
			// Worked example with buyMaxNum 3: presses take buyCount from 1 to 2 to 3, the third
			// swaps the add button to its disabled drawable, and a further press only shows the
			// limit toast.
			if(buyCount>=buyMaxNum){
				JYTools.showToastAtTop(getActivity(), "最多只能购买"+buyMaxNum+"份");
				return;
			}
			buyCount++;
			if(buyMaxNum==buyCount){
				btn_add.setBackgroundResource(R.drawable.btn_plus_none);
			}
			
			btn_reduce.setBackgroundResource(R.drawable.btn_bg_performace_reduce_selector);
			tv_count.setText(buyCount+"");
			tv_sum_order.setText("￥"+countMoney());
			break;
		case R.id.btn_reduce:
			// The count never drops below 1; reaching 1 swaps the minus button to its disabled
			// drawable.
			if(buyCount<=1)return ;
			buyCount--;
			if(buyCount==1){
				btn_reduce.setBackgroundResource(R.drawable.btn_minus_none);
			}
			btn_add.setBackgroundResource(R.drawable.btn_bg_performace_add_selector);
			tv_count.setText(buyCount+"");
			tv_sum_order.setText("￥"+countMoney());
			break;
		case R.id.btn_buy:
			String phone = et_phone.getText().toString().trim();
			if(TextUtils.isEmpty(phone)){
				JYTools.showAppMsg("手机号码不能为空");
				return;
			}
			if(!MatchUtils.isMobileNumber(phone)){
				JYTools.showAppMsg("手机号码格式不正确");
				return;
			}
			
			AlertDialog.Builder alertBox = new AlertDialog.Builder(getActivity());
			alertBox.setTitle("温馨提示");
			alertBox.setMessage("请确认接收兑换码短信的手机号码:"+et_phone.getText().toString());
			// The button labeled confirm is registered as the negative button and is the only one
			// that places the order; the other only dismisses the dialog.
			alertBox.setPositiveButton("取消",null);
			alertBox.setNegativeButton("确定",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					buyClick();
				}
			});
			alertBox.create();
			alertBox.show();
			break;
		}
	}
	
	private void buyClick(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("activeId", activeId));
		params.add(new BasicNameValuePair("buyNum", buyCount+""));
		// orderPrice is read back from the displayed total with the currency sign stripped, so it
		// matches exactly what the user saw.
		params.add(new BasicNameValuePair("orderPrice", tv_sum_order.getText().toString().replace("￥", "")));
		params.add(new BasicNameValuePair("mobile", et_phone.getText().toString().trim()));
		JYNetUtils.postByAsyncWithJson(JYUrls.URL_SAVECARDBINRODER, params	, new JYNetListener() {
			@Override
			public void netSuccess(JYNetEntity netEntity) {
				JSONObject jsonObject = netEntity.jsonObject;
				System.out.println(jsonObject.toString()+"");
				String orderNum = jsonObject.optString("orderNum");
				// The order number is stored in PayUtil before quickPay starts the UnionPay flow
				// for it.
				PayUtil.setLotteryOrderNum(orderNum);
				OrderBean bean =new OrderBean();
				bean.setOrderNo(orderNum);
				PayUtil.quickPay(bean, JYPayType.PAY_TYPE_SHOW_UNION, CardBinOrderActivity.this);
			}
		});
	}
	
	public double countMoney(){
		// Worked example: price 0.1 and buyCount 3 give 0.30000000000000004, which is formatted
		// with US symbols to "0.30" so the separator is always a dot, then parsed back to 0.3. A
		// price of exactly 0 skips the formatting.
		if(price==0.0)return 0.0;
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		return Double.parseDouble(df.format(price*buyCount));
	}
	
	
	@Override
	public IntentFilter createReceiverFilter() {
		// The action named here is the one onBroadcastReceiver reacts to by finishing.
		return new IntentFilter(ACTION_PAYACTIVITY_FINISH);
	}
	
	@Override
	public void onBroadcastReceiver(Context context, Intent intent) {
		super.onBroadcastReceiver(context, intent);
		if(ACTION_PAYACTIVITY_FINISH.equalsIgnoreCase(intent.getAction())){
			finish();
		}
	}
	
	
	/**
	 * Only PAY_RESULT_SUCCESS is acted on; other pay results are ignored here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what==PayManager.PAY_RESULT_SUCCESS) {
				dealPaySuccess();
			}
		}

	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// The handler is attached before the result is processed so that PayUtil's outcome
			// message reaches mHandler.
			PayUtil.getPayUtil().setHandler(mHandler);
			PayUtil.getPayUtil().dealUnionPayResult(data);
		}
	}

	private void dealPaySuccess(){
		JYTools.showToast(this, "支付成功");
		Intent intent =new Intent(this, SuccessPayActivity.class);
		intent.putExtra("isCardBin", 1);
		startActivity(intent);
		this.finish();
		// The broadcast goes out after finish() so any other receiver of ACTION_PAYACTIVITY_FINISH
		// closes as well.
		sendLocalBroadcast(new Intent(ACTION_PAYACTIVITY_FINISH));
	}
	
}
