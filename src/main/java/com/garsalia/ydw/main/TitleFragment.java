/*
 * Provides a reusable title bar. onCreateView inflates one layout, caches its child views and sets
 * a default back action that finishes the host activity. Host screens then show or hide optional
 * controls and set their listeners through the public methods, which all use the cached views and
 * so need onCreateView to have run first. The default back animation depends on the host intent's
 * homeAction extra, and setBackClickLisntener can replace the whole back action.
 */
package com.garsalia.ydw.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsalia.frame.JYFragment;
import com.garsalia.yxt.R;

/**
 * 通用的Title
 */
public class TitleFragment extends JYFragment {
    /**
     * Root of the inflated layout; getView returns this field.
     */
    private View view;

    private TextView tv_title;

    private ImageView cart_iv;

    private ImageView iv_dis_search;

    private RelativeLayout rl_shop_cart;

    private TextView tv_shop_cart;

    private ImageButton iv_help;

    private ImageButton iv_search;

    private ImageButton iv_share;

    private ImageButton btnBack;

    private TextView tv_scan;

    private TextView tv_chooseLocation;

    /**
     * Bound to the view with id btn_commit, not btn_submit.
     */
    private Button btn_submit;

    private Button btn_unbind;

    private RelativeLayout layout_head;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.title_login_fragment, null);
        // Each child view is looked up once here, and the later setters use these fields directly,
        // so calling them before this runs fails on a null field.
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        cart_iv = (ImageView) view.findViewById(R.id.cart_iv);
        iv_help = (ImageButton) view.findViewById(R.id.iv_help);
        iv_search = (ImageButton) view.findViewById(R.id.iv_search);
        iv_share = (ImageButton) view.findViewById(R.id.iv_share);

        btn_submit = (Button) view.findViewById(R.id.btn_commit);

        layout_head = (RelativeLayout) view.findViewById(R.id.layout_head);

        rl_shop_cart = (RelativeLayout) view.findViewById(R.id.rl_shop_cart);
        tv_shop_cart = (TextView) view.findViewById(R.id.tv_shop_cart);
        tv_scan = (TextView) view.findViewById(R.id.tv_scan);
        btnBack = (ImageButton) view.findViewById(R.id.iv_back);
        tv_chooseLocation = (TextView) view.findViewById(R.id.tv_chooseLocation);

        iv_dis_search = (ImageView) view.findViewById(R.id.iv_dis_search);

        btn_unbind = (Button) view.findViewById(R.id.btn_unbind);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Default back action: when homeAction is true the screen leaves with the
                // slide-out-to-top animation pair, otherwise with the regular in/out pair; a
                // missing extra counts as false.
                if (getActivity().getIntent().getBooleanExtra("homeAction", false)) {
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.activity_slide_out_stay,
                            R.anim.activity_slide_out_from_top);
                } else {
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
                }
            }
        });

        initTitle(layout_head);
        return view;
    }

    /**
     * As in most show methods here, a null listener keeps whatever listener the view already has
     * rather than clearing it.
     */
    public void showShopCart(View.OnClickListener listener) {
        rl_shop_cart.setVisibility(View.VISIBLE);
        if (listener != null) {
            rl_shop_cart.setOnClickListener(listener);
        }
    }

    public RelativeLayout getTitleLayout() {
        return layout_head;
    }

    public int getTitleHeight() {
        // A view's height is 0 until it has been laid out, so calling this during creation returns
        // 0.
        return layout_head.getHeight();
    }

    /**
     * 购物车数字标示
     */
    public void setCartCount(String cartcount) {
        // A null or empty string hides the badge; any other string, including "0", is shown
        // unchanged.
        if (TextUtils.isEmpty(cartcount)) {
            tv_shop_cart.setVisibility(View.GONE);
        } else {
            tv_shop_cart.setVisibility(View.VISIBLE);
            tv_shop_cart.setText(cartcount);
        }
    }

    public void setTitleText(CharSequence text) {
        tv_title.setText(text);
    }

    public void setTitleText(int res) {
        tv_title.setText(res);
    }

    public void setTitleTextColor(int color) {
        tv_title.setTextColor(color);
    }

    public void showQuestion(View.OnClickListener listener) {
        iv_help.setVisibility(View.VISIBLE);
        if (listener!=null){
            iv_help.setOnClickListener(listener);
        }
    }

    public void showQuestion(int resId, View.OnClickListener listener) {
        iv_help.setImageResource(resId);
        iv_help.setVisibility(View.VISIBLE);
        if (listener!=null){
            iv_help.setOnClickListener(listener);
        }
    }

    public void showSearch(View.OnClickListener listener) {
        iv_search.setVisibility(View.VISIBLE);
        if (listener!=null){
            iv_search.setOnClickListener(listener);
        }
    }

    public void showSearch(int resId, View.OnClickListener listener) {
        iv_search.setImageResource(resId);
        iv_search.setVisibility(View.VISIBLE);
        if (listener!=null){
            iv_search.setOnClickListener(listener);
        }
    }

    public void showShare(View.OnClickListener listener) {
        iv_share.setVisibility(View.VISIBLE);
        if (listener!=null){
            iv_share.setOnClickListener(listener);
        }
    }

    public void setShareIcon(int resId) {
        iv_share.setImageResource(resId);
    }

    public void replaceSubmitText(CharSequence text) {
        // Leaves the label unchanged when the text is null or empty, and also does nothing when
        // the submit button field is null.
        if (btn_submit != null && !TextUtils.isEmpty(text)) {
            btn_submit.setText(text);
        }
    }

    public void setSubmitBtn(CharSequence text, View.OnClickListener listener) {
        // Empty text keeps the button's current label, but the button is made visible whatever the
        // text.
        if (btn_submit != null && !TextUtils.isEmpty(text)) {
            btn_submit.setText(text);
        }
        btn_submit.setVisibility(View.VISIBLE);
        if (listener!=null){
            btn_submit.setOnClickListener(listener);
        }
    }

    public void showSubmitBtn(View.OnClickListener listener) {
        btn_submit.setVisibility(View.VISIBLE);
        if (listener!=null){
            btn_submit.setOnClickListener(listener);
        }
    }


    public void resetSubmitTextSize(float size) {
        if (btn_submit != null) {
            btn_submit.setTextSize(size);
        }
    }

    public void setShopCartIcon(int resId) {
        cart_iv.setImageResource(resId);
    }

    public void showScanBtn(String text, View.OnClickListener listener) {
        tv_scan.setText(text);
        tv_scan.setVisibility(View.VISIBLE);
        if (listener!=null){
            tv_scan.setOnClickListener(listener);
        }
    }

    public void showLocationBtn(String text, View.OnClickListener listener) {
        tv_chooseLocation.setText(text);
        tv_chooseLocation.setVisibility(View.VISIBLE);
        // Unlike most show methods, this sets the listener even when it is null, which removes any
        // earlier click handler.
        tv_chooseLocation.setOnClickListener(listener);
    }

    public void hideBackBtn() {
        btnBack.setVisibility(View.GONE);
    }

    public void setBackClickLisntener(View.OnClickListener listener) {
        // A null listener keeps the default back action set up in onCreateView.
        if (listener != null) {
            btnBack.setOnClickListener(listener);
        }
    }

    public void setBackBtnImgResId(int resId) {
        btnBack.setImageResource(resId);
    }

    public ImageButton getHelpImageButton() {
        return iv_help;
    }

    public TextView getLocationView() {
        return tv_chooseLocation;
    }

    public ImageView getRightView() {
        // Returns the search button.
        return iv_search;
    }

    @Override
    public View getView() {
        // Returns the root cached in onCreateView.
        return view;
    }

    public void showUnBindBtn(String text, View.OnClickListener listener) {
        btn_unbind.setText(text);
        // Sets the listener even when it is null, as showLocationBtn does.
        btn_unbind.setOnClickListener(listener);
        btn_unbind.setVisibility(View.VISIBLE);
    }

    public void hideSubmitText() {
        btn_submit.setVisibility(View.GONE);
    }

    public void hideUnBindBtn() {
        btn_unbind.setVisibility(View.GONE);
    }

    public void hideLocationBtn() {
        tv_chooseLocation.setVisibility(View.GONE);
    }

    public void showLocationBtn() {
        tv_chooseLocation.setVisibility(View.VISIBLE);
    }

    public void setLocationBtnText(String locationName) {
        tv_chooseLocation.setText(locationName);
    }


    public void showDisSearch(){
        iv_dis_search.setVisibility(View.VISIBLE);
    }

    public void initDisSearch(View.OnClickListener listener){
        // Differs from showDisSearch only in also attaching the listener when it is not null.
        iv_dis_search.setVisibility(View.VISIBLE);
        if (listener != null){
            iv_dis_search.setOnClickListener(listener);
        }
    }

    public void hideDisSearch(){
        iv_dis_search.setVisibility(View.GONE);
    }
}
