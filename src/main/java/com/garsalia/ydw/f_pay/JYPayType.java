/*
 * Translates payment options between the codes the screen shows and the codes sent to the server,
 * and builds and decorates the views for those options. Three code spaces coexist here: voucher
 * codes, display codes (PAY_TYPE_SHOW_* plus PAY_TYPE_DIGITAL_COIN) and upload codes
 * (PAY_TYPE_OTHER_*, PAY_TYPE_FILMSCIONS, PAY_TYPE_CCB_DIGITAL_COIN_PAY). The same number means
 * different things in each space, so a value must be read in the right one. The static payTypeMap
 * is filled once at class load and turns display codes into upload codes for getPayTypeByShowType.
 * getPayTypeList builds the default option list, setPayShowView picks an icon per display code,
 * and setPayTag and setPayTypeContentColor style label views from server data.
 */
package com.garsalia.ydw.f_pay;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.ydw.bean.PayTypeMsg;
import com.garsalia.ydw.unionpay.JYUnionPayPlugin;
import com.garsalia.ydw.view.TagWordWrapWidthView;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视图展示 对应支付方式
 */
public class JYPayType {
    //============================
    /**
     * 优惠券不可用 已选择券的cardId
     */
    public static final int PAY_TYPE_VOUCHER_EXCHANGE = 1;
    /**
     * 影院券
     */
    public static final int PAY_TYPE_VOUCHER_COMMENT_COUPAN = 8;
    /**
     * 城市券
     */
    public static final int PAY_TYPE_VOUCHER_COMMENT_CITY_COUPAN = 9;

    //============================
    /**
     * 优惠券可用 已兑换
     */
    public static final int PAY_TYPE_SHOW_EXCHANGE = 999;
    /**
     * 影院券
     */
    public static final int PAY_TYPE_SHOW_COMMENT_COUPAN = 998;
    /**
     * 城市券
     */
    public static final int PAY_TYPE_SHOW_COMMENT_CITY_COUPAN = 997;

    /**
     * Display code that has no entry in payTypeMap and gets no icon case in setPayShowView.
     */
    public static final int PAY_TYPE_SHOW_EXCELLENT = 996;
    /**
     * 银联
     */
    public static final int PAY_TYPE_SHOW_UNION = 1;
    /**
     * 微信
     */
    public static final int PAY_TYPE_SHOW_WECHAT = 2;
    /**
     * 支付宝APP
     */
    public static final int PAY_TYPE_SHOW_ALI = 3;
    /**
     * 支付宝WEB
     */
    public static final int PAY_TYPE_SHOW_ALI_WEB = 4;
    /**
     * 长卡
     */
    public static final int PAY_TYPE_SHOW_LONG_CARD = 5;
    /**
     * 影点
     */
    public static final int PAY_TYPE_SHOW_FILMSCIONS = 7;
    /**
     * ICBC
     */
    public static final int PAY_TYPE_SHOW_ICBC = 8;

    /**
     * Display codes MI, HUAWEI and SAMSUNG: payTypeMap uploads all three as
     * PAY_TYPE_OTHER_UNION_PAY, and getUnionPayTypeByShowType supplies a separate sub-code for
     * each.
     */
    public static final int PAY_TYPE_SHOW_MI = 9;

    public static final int PAY_TYPE_SHOW_HUAWEI = 10;

    public static final int PAY_TYPE_SHOW_SAMSUNG = 11;
    /**
     * 翼支付
     */
    public static final int PAY_TYPE_SHOW_EPAY = 14;
    /**
     * 数字货币支付
     */
    public static final int PAY_TYPE_DIGITAL_COIN = 17;

    //============================
    /**
     * 影点
     */
    public static final int PAY_TYPE_FILMSCIONS = 2;
    /**
     * 服务平台 支付宝
     */
    public static final int PAY_TYPE_OTHER_ALI = 3;
    /**
     * 服务平台 支付宝WEB
     */
    public static final int PAY_TYPE_OTHER_WEB_ALI = 4;
    /**
     * 服务平台 微信
     */
    public static final int PAY_TYPE_OTHER_WECHAT = 7;
    /**
     * 长卡支付
     */
    public static final int PAY_TYPE_OTHER_LONG_CARD_PAY = 15;
    /**
     * 建行数字货币支付
     */
    public static final int PAY_TYPE_CCB_DIGITAL_COIN_PAY = 16;
    /**
     * 工商银行支付
     */
    public static final int PAY_TYPE_OTHER_ICBC_PAY = 25;
    /**
     * 翼支付
     */
    public static final int PAY_TYPE_OTHER_EPAY = 34;

    /**
     * These three sub-codes are returned by getUnionPayTypeByShowType for the MI, HUAWEI and
     * SAMSUNG display codes.
     */
    public static final int PAY_TYPE_OTHER_UNION_MI = 27;

    public static final int PAY_TYPE_OTHER_UNION_HUAWEI = 28;

    public static final int PAY_TYPE_OTHER_UNION_SAMSUNG = 29;

    /**
     * This constant and the next three all equal 10, so PAY_TYPE_SHOW_UNION and the MI, HUAWEI and
     * SAMSUNG options reach the server with the same upload pay type.
     */
    public static final int PAY_TYPE_OTHER_UNION_PAY = 10;

    public static final int PAY_TYPE_OTHER_MI = 10;

    public static final int PAY_TYPE_OTHER_HUAWEI = 10;

    public static final int PAY_TYPE_OTHER_SAMSUNG = 10;

    //==============上送的seType================
    public static final String SETYPE_SAMSUNG = "02";//三星
    public static final String SETYPE_HUAWEI = "04";//华为
    public static final String SETYPE_MI = "25";//小米
    //=============payTypeMap==============
    private static SparseArrayCompat<Integer> payTypeMap;

    static {
        // Keys are display codes and values are upload codes. The voucher entries map 999, 998 and
        // 997 to 1, 8 and 9, and both digital-coin codes map to themselves. put replaces the value
        // of an existing key, so a new entry whose key matches an existing display code overwrites
        // that code's mapping.
        payTypeMap = new SparseArrayCompat<>();
        // 银联
        payTypeMap.put(PAY_TYPE_SHOW_UNION, PAY_TYPE_OTHER_UNION_PAY);
        // 微信
        payTypeMap.put(PAY_TYPE_SHOW_WECHAT, PAY_TYPE_OTHER_WECHAT);
        // 支付宝
        payTypeMap.put(PAY_TYPE_SHOW_ALI, PAY_TYPE_OTHER_ALI);
        // 支付宝H5
        payTypeMap.put(PAY_TYPE_SHOW_ALI_WEB, PAY_TYPE_OTHER_WEB_ALI);
        //长卡支付
        payTypeMap.put(PAY_TYPE_SHOW_LONG_CARD, PAY_TYPE_OTHER_LONG_CARD_PAY);
        // 影点
        payTypeMap.put(PAY_TYPE_SHOW_FILMSCIONS, PAY_TYPE_FILMSCIONS);
        // 工商银行支付
        payTypeMap.put(PAY_TYPE_SHOW_ICBC, PAY_TYPE_OTHER_ICBC_PAY);
        //三星 pay
        payTypeMap.put(PAY_TYPE_SHOW_SAMSUNG, PAY_TYPE_OTHER_UNION_PAY);
        //华为 pay
        payTypeMap.put(PAY_TYPE_SHOW_HUAWEI, PAY_TYPE_OTHER_UNION_PAY);
        //小米 pay
        payTypeMap.put(PAY_TYPE_SHOW_MI, PAY_TYPE_OTHER_UNION_PAY);
        // 优惠券可用
        payTypeMap.put(PAY_TYPE_SHOW_EXCHANGE, PAY_TYPE_VOUCHER_EXCHANGE);
        // 影院券
        payTypeMap.put(PAY_TYPE_SHOW_COMMENT_COUPAN, PAY_TYPE_VOUCHER_COMMENT_COUPAN);
        // 城市券
        payTypeMap.put(PAY_TYPE_SHOW_COMMENT_CITY_COUPAN, PAY_TYPE_VOUCHER_COMMENT_CITY_COUPAN);
        //翼支付
        payTypeMap.put(PAY_TYPE_SHOW_EPAY, PAY_TYPE_OTHER_EPAY);
        //数字货币支付
        payTypeMap.put(PAY_TYPE_DIGITAL_COIN, PAY_TYPE_DIGITAL_COIN);
        //数字货币支付
        payTypeMap.put(PAY_TYPE_CCB_DIGITAL_COIN_PAY, PAY_TYPE_CCB_DIGITAL_COIN_PAY);
    }

    /*
     * 根据展示的支付方式获取上送的支付方式
     */
    public static int getPayTypeByShowType(int payShowType) {
        // The size check only guards against an empty map. For a known display code the mapped
        // value is returned; for example, PAY_TYPE_SHOW_WECHAT (2) gives 7 and
        // PAY_TYPE_SHOW_SAMSUNG (11) gives 10.
        if (payTypeMap != null && payTypeMap.size() > 0) {
            return payTypeMap.get(payShowType);
        }
        return -1;
    }

    /**
     * @param isDisabled 为true时所有支付方式不可选
     */
    public static List<PayTypeMsg> getPayTypeList(boolean isDisabled) {
        List<PayTypeMsg> payTypeMsgList = new ArrayList<PayTypeMsg>();
        PayTypeMsg msg;
        // Display codes 5 and 6 are skipped, so the loop yields codes 1, 2, 3 and 4. After the
        // insert at the head below, the list order is 14, 1, 2, 3, 4.
        for (int i = 1; i < 7; i++) {
            //过滤掉部分支付方式
            if (i == 6 || i == PAY_TYPE_SHOW_LONG_CARD) {
                continue;
            }
            // 第一项默认选择
            msg = new PayTypeMsg();
            // Only display code 1 starts checked.
            if (i == PAY_TYPE_SHOW_UNION) {
                msg.setChecked(true);
            }
            if (i == 6) {//工商银行
                msg.setPayType(PAY_TYPE_SHOW_ICBC);
            } else {
                msg.setPayType(i);
            }
            // When isDisabled is true, every entry built here is disabled, including the head
            // entry added below.
            if (isDisabled) {
                msg.setEnable(false);
            }
            payTypeMsgList.add(msg);
        }
        //将翼支付放到集合中（放到头部）
        msg = new PayTypeMsg();
        msg.setPayType(PAY_TYPE_SHOW_EPAY);
        if (isDisabled) {
            msg.setEnable(false);
        }
        // Index 0 puts PAY_TYPE_SHOW_EPAY first, which moves the checked PAY_TYPE_SHOW_UNION entry
        // to index 1 before the list is passed to JYUnionPayPlugin.initUnionPayPlugin.
        payTypeMsgList.add(0, msg);

        //初始化小米、华为、三星是否可用
        JYUnionPayPlugin.initUnionPayPlugin(payTypeMsgList);
        return payTypeMsgList;
    }

    /**
     * 根据支付类型设置"支付选项"的图标
     *
     * @param payType
     * @param tvPayType
     * @param ivPayType
     * @param ivCorner
     */
    public static void setPayShowView(int payType, TextView tvPayType, ImageView ivPayType, ImageView ivCorner) {
        // Delegates with an empty default name.
        setPayShowView(payType, tvPayType, ivPayType, ivCorner, "");
    }

    /**
     * 标签展示方式
     */
    public static void setPayTag(String tagColor, String tagName, TagWordWrapWidthView mTag, Context mContext) {
        // Clears earlier labels first, so a repeated call replaces the container's labels instead
        // of appending to them.
        mTag.removeAllViews();

        // -2 is LayoutParams.WRAP_CONTENT for both width and height; this single instance is
        // shared by every label view created below.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        try {
            // tagColor is a JSON array string of objects with labelSort, labelName and labelColor;
            // the literal text "null" is treated like an empty value. A malformed string makes the
            // JSONArray constructor throw, so no colored labels are added, but tagName is still
            // processed afterwards.
            if (!TextUtils.isEmpty(tagColor) && !"null".equals(tagColor)) {
                JSONArray jsonArray = new JSONArray(tagColor);
                List<JSONObject> array = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    array.add(jsonArray.optJSONObject(i));
                }
                // Sorts ascending by labelSort, and a missing key reads as 0. Collections.sort is
                // stable, so entries with equal keys keep their array order; for example, sort
                // keys 3, 1, 2 come out as 1, 2, 3.
                Collections.sort(array, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject o1, JSONObject o2) {
                        int s1 = o1.optInt("labelSort");
                        int s2 = o2.optInt("labelSort");
                        if (s1 > s2) {
                            return 1;
                        }
                        if (s1 < s2) {
                            return -1;
                        }
                        return 0;
                    }
                });
                for (JSONObject jsonObject : array) {
                    // Entries without a labelName produce no view.
                    if (TextUtils.isEmpty(jsonObject.optString("labelName"))) {
                        continue;
                    }
                    TextView mTagView = new TextView(mContext);
                    mTagView.setTextSize(10f);

                    // labelColor values 1 to 5 each pick a fixed text color and a matching
                    // drawable. Any other value, including a missing key (read as 0), gets color_4
                    // text on bg_label.
                    if (jsonObject.optInt("labelColor") == 1) {
                        mTagView.setTextColor(Color.parseColor("#936cc9"));
                        mTagView.setBackgroundResource(R.drawable.shape_corners_color_1);
                    } else if (jsonObject.optInt("labelColor") == 2) {
                        mTagView.setTextColor(Color.parseColor("#ee6535"));
                        mTagView.setBackgroundResource(R.drawable.shape_corners_color_2);
                    } else if (jsonObject.optInt("labelColor") == 3) {
                        mTagView.setTextColor(Color.parseColor("#66bb66"));
                        mTagView.setBackgroundResource(R.drawable.shape_corners_color_3);
                    } else if (jsonObject.optInt("labelColor") == 4) {
                        mTagView.setTextColor(Color.parseColor("#4d9ad5"));
                        mTagView.setBackgroundResource(R.drawable.shape_corners_color_4);
                    } else if (jsonObject.optInt("labelColor") == 5) {
                        mTagView.setTextColor(Color.parseColor("#e55591"));
                        mTagView.setBackgroundResource(R.drawable.shape_corners_color_5);
                    } else {
                        mTagView.setTextColor(mContext.getResources().getColor(R.color.color_4));
                        mTagView.setBackgroundResource(R.drawable.bg_label);
                    }

                    mTagView.setLayoutParams(layoutParams);
                    mTagView.setSingleLine(true);
                    mTagView.setText(jsonObject.optString("labelName"));

                    mTag.addView(mTagView);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Plain tags from tagName are added after the JSON labels and make the container visible;
        // the JSON path never sets visibility. "A,B" gives two labels. A leading comma produces an
        // empty first label, while split drops trailing empty parts.
        if (!TextUtils.isEmpty(tagName)) {
            mTag.setVisibility(View.VISIBLE);

            String[] searcList;
            if (tagName.contains(",")) {
                searcList = tagName.split(",");
            } else {
                searcList = new String[]{tagName};
            }

            for (int i = 0; i < searcList.length; i++) {
                TextView mTagView = new TextView(mContext);
                mTagView.setTextSize(10f);
                mTagView.setTextColor(mContext.getResources().getColor(R.color.color_4));
                mTagView.setLayoutParams(layoutParams);
                mTagView.setText(searcList[i]);
                mTagView.setBackgroundResource(R.drawable.bg_label);
                mTag.addView(mTagView);
            }
        }
    }

    /**
     * 标签颜色
     */
    public static void setPayTypeContentColor(Context mContext, TextView mTextView, int color) {
        // Uses the same 1 to 5 color choice as the labelColor branch in setPayTag, but sets text
        // color only, so a new color needs adding in both places.
        if (color == 1) {
            mTextView.setTextColor(Color.parseColor("#936cc9"));
        } else if (color == 2) {
            mTextView.setTextColor(Color.parseColor("#ee6535"));
        } else if (color == 3) {
            mTextView.setTextColor(Color.parseColor("#66bb66"));
        } else if (color == 4) {
            mTextView.setTextColor(Color.parseColor("#4d9ad5"));
        } else if (color == 5) {
            mTextView.setTextColor(Color.parseColor("#e55591"));
        } else {
            mTextView.setTextColor(mContext.getResources().getColor(R.color.color_4));
        }
    }

    /**
     * 根据支付类型设置"支付选项"的图标
     *
     * @param payType
     * @param tvPayType
     * @param ivPayType
     * @param ivCorner
     * @param defPayTypeName 支付方式名称
     */
    public static void setPayShowView(int payType, TextView tvPayType, ImageView ivPayType, ImageView ivCorner, String defPayTypeName) {
        // A payType with no matching case, such as 996 or 999, passes 0 to setImageResource.
        // ivCorner is shown only for PAY_TYPE_SHOW_UNION and the MI, HUAWEI and SAMSUNG codes.
        int imgNoDefIcon = 0;
        ivCorner.setVisibility(View.GONE);
        // The cases are display codes, plus PAY_TYPE_CCB_DIGITAL_COIN_PAY (16), which shares the
        // digital-coin icon with 17.
        switch (payType) {
            case PAY_TYPE_SHOW_UNION:
                imgNoDefIcon = R.drawable.icon_yun_pay_selector;
                ivCorner.setVisibility(View.VISIBLE);
                break;
            case PAY_TYPE_SHOW_EPAY:
                imgNoDefIcon = R.drawable.icon_e_pay_selector;
                break;
            case PAY_TYPE_SHOW_WECHAT:
                imgNoDefIcon = R.drawable.icon_weixin_pay_selector;
                break;
            case PAY_TYPE_SHOW_ALI:
                imgNoDefIcon = R.drawable.icon_ali_pay_client_selector;
                break;
            case PAY_TYPE_SHOW_ALI_WEB:
                imgNoDefIcon = R.drawable.icon_ali_pay_selector;
                break;
            case PAY_TYPE_SHOW_FILMSCIONS:
                imgNoDefIcon = R.drawable.icon_pay_yb_small;
                break;
            case PAY_TYPE_SHOW_LONG_CARD:
                imgNoDefIcon = R.drawable.icon_long_card_selector;
                break;
            case PAY_TYPE_SHOW_ICBC:
                imgNoDefIcon = R.drawable.icon_icbc_pay_selector;
                break;
            case PAY_TYPE_DIGITAL_COIN:
            case PAY_TYPE_CCB_DIGITAL_COIN_PAY:
                imgNoDefIcon = R.drawable.icon_digitalcoin_pay_selector;
                break;
            case PAY_TYPE_SHOW_MI:
                imgNoDefIcon = R.drawable.icon_mi_pay_selector;
                ivCorner.setVisibility(View.VISIBLE);
                break;
            case PAY_TYPE_SHOW_HUAWEI:
                imgNoDefIcon = R.drawable.icon_huawei_pay_selector;
                ivCorner.setVisibility(View.VISIBLE);
                break;
            case PAY_TYPE_SHOW_SAMSUNG:
                imgNoDefIcon = R.drawable.icon_samsung_pay_selector;
                ivCorner.setVisibility(View.VISIBLE);
                break;
        }
        //支付方式展示
        ivPayType.setImageResource(imgNoDefIcon);
    }

    /**
     * 根据展示的支付方式 获取对应的银联支付方式
     *
     * @param payShowType
     * @return
     */
    public static int getUnionPayTypeByShowType(int payShowType) {
        int unionPayType = -1;
        // Display codes 10, 11 and 9 give 28, 29 and 27 respectively; any other value gives -1.
        if (payShowType == PAY_TYPE_SHOW_HUAWEI || payShowType == PAY_TYPE_SHOW_SAMSUNG
                || payShowType == PAY_TYPE_SHOW_MI) {
            if (payShowType == PAY_TYPE_SHOW_HUAWEI) {//华为
                unionPayType = PAY_TYPE_OTHER_UNION_HUAWEI;
            } else if (payShowType == PAY_TYPE_SHOW_SAMSUNG) {//三星
                unionPayType = PAY_TYPE_OTHER_UNION_SAMSUNG;
            } else if (payShowType == PAY_TYPE_SHOW_MI) {//小米
                unionPayType = PAY_TYPE_OTHER_UNION_MI;
            }
        }
        return unionPayType;
    }

    /**
     * 是否第三方支付方式（影点和优惠券以外）
     *
     * @param payType
     * @return
     */
    public static boolean isThirdPayType(int payType) {
        // Only display code 7 and the voucher display codes 999, 998 and 997 are excluded. Every
        // other int counts as third-party, including 996 and unknown values.
        return payType != PAY_TYPE_SHOW_FILMSCIONS && payType != PAY_TYPE_SHOW_EXCHANGE
                && payType != PAY_TYPE_SHOW_COMMENT_COUPAN
                && payType != PAY_TYPE_SHOW_COMMENT_CITY_COUPAN;
    }
}
