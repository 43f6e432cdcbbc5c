/*
 * An Android screen for adding coupons, either by typing a code and password or by scanning a QR
 * code. Both routes put the values into account and password and then call addCoupon, which posts
 * them to the server. On each successful response, addCoupon bumps a per-type counter chosen by
 * the returned cardType. The launch extras, read in initView, set three mode flags. When the user
 * taps the finish button, the title back button or the hardware back key, those flags and the
 * counters decide whether the screen returns RESULT_OK with a refresh flag, sends the
 * "ACTION_ADDCOUPONS_SUCCESS" broadcast, or just closes. The scan route checks the camera
 * permission, may show an explanation dialog, requests the permission and then handles the scan
 * result in onActivityResult.
 */
package com.garsalia.ydw.f_account.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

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
import com.garsalia.ydw.bean.ExchangeBean;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.PermissionUtil;
import com.garsalia.yxt.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 添加优惠券
 */
public class AddCouponsActivity extends JYActivity implements View.OnClickListener {


    /**
     * Key of a boolean put into the result intent, set to true only when something was added that
     * the caller should reload.
     */
    public final static String NEED_TO_REFRESH = "NEED_TO_REFRESH";
    /**
     * Boolean launch extra; when it is true, initView also reads the
     * EXCHANGEPAGEADD_THREEFOUR_LISTDATA list, and confrimPay returns mThreeFourCouponsList under
     * THREE_FOUR_COUPONSLIST.
     */
    public final static String ISEXCHANGEPAGEADD = "ISEXCHANGEPAGEADD";
    public final static String EXCHANGEPAGEADD_THREEFOUR_LISTDATA = "EXCHANGEPAGEADD_THREEFOUR_LISTDATA";
    public final static String THREE_FOUR_COUPONSLIST = "THREE_FOUR_COUPONSLIST";
    public final static int ADD_COUPONS_RESULT = 105;
    public final static String COUPONS_TYPE_DUIHUANQUAN_COUNT = "COUPONS_TYPE_DUIHUANQUAN_COUNT";
    public final static String COUPONS_TYPE_TONGDUIQUAN_COUNT = "COUPONS_TYPE_TONGDUIQUAN_COUNT";
    public final static String COUPONS_TYPE_CHENGSHITONGDUIQUAN_COUNT = "COUPONS_TYPE_CHENGSHITONGDUIQUAN_COUNT";
    public final static String COUPONS_TYPE_DIANYINGQUAN_COUNT = "COUPONS_TYPE_DIANYINGQUAN_COUNT";
    public final static String COUPONS_TYPE_YB_COUNT = "COUPONS_TYPE_YB_COUNT";
    /**
     * cardType values from the add response, matched in addCoupon; type 5 adds the response's
     * ybPrice amount to addYbCount instead of counting one coupon.
     */
    public final static int COUPONS_TYPE_DUIHUANQUAN = 1;
    public final static int COUPONS_TYPE_TONGDUIQUAN = 2;
    public final static int COUPONS_TYPE_CHENGSHITONGDUIQUAN = 3;
    public final static int COUPONS_TYPE_DIANYINGQUAN = 6;
    public final static int COUPONS_TYPE_FUKA = 5;

    // 绑定视图
    @InjectView(id = R.id.btn_clik)
    private Button btn_clik;
    // 直接领取
    @InjectView(id = R.id.btn_add_coupon)
    private Button btn_add_coupon;
    @InjectView(id = R.id.et_coupons_account)
    private EditText et_coupons_account; // 兑换券账号
    @InjectView(id = R.id.et_coupons_password)
    private EditText et_coupons_password; // 兑换券密码
    @InjectView(id = R.id.ib_qrcode)
    private ImageButton ib_qrcode; // 二维码

    /**
     * Coupons already held, passed in by the exchange page; it stays null unless isExchangePageAdd
     * is true, and checkAddExchangeThreeFourExist treats null as no match.
     */
    private List<ExchangeBean> startWithThreeFourList = null;


    /**
     * The latest code and password, set either from the trimmed text fields or from a scan result,
     * and read by addCoupon when it builds the request.
     */
    private String account = "";
    private String password = "";
    /**
     * Starts empty; it is sent back to the exchange page, and its size feeds the refresh decision
     * in confrimPay.
     */
    private List<ExchangeBean> mThreeFourCouponsList = new ArrayList<ExchangeBean>();

    // 添加的优惠券数量
    private double addYbCount = 0.00; // 影币
    private int addCouponsExchangeCount = 0; // 兑换券
    private int addCouponsMovieCount = 0; // 定制兑换券
    private int addCouponsCurrencyCount = 0; // 通兑券
    private int addCouponsCityCurrencyCount = 0; // 城市通兑券

    /**
     * Launch modes, all false unless the starting intent sets them; initView reads them once.
     */
    private boolean isExchangePageAdd = false; // 是否在兑换券界面添加的兑换券
    private boolean isPayActivityAdd = false; // 是否在支付界面添加的兑换券
    private boolean isFuKaActivityAdd = false; // 是否在附卡界面添加的兑换券


    // 提交券号和密码添加卡券，并按返回的卡券类型计数
    private void addCoupon() {

        // Form parameters "code" and "password" carry the values last put into account and
        // password.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("code", account));
        list.add(new BasicNameValuePair("password", password));

        // The call is asynchronous and the counters change only inside netSuccess, so a coupon
        // whose response has not arrived yet is not counted if the user leaves first.
        JYNetUtils.postByAsyncWithJson(JYUrls.URL_ADDMOVIETICKET, list, new JYNetListener() {

            @Override
            public void netSuccess(JYNetEntity entity) {
                JSONObject json = entity.jsonObject;
                JYLog.d("", "添加卡券成功 JSON = " + json.toString());
                // The fields are cleared only on success, so a failed attempt keeps the input for
                // correction.
                et_coupons_account.setText("");
                et_coupons_password.setText("");

                // If the response has no "msg", the default success text is shown instead.
                String msg = json.optString("msg", "恭喜,添加成功");
                JYTools.showToastAtTop(getActivity(), msg);
                // A missing cardType becomes -1, which falls to the default case and leaves every
                // counter unchanged.
                int type = json.optInt("cardType", -1);
                System.out.println("添加卡券成功的cardType = " + type);
                switch (type) {
                    case COUPONS_TYPE_DUIHUANQUAN:
                        addCouponsExchangeCount++;
                        break;
                    case COUPONS_TYPE_DIANYINGQUAN:
                        addCouponsMovieCount++;
                        break;
                    case COUPONS_TYPE_TONGDUIQUAN:
                        addCouponsCurrencyCount++;
                        break;

                    case COUPONS_TYPE_CHENGSHITONGDUIQUAN:
                        addCouponsCityCurrencyCount++;
                        break;
                    case COUPONS_TYPE_FUKA: // 影币
                        // Example: two type-5 adds with ybPrice "10" and "5.5" leave addYbCount at
                        // 15.5.
                        addYbCount += Double.parseDouble(json.optString("ybPrice"));
                        break;
                    default:
                        JYLog.d("JYUrls.URL_ADDMOVIETICKET", "无法识别的卡券类型");
                        break;
                }
                JYLog.d("", "添加卡券记数(接口)： 兑换券count = " + addCouponsExchangeCount + " 惠选兑换券count = " + addCouponsMovieCount
                        + " 通兑券count = " + addCouponsCurrencyCount + " 城市通兑券count = " + addCouponsCityCurrencyCount
                        + " 影币数量 = " + addYbCount);
            }
        });
    }

    /**
     * 检查3/4开头的券是否已经被添加了
     */
    private boolean checkAddExchangeThreeFourExist(String text) {
        // An empty or null list returns false; a match compares text with each entry's getCradNo
        // and returns on the first equal one.
        if (startWithThreeFourList != null && startWithThreeFourList.size() > 0) {
            for (int i = 0; i < startWithThreeFourList.size(); i++) {
                if (text.equals(startWithThreeFourList.get(i).getCradNo())) {
                    return true;
                } else {
                    continue;
                }
            }
        }
        return false;
    }

    /**
     * 点击完成按钮
     */
    private void confrimPay() {
        Intent intent = new Intent();

        // The list is cast to Serializable so it can travel as an intent extra.
        if (isExchangePageAdd) {// 如果是在兑换券界面添加的兑换券，则需要把添加的券信息传递
            intent.putExtra(THREE_FOUR_COUPONSLIST, (Serializable) mThreeFourCouponsList);
        }

        // The pay screen gets only the refresh flag and no broadcast. Example: one exchange coupon
        // added gives a sum of 1, so the flag is set.
        if (isPayActivityAdd) {
            if (addYbCount
                    + addCouponsExchangeCount
                    + addCouponsMovieCount
                    + addCouponsCurrencyCount
                    + addCouponsCityCurrencyCount > 0) {
                // 如果这些优惠券中有买单可用的，则标记需要刷新
                intent.putExtra(NEED_TO_REFRESH, true);
            }

        } else {// 如果不是从支付界面过来，这边直接发送广播出去
            // 如果列表里添加的被购买券ListView有数量，则需要刷新优惠列表
            if (isExchangePageAdd && mThreeFourCouponsList.size() > 0) {// 如果是在兑换券界面添加的兑换券
                intent.putExtra(NEED_TO_REFRESH, true);
            } else {
                if (addYbCount
                        + addCouponsExchangeCount
                        + addCouponsMovieCount
                        + addCouponsCurrencyCount
                        + addCouponsCityCurrencyCount > 0) {
                    // 如果这些优惠券中有买单可用的，则标记需要刷新
                    intent.putExtra(NEED_TO_REFRESH, true);
                }
            }
            // 发送广播
            sendBroadcast();
        }

        // 结束此页面，带着结果返回调用界面
        setResult(RESULT_OK, intent);
        // setResult is called before finish so the caller receives the intent.
        finish();
    }

    private void getPermissions() {
        // If the camera permission is already granted, the explanation dialog is skipped.
        // Otherwise only the confirm button continues to the request, and cancel does nothing.
        boolean isGranted = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED;

        if (isGranted) {
            requestPermissions();
        } else {
            String content = getResources().getString(R.string.app_short_name) + "将使用您的相机权限，为您减少录入操作，扫码快速添加券";
            // The dialog is shown on the application's current activity rather than on
            // getActivity().
            DialogUtil.showLocationAlertDialog(JYApplication.getInstance().currActivity, "温馨提示",
                    content, "知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions();
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        }
    }

    private void initView() {

        // This lookup needs the layout set in onCreate, which is why initView runs after
        // setContentView.
        TitleFragment title = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.fm_title);

        title.setTitleText("添加券");
        // The title back button uses the same exit path as the hardware back key, so both return
        // results the same way.
        title.setBackClickLisntener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshAfterFinish();
            }
        });


        //清除输入框的图标
        JYTools.addCleanIcon(getActivity(), et_coupons_account);
        JYTools.addCleanIcon(getActivity(), et_coupons_password);

        //附卡界面启动的标记
        isFuKaActivityAdd = this.getIntent().getBooleanExtra("isFuKaActivityAdd", false);
        // 数据传递
        isExchangePageAdd = getIntent().getBooleanExtra(ISEXCHANGEPAGEADD, false);
        if (isExchangePageAdd) {
            // Unchecked cast of the serialized extra; it stays null if the extra is absent.
            startWithThreeFourList = (List<ExchangeBean>) getIntent().getSerializableExtra(EXCHANGEPAGEADD_THREEFOUR_LISTDATA);
        }
        isPayActivityAdd = getIntent().getBooleanExtra("isPayActivity", false);
        // 完成按钮
        btn_clik.setOnClickListener(this);
        // 直接领取
        btn_add_coupon.setOnClickListener(this);
        // 二维码
        ib_qrcode.setOnClickListener(this);

        // With the finish button hidden, the attachment-card screen can only be left through the
        // back paths, which still return results through refreshAfterFinish.
        if (isFuKaActivityAdd) {//附卡页面的目的不是购买，无需显示完成按钮
            btn_clik.setVisibility(View.GONE);
        }
    }

    /**
     * 没有添加过券时直接关闭，否则带结果返回
     */
    private void refreshAfterFinish() {

        // The screen closes without a result only when it was not opened from the exchange page
        // and nothing was added. Opened from the exchange page, it always goes through confrimPay,
        // even with zero adds.
        if (!isExchangePageAdd && !(addYbCount > 0.0)
                && addCouponsExchangeCount <= 0
                && addCouponsMovieCount <= 0
                && addCouponsCurrencyCount <= 0
                && addCouponsCityCurrencyCount <= 0) {
            finish();
        } else {
            confrimPay();
        }
    }

    private void requestPermissions() {
        // The scan screen starts only when the request succeeds; the failure text is handed to
        // PermissionUtil for the denied case.
        PermissionUtil.requestPermissions(getActivity(), "获取相机权限失败！",
                new PermissionUtil.RequestPermissionListener() {
                    @Override
                    public void result(boolean isSucceed) {
                        if (isSucceed) {
                            JYScanUtil.startScanActivity(getActivity());

                        }
                    }
                }, new String[]{Manifest.permission.CAMERA});
    }

    /*
     * 有添加成功的券时发送本地广播
     */
    private void sendBroadcast() {

        // Adds the double amount and the integer counts together. Example: 0.5 of yb and no
        // coupons gives 0.5, which is above 0, so the broadcast is sent.
        double addCouponsCount = addYbCount
                + addCouponsExchangeCount
                + addCouponsMovieCount
                + addCouponsCurrencyCount
                + addCouponsCityCurrencyCount;
        if (addCouponsCount > 0.0) {
            // 添加卡券成功后发送广播
            Intent intent = new Intent("ACTION_ADDCOUPONS_SUCCESS");

            sendLocalBroadcast(intent);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results with request code 1088 are handled, so a cancelled scan adds nothing.
        if ((requestCode == 1088)
                && (resultCode == RESULT_OK)) {

            String[] result = JYScanUtil.parseResult(data);

            // An unparseable scan shows a toast and sends no request. Otherwise element 0 is used
            // as the code and element 1 as the password, without the trimming applied to typed
            // input.
            if (result == null) {
                JYTools.showToastAtTop(getActivity(), "无法识别该券!");
                return;
            }
            account = result[0];
            password = result[1];
            addCoupon();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {            //完成事件
            case R.id.btn_clik: {
                confrimPay();
                break;
            }

            // 直接领取
            case R.id.btn_add_coupon: {

                // Checks run in order: empty code, empty password, then a code shorter than 5
                // characters. Length is measured before trimming, so "12 3 " counts as 5
                // characters and passes.
                if (TextUtils.isEmpty(et_coupons_account.getText())) {
                    JYTools.showToastAtTop(getActivity(), "券号不能为空");
                    return;

                } else if (TextUtils.isEmpty(et_coupons_password.getText())) {
                    JYTools.showToastAtTop(getActivity(), "券密码不能为空");
                    return;

                } else if (et_coupons_account.getText().toString().length() < 5
                        || et_coupons_password.getText().toString().length() < 1) {
                    JYTools.showToastAtTop(getActivity(), "无效的券");
                    return;
                }
                account = et_coupons_account.getText().toString().trim();
                password = et_coupons_password.getText().toString().trim();
                addCoupon();

                break;
            }

            //扫码
            case R.id.ib_qrcode: {

                // Scanning always starts through the permission flow rather than directly.
                getPermissions();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up the title fragment.
        setContentView(R.layout.pay_activity_coupons_add);


        initView();
    }

    // 按了物理返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key by returning true stops the default finish, so refreshAfterFinish
        // alone decides whether a result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            refreshAfterFinish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
