/*
 * Shows the signed-in user's WeChat, QQ and Weibo link state as a three-row list and lets the user
 * link or unlink each account. getData builds the rows from the stored login user, the adapter
 * draws them through initItemView, and a row tap goes to itemOnclick. To link, the screen first
 * runs an authorization through LoginUtils, which reports back through loginAuthSuccess or
 * loginAuthFail, and only an openId from that step is posted to the bind URL. To unlink, it asks
 * for confirmation and then posts directly. Either success updates the stored flag and the row
 * through initBindStatus and sets hasEditAccount, so the title back button returns RESULT_OK.
 */
package com.garsalia.ydw.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.bean.ThirdAccount;
import com.garsalia.ydw.bean.UserInfo;
import com.garsalia.ydw.f_mall.adapter.CommonAdapter;
import com.garsalia.ydw.f_mall.adapter.MultiItemTypeAdapter;
import com.garsalia.ydw.f_mall.adapter.ViewHolder;
import com.garsalia.ydw.f_mall.adapter.WrapHeightLinearLayoutManager;
import com.garsalia.ydw.utils.DisplayUtil;
import com.garsalia.ydw.utils.LoginUtils;
import com.garsalia.ydw.utils.MovieUtils;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ThirdAccountListActivity extends JYActivity implements LoginUtils.LoginAuthSuccessListener {
    /**
     * Row ids, also sent to the server as openIdType through getAccountType; initItemView and
     * accountTypeToSHAREMEDIA switch on these same values.
     */
    public final static int ACCOUNT_WECHAT = 1;
    public final static int ACCOUNT_QQ = 2;
    public final static int ACCOUNT_SINA = 3;

    @InjectView(id = R.id.recyclerview)
    private RecyclerView recyclerview;
    private CommonAdapter<ThirdAccount> adapter;

    /**
     * getData fills this in a fixed order: WeChat, QQ, Weibo. initBindStatus depends on that order
     * because it uses indexes 0, 1 and 2, so adding or reordering rows means changing both
     * methods.
     */
    private ArrayList<ThirdAccount> accounts = null;
    /**
     * Set after any successful bind or unbind; only the title back handler reads it, to decide
     * whether to report RESULT_OK to the caller.
     */
    private boolean hasEditAccount = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_account_list);
        initView();
    }

    /**
     * 初始适配器内容view
     */
    private void initItemView(ViewHolder holder, ThirdAccount item, int position) {
        // A linked account gets the _s icon and the light arrow, an unlinked one the _n icon and
        // the dark arrow; an id outside 1 to 3 leaves both resource ids at 0.
        TextView tv_item = (TextView) holder.getView(R.id.tv_item);
        View line = holder.getView(R.id.line);

        int tvLeftImgResId = 0;
        int tvRightImgResId = 0;
        switch (item.getId()) {
            case ACCOUNT_WECHAT:
                if (item.isBind()) {
                    tvLeftImgResId = R.drawable.account_wechat_s;
                    tvRightImgResId = R.drawable.icon_right_arrow;
                } else {
                    tvLeftImgResId = R.drawable.account_wechat_n;
                    tvRightImgResId = R.drawable.icon_right_arrow_dark;
                }
                break;
            case ACCOUNT_QQ:
                if (item.isBind()) {
                    tvLeftImgResId = R.drawable.account_qq_s;
                    tvRightImgResId = R.drawable.icon_right_arrow;
                } else {
                    tvLeftImgResId = R.drawable.account_qq_n;
                    tvRightImgResId = R.drawable.icon_right_arrow_dark;
                }
                break;
            case ACCOUNT_SINA:
                if (item.isBind()) {
                    tvLeftImgResId = R.drawable.account_sina_s;
                    tvRightImgResId = R.drawable.icon_right_arrow;
                } else {
                    tvLeftImgResId = R.drawable.account_sina_n;
                    tvRightImgResId = R.drawable.icon_right_arrow_dark;
                }
                break;
        }

        // 设置图标
        if (tvLeftImgResId != 0) {
            // Each switch case sets both ids together, so testing only the left one guards both;
            // when the id is 0, setCompoundDrawables is not called and the row keeps whatever
            // drawables it already had.
            Drawable drawableLeft = ContextCompat.getDrawable(getActivity(), tvLeftImgResId);
            Drawable drawableRight = ContextCompat.getDrawable(getActivity(), tvRightImgResId);
            // A TextView draws compound drawables only within their bounds, so each one is sized
            // here to its intrinsic minimum width and height.
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            tv_item.setCompoundDrawables(drawableLeft, null, drawableRight, null);
        }

        // The row text shows the link state, not the platform name: 已绑定 when linked, 去绑定 as a
        // prompt to link.
        if (item.isBind()) {
            tv_item.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_6));
            tv_item.setText("已绑定");
        } else {
            tv_item.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_20));
            tv_item.setText("去绑定");
        }

        // 设置分割线长度
        if (position == accounts.size() - 1) {
            // With three rows, position 2 is the last one: its divider runs the full width, while
            // positions 0 and 1 get a 16dp left inset converted to pixels.
            LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) line.getLayoutParams();
            lineParams.leftMargin = 0;
        } else {
            LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) line.getLayoutParams();
            lineParams.leftMargin = DisplayUtil.dip2px(getActivity(), 16);
        }
    }

    private void initView() {
        // The title bar is a TitleFragment declared in the layout set in onCreate, so this lookup
        // needs setContentView to have run first.
        final TitleFragment titleFragment = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.titleFragment);
        titleFragment.setTitleText("第三方关联账号");
        // Replaces the fragment's default back action so the result code can reflect whether any
        // link changed.
        titleFragment.setBackClickLisntener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasEditAccount) {
                    setResult(RESULT_OK);
                }
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
            }
        });

        // Must run before the adapter is built, because the adapter receives the accounts list
        // that this call creates.
        getData();

        adapter = new CommonAdapter<ThirdAccount>(getActivity(), R.layout.item_third_account, accounts) {
            @Override
            protected void convert(ViewHolder holder, ThirdAccount item, int position) {
                initItemView(holder, item, position);
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<ThirdAccount>() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, ThirdAccount item, int position) {
                itemOnclick(item);
            }
        });

        recyclerview.setLayoutManager(new WrapHeightLinearLayoutManager(getActivity()));
        recyclerview.setAdapter(adapter);
    }

    /**
     * Checks connectivity first, so nothing starts while offline. A linked row opens the unlink
     * confirmation; an unlinked row shows the loading dialog and starts authorization.
     */
    private void itemOnclick(ThirdAccount item) {
        // 没网
        if (!MovieUtils.NetState(JYApplication.getInstance().currContext)) {
            JYTools.showToastAtTop(JYApplication.getInstance().currContext, "请检查网络");
            return;
        }

        // An id outside 1 to 3 maps to a null platform, which getAccountType later turns into
        // openIdType -1.
        SHARE_MEDIA platform = accountTypeToSHAREMEDIA(item.getId());
        if (item.isBind()) { // 需要解除绑定
            unBindAccount(platform);
        } else { // 需要绑定
            JYApplication.getInstance().showLoadingDialog("请稍后", "正在绑定中...");
            getAccountAuth(platform);
        }
    }

    /**
     * Returns null, and logs the value, for any type other than the three row ids.
     */
    private SHARE_MEDIA accountTypeToSHAREMEDIA(int type) {
        SHARE_MEDIA shareMedia = null;
        switch (type) {
            case ACCOUNT_WECHAT:
                shareMedia = SHARE_MEDIA.WEIXIN;
                break;
            case ACCOUNT_QQ:
                shareMedia = SHARE_MEDIA.QQ;
                break;
            case ACCOUNT_SINA:
                shareMedia = SHARE_MEDIA.SINA;
                break;
            default:
                JYLog.e("ThridAccountListActivity", "accountTypeToSHAREMEDIA error type = " + type);
                break;
        }
        return shareMedia;
    }

    /**
     * Keeps the flag saved in SPUtils and the in-memory row in step, then redraws every row; a
     * platform other than the three changes nothing but still triggers the redraw.
     */
    private void initBindStatus(boolean isBind, SHARE_MEDIA platform) {
        if (platform == SHARE_MEDIA.WEIXIN) {
            SPUtils.setBindWechat(isBind);
            accounts.get(0).setBind(isBind);
        } else if (platform == SHARE_MEDIA.QQ) {
            SPUtils.setBindQQ(isBind);
            accounts.get(1).setBind(isBind);
        } else if (platform == SHARE_MEDIA.SINA) {
            SPUtils.setBindSina(isBind);
            accounts.get(2).setBind(isBind);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Creates a new LoginUtils on each tap, with this activity as its listener, so the outcome
     * comes back through loginAuthSuccess or loginAuthFail.
     */
    private void getAccountAuth(SHARE_MEDIA platform) {
        LoginUtils loginUtils = new LoginUtils(this, getResources().getString(R.string.app_name), this);
        loginUtils.ssLogin(platform);
    }

    /**
     * Posts the authorized openId with modifyType 2 and the session id of the stored login user;
     * on success the row switches to linked. For example, a WeChat authorization sends openIdType
     * 1.
     */
    private void bindAccount(ThirdAccount account, final SHARE_MEDIA platform) {
        int openIdType = getAccountType(platform);

        List<NameValuePair> requests = new ArrayList<>();
        requests.add(new BasicNameValuePair("openId", account.getOpenId()));
        requests.add(new BasicNameValuePair("openIdType", openIdType + ""));
        requests.add(new BasicNameValuePair("sessionId", SPUtils.getLoginUser().getSessionId()));
        requests.add(new BasicNameValuePair("modifyType", "2"));
        JYNetUtils.postByAsyncWithJson(JYUrls.URL_BIND, requests, new JYNetListener() {
            @Override
            public void netSuccess(JYNetEntity result) {
                JYTools.showToast(getActivity(), "绑定成功");
                initBindStatus(true, platform);
                hasEditAccount = true;
            }
        });
    }

    /**
     * The reverse of accountTypeToSHAREMEDIA; returns -1 for null or any other platform.
     */
    private int getAccountType(SHARE_MEDIA platform) {
        int openIdType = -1;
        if (platform == SHARE_MEDIA.WEIXIN) {
            openIdType = ACCOUNT_WECHAT;
        } else if (platform == SHARE_MEDIA.QQ) {
            openIdType = ACCOUNT_QQ;
        } else if (platform == SHARE_MEDIA.SINA) {
            openIdType = ACCOUNT_SINA;
        }
        return openIdType;
    }

    /**
     * Shows a confirm/cancel dialog, and only 确定 sends the request. That request carries no openId
     * and uses modifyType 1; on success the row switches to unlinked.
     */
    private void unBindAccount(final SHARE_MEDIA platform) {
        JYTools.showAlertDialog(getActivity(), "您确定要解绑吗？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JYApplication.getInstance().showLoadingDialog("请稍后", "正在解绑中...");
                int openIdType = getAccountType(platform);

                List<NameValuePair> requests = new ArrayList<>();
                requests.add(new BasicNameValuePair("openIdType", openIdType + ""));
                requests.add(new BasicNameValuePair("sessionId", SPUtils.getLoginUser().getSessionId()));
                requests.add(new BasicNameValuePair("modifyType", "1"));
                JYNetUtils.postByAsyncWithJson(JYUrls.URL_BIND, requests, new JYNetListener() {
                    @Override
                    public void netSuccess(JYNetEntity result) {
                        initBindStatus(false, platform);
                        JYTools.showToast(getActivity(), "解绑成功");
                        hasEditAccount = true;
                    }
                });
            }
        }, "取消", null);
    }

    /**
     * Reads the link flags from the stored login user once; later changes are tracked through
     * initBindStatus, not by reading the user again.
     */
    private void getData() {
        UserInfo loginUser = SPUtils.getLoginUser();
        accounts = new ArrayList<>();
        accounts.add(new ThirdAccount(ACCOUNT_WECHAT, "微信", loginUser.isBindWechat()));
        accounts.add(new ThirdAccount(ACCOUNT_QQ, "QQ", loginUser.isBindQQ()));
        accounts.add(new ThirdAccount(ACCOUNT_SINA, "微博", loginUser.isBindSina()));
    }

    @Override
    public void loginAuthSuccess(ThirdAccount account, SHARE_MEDIA type) {
        // An empty or null openId counts as a failed authorization: the loading dialog shown by
        // itemOnclick is dismissed and no bind request is sent.
        if (!TextUtils.isEmpty(account.getOpenId())) {
            bindAccount(account, type);
        } else {
            JYApplication.getInstance().hideLoadingDialog();
            JYTools.showToast(getActivity(), "绑定失败");
        }
    }

    @Override
    public void loginAuthFail() {
        // Only dismisses the loading dialog; the row state stays as it was.
        JYApplication.getInstance().hideLoadingDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to the UMeng share API, so the SDK receives the results
        // of screens it opened during authorization.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
