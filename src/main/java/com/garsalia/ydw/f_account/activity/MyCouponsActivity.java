/*
 * Shows the user's coupons grouped by card type and lets them add a coupon, either by typing a
 * code and password or by scanning a QR code. onCreate builds six fixed groups and wires the
 * listeners in intView, then fetches every coupon through loadData. The callback fills those same
 * group objects in place and refreshes the adapter. Adding goes through addCoupon, which posts the
 * code and password and, on success, reloads everything and expands the group whose card type the
 * server returned. The scan path runs ib_qrcode, then getPermissions, then requestPermissions,
 * then the scan activity, then onActivityResult, then addCoupon; addCouponsType decides whether
 * addCoupon reads the edit texts or the account and password fields.
 */
package com.garsalia.ydw.f_account.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.google.zxing.activity.JYScanUtil;
import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.dialog.DialogUtil;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.CouponBean;
import com.garsalia.ydw.bean.CouponsTypeBean;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.f_account.adapter.ExpandableListViewAdapter;
import com.garsalia.ydw.f_performance.activity.JYBrowserActivity;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.PermissionUtil;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的 -- 我的券
 */
public class MyCouponsActivity extends JYActivity implements View.OnClickListener {
    /**
     * Card type ids double as group ids in couponsTypeList; loadData, getCouponTypeById and
     * initListView match groups against them, and each is passed to CouponBean.JSON2BEAN as the
     * type of the parsed entry.
     */
    public static final int CARD_TYPE_duihuan = 1;// 电影兑换券
    public static final int CARD_TYPE_tongdui = 2;// 电影通兑券
    public static final int CARD_TYPE_tongdui_city = 3;// 城市通兑券
    public static final int CARD_TYPE_huixuan = 6;// 优选电影券
    public static final int CARD_TYPE_huixuan_movie = 11;// 商企专区电影券
    /**
     * The balance group is filled from the top-level "balance" field of the query response rather
     * than from a list inside "ticketAllList".
     */
    public static final int CARD_TYPE_yingbi = 99;// 影点

    // 影点券覆盖范围
    public static final String COUPONS_TYPE = "COUPONS_TYPE";// 应用到该券类型上
    public static final String COUPONS_TYPE_DIANYINGQUAN_RANGE_TYPE = "COUPONS_TYPE_DIANYINGQUAN_RANGE_TYPE";// 影点券覆盖影院范围
    public static final String COUPONS_TYPE_DIANYINGQUAN_RANGE_ALL = "0";// 不限
    public static final String COUPONS_TYPE_DIANYINGQUAN_RANGE_ZONE = "1";// 指定区域

    /**
     * Input modes held in addCouponsType; only INPUT_TYPE_TEXT makes addCoupon read the code and
     * password from the edit texts.
     */
    public static final int INPUT_TYPE_TEXT = 0;
    public static final int INPUT_TYPE_QRCODE = 1;

    @InjectView(id = R.id.ll_input_text)
    private LinearLayout ll_input_text;
    @InjectView(id = R.id.et_coupons_account)
    private EditText et_coupons_account;
    @InjectView(id = R.id.et_coupons_password)
    private EditText et_coupons_password;
    @InjectView(id = R.id.rl_input_qrcode)
    private RelativeLayout rl_input_qrcode;
    @InjectView(id = R.id.btn_add_coupon)
    private Button btn_add_coupon;
    @InjectView(id = R.id.rg_group)
    private RadioGroup rg_group;
    @InjectView(id = R.id.expendlist)
    private ExpandableListView expendListView;
    @InjectView(id = R.id.ib_qrcode)
    private ImageButton ib_qrcode;
    @InjectView(id = R.id.rl_check_explain)
    private RelativeLayout rl_check_explain;

    private List<CouponBean> couponBeanList;
    private List<CouponsTypeBean> couponsTypeList;
    private ExpandableListViewAdapter adapter;

    /**
     * Defaults to QR mode, so until the manual-input radio button is checked, addCoupon sends
     * account and password as they were last set instead of reading the edit texts.
     */
    private int addCouponsType = INPUT_TYPE_QRCODE;


    /**
     * Credentials sent by addCoupon; onActivityResult sets them from a scan result, and addCoupon
     * overwrites them with the trimmed edit text contents in text mode.
     */
    private String account = "";//卡号
    private String password = "";//密码


    private TitleFragment titleFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupons);
        // intView must run first because loadData's callback writes into couponsTypeList and calls
        // the adapter, both of which are created there.
        intView();
        // -1 tells loadData not to expand or check any group after the first load.
        loadData(-1);
    }

    private void intView() {
        titleFragment = (TitleFragment) getSupportFragmentManager()
                .findFragmentById(R.id.titleFragment);
        titleFragment.setTitleText(getActivity().getResources().getString(R.string.string_tab_account_coupon));
        // The radio group switches between the two input panels, showing one and hiding the other,
        // and records the chosen mode in addCouponsType.
        rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.input_text_rb) {
                    // 手动输入
                    addCouponsType = INPUT_TYPE_TEXT;
                    ll_input_text.setVisibility(View.VISIBLE);
                    rl_input_qrcode.setVisibility(View.GONE);
                } else if (checkedId == R.id.input_qrcode_rb) {
                    // 二维码识别
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            INPUT_METHOD_SERVICE);
                    // The keyboard is hidden for each field only if the input method is currently
                    // active on it, so leaving the text panel does not leave the keyboard open
                    // over the hidden fields.
                    if (imm.isActive(et_coupons_account)) {
                        hideSystemKeyboard(imm, et_coupons_account);
                    }
                    if (imm.isActive(et_coupons_password)) {
                        hideSystemKeyboard(imm, et_coupons_password);
                    }
                    addCouponsType = INPUT_TYPE_QRCODE;
                    ll_input_text.setVisibility(View.GONE);
                    rl_input_qrcode.setVisibility(View.VISIBLE);
                }
            }
        });
        JYTools.addCleanIcon(getActivity(), et_coupons_account);
        JYTools.addCleanIcon(getActivity(), et_coupons_password);

        //分组数据
        couponsTypeList = new ArrayList<>();
        couponsTypeList.add(new CouponsTypeBean(CARD_TYPE_duihuan, "电影兑换券", 0, new ArrayList<>()));
        couponsTypeList.add(new CouponsTypeBean(CARD_TYPE_tongdui, "电影通兑券", 0, new ArrayList<>()));
        couponsTypeList.add(new CouponsTypeBean(CARD_TYPE_tongdui_city, "城市通兑券", 0, new ArrayList<>()));
        couponsTypeList.add(new CouponsTypeBean(CARD_TYPE_huixuan, "优选电影券", 0, new ArrayList<>()));
        couponsTypeList.add(new CouponsTypeBean(CARD_TYPE_huixuan_movie, "商企专区电影券", 0, new ArrayList<>()));
        couponsTypeList.add(new CouponsTypeBean(CARD_TYPE_yingbi, "影点", 0, new ArrayList<>()));

        //设置适配器
        expendListView.setGroupIndicator(null);
        expendListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Toggles the checked state of the clicked group and unchecks the rest; returning
                // false lets the list still perform its default expand or collapse.
                setCheckGroup(couponsTypeList.get(groupPosition).getId());
                return false;
            }
        });
        expendListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning false leaves child clicks to the default behaviour; no child action is
                // handled here.
                return false;
            }
        });
        adapter = new ExpandableListViewAdapter(getActivity(), couponsTypeList);
        // Keeps at most one group expanded: expanding any group collapses every other one.
        expendListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    if (groupPosition != i) {
                        expendListView.collapseGroup(i);
                    }
                }
            }
        });
        btn_add_coupon.setOnClickListener(this);
        ib_qrcode.setOnClickListener(this);
        rl_check_explain.setOnClickListener(this);
        expendListView.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        // Manual input must have a non-empty code of at least 5 characters and a non-empty
        // password; for example, the code "ABCD" with any password shows 无效的券 and nothing is sent.
        if (v.getId() == R.id.btn_add_coupon) {
            if (TextUtils.isEmpty(et_coupons_account.getText())) {
                JYTools.showToastAtTop(this, "券号不能为空");
                return;
            }
            if (TextUtils.isEmpty(et_coupons_password.getText())) {
                JYTools.showToastAtTop(this, "券密码不能为空");
                return;
            }
            if (et_coupons_account.getText().toString().length() < 5
                    || et_coupons_password.getText().toString().length() < 1) {
                JYTools.showToastAtTop(this, "无效的券");
                return;
            }
            addCoupon();
            return;
        }
        if (v.getId() == R.id.rl_check_explain) {
            // Opens the usage help page in the in-app browser, appending the logged-in user's
            // session id as the sessionId query parameter.
            Intent intent = new Intent(getActivity(), JYBrowserActivity.class);
            intent.putExtra("url",
                    JYUrls.URL_KAPINUSERHELP + "?sessionId=" + SPUtils.getLoginUser().getSessionId());
            intent.putExtra("title", "券使用说明");
            startActivity(intent);
            return;
        }
        if (v.getId() == R.id.ib_qrcode) {
            // Scanning begins only after the camera permission flow in getPermissions.
            getPermissions();
            return;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results for request code 1088 with RESULT_OK are handled. A null parse result means
        // the code could not be read and only a toast is shown. Otherwise the first two values are
        // taken as code and password and submitted straight away, without touching the edit
        // fields.
        if (requestCode == 1088)
            if (resultCode == RESULT_OK) {
                String[] values = JYScanUtil.parseResult(intent);
                if (values == null) {
                    JYTools.showToastAtTop(getActivity(), "无法识别该券!");
                    return;
                }
                account = values[0];
                password = values[1];
                addCoupon();
            }
    }

    private void addCoupon() {
        // Builds a form with "code" and "password" and posts it; only a success listener is
        // supplied, so this code does nothing when the request fails.
        List<NameValuePair> params = new ArrayList<>();
        if (addCouponsType == INPUT_TYPE_TEXT) {
            account = et_coupons_account.getText().toString().trim();
            password = et_coupons_password.getText().toString().trim();
        }
        params.add(new BasicNameValuePair("code", account));
        params.add(new BasicNameValuePair("password", password));
        JYNetUtils.postByAsyncWithJson(JYUrls.URL_ADDMOVIETICKET, params, new JYNetListener() {

            @Override
            public void netSuccess(JYNetEntity entity) {
                JSONObject json = entity.jsonObject;
                JYLog.d("", "添加券成功 JSON = " + json.toString());
                // 清空输入的数据
                et_coupons_account.setText("");
                et_coupons_password.setText("");
                String msg = json.optString("msg", "恭喜,添加成功");
                JYTools.showToastAtTop(getActivity(), msg);
                int type = json.optInt("cardType", -1);
                loadData(type);
            }
        });
    }

    /**
     * 数据加载
     */
    private void loadData(int selectCardType) {
        List<NameValuePair> params = new ArrayList<>();
        // The request always asks for cardType -1, so the full coupon set is reloaded;
        // selectCardType only chooses which group to expand once the data arrives.
        params.add(new BasicNameValuePair("cardType", "-1"));
        JYNetUtils.postByAsyncWithJson(JYUrls.URL_QRYUSERTICKET, params, new JYNetListener() {

            @Override
            public void netSuccess(JYNetEntity entity) {
                JSONObject json = entity.jsonObject;
                JYLog.d("", "我的券JSON = " + json.toString());
                JSONObject ticketAllList = json.optJSONObject("ticketAllList");
                // Each of the five arrays in ticketAllList maps to one group: cardList,
                // gennerCardList, cityGennerCardList, nationalVoucherList and zoneVoucherList. A
                // group's count and list are replaced only when its array is present and
                // non-empty, so an empty or missing array leaves that group as it was.
                if (ticketAllList != null) {//影院券
                    /*----电影兑换券----*/
                    JSONArray cardList = ticketAllList.optJSONArray("cardList");
                    if (cardList != null && cardList.length() > 0) {
                        CouponsTypeBean type = getCouponTypeById(CARD_TYPE_duihuan);
                        if (type != null) {
                            type.setCount(cardList.length());
                            List<CouponBean> couponsList = new ArrayList<>();
                            for (int i = 0; i < cardList.length(); i++) {
                                couponsList.add(CouponBean.JSON2BEAN(CARD_TYPE_duihuan, cardList.optJSONObject(i)));
                            }
                            type.setCouponsList(couponsList);
                        }
                    }
                    /*----全国通兑券----*/
                    JSONArray gennerCardList = ticketAllList.optJSONArray("gennerCardList");
                    if (gennerCardList != null && gennerCardList.length() > 0) {
                        CouponsTypeBean type = getCouponTypeById(CARD_TYPE_tongdui);
                        if (type != null) {
                            type.setCount(gennerCardList.length());
                            List<CouponBean> couponsList = new ArrayList<>();
                            for (int i = 0; i < gennerCardList.length(); i++) {
                                couponsList.add(CouponBean.JSON2BEAN(CARD_TYPE_tongdui, gennerCardList.optJSONObject(i)));
                            }
                            type.setCouponsList(couponsList);
                        }
                    }
                    /*----城市通兑券----*/
                    JSONArray cityGennerCardList = ticketAllList.optJSONArray("cityGennerCardList");
                    if (cityGennerCardList != null && cityGennerCardList.length() > 0) {
                        CouponsTypeBean type = getCouponTypeById(CARD_TYPE_tongdui_city);
                        if (type != null) {
                            type.setCount(cityGennerCardList.length());
                            List<CouponBean> couponsList = new ArrayList<>();
                            for (int i = 0; i < cityGennerCardList.length(); i++) {
                                couponsList.add(CouponBean.JSON2BEAN(CARD_TYPE_tongdui_city, cityGennerCardList.optJSONObject(i)));
                            }
                            type.setCouponsList(couponsList);
                        }
                    }
                    /*----优选电影券----*/
                    JSONArray nationalVoucherList = ticketAllList.optJSONArray("nationalVoucherList");
                    if (nationalVoucherList != null && nationalVoucherList.length() > 0) {
                        CouponsTypeBean type = getCouponTypeById(CARD_TYPE_huixuan);
                        if (type != null) {
                            type.setCount(nationalVoucherList.length());
                            List<CouponBean> couponsList = new ArrayList<>();
                            for (int i = 0; i < nationalVoucherList.length(); i++) {
                                couponsList.add(CouponBean.JSON2BEAN(CARD_TYPE_huixuan, nationalVoucherList.optJSONObject(i)));
                            }
                            type.setCouponsList(couponsList);
                        }
                    }
                    /*----商企专区电影券----*/
                    JSONArray zoneVoucherList = ticketAllList.optJSONArray("zoneVoucherList");
                    if (zoneVoucherList != null && zoneVoucherList.length() > 0) {
                        CouponsTypeBean type = getCouponTypeById(CARD_TYPE_huixuan_movie);
                        if (type != null) {
                            type.setCount(zoneVoucherList.length());
                            List<CouponBean> couponsList = new ArrayList<>();
                            for (int i = 0; i < zoneVoucherList.length(); i++) {
                                couponsList.add(CouponBean.JSON2BEAN(CARD_TYPE_huixuan_movie, zoneVoucherList.optJSONObject(i)));
                            }
                            type.setCouponsList(couponsList);
                        }
                    }
                }
                /*----影点----*/
                String balance = json.optString("balance", "0");
                CouponsTypeBean type = getCouponTypeById(CARD_TYPE_yingbi);
                if (type != null) {
                    type.setCountStr(balance);
                    List<CouponBean> couponsList = new ArrayList<>();
                    if (!TextUtils.isEmpty(balance)){
                        if (Double.parseDouble(balance) > 0) {
                            couponsList.add(CouponBean.JSON2BEAN(CARD_TYPE_yingbi, json));
                            type.setCouponsList(couponsList);
                        }
                    }
                }

                // 券分组的样式名称与背景色
                JSONObject cardNameMap = json.optJSONObject("cardNameMap");
                JSONObject groupBgColor = json.optJSONObject("groupBgColor");
                if (couponsTypeList != null && couponsTypeList.size() > 0) {
                    for (int i = 0; i < couponsTypeList.size(); i++) {
                        CouponsTypeBean couponsTypeBean = couponsTypeList.get(i);
                        couponsTypeBean.initTypeStyle(cardNameMap, groupBgColor);
                    }
                }
                // The adapter is refreshed once, after all groups are updated, and only then is
                // the requested group expanded.
                adapter.notifyDataSetChanged();
                if (selectCardType != -1) {
                    initListView(selectCardType);
                }
            }
        });
    }

    /**
     * 根据id找到分组
     */
    private CouponsTypeBean getCouponTypeById(int id) {
        // Linear search that returns the first group with this id, or null if the list is null or
        // no group matches.
        if (couponsTypeList == null) return null;
        CouponsTypeBean typeBean = null;
        for (int i = 0; i < couponsTypeList.size(); i++) {
            if (couponsTypeList.get(i).getId() == id) {
                typeBean = couponsTypeList.get(i);
                break;
            }
        }
        return typeBean;
    }

    /**
     * At most one group ends up checked: the matching group flips its state and all others are
     * cleared. For example, clicking an already-checked group unchecks it, leaving none checked.
     */
    private void setCheckGroup(int id) {
        if (couponsTypeList != null && couponsTypeList.size() > 0) {
            for (int i = 0; i < couponsTypeList.size(); i++) {
                CouponsTypeBean type = couponsTypeList.get(i);
                if (type.getId() == id) {
                    type.setCheck(!type.isCheck());
                } else {
                    type.setCheck(false);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Unlike setCheckGroup, this forces a state: the group with checkId is checked and expanded,
     * every other group is unchecked and collapsed. Expanding also fires the expand listener,
     * which collapses the others too.
     */
    private void initListView(int checkId) {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            CouponsTypeBean type = (CouponsTypeBean) adapter.getGroup(i);
            if (type.getId() == checkId) {
                type.setCheck(true);
                expendListView.expandGroup(i);
            } else {
                type.setCheck(false);
                expendListView.collapseGroup(i);
            }
        }
    }

    /**
     * If the camera permission is already granted, the flow goes straight to requestPermissions.
     * Otherwise an explanation dialog is shown on the current activity; its confirm button
     * continues to requestPermissions and its cancel button does nothing.
     */
    private void getPermissions() {
        boolean go = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (go) {
            requestPermissions();
        } else {
            String message = getResources().getString(R.string.app_short_name) + "将使用您的相机权限，为您减少录入操作，扫码快速添加券";
            DialogUtil.showLocationAlertDialog(JYApplication.getInstance().currActivity,
                    "温馨提示", message, "知道了", (dialogInterface, i) -> {
                requestPermissions();
            }, "取消", (dialogInterface, i) -> {
            });
        }
    }

    private void requestPermissions() {

        // The scan activity starts only when the camera permission is granted; the message passed
        // here is handed to PermissionUtil for the refused case.
        PermissionUtil.requestPermissions(getActivity(), "获取相机权限失败！", granted -> {
            if (granted) {
                JYScanUtil.startScanActivity(getActivity());
            }
        }, new String[]{Manifest.permission.CAMERA});
    }
}
