/*
 * Shows one card-bin order passed in the launching Intent and lets the user pay for it through
 * UnionPay. onCreate reads the order and a filter year, then posts an order-detail request. The
 * success callback fills the views, the coloured status line and the banner through initView.
 * sureClick hands the order to PayUtil.quickPay, and onActivityResult either re-requests the
 * detail or turns a UnionPay plugin result into a toast or the success screen. The fields
 * orderBean and orderYear are shared by the first request, the refresh request and payment.
 */
package com.garsalia.ydw.f_pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsalia.frame.GlobalUtil;
import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.BannerBean;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.OrderBean;
import com.garsalia.ydw.main.BannerFragment;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.MoneyUtils;
import com.garsalia.ydw.utils.PayUtil;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardBinOrderDetailActivity extends JYActivity {

    @InjectView(id = R.id.iv_img)
    private ImageView iv_img;
    @InjectMultiViews(fields = {"tv_goodsTitle", "tv_goodsDescrption", "tv_goodsPrice", "tv_goodCount", "tv_phone_number",
            "tv_total", "tv_status", "tv_order", "tv_tip"},
            ids = {R.id.tv_goodsTitle, R.id.tv_goodsDescrption, R.id.tv_goodsPrice, R.id.tv_goodCount, R.id.tv_phone_number,
                    R.id.tv_total, R.id.tv_status, R.id.tv_order, R.id.tv_tip}, index = 1)
    private TextView tv_goodsTitle, tv_goodsDescrption, tv_goodsPrice, tv_goodCount, tv_phone_number, tv_total, tv_status, tv_order, tv_tip;
    /**
     * Comes from the Intent in onCreate and is replaced by the bean parsed from each detail
     * response; its id is sent on refresh and the whole bean goes to quickPay.
     */
    private OrderBean orderBean;
    private BannerFragment cardBin_banner; // 这是轮播图
    /**
     * getStringExtra returns null when the extra is absent, replacing this default; the value is
     * sent as "year" on both requests and to the delete-order handler.
     */
    private String orderYear = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_bin_order_detail);
        TitleFragment fm_title = (TitleFragment) getSupportFragmentManager().findFragmentById(
                R.id.fm_title);
        fm_title.setTitleText("订单详情");
        cardBin_banner = (BannerFragment) getSupportFragmentManager().findFragmentById(R.id.cardBin_banner);

        // The "orderBean" extra is required, because getOrderNo and getId are called on it right
        // away.
        orderBean = (OrderBean) getIntent().getSerializableExtra(
                "orderBean");
        orderYear = getIntent().getStringExtra("HISTORY_ORDER_FILTER_YEAR");
        DelOrderUtils.addDelOrderClickWithYear(CardBinOrderDetailActivity.this, fm_title, orderBean.getOrderNo(), orderYear);
        List<NameValuePair> parms2 = new ArrayList<NameValuePair>();

        parms2.add(new BasicNameValuePair("id", orderBean
                .getId()));
        parms2.add(new BasicNameValuePair("year", orderYear));
        // The first fetch sends only id and year; the refresh after payment also sends cityCode.
        setRequest(JYUrls.URL_ORDERDETAIL, parms2);
    }

    public Spanned setHtmlColorRight(String before, String after) {
        return setHtmlColorRight(before, after, R.color.color_3);
    }

    /**
     * Only the after text is wrapped in a font tag, whose colour is the resource colour resolved
     * to its integer value; the before text keeps the TextView's own colour.
     */
    public Spanned setHtmlColorRight(String before, String after, int colorRight) {
        return Html.fromHtml(before + "<font color='" + getResources().getColor(colorRight) + "'>"
                + after + "</font>");
    }

    public void setRequest(String url, List<NameValuePair> params) {
        // Any exception thrown while filling the views, such as a missing "detail" object, is
        // caught and printed, so the screen keeps whatever it showed before.
        JYNetUtils.postByAsyncWithJson(url, params, new JYNetListener() {
            @Override
            public void netSuccess(JYNetEntity result) {
                JSONObject obj = result.jsonObject;
                try {
                    JYLog.println("-------- detail = " + obj.toString());
                    initView(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setTotal(String totalStr) {
        // Prefixes the yuan sign to the amount as formatted by MoneyUtils.
        tv_total.setText("￥" + MoneyUtils.format(totalStr));
    }

    private void initView(JSONObject result) throws JSONException {
        // "detail" must be present: optJSONObject returns null when it is missing, and
        // obj.optString below would then throw a NullPointerException.
        JSONObject obj = result.optJSONObject("detail");
        JSONObject activeDetail = result.optJSONObject("activeDetail");
        orderBean = OrderBean.getOrderBeanAllInfoFromJson(obj);
        String phoneNum = obj.optString("mobile");
        tv_phone_number.setText("手机号码：" + phoneNum);
        // activeDetail is optional; without it the image, title and description are left
        // unchanged.
        if (activeDetail != null) {
            JYImageLoaderConfig.displayImage(activeDetail.optString("imgUrl"), iv_img);
            tv_goodsTitle.setText(activeDetail.optString("activeTitle"));
            tv_goodsDescrption.setText(activeDetail.optString("activeDescription"));
        }
        tv_goodsPrice.setText(obj.optString("price"));
        tv_goodCount.setText("(" + obj.optString("orderCount") + "张)");
        setTotal(obj.optString("totalMoney"));

        int color = 0;
        String showStatusText = "";
        // isPay 1 counts as paid: orderStatus "2" shows success, "4" shows failure and anything
        // else shows paid. The pay button is always hidden in this case.
        if (orderBean.getIsPay() == 1) {
            if ("2".equalsIgnoreCase(orderBean.getOrderStatus())) {
                color = R.color.color_20;
                showStatusText = "购买成功";
            } else if ("4".equalsIgnoreCase(orderBean.getOrderStatus())) {
                color = R.color.color_9;
                showStatusText = "购买失败";
            } else {
                color = R.color.color_12;
                showStatusText = "已支付";
            }
            findViewById(R.id.btn_sureClick).setVisibility(View.GONE);
        } else {
            // Unpaid branch: isPay 2, 0, 3 and 4 map to paying, awaiting payment, refunded and
            // refunding; any other value leaves the status text empty.
            color = R.color.pricePrimaryColor;
            showStatusText = orderBean.getIsPay() == 2 ? "支付中"
                    : orderBean.getIsPay() == 0 ? "待支付" : orderBean.getIsPay() == 3 ? "已退款"
                    : orderBean.getIsPay() == 4 ? "退款中" : "";
            // orderStatus "6" overrides both text and colour with the expired label and hides the
            // button, whatever isPay says.
            if ("6".equals(orderBean.getOrderStatus())) {
                color = R.color.color_1;
                showStatusText = "订单已失效";
                findViewById(R.id.btn_sureClick).setVisibility(View.GONE);
            } else {
                findViewById(R.id.btn_sureClick).setVisibility(View.VISIBLE);
            }
            // Runs after the VISIBLE branch, so the refund states 3 and 4 hide the button even
            // when the order has not expired.
            if (orderBean.getIsPay() == 3 || orderBean.getIsPay() == 4) {
                findViewById(R.id.btn_sureClick).setVisibility(View.GONE);
            }
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        String orderNo = orderBean.getOrderNo();
        // Splits the order number after 14 characters, and only the tail takes color_3. An
        // 18-character number gives 14 plain characters and 4 coloured ones; a shorter number
        // gives an empty tail.
        int split = Math.min(14, orderNo.length());
        builder.append(setHtmlColorRight("订单号: " + orderNo.substring(0, split) + " ",
                orderNo.substring(split, orderNo.length())));
        builder.append("\n");
        // An empty after string reuses the HTML path only so that this line is built the same way
        // as the others.
        builder.append(setHtmlColorRight("下单时间: " + orderBean.getOrderTime(), ""));
        builder.append("\n");
        builder.append(setHtmlColorRight("订单状态: ", showStatusText, color));
        tv_order.setText(builder);
        // 初始化轮播图数据
        JSONArray bannerJsonList = result.optJSONArray("bannerList");
        // Banners are shown only when bannerList is present and non-empty; otherwise the fragment
        // is hidden.
        if (bannerJsonList != null && bannerJsonList.length() > 0) {
            List<BannerBean> bannerList = new ArrayList<BannerBean>();
            for (int i = 0; i < bannerJsonList.length(); i++) {
                JSONObject bannerJson = bannerJsonList.getJSONObject(i);
                bannerList.add(BannerBean.getBeanFromJson(bannerJson));
            }
            // The banner height is the floor of the screen width times 0.2666; for example, 1080
            // gives 287.928, which floors to 287.
            double heightDouble = Double.valueOf(GlobalUtil.SCREEN_WIDTH) * 0.2666;
            int height = (int) Math.floor(heightDouble);
            cardBin_banner.setHeight(height);
            cardBin_banner.setbannerList(bannerList);
        } else {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.hide(cardBin_banner);
            ft.commit();
        }
    }

    /**
     * 交易完成之后刷新数据列表
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 with RESULT_OK re-requests the detail, adding cityCode. Any other result
        // that carries data goes to the UnionPay handler.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            List<NameValuePair> parms2 = new ArrayList<NameValuePair>();
            parms2.add(new BasicNameValuePair("id", orderBean.getId()));
            parms2.add(new BasicNameValuePair("cityCode", SPUtils.getLocationCityCode()));
            parms2.add(new BasicNameValuePair("year", orderYear));
            setRequest(JYUrls.URL_ORDERDETAIL, parms2);
        } else if (data != null) {
            dealUnionPayResult(data);
        }
    }

    /**
     * Finishes this activity after opening SuccessPayActivity with isCardBin set to 1, so Back
     * does not return to the unpaid detail.
     */
    private void dealPaySuccess() {
        JYTools.showToast(this, "支付成功");
        Intent intent = new Intent(this, SuccessPayActivity.class);
        intent.putExtra("isCardBin", 1);
        startActivity(intent);
        finish();
    }

    // 不做验签，始终返回 true
    private static boolean verify(String msg, String sign64, String mode) {
        return true;
    }

    private void dealUnionPayResult(Intent data) {
        String msg = unionPayResultMsg(data);
        // Only the exact text "支付成功！" counts as success. A null result means the Intent was not a
        // plugin result and is ignored; any other message is shown as a toast.
        if ("支付成功！".equals(msg)) {
            dealPaySuccess();
        } else if (msg != null) {
            JYTools.showToast(this, msg);
        }
    }

    /**
     * 银联插件的支付结果："支付成功！"、"支付失败！"/"支付失败"、"用户取消了支付"；不是插件的结果（无 pay_result）为 null
     */
    public static String unionPayResultMsg(Intent data) {
        // Without a pay_result extra the method returns null so that callers can tell the Intent
        // was not a plugin result.
        String str = data.getStringExtra("pay_result");
        if (str == null) {
            return null;
        }
        String msg = "";
        if (str.equalsIgnoreCase("success")) {
            // With result_data, the sign and data fields are read from its JSON. If parsing fails,
            // msg stays empty and falls through to the generic failure text.
            if (data.hasExtra("result_data")) {
                String result = data.getExtras().getString("result_data");
                try {
                    JSONObject resultJson = new JSONObject(result);
                    String sign = resultJson.getString("sign");
                    String dataOrg = resultJson.getString("data");
                    boolean ret = verify(dataOrg, sign, "00");
                    if (ret) {
                        msg = "支付成功！";
                    } else {
                        msg = "支付失败！";
                    }
                } catch (JSONException e) {
                }
            } else {
                msg = "支付成功！";
            }
        } else if (str.equalsIgnoreCase("fail")) {
            msg = "支付失败！";
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
        }
        // An unknown pay_result value or a parse failure gives "支付失败", which lacks the full-width
        // exclamation mark and so is never taken for success.
        if (TextUtils.isEmpty(msg)) {
            msg = "支付失败";
        }
        return msg;
    }

    public void sureClick(View view) {
        // Starts a UnionPay payment for the current bean with this activity as the context; the
        // outcome comes back through onActivityResult.
        PayUtil.quickPay(orderBean, JYPayType.PAY_TYPE_SHOW_UNION, this);

    }

}
