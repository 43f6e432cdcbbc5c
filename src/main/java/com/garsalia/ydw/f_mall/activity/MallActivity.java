/*
 * Shows a mall product detail page and lets the user buy the product or add it to a shopping cart.
 * onCreate sets up the title bar, reads the "specId" extra into currentId and wires listeners in
 * initView. It then calls loadData, which posts the product "id" and, on success, fills prices,
 * labels, the banner, spec chips, delivery-date chips and three WebViews from the returned JSON.
 * Spec and date taps rewrite the shared fields goods, currentIndex, currentId, currSpecGood and
 * deliveryDate, and checkAddAndSub keeps the quantity between 1 and the smaller of stock and
 * purchase limit. clickBuy and addShoppingCart read that state to open MallOrderActivity or to
 * save the cart list that onResume reloads, and a contacts picker can fill the phone field once
 * permission is granted.
 */
package com.garsalia.ydw.f_mall.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garsalia.frame.GlobalUtil;
import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.PictureUtil;
import com.garsalia.frame.dialog.DialogUtil;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.frame.review.transfer.Transferee;
import com.garsalia.ydw.bean.BannerBean;
import com.garsalia.ydw.bean.Good;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.f_mall.MallConfig;
import com.garsalia.ydw.f_movie.activity.VideoPlayActivity;
import com.garsalia.ydw.f_performance.activity.JYBrowserActivity;
import com.garsalia.ydw.main.BannerFragment;
import com.garsalia.ydw.main.LoginActitvity;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.BASE64Coding;
import com.garsalia.ydw.utils.DisplayUtil;
import com.garsalia.ydw.utils.MoneyUtils;
import com.garsalia.ydw.utils.PermissionUtil;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.utils.ShareUtils;
import com.garsalia.ydw.utils.VerifyUtil;
import com.garsalia.ydw.view.JYScrollView;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 商城-商品详情页
 */
public class MallActivity extends JYActivity {

    /**
     * Its bottom edge is the scroll distance that the scroll listener in initView divides by to
     * fade the title bar in.
     */
    @InjectView(id = R.id.fm_content)
    private FrameLayout fm_content;
    /**
     * Looked up from R.id.fm_title in onCreate; its view background is replaced by a gradient
     * whose alpha follows scrolling, and its cart badge is refreshed in onResume and after adding
     * to the cart.
     */
    private TitleFragment titleFragment;

    /**
     * Recreated and swapped into R.id.mall_banner under the tag "mall_banner" after loading, and
     * again whenever a spec with pictures is tapped.
     */
    private BannerFragment bannerFragment;
    /**
     * Receives the scroll listener set in initView that drives title bar transparency and icon
     * style.
     */
    @InjectView(id = R.id.sv_mall_detail)
    private JYScrollView sv_mall_detail;
    @InjectView(id = R.id.sv_mall_detail_ll)
    private LinearLayout sv_mall_detail_ll;
    /**
     * Of these layouts, click(View) has a case only for ll_select_type; ll_lines holds one
     * indicator child per tab, and the visibility of ll_select_type_dialog decides whether buy and
     * cart taps act or only open the spec panel.
     */
    @InjectMultiViews(click = "click", fields = {"ll_lines", "ll_detail", "ll_notice", "ll_select_type",
            "ll_select_type_dialog", "ll_select_type_detail", "ll_flow", "ll_count", "ll_comment_show"}, ids = {R.id.ll_lines,
            R.id.ll_detail, R.id.ll_notice, R.id.ll_select_type, R.id.ll_select_type_dialog, R.id.ll_select_type_detail,
            R.id.ll_flow, R.id.ll_count, R.id.ll_comment_show}, index = 2)
    private LinearLayout ll_lines,//下标线布局
            ll_detail,//产品详情
            ll_notice,//购买须知
            ll_select_type,//产品类别
            ll_select_type_dialog,//产品类别弹出层
            ll_select_type_detail,//产品类别弹出层内部布局
            ll_flow,
            ll_count,
            ll_comment_show;//评论晒单

    /**
     * Its top edge marks where the spec panel's content starts; a touch released above it
     * dismisses the panel.
     */
    @InjectView(id = R.id.sv_select_type)
    private ScrollView sv_select_type; //产品类别
    @InjectView(id = R.id.iv_ad)
    private ImageView iv_ad;//顶部广告图
    @InjectView(id = R.id.iv_play)
    private ImageView iv_play;//播放按钮
    @InjectView(id = R.id.iv_spec_img)
    private ImageView iv_spec_img;//产品图片
    @InjectView(id = R.id.iv_close_banner)
    private ImageView iv_close_banner;//关闭规格弹出层
    /**
     * Chip of the currently selected spec, kept so it can be returned to the unselected style when
     * another spec is tapped.
     */
    private TextView currentGoodTextView;
    /**
     * Id of the selected spec: starts from the "specId" extra and is replaced by the first spec's
     * id in getCurrentSpecId when it is empty or matches no spec; each chip compares against it to
     * decide its highlight.
     */
    private String currentId;
    /**
     * Position in goods of the selected spec, read by checkAddAndSub, checkBuy, clickBuy,
     * addShoppingCart and the picture preview; it stays 0 until loading or a tap sets it.
     */
    private int currentIndex;

    /**
     * Banner entries built from the picture list of the initially selected spec during loading.
     */
    private List<BannerBean> bannerList = new ArrayList<BannerBean>();

    /**
     * Specs in the order of the response's "specList"; each spec chip's tag is an index into this
     * list.
     */
    private List<Good> goods = new ArrayList<Good>();
    /**
     * Read from productInfo "isHasAddress"; passed to the order screen, and a value of 0 with
     * species "1" lets showShopCart show the cart button.
     */
    private int isHasAddress; //是否有快递
    @InjectView(id = R.id.tv_label)
    private TextView tv_label;//顶部标签
    @InjectView(id = R.id.tv_label_inputname)
    private TextView tv_label_inputname;   //输入项名称

    @InjectMultiViews(click = "click", fields = {"tv_detail", "tv_notice", "tv_price_range", "tv_name", "tv_spec_price",
            "tv_spec_describe", "tv_select_specifications", "tv_detail_info", "tv_sold_out", "tv_original_price",
            "tv_comment_show", "tv_service"}, ids = {R.id.tv_detail, R.id.tv_notice, R.id.tv_price_range, R.id.tv_name,
            R.id.tv_spec_price, R.id.tv_spec_describe, R.id.tv_select_specifications, R.id.tv_detail_info,
            R.id.tv_sold_out, R.id.tv_original_price, R.id.tv_comment_show, R.id.tv_service}, index = 1)
    private TextView tv_detail,//商品参数
            tv_notice,//购买须知
            tv_price_range,//价格区间
            tv_name,//商品名称
            tv_spec_price,//商品价格
            tv_spec_describe,//已选规格
            tv_select_specifications,//已选规格（购买方式）
            tv_detail_info,
            tv_sold_out,
            tv_original_price,//商品原价
            tv_comment_show,
            tv_service;//联系客服

    @InjectView(id = R.id.et_count)
    private EditText et_count;//商品购买数量
    @InjectView(id = R.id.tv_goods_count)
    private TextView tv_goods_count;//剩余商品数量
    @InjectView(id = R.id.tv_saleCount)
    private TextView tv_saleCount;//已售数量
    @InjectView(id = R.id.tv_goods_describe)
    private TextView tv_goods_describe;//商品规格描述
    @InjectView(id = R.id.wrap_labels)
    private WordWrapView labels;
    @InjectMultiViews(click = "click", fields = {"btn_sub", "btn_add", "btn_buy", "btn_add_shopcart"}, ids = {R.id.btn_sub,
            R.id.btn_add, R.id.btn_buy, R.id.btn_add_shopcart}, index = 3)
    private Button btn_sub, // 减按钮
            btn_add, // 加按钮
            btn_buy, // 产品购买按钮
            btn_add_shopcart; // 加入购物车按钮
    @InjectView(id = R.id.comment_horizontal_line)
    private View comment_horizontal_line;
    @InjectView(id = R.id.comment_vertical_line)
    private View comment_vertical_line;
    @InjectView(id = R.id.wv_detail_info)
    private WebView wv_detail_info; //产品详情
    @InjectView(id = R.id.wv_notice_info)
    private WebView wv_notice_info; //购买须知
    @InjectView(id = R.id.wv_comment_show_info)
    private WebView wv_comment_show_info; //评论晒单
    @InjectView(id = R.id.et_phone)
    private EditText et_phone;  //手机号
    /**
     * Request code used when launching the contacts picker and matched again in onActivityResult.
     */
    private static final int SELECT_CONTACTS_PHONE_REQUEST_CODE = 1314;
    @InjectView(id = R.id.ibtn_choose_contact)
    private ImageButton ibtn_choose_contact;   // 选择联系人按钮
    /**
     * Set during loading and on every spec tap; date chips ignore taps while it is null, and
     * checkBuy reads its date list to decide whether a date is required.
     */
    private Good currSpecGood;   //最后选中的商品
    @InjectView(id = R.id.view_wordwrap)
    private WordWrapView view_wordwrap;
    @InjectView(id = R.id.view_date_wordwrap)
    private WordWrapView view_date_wordwrap;
    @InjectView(id = R.id.ll_date)
    private LinearLayout ll_date;
    @InjectView(id = R.id.view_date_label)
    private TextView view_date_label;
    /**
     * For card products (isHasCard 1) it holds the tapped entry's "showTimeValue"; otherwise the
     * raw entry string; cleared whenever another spec is chosen.
     */
    private String deliveryDate;// 配送日期
    /**
     * Chip of the selected date, restored to the unselected style when another date is tapped.
     */
    private TextView deliveryDateTextView;//配送日期引用
    private int choosePostion = 0;
    /**
     * Starts at -1 so the first changeTitle(0) in initView does not return early; setTitleColor
     * ignores -1, so no tab is reset that first time.
     */
    private int selectedIndex = -1;
    /**
     * Picture of the first spec when it is non-empty, used as the share image; stays "" otherwise.
     */
    private String sharePic = "";
    /**
     * The "id" extra; also used in the card-number cache key and in the customer service link.
     */
    private String productId = "";
    private Transferee transferee;
    /**
     * Response "type"; a value of 3 turns the phone field into a free-text field for the input
     * title, hides the comments tab for species "2", and is passed on to the order screen.
     */
    private int mProductType = 0;
    /**
     * When 1, each delivery-date entry is a JSON object, the date label comes from "seceneText",
     * the cart button is hidden and the flag plus label text go to the order screen.
     */
    private int isHasCard;    //是否刷卡
    private String confirmText = "";
    private String doneStatus;//交易状态
    private String doneAddress;//交易后地址
    private String mailStatus;//发货状态
    private String virtualType;// 电子类型
    /**
     * Parsed as an int in checkAddAndSub; if it is not numeric the parse throws, the method
     * returns early and the upper quantity clamp is not applied.
     */
    private String limitBuyNumStr;//保存后台返回的限购数
    /**
     * Defaults to 1 when the response omits it; 0 together with a logged-in user locks the phone
     * field.
     */
    private int isLimitMoreUser;//为0且已登录时不能修改手机号

    private String productName;//商品名称

    private String productSpecies;

    private String videoUrl;

    /**
     * Switches between tab 0 (details), 1 (comments) and 2 (purchase notice): shows the tab's
     * indicator line, colours the new tab color_1, resets the previous tab to color_3 and shows
     * its panel. selectedIndex must be updated last, because the reset call uses it to find the
     * old tab; re-selecting the current tab returns at once.
     */
    private void changeTitle(int lastChoose) {
        if (selectedIndex == lastChoose) {
            return;
        }
        showChooseLines(lastChoose);
        setTitleColor(lastChoose, getResources().getColor(R.color.color_1));
        setTitleColor(selectedIndex, getResources().getColor(R.color.color_3));
        showView(lastChoose);
        this.selectedIndex = lastChoose;
    }

    /**
     * Inflates one chip per spec with its index as tag, so the listener can fetch the Good from
     * goods; the chip starts highlighted only when its id equals currentId, which also makes it
     * currentGoodTextView.
     */
    private void addGoodView(int index, Good good) {
        TextView textView = (TextView) getLayoutInflater().inflate(R.layout.good_textview, null);
        textView.setText(good.getSpecName());
        textView.setTag(index);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = (TextView) v;
                int position = (int) v.getTag();
                Good good = goods.get(position);
                // Tapping the spec that is already selected does nothing, so the count and date
                // stay as they are.
                if (currentId.equals(good.getId())) {
                    return;
                }
                currSpecGood = good;   //将选中的商品付给currSpecGood
                // The previous spec's date is dropped so it cannot be submitted with the new spec;
                // addGoodDateView below rebuilds the date chips with none selected.
                deliveryDateTextView = null;
                deliveryDate = null;
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.good_select_background));
                textView.setTextColor(Color.WHITE);
                if (currentGoodTextView != null) {
                    currentGoodTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.good_background));
                    currentGoodTextView.setTextColor(getResources().getColor(R.color.color_2));
                }
                currentGoodTextView = textView;
                currentId = good.getId();
                JYImageLoaderConfig.displayImage(good.getSpecPic(), iv_spec_img);

                String price = good.getSpecProPrice();
                // The panel is refreshed from the tapped spec: stock, price, price range, picture,
                // selected name and description.
                tv_goods_count.setText("库存" + good.getSpecProAmount() + "件");
                tv_spec_price.setText("￥" + MoneyUtils.format(price));
                tv_price_range.setText("￥" + MoneyUtils.format(price));
                // Both price strings must parse as doubles; for example a price of 99 with a
                // market price of 129 shows a struck-through "￥129" value, while a price of 129 or
                // more hides the original price.
                if (Double.parseDouble(good.getSpecProPrice()) >= Double.parseDouble(good.getSpecMarketPrice())) {
                    tv_original_price.setVisibility(View.GONE);
                } else {
                    tv_original_price.setVisibility(View.VISIBLE);
                    tv_original_price.setText("￥" + MoneyUtils.format(good.getSpecMarketPrice()));
                    tv_original_price.getPaint().setFlags(tv_original_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);   //文字中间加线
                }

                tv_spec_describe.setText("已选：\"" + good.getSpecName() + "\"");
                // currentIndex must change before the count is reset, because setting the text
                // triggers checkAddAndSub, which reads the stock of goods.get(currentIndex).
                currentIndex = position;
                // Writing "1" fires the TextWatcher, so the quantity and the +/- buttons are
                // re-clamped against the new spec's stock and the purchase limit.
                et_count.setText("1");
                //商品描述
                tv_goods_describe.setText(good.getSpecDescribe());
                JYImageLoaderConfig.displayImage(good.getSpecPic(), iv_spec_img);

                // The picture string is split on commas, one banner entry per piece; for example
                // "a,b" yields two entries. An empty string leaves the current banner in place.
                String images = good.getPicJson();
                ArrayList<BannerBean> root = new ArrayList<BannerBean>();
                if (!TextUtils.isEmpty(images)) {
                    String[] imageArray = images.split(",");
                    for (int i = 0; i < imageArray.length; i++) {
                        String b = imageArray[i];
                        BannerBean bannerBean = new BannerBean();
                        bannerBean.setBannerImage(b);
                        root.add(bannerBean);
                    }

                    if (root.size() > 0) {
                        // A fresh BannerFragment replaces the one under "mall_banner";
                        // commitAllowingStateLoss lets the commit run even if the activity's state
                        // has already been saved.
                        android.support.v4.app.FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
                        bannerFragment = new BannerFragment();
                        int width = GlobalUtil.SCREEN_WIDTH;
                        // Height equals the screen width, so a 1080-pixel-wide screen gets a
                        // 1080-pixel-tall, square banner; setTime(3000) is passed as the
                        // fragment's timing value.
                        bannerFragment.setHeight((int) Math.floor((double) (width)));
                        bannerFragment.setbannerList(root);
                        bannerFragment.setTime(3000);
                        fm.replace(R.id.mall_banner, bannerFragment, "mall_banner");
                        fm.commitAllowingStateLoss();
                    }
                }
                tv_select_specifications.setText(setHtmlColorRight("已选: ", "\"" + good.getSpecName() + "\"", R.color.color_2));
                try {
                    // Rebuilds the date chips for the new spec; a malformed date entry for a card
                    // product only prints the JSONException, so chips built before the bad entry
                    // remain.
                    addGoodDateView(good);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Initial highlight when the chip is first built: only the spec matching currentId starts
        // selected.
        if (currentId.equals(good.getId())) {
            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.good_select_background));
            textView.setTextColor(Color.WHITE);
            currentGoodTextView = textView;
        } else {
            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.good_background));
            textView.setTextColor(getResources().getColor(R.color.color_2));
        }
        view_wordwrap.addView(textView);
    }

    //日期配送
    private void addGoodDateView(Good g) throws JSONException {

        if (g.getDeliveryDateList() != null && g.getDeliveryDateList().length > 0) {
            //有配送日期时显示日期选择
            ll_date.setVisibility(View.VISIBLE);
            view_date_wordwrap.removeAllViews();
            String tempDeliveryDate = null;
            String[] datelist = g.getDeliveryDateList();
            for (int i = 0; i < datelist.length; i++) {
                // For card products each entry is a JSON object whose "showTime" is displayed;
                // otherwise the entry string itself is displayed.
                if (isHasCard == 1) {
                    JSONObject jsonObject = new JSONObject(datelist[i]);
                    tempDeliveryDate = jsonObject.optString("showTime");
                } else {
                    tempDeliveryDate = datelist[i];
                }
                TextView textView = (TextView) getLayoutInflater().inflate(R.layout.good_textview, null);
                textView.setText(tempDeliveryDate);
                textView.setTag(i);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView textView = (TextView) v;
                        //选中规格后，点击日期
                        int position2 = (int) v.getTag();  //点击的配送日期的位置
                        String tempDeliveryDate = "";
                        // The listener reads dates from currSpecGood at tap time rather than from
                        // the spec the chips were built for, and ignores taps while no spec has
                        // been chosen.
                        if (currSpecGood == null) {
                            return;
                        }
                        // For card products the stored value is "showTimeValue", while the chip
                        // shows "showTime"; a JSON error leaves the value empty.
                        if (isHasCard == 1) {
                            try {
                                JSONObject jsonObject = new JSONObject(currSpecGood.getDeliveryDateList()[position2]);
                                tempDeliveryDate = jsonObject.optString("showTimeValue");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            tempDeliveryDate = currSpecGood.getDeliveryDateList()[position2];
                        }
                        // Tapping the already chosen date does nothing; the comparison ignores
                        // case.
                        if (tempDeliveryDate.equalsIgnoreCase(deliveryDate)) {
                            return;
                        }
                        textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.good_select_background));
                        textView.setTextColor(Color.WHITE);
                        if (deliveryDateTextView != null) {
                            deliveryDateTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.good_background));
                            deliveryDateTextView.setTextColor(getResources().getColor(R.color.color_2));
                        }
                        deliveryDateTextView = textView;//记住本次选中的日期，再点击其他日期时还原
                        deliveryDate = tempDeliveryDate;
                    }
                });
                // A chip whose value equals the kept deliveryDate (ignoring case) is
                // re-highlighted and remembered; after a spec change deliveryDate is null, so
                // every chip starts unselected.
                if (!TextUtils.isEmpty(deliveryDate) && deliveryDate.equalsIgnoreCase(tempDeliveryDate)) {
                    textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.good_select_background));
                    textView.setTextColor(Color.WHITE);
                    deliveryDateTextView = textView;   //与已选配送日期相同的标为选中
                } else {
                    textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.good_background));
                    textView.setTextColor(getResources().getColor(R.color.color_2));
                }
                view_date_wordwrap.addView(textView);
            }
        } else {
            ll_date.setVisibility(View.GONE);
        }
    }

    //数量减，与加
    private void checkAddAndSub(String s) {
        // Runs after every edit of the count field through the TextWatcher, and once after loading
        // with "1". Empty text counts as 0, so clearing the field writes "1" back; that setText
        // fires the watcher again with "1".
        String inputText = s.toString();
        int v = Integer.parseInt(TextUtils.isEmpty(inputText) ? "0" : inputText);
        // The lower bound is 1: the minus button is disabled at 1 or below and enabled again only
        // when it was disabled and the value is above 1.
        if (v <= 1) { //数量最少为1
            btn_sub.setEnabled(false);
            btn_sub.setBackgroundDrawable(getResources().getDrawable(R.drawable.sub_unable));
            if (v < 1) {
                et_count.setText("1");
                et_count.setSelection(et_count.getText().length());
                return;
            }
        } else if (!btn_sub.isEnabled()) {
            btn_sub.setEnabled(true);
            btn_sub.setBackgroundDrawable(getResources().getDrawable(R.drawable.count_left));
        }
        //可购买上限取限购数与库存中的较小值，库存为0时显示已售罄
        int stock = 0;
        int buyNum = 0; //初始化
        int tempNum = 0; //用于记录一个值 然后下面进行比较
        try {
            buyNum = Integer.parseInt(limitBuyNumStr);//个人期望限购数
            // Stock stays 0 while goods is empty, which takes the sold-out branch below.
            if (goods != null && goods.size() > 0) {
                Good good = goods.get(currentIndex);
                if (good != null) {
                    stock = Integer.parseInt(good.getSpecProAmount());
                }
            }
            // With no stock, the quantity row is hidden and the sold-out text shown, and the
            // method returns before the lines at its end that would show the row again.
            if (stock <= 0) {//库存为0的情况下
                //隐藏数量选择，显示已售罄
                ll_count.setVisibility(View.GONE);
                tv_sold_out.setVisibility(View.VISIBLE);//设置为显示
                return;
            } else if (stock < buyNum) {//库存小于设定限购数 直接取库存；其他都是限购数
                tempNum = stock;
            } else {
                tempNum = buyNum;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (v >= tempNum) {
            btn_add.setEnabled(false);
            btn_add.setBackgroundDrawable(getResources().getDrawable(R.drawable.add_unable));
            // The field is rewritten only when its text differs from the bound; without this check
            // each setText would fire the watcher again without end.
            if (!(tempNum + "").equals(s)) {//输入值不等于上限值
                et_count.setText(tempNum + "");
                et_count.setSelection(et_count.getText().length());
            }

        } else {

            if (!btn_add.isEnabled()) {
                btn_add.setEnabled(true);
                btn_add.setBackgroundDrawable(getResources().getDrawable(R.drawable.count_right));
            }
            // When the call came from the watcher, s already equals the field text and nothing is
            // written; a rewrite happens only when the caller passed a value that differs from
            // what the field shows.
            if (!s.equals(et_count.getText().toString())) {
                et_count.setText(v + "");
                et_count.setSelection(et_count.getText().length());
            }
        }
        // Reached only with stock above 0, so a row hidden earlier as sold out is shown again.
        ll_count.setVisibility(View.VISIBLE);
        tv_sold_out.setVisibility(View.GONE);//设置为隐藏
    }

    //校验购买数据
    private boolean checkBuy() {

        // Checks run in order: stock, then quantity, then date. A quantity of 0 shows its toast
        // but still falls through to the date check, which can return false with its own message
        // first.
        int stock = Integer.parseInt(goods.get(currentIndex).getSpecProAmount());
        if (stock <= 0) {
            JYTools.showToast(getActivity(), "已售罄");
            return false;
        }
        boolean validateCount = false;
        if (Integer.parseInt(et_count.getText().toString()) > 0) {
            validateCount = true;
        } else {
            JYTools.showToast(getActivity(), "数量为0，不能购买");
            validateCount = false;
        }
        // A date is required only when the current spec has delivery dates and none is chosen; for
        // card products the message is built from the date label text, for example "请选择游玩时间".
        if (currSpecGood != null && currSpecGood.getDeliveryDateList() != null && currSpecGood.getDeliveryDateList().length > 0 && TextUtils.isEmpty(deliveryDate)) {
            String msg = isHasCard == 1 ? String.format("请选择%s", view_date_label.getText()) : "特殊商品请选择配送时间，以免导致无法正常出货";
            showAppMsgByActivity(msg, 3);
            return false;
        }
        return validateCount;
    }

    /**
     * Sends logged-out users to the login screen. Species "2" skips the spec panel and confirms a
     * phone or card number in a dialog. Other species need the spec panel open: the first tap
     * opens it, and a tap while it is visible validates and opens the order screen.
     */
    private void clickBuy() {
        if (!SPUtils.getIsLogIn()) {
            Intent intent = new Intent(getActivity(), LoginActitvity.class);
            startActivity(intent);
        } else {

            if ("2".equals(productSpecies)) {
                boolean isValid = checkBuy();
                if (!isValid) {
                    return;
                }
                final String phone = et_phone.getText().toString();
                // An empty field shows its own hint as the toast, which for type 3 is "请输入" plus
                // the input title.
                if (TextUtils.isEmpty(phone)) {
                    JYTools.showToast(getActivity(), et_phone.getHint().toString());
                    return;
                }
                // The phone-format check applies only when MallConfig.isOnlineDataOrPhone accepts
                // virtualType; otherwise any non-empty text passes.
                if (MallConfig.isOnlineDataOrPhone(virtualType) && !VerifyUtil.isPhone(phone)) {
                    JYTools.showToast(getActivity(), "请输入正确的手机号");
                    return;
                }
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setTitle("温馨提示");
                StringBuffer message = new StringBuffer();
                message.append("请确认");
                message.append(tv_label_inputname.getText().toString());
                message.append("：\n\n");
                // The red span covers the two spaces and the entered value; for a three-character
                // label and an 11-digit number, start is 3+3+3 = 9 and end is 9+2+11 = 22.
                int start = message.length();
                message.append("  ");
                message.append(phone);
                int end = message.length();
                message.append("\n\n");
                if (!TextUtils.isEmpty(confirmText))
                    message.append(confirmText);
                int redColor = getResources().getColor(R.color.color_1);
                SpannableString styledText = new SpannableString(message.toString());
                styledText.setSpan(new ForegroundColorSpan(redColor), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                dialog.setMessage(styledText);
                dialog.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The order screen gets the current spec in a one-element list
                                // plus the confirmed number; the Good's count is not set on this
                                // path.
                                Intent intent = new Intent(getActivity(), MallOrderActivity.class);
                                intent.putExtra("productSpecies", "2");
                                intent.putExtra("phone", phone);
                                ArrayList<Good> goodList = new ArrayList<Good>();
                                Good good = goods.get(currentIndex);
                                goodList.add(good);
                                intent.putExtra("goods", goodList);
                                intent.putExtra("virtualType", virtualType);
                                if (mProductType == 3) {//mProductType为3时需要把productType传过去
                                    intent.putExtra("productType", mProductType);
                                    // The entered card number is cached under virtualType +
                                    // productId, the same key loadData reads to prefill the field
                                    // next time.
                                    SPUtils.saveCardNo(phone, virtualType + productId);
                                }
                                startActivity(intent);
                            }
                        });
                dialog.setNegativeButton("取消", null);
                dialog.create();
                dialog.show();
            } else {
                if (ll_select_type_dialog.getVisibility() == View.VISIBLE) {
                    boolean isValid = checkBuy();
                    if (!isValid) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), MallOrderActivity.class);
                    intent.putExtra("productSpecies", productSpecies);
                    ArrayList<Good> goodList = new ArrayList<Good>();
                    Good good = goods.get(currentIndex);
                    // The Good inside goods is changed in place with the chosen count and date
                    // before it is put in the intent.
                    good.setCount(Integer.parseInt(et_count.getText().toString()));
                    good.setDeliveryDate(deliveryDate);
                    goodList.add(good);
                    intent.putExtra("goods", goodList);
                    intent.putExtra("isHasAddress", isHasAddress);
                    // The card flag and date label are added only for card products; other orders
                    // get neither extra.
                    if (isHasCard == 1) {
                        intent.putExtra("isHasCard", isHasCard);
                        intent.putExtra("hasCardLabelText", view_date_label.getText().toString());
                    }
                    startActivity(intent);
                } else {
                    seleType();
                }
            }
        }
    }

    /**
     * Posts the "id" extra to the goods-details endpoint and builds the whole page in the success
     * callback. JSONException is caught, but other exceptions in the callback are not.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadData() {
        productId = getIntent().getStringExtra("id");
        final String id = productId;
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("id", id));
        JYNetUtils.postByAsyncWithJson(JYUrls.URL_GOODSDETAILS, nvps, new JYNetListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void netSuccess(JYNetEntity result) {
                try {
                    final JSONObject templeobj = result.jsonObject;
                    JSONObject obj = templeobj.optJSONObject("bannerMap");
                    final int bannerTypeId;
                    final String linkUrl, shareTitle, shareContent, shareImg, bannerImg;
                    // A banner map with an image shows the ad at 20% of the screen width (216
                    // pixels on a 1080-pixel screen), and a tap forwards the link, type and share
                    // fields to BannerFragment.doSkip. Without an image or map, the ad is hidden
                    // and the spec row gets a 10dp bottom margin instead.
                    if (obj != null) {
                        bannerImg = obj.optString("bannerImage");
                        bannerTypeId = obj.optInt("bannerTypeId");
                        linkUrl = obj.optString("link");
                        if (!TextUtils.isEmpty(bannerImg)) {
                            JYImageLoaderConfig.displayImageNoDefault(bannerImg, iv_ad);
                            double w = GlobalUtil.SCREEN_WIDTH;
                            LinearLayout.LayoutParams lay = (LinearLayout.LayoutParams) iv_ad.getLayoutParams();
                            lay.height = (int) (w * 0.2);
                            iv_ad.setVisibility(View.VISIBLE);
                            shareTitle = obj.optString("shareTitle");
                            shareContent = obj.optString("shareContent");
                            shareImg = obj.optString("bannerBigImage");
                            iv_ad.setOnClickListener(v -> BannerFragment.doSkip(getActivity(), bannerTypeId, linkUrl, shareImg, shareTitle, shareContent));
                        } else {
                            iv_ad.setVisibility(View.GONE);
                            LinearLayout.LayoutParams lay = (LinearLayout.LayoutParams) ll_select_type.getLayoutParams();
                            lay.bottomMargin = DisplayUtil.dip2px(getActivity(), 10);
                            ll_select_type.setLayoutParams(lay);
                        }

                    } else {
                        iv_ad.setVisibility(View.GONE);
                        LinearLayout.LayoutParams lay = (LinearLayout.LayoutParams) ll_select_type.getLayoutParams();
                        lay.bottomMargin = DisplayUtil.dip2px(getActivity(), 10);
                        ll_select_type.setLayoutParams(lay);
                    }
                    confirmText = templeobj.optString("confirmText");
                    final JSONObject titleObj = templeobj.optJSONObject("singleTitleForm");//最上面标题
                    if (titleObj != null) {
                        final boolean isShow = titleObj.optInt("isShowTitle") == 1;
                        if (isShow) {
                            String color = titleObj.optString("color");
                            // Colours that are empty or shorter than seven characters fall back to
                            // "#FFFFFF", so "#F00" is shown as white.
                            if (TextUtils.isEmpty(color) || color.length() < 7) {
                                color = "#FFFFFF";
                            }
                            tv_label.setVisibility(View.VISIBLE);
                            tv_label.setText(titleObj.optString("title"));
                            // setTint needs API 21, which is why this callback is annotated for
                            // LOLLIPOP.
                            tv_label.getBackground().setTint(Color.parseColor(color));
                        } else {
                            tv_label.setVisibility(View.GONE);
                        }
                    } else {
                        tv_label.setVisibility(View.GONE);
                    }
                    mProductType = templeobj.optInt("type");
                    virtualType = templeobj.optString("virtualType");// 电子类型
                    doneStatus = templeobj.optString("doneStatus");// 交易状态
                    mailStatus = templeobj.optString("mailStatus");// 邮寄状态
                    doneAddress = templeobj.optString("newDoneAddress");// 交易地址

                    // Counts above 99 are capped in the tab text: 150 shows "评论晒单(99+)", 5 shows
                    // "评论晒单(5)", and 0 leaves the layout's text unchanged.
                    int commentShowCount = templeobj.optInt("userEvaluateCount");
                    if (commentShowCount > 99) {
                        tv_comment_show.setText("评论晒单(99+)");
                    } else if (commentShowCount > 0) {
                        tv_comment_show.setText("评论晒单(" + commentShowCount + ")");
                    }
                    final String minPrice = templeobj.optString("minPrice");
                    final String maxPrice = templeobj.optString("maxPrice");
                    // Different min and max prices show a range, for example "￥10 - ￥20" after
                    // MoneyUtils.format; equal strings show one price.
                    if (!minPrice.equals(maxPrice)) {
                        tv_price_range.setText("￥" + MoneyUtils.format(minPrice) + " - " + "￥" + MoneyUtils.format(maxPrice));
                    } else {
                        tv_price_range.setText("￥" + MoneyUtils.format(minPrice));
                    }
                    final JSONArray array = templeobj.optJSONArray("specList");
                    final JSONObject productInfo = templeobj.optJSONObject("productInfo");
                    // The code requires "productInfo" to be present; an empty or missing
                    // "videoUrl" hides the play button.
                    videoUrl = productInfo.optString("videoUrl", "");
                    if (!TextUtils.isEmpty(videoUrl)) {
                        iv_play.setVisibility(View.VISIBLE);
                    } else {
                        iv_play.setVisibility(View.GONE);
                    }
                    isHasAddress = productInfo.optInt("isHasAddress");
                    limitBuyNumStr = productInfo.optString("buyMaxNum");
                    productSpecies = productInfo.optString("productSpecies");
                    String virtualStatus = productInfo.optString("virtualStatus");//虚拟产品状态
                    String tips = productInfo.optString("tips");//提示信息
                    // virtualStatus "2" only shows the tips message; "1" shows them as a toast and
                    // calls finish(), but the rest of this callback still runs.
                    if ("2".equals(virtualStatus)) {
                        JYTools.showAppMsg(tips);
                    }

                    if ("1".equals(virtualStatus)) {
                        JYTools.showToast(MallActivity.this, tips);
                        finish();
                    }

                    int changeCount = productInfo.optInt("changeNum");//已兑换
                    int saleCount = productInfo.optInt("soldNum");//已售出
                    // Sold and exchanged counts are added together, so 3 sold plus 2 exchanged
                    // shows "(已售出5份)"; only species "1" with a non-zero total shows it.
                    changeCount = saleCount + changeCount;
                    if ("1".equals(productSpecies) && changeCount != 0) {
                        String countStr = "(已售出" + changeCount + "份)";
                        tv_saleCount.setText(countStr);
                        showView(tv_saleCount);
                    }

                    // Species "2" hides the spec row and price range and shows ll_flow; comments
                    // are also hidden for virtualType "1" or "2" and for type 3.
                    if ("2".equals(productSpecies)) {
                        ll_select_type.setVisibility(View.GONE);
                        ll_flow.setVisibility(View.VISIBLE);
                        tv_price_range.setVisibility(View.GONE);
                        if ("1".equals(virtualType) || "2".equals(virtualType) || mProductType == 3) {//这些类型不显示评价
                            ll_comment_show.setVisibility(View.GONE);
                            tv_comment_show.setVisibility(View.GONE);
                            comment_horizontal_line.setVisibility(View.GONE);
                            comment_vertical_line.setVisibility(View.GONE);
                        }
                        //mProductType==3 时按输入标题显示卡号输入框
                        if (mProductType == 3) {
                            // This local productName shadows the field and holds only the input
                            // title used for the label and hint.
                            String productName = templeobj.optString("inputTitle");
                            tv_label_inputname.setText(productName);
                            et_phone.setInputType(InputType.TYPE_CLASS_TEXT);
                            et_phone.setHint("请输入" + productName);
                            et_phone.setText(SPUtils.getCardNo(virtualType + productId));//取出按 virtualType+productId 缓存的卡号
                            ibtn_choose_contact.setVisibility(View.GONE);
                        }
                    }
                    // isHasCard, productSpecies and isHasAddress are all read before showShopCart,
                    // which decides the cart button from them; isHasCard must also be set before
                    // the spec loop, because addGoodDateView reads it.
                    isHasCard = productInfo.optInt("isHasCard");// 是否刷卡
                    if (isHasCard == 1) {//设置日期标签文字
                        String seceneText = productInfo.optString("seceneText", "游玩时间");
                        view_date_label.setText(seceneText);
                    }

                    productName = productInfo.optString("productName", "");
                    tv_name.setText(productName);
                    showShopCart();
                    final JSONArray labelarray = templeobj.optJSONArray("goodsTitleTwoList");
                    // Each label is a one-line chip whose text and background tint both use the
                    // entry's colour, with the same seven-character fallback to white.
                    if (labelarray != null && labelarray.length() > 0) {
                        for (int i = 0; i < labelarray.length(); i++) {
                            JSONObject labelObj = labelarray.optJSONObject(i);
                            String color = labelObj.optString("color");
                            if (TextUtils.isEmpty(color) || color.length() < 7) {
                                color = "#FFFFFF";
                            }
                            TextView tv_productLabel = (TextView) getLayoutInflater().inflate(R.layout.good_label, null);
                            Drawable drawableBg = tv_productLabel.getBackground();
                            drawableBg.setTint(Color.parseColor(color));
                            tv_productLabel.setText(labelObj.optString("title"));
                            tv_productLabel.setTextColor(Color.parseColor(color));
                            tv_productLabel.setBackground(drawableBg);
                            tv_productLabel.setMaxLines(1);
                            tv_productLabel.setEllipsize(TextUtils.TruncateAt.END);
                            tv_productLabel.setPadding(DisplayUtil.dip2px(getActivity(), 5), DisplayUtil.dip2px(getActivity(), 1), DisplayUtil.dip2px(getActivity(), 5), DisplayUtil.dip2px(getActivity(), 1));
                            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            labels.addView(tv_productLabel, params);
                        }
                    }

                    // currentId is validated before the loop, so exactly one spec matches when the
                    // list is not empty.
                    getCurrentSpecId(array);
                    // Every spec is turned into a Good tagged with the product name, appended to
                    // goods and given a chip; the matching spec also fills dates, banner pictures,
                    // price, stock, picture and description, and sets currentIndex and
                    // currSpecGood.
                    for (int i = 0; i < array.length(); i++) {
                        Good good = Good.getBean(array.optJSONObject(i));
                        good.setProductName(productName);
                        goods.add(good);
                        if (i == 0 && !TextUtils.isEmpty(good.getSpecPic())) {
                            sharePic = good.getSpecPic();
                        }

                        if (currentId.equals(good.getId())) {
                            addGoodDateView(good);
                        }

                        if (currentId.equals(good.getId())) {
                            currSpecGood = good;   //将选中的商品付给currSpecGood
                            String images = good.getPicJson();
                            // Here the picture string is split without an empty check, so an empty
                            // string yields a single empty banner entry.
                            String[] imageArray = images.split(",");
                            for (int j = 0; j < imageArray.length; j++) {
                                String b = imageArray[j];
                                BannerBean bannerBean = new BannerBean();
                                bannerBean.setBannerImage(b);
                                bannerList.add(bannerBean);
                            }
                            String sepcName = good.getSpecName();
                            String price = good.getSpecProPrice();
                            //----商品价格-----
                            tv_spec_price.setText("￥" + MoneyUtils.format(price));
                            //-----剩余数量------
                            tv_goods_count.setText("库存" + good.getSpecProAmount() + "件");
                            // Unlike the tap handler, this branch does not set the original price
                            // visible, so it relies on the layout's initial visibility.
                            if (Double.parseDouble(good.getSpecProPrice()) >= Double.parseDouble(good.getSpecMarketPrice())) {
                                tv_original_price.setVisibility(View.GONE);
                            } else {
                                tv_original_price.setText("￥" + MoneyUtils.format(good.getSpecMarketPrice()));
                                tv_original_price.getPaint().setFlags(tv_original_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);   //文字中间加线
                            }

                            //----商品图片----
                            JYImageLoaderConfig.displayImage(good.getSpecPic(), iv_spec_img);

                            currentIndex = i;
                            tv_spec_describe.setText(setHtmlColorRight("已选: ", "\"" + sepcName + "\"", R.color.color_2));

                            //商品描述
                            tv_goods_describe.setText(good.getSpecDescribe());

                            //已选
                            tv_select_specifications.setText(setHtmlColorRight("已选: ", "\"" + sepcName + "\"", R.color.color_2));
                        }
                        addGoodView(i, good);
                    }
                    // The banner is created once after the loop, from the matching spec's pictures
                    // only.
                    if (bannerList.size() != 0) {
                        android.support.v4.app.FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
                        bannerFragment = new BannerFragment();
                        int width = GlobalUtil.SCREEN_WIDTH;
                        bannerFragment.setHeight((int) Math.floor((double) (width)));
                        bannerFragment.setbannerList(bannerList);
                        bannerFragment.setTime(3000);
                        fm.replace(R.id.mall_banner, bannerFragment, "mall_banner");
                        fm.commitAllowingStateLoss();
                    }
                    // Applies the stock and limit clamp to the loaded spec now that goods and
                    // currentIndex are set; with zero stock this switches to the sold-out text.
                    checkAddAndSub("1");
                    // Double quotes in the notice HTML are replaced with single quotes before it
                    // is printed and loaded.
                    String noticeInfo = templeobj.optString("buyDes").replace("\"", "'");
                    System.out.println(noticeInfo);
                    String detailInfo = productInfo.optString("describe");//商品描述
                    // Both HTML fragments load with the API host as base URL, so relative links
                    // and images resolve against that host.
                    wv_notice_info.loadDataWithBaseURL(JYUrls.URL_HOST, noticeInfo, "text/html", "utf-8", null);
                    wv_detail_info.loadDataWithBaseURL(JYUrls.URL_HOST, detailInfo, "text/html", "utf-8", null);

                    // The comment page request carries the login session id in Base64, the
                    // platform name and the local version code as headers.
                    HashMap<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("key", BASE64Coding.encode(SPUtils.getLoginUser().getSessionId()));
                    extraHeaders.put("model", "Android");
                    extraHeaders.put("version", "" + JYTools.getLocalVersionCode());

                    wv_comment_show_info.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // The comment page reports events through URLs: one ending in
                            // "dataLoadFinished" is swallowed, and an "imgarray:" URL carries a
                            // comma list of pictures before the last "#" and a picture index
                            // starting seven characters after that "#".
                            if (url.endsWith("dataLoadFinished")) {//加载完成
                                return true;
                            } else if (url.startsWith("imgarray:")) {
                                try {
                                    String linkURL = url.substring(url.indexOf(":") + 1);
                                    int position = linkURL.lastIndexOf("#");
                                    int index = Integer.parseInt(linkURL.substring(position + 7));
                                    final String srcImage = linkURL.substring(0, position);
                                    if (TextUtils.isEmpty(srcImage)) {
                                        return true;
                                    }
                                    final String[] array = srcImage.split(",");

                                    if (array == null || array.length == 0) {
                                        return true;
                                    }

                                    ImageView imageHeadView = new ImageView(getActivity());
                                    //加载头部图片
                                    JYImageLoaderConfig.displayImage(array[0], imageHeadView);
                                    // The preview's save callback fetches the bitmap on an io
                                    // thread; first(predicate) passes the item only when saving
                                    // returned true, otherwise it ends with an error, so a failed
                                    // save reaches the error toast.
                                    PictureUtil.reViewPictureArray(transferee, array, imageHeadView, (view1, position1) -> Observable.just("")
                                            .first(s -> {
                                                boolean isSaved = false;
                                                if (array != null && array.length > 0) {
                                                    try {
                                                        Bitmap bitmap = JYImageLoaderConfig.getBitmapForUrl(getActivity(), array[position1]);
                                                        isSaved = PictureUtil.saveImageToAlbum(getActivity(), bitmap);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                return isSaved;
                                            })
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(s -> JYTools.showToastAtTop(getActivity(), "保存到相册成功！"),
                                                    throwable -> JYTools.showToastAtTop(getActivity(), "保存到相册失败！")), index);
                                    // Parse errors such as a missing "#" or a non-numeric index
                                    // are printed and fall through to default URL handling.
                                    return true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                            return super.shouldOverrideUrlLoading(view, url);
                        }
                    });

                    // JavaScript is enabled only for the comment page, whose URL uses the first
                    // spec's product id, so at least one spec is needed here.
                    wv_comment_show_info.getSettings().setJavaScriptEnabled(true);
                    String commentShowUrl = JYUrls.URL_HOST + "MobileToPages.jy/toUserEvaluatePage?productId=" + goods.get(0).getProductId();
                    wv_comment_show_info.loadUrl(commentShowUrl, extraHeaders);

                    // With the flag at 0 and a user logged in, the phone field is locked and the
                    // contact picker hidden.
                    isLimitMoreUser = templeobj.optInt("isLimitMoreUser", 1);
                    if (SPUtils.getIsLogIn() && isLimitMoreUser == 0) {
                        et_phone.setEnabled(false);
                        ibtn_choose_contact.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Order matters: the title fragment is set up before initView replaces its background,
     * currentId is read before loadData so specs can be matched, and transferee is assigned last
     * because the preview handlers read it only when tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mall);
        titleFragment = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.fm_title);
        titleFragment.setTitleText("商品详情");
        titleFragment.setBackBtnImgResId(R.drawable.icon_bg_back);
        titleFragment.setShareIcon(R.drawable.icon_bg_share);
        titleFragment.setShopCartIcon(R.drawable.icon_bg_cart);
        titleFragment.setBackClickLisntener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleFragment.showShare(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sharing waits for loaded specs; the link carries the first spec's product id,
                // and a null picture is passed as "".
                if (goods != null && goods.size() > 0) {
                    String link = String.format(JYUrls.URL_HOST + "MobileToPages.jy/toGoodsDetail?id=%s", goods.get(0).getProductId());   //分享页面地址
                    String msg = String.format("分享商品#%s#", productName);  //分享文案
                    ShareUtils shareUtils = new ShareUtils(getActivity(), productName, msg, link, sharePic == null ? "" : sharePic);
                    shareUtils.openShare();
                }
            }
        });
        titleFragment.showShopCart(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MallActivity.this, ShopCartActivity.class);
                startActivity(intent);
            }
        });

        // May be null; getCurrentSpecId replaces a null or unknown id with the first spec's id
        // once specs arrive.
        currentId = getIntent().getStringExtra("specId");
        initView();
        loadData();
        // Prefills the phone with the login user's mobile; for type 3 the loaded card number may
        // overwrite it.
        et_phone.setText(SPUtils.getLoginUser().getMobile());
        initStatusFontColor(false);
        transferee = Transferee.getDefault(getActivity());
    }

    private void initView() {
        // Opens the details tab first; selectedIndex starting at -1 keeps this call from returning
        // early.
        changeTitle(0);
        GradientDrawable drawableCount = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{ContextCompat.getColor(getActivity(), R.color.color_1_1), ContextCompat.getColor(getActivity(), R.color.color_1)});
        // The title bar starts fully transparent; the scroll listener raises its alpha.
        drawableCount.setAlpha(0);
        titleFragment.getView().setBackgroundDrawable(drawableCount);//透明度0-255
        // The panel backdrop is set to alpha 127 of 255, about half transparent.
        ll_select_type_dialog.getBackground().setAlpha(127);//选择型号规格等弹出框透明度
        ll_select_type_dialog.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the backdrop is consumed (the listener returns true), so the page
                // beneath gets none; only a release above the scroll area's top closes the panel.
                final int height = sv_select_type.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        showShopCart();//底部按钮显示隐藏
                        btn_buy.setVisibility(View.VISIBLE);
                        ll_select_type_dialog.setVisibility(View.GONE);
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // Flag value 2 is InputMethodManager.HIDE_NOT_ALWAYS.
                        imm.hideSoftInputFromWindow(et_count.getApplicationWindowToken(), 2);
                    }
                }
                return true;
            }
        });

        iv_close_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShopCart();//底部按钮显示隐藏
                btn_buy.setVisibility(View.VISIBLE);
                ll_select_type_dialog.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_count.getApplicationWindowToken(), 2);
            }
        });
        //选择数量
        btn_sub.setEnabled(false);
        btn_sub.setBackgroundDrawable(getResources().getDrawable(R.drawable.sub_unable));
        et_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change, including text set by the +/- buttons and by checkAddAndSub
                // itself, runs through the clamp.
                checkAddAndSub(s.toString());
            }
        });

        iv_spec_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previews the current spec's pictures; the save callback works like the comment
                // page's, saving the picture at the tapped position on an io thread.
                if (goods != null && currentIndex < goods.size()) {
                    String images = goods.get(currentIndex).getPicJson();
                    final String[] imageArray = images.split(",");
                    PictureUtil.reViewPictureArray(transferee, imageArray, iv_spec_img, (view, position) -> {
                        Observable
                                .just("")
                                .first(s -> {
                                    boolean isSaved = false;
                                    if (imageArray != null && imageArray.length > 0) {
                                        try {
                                            Bitmap bitmap = JYImageLoaderConfig.getBitmapForUrl(getActivity(),
                                                    imageArray[position]);
                                            isSaved = PictureUtil.saveImageToAlbum(getActivity(), bitmap);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    return isSaved;
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        s -> {
                                            JYTools.showToastAtTop(getActivity(),
                                                    "保存到相册成功！");
                                        }, throwable -> {
                                            JYTools.showToastAtTop(getActivity(),
                                                    "保存到相册失败！");
                                        });
                    });
                }
            }
        });

        sv_mall_detail.setOnSrollListener(new JYScrollView.OnScrollListener() {

            @SuppressLint("NewApi")
            @Override
            public void onSrollListener(int l, int t, int oldl, int oldt) {
                // alpha = t / bottom * 200, clamped to 0..100: with a bottom of 800, t = 200 gives
                // 50 (dark icons, bar alpha 127) and t = 400 or more gives 100 (opaque, 255).
                double contentBottom = fm_content.getBottom();
                int alpha = (int) (t / contentBottom * 200);
                if (alpha < 0) {
                    alpha = 0;
                }
                if (alpha > 100) {
                    alpha = 100;
                }
                // Below 50 the icons meant for a transparent bar are used with a light status bar;
                // from 50 the plain icons and white status text are used.
                if (alpha < 50) {
                    titleFragment.setBackBtnImgResId(R.drawable.icon_bg_back);
                    titleFragment.setShareIcon(R.drawable.icon_bg_share);
                    titleFragment.setShopCartIcon(R.drawable.icon_bg_cart);
                    initStatusFontColor(false);
                } else {
                    titleFragment.setBackBtnImgResId(R.drawable.title_back);
                    titleFragment.setShareIcon(R.drawable.icon_share);
                    titleFragment.setShopCartIcon(R.drawable.icon_cart);
                    initStatusFontColor(true);
                }
                GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{ContextCompat.getColor(getActivity(), R.color.color_1_1), ContextCompat.getColor(getActivity(), R.color.color_1)});
                drawable.setAlpha((int) (alpha / 100f * 255));
                titleFragment.getView().setBackground(drawable);
            }
        });
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MallActivity.this, VideoPlayActivity.class);
                intent.putExtra("url", videoUrl);
                intent.putExtra("title", productName);
                startActivity(intent);
            }
        });
        // Opens customer service with customerType 1 and this product's id.
        tv_service.setOnClickListener(v -> openWebView(JYUrls.URL_SERVICE + "?customerType=1&customerId=" + productId));
    }

    /**
     * Keeps currentId when any spec has that id; otherwise uses the first spec's id, for example a
     * missing "specId" selects spec 0. An empty or null array leaves it unchanged.
     */
    private void getCurrentSpecId(JSONArray array) {
        if (array != null && array.length() > 0) {
            boolean iscunzai = false;
            for (int i = 0; i < array.length(); i++) {
                Good good = Good.getBean(array.optJSONObject(i));
                if (!TextUtils.isEmpty(currentId) && currentId.equals(good.getId())) {
                    iscunzai = true;
                    break;
                }
            }
            if (!iscunzai) {
                currentId = Good.getBean(array.optJSONObject(0)).getId();
            }
        }
    }

    //数量，规格点击
    public void click(View view) {
        switch (view.getId()) {
            case R.id.tv_detail:
                choosePostion = 0;
                changeTitle(0);
                break;
            case R.id.tv_comment_show:
                choosePostion = 1;
                changeTitle(1);
                break;
            case R.id.tv_notice:
                choosePostion = 2;
                changeTitle(2);
                break;
            case R.id.tv_select_specifications:
            case R.id.ll_select_type: //选择产品规格型号
                seleType();
                break;
            case R.id.btn_add_shopcart:
                addShoppingCart();
                break;
            case R.id.btn_buy:
                clickBuy();
                break;
            case R.id.btn_sub: //点击产品数量（-）
                int sub = Integer.parseInt(et_count.getText().toString()) - 1;
                et_count.setText(sub + "");
                break;
            case R.id.btn_add://点击产品数量（+）
                int add = Integer.parseInt(et_count.getText().toString()) + 1;
                et_count.setText(add + "");
                break;
        }
    }

    /**
     * Uses the same login and panel gate as clickBuy. An entry with the same spec id and product
     * id has the new count added (2 in the cart plus 3 gives 5) and its date replaced; otherwise a
     * copy is appended. The whole list is then saved as JSON and the badge refreshed.
     */
    private void addShoppingCart() {
        if (!SPUtils.getIsLogIn()) {
            Intent intent = new Intent(getActivity(), LoginActitvity.class);
            startActivity(intent);
        } else {
            if (ll_select_type_dialog.getVisibility() == View.VISIBLE) {
                boolean isValid = checkBuy();
                if (!isValid) {
                    return;
                }
                Good good = goods.get(currentIndex);
                good.setCount(Integer.parseInt(et_count.getText().toString()));
                boolean isNewGood = true;
                // lists is filled by onResume, which runs before any tap can reach this method.
                for (Good temp : lists) {
                    if (temp.getId().equals(good.getId()) && temp.getProductId().equals(good.getProductId())) {
                        temp.setCount(temp.getCount() + good.getCount());
                        temp.setDeliveryDate(deliveryDate);
                        isNewGood = false;
                        break;
                    }
                }
                if (isNewGood) {
                    good.setDeliveryDate(deliveryDate);//已有该商品时直接累加数量；新商品在对象里设置日期后加入
                    lists.add(new Gson().fromJson(new Gson().toJson(good), Good.class)); // 存副本, 之后改数量不影响购物车
                }
                String temp = new Gson().toJson(lists);
                SPUtils.setShoppingCart(temp);
                String count = "";
                // The badge counts entries, not units: 10 entries show "9+", 0 shows nothing.
                if (lists.size() > 9) {
                    count = "9+";
                } else if (lists.size() != 0) {
                    count = lists.size() + "";
                }
                titleFragment.setCartCount(count);
                JYTools.showToast(getActivity(), "加入成功，在购物车等亲！");
            } else {
                seleType();
            }
        }
    }

    //选择规格
    private void seleType() {
        // Shows the spec panel and scrolls its content to the top each time it opens.
        ll_select_type_dialog.requestFocus();
        ll_select_type_dialog.setVisibility(View.VISIBLE); //显示规格等
        sv_select_type.fullScroll(View.FOCUS_UP);// 立即滑动到scrollview顶部
    }

    /**
     * Only species "1" with isHasAddress 0 makes the cart button visible; the later checks win, so
     * species "1" with isHasCard 1 is hidden, and any other case keeps the current visibility.
     */
    private void showShopCart() {
        if ("1".equals(productSpecies) && isHasAddress == 0) {
            btn_add_shopcart.setVisibility(View.VISIBLE);
        }
        if ("2".equals(productSpecies)) {
            btn_add_shopcart.setVisibility(View.GONE);
        }
        if (isHasCard == 1) {//刷卡时候不显示购物车
            btn_add_shopcart.setVisibility(View.GONE);
        }
    }

    //控制下标显示隐藏
    public void showChooseLines(int position) {
        for (int i = 0; i < ll_lines.getChildCount(); i++) {
            View view = ll_lines.getChildAt(i);
            if (position == i) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 打开WebView
     */
    private void openWebView(String webUrl) {
        // An empty URL opens nothing; otherwise the browser screen gets the URL with type 0.
        if (TextUtils.isEmpty(webUrl)) {
            return;
        }
        Intent intent = new Intent(getActivity(), JYBrowserActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("url", webUrl);
        startActivity(intent);
    }

    /**
     * HTML文本，可以动态改变标签字体颜色
     *
     * @param str1 待转换字符串
     * @param str2 待转换字符串
     * @param c    更改的字体颜色
     */
    public Spanned setHtmlColorRight(String str1, String str2, int c) {
        // The resolved colour int is written in decimal into the font tag, and only str2 is
        // coloured.
        return Html.fromHtml(str1 + "<font color='" + getResources().getColor(c) + "'>" + str2 + "</font>");
    }

    /**
     * Only positions 0 to 2 change a colour; -1 from the first changeTitle matches none.
     */
    private void setTitleColor(int position, int color) {
        if (position == 0) {
            tv_detail.setTextColor(color);
        } else if (position == 1) {
            tv_comment_show.setTextColor(color);
        } else if (position == 2) {
            tv_notice.setTextColor(color);
        }
    }

    /**
     * Positions 0 to 2 each leave exactly one panel visible; other values change nothing.
     */
    private void showView(int id) {
        if (id == 0) {
            ll_detail.setVisibility(View.VISIBLE);
            ll_notice.setVisibility(View.GONE);
            ll_comment_show.setVisibility(View.GONE);
        } else if (id == 1) {
            ll_detail.setVisibility(View.GONE);
            ll_notice.setVisibility(View.GONE);
            ll_comment_show.setVisibility(View.VISIBLE);
        } else if (id == 2) {
            ll_detail.setVisibility(View.GONE);
            ll_notice.setVisibility(View.VISIBLE);
            ll_comment_show.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful contacts pick with data is handled; cancelling leaves the field as it
        // is.
        if ((requestCode == SELECT_CONTACTS_PHONE_REQUEST_CODE) && (resultCode == RESULT_OK)) {
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            queryPhone(uri);
        }
    }

    private void queryPhone(Uri uri) {
        // Reads the picked contact's name and id, then all phone rows for that id.
        Cursor cursor = managedQuery(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            Cursor phones = null;
            try {
                HashSet<String> phoneSet = new HashSet<>();
                String name = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                        new String[]{contactId}, null);
                while (phones.moveToNext()) {
                    String phone = phones.getString(phones.getColumnIndex(
                            ContactsContract.CommonDataKinds.Phone.NUMBER));
                    if (TextUtils.isEmpty(phone)) {
                        continue;
                    }
                    // Spaces, hyphens and "+86" are removed, and only 11-digit numbers starting
                    // with 1 are kept, so "+86 1xx-xxxx-xxxx" written with real digits becomes its
                    // 11 digits.
                    phone = phone.replace(" ", "").replace("-", "");// 去空格之後去中横线
                    phone = phone.replace("+86", "");// 去中国代码
                    if (phone.matches("^1[0-9]{10}$")) {
                        phoneSet.add(phone);
                    }
                }
                // The HashSet removes duplicates: no number gives a failure toast, one number
                // fills the field, and several open a chooser titled with the contact's name, in
                // set order.
                if (phoneSet.size() == 0) {
                    JYTools.showToastAtTop(getActivity(),
                            "获取手机号码失败");
                    return;
                } else if (phoneSet.size() == 1) {
                    Iterator<String> it = phoneSet.iterator();
                    et_phone.setText(it.next());
                    et_phone.setSelection(et_phone.getText().length());
                } else {
                    final String[] items = phoneSet.toArray(new String[phoneSet.size()]);
                    JYTools.setAlertDialog(getActivity(),
                            name, items, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    et_phone.setText(items[which]);
                                    et_phone.setSelection(et_phone.getText().length());
                                }
                            }).show();
                }
            } catch (Exception e) {
                JYTools.showToastAtTop(getActivity(),
                        "请允许" + getActivity().getResources().getString(R.string.app_short_name) + "访问通讯录.");
                e.printStackTrace();
            } finally {
                if (phones != null) {
                    phones.close();
                }
            }
        } else {
            JYTools.showToastAtTop(getActivity(),
                    "获取手机号码失败");
        }
    }

    @Override
    public void onBackPressed() {
        // A visible spec panel is closed with the keyboard hidden instead of leaving the screen.
        if (ll_select_type_dialog != null) {
            if (ll_select_type_dialog.getVisibility() == View.VISIBLE) {
                ll_select_type_dialog.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_count.getApplicationWindowToken(), 2);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * With the permission already granted it goes straight to the request and picker; otherwise a
     * rationale dialog on the application's current activity comes first, "知道了" continues and "取消"
     * does nothing.
     */
    private void getPermissions(final Activity activity) {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            requestPermissions(getActivity());
        } else {
            String rationale = getResources().getString(R.string.app_short_name) + "将使用您的通讯录权限，为您减少录入操作，快捷创建收货联系人信息";
            DialogUtil.showLocationAlertDialog(JYApplication.getInstance().currActivity, "请打开通讯录权限", rationale, "知道了",
                    (dialog, which) -> {
                        requestPermissions(activity);
                    },
                    "取消",
                    (dialog, which) -> {
                    });
        }
    }

    private void requestPermissions(final Activity activity) {
        // On grant, the system contacts picker starts, and its result returns through
        // onActivityResult with the contacts request code.
        PermissionUtil.requestPermissions(getActivity(), "获取通讯录权限失败！",
                grantResults -> {
                    if (grantResults) {
                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        startActivityForResult(intent, SELECT_CONTACTS_PHONE_REQUEST_CODE);
                    }
                },
                new String[]{
                        Manifest.permission.READ_CONTACTS}
        );
    }

    /**
     * 设置是否让标题栏字体为白色
     */
    private void initStatusFontColor(boolean isWhiteColor) {
        // true clears SYSTEM_UI_FLAG_LIGHT_STATUS_BAR for light status icons, false sets it for
        // dark ones; both add LAYOUT_FULLSCREEN so the page draws under the status bar.
        View decorView = getActivity().getWindow().getDecorView();
        if (decorView != null) {
            int flags = decorView.getSystemUiVisibility();
            if (isWhiteColor) {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(flags);
        }
    }

    // 选择联系人按钮点击事件
    public void selectContacts(View view) {
        // Starts the permission check, which ends in the contacts picker.
        getPermissions(getActivity());
    }

    /**
     * Cart entries reloaded from SPUtils on every onResume; addShoppingCart merges into it and
     * saves it back.
     */
    private ArrayList<Good> lists;

    // 更改购物车图标数量
    @Override
    protected void onResume() {
        // Refreshing here updates the badge after returning from the cart or order screens, with
        // the same "9+" cap as addShoppingCart.
        super.onResume();
        lists = SPUtils.getShoppingCart2Array();
        String count = "";
        if (lists.size() > 9) {
            count = "9+";
        } else if (lists.size() != 0) {
            count = lists.size() + "";
        }
        titleFragment.setCartCount(count);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to onBackPressed so an open spec panel closes first; false is
        // returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return false;
    }
}
