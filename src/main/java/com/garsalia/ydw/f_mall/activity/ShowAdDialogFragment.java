/*
 * Shows one advertising image in a frameless dialog, taking the image, target type and link from a
 * JSON string cached through SPUtils. setAdType picks the mall or lottery banner and must be
 * called before the view is created, because onCreateView calls loadAd only once. Any other type
 * leaves the image empty and makes taps on it do nothing. Tapping the image follows the banner
 * through BannerFragment.doSkip and closes the dialog; the close icon only closes it.
 */
package com.garsalia.ydw.f_mall.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.log.JYLog;
import com.garsalia.ydw.main.BannerFragment;
import com.garsalia.ydw.utils.DisplayUtil;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹窗广告Fragment
 */
public class ShowAdDialogFragment extends DialogFragment {
    public static final int MALL_AD = 1;//商城界面广告
    public static final int WIN_AD = 2;//抽奖界面广告

    private ImageView ad_iv;

    private String imgUrl = null;
    private int bannerTypeId = -1;
    private String link = null;
    /**
     * Stays -1 until setAdType runs; loadAd then returns without showing anything.
     */
    private int ad_type = -1;

    public ShowAdDialogFragment() {

    }

    public static ShowAdDialogFragment newInstance() {
        return new ShowAdDialogFragment();
    }

    /**
     * optString and optInt fill in an empty string and 0 for missing keys, so a banner without a
     * link or type id cannot be tapped through. The log line only reports whether the image is
     * already in the disk cache, and the image is drawn with a corner radius of 10.
     */
    public void loadAd(ImageView imageView) {
        try {
            String bootUrl = null;
            if (ad_type == MALL_AD) {
                bootUrl = SPUtils.getMallBanner();
            } else if (ad_type == WIN_AD) {
                bootUrl = SPUtils.getWinBanner();
            } else {
                return;
            }

            if (!TextUtils.isEmpty(bootUrl)) {
                JSONObject jsonObject = new JSONObject(bootUrl);
                imgUrl = jsonObject.optString("bannerImage");
                bannerTypeId = jsonObject.optInt("bannerTypeId");
                link = jsonObject.optString("link");

                JYLog.d("DownloadAdService", "image is Cache ? " + ((JYImageLoaderConfig.getDiskCacheFile(getActivity(), imgUrl) == null) ? false : true));

                JYImageLoaderConfig.displayRoundImage(getActivity(), imgUrl, imageView, 10);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 无边框样式
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AdAlertDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ad_layout, null);
        ad_iv = (ImageView) view.findViewById(R.id.ad_iv);
        ImageView cancel_iv = (ImageView) view.findViewById(R.id.cancel_iv);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ad_iv.getLayoutParams();

        // The image is the screen width minus 80dp, with height width × 1.293. For example, a 1080
        // px screen at 3× density gives 1080 − 240 = 840 px wide and 1086 px high.
        int width =getActivity().getWindowManager().getDefaultDisplay().getWidth()-DisplayUtil.dip2px(getContext(),80);
        layoutParams.width = width;
        layoutParams.height = (int)(width*1.293);
        ad_iv.setLayoutParams(layoutParams);

        loadAd(ad_iv);

        ad_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a non-empty link and a positive type id; both the initial -1 and optInt's
                // default of 0 fail the check, and then the dialog stays open.
                if (!TextUtils.isEmpty(link)
                        && bannerTypeId > 0
                        ) {
                    BannerFragment.doSkip(getActivity(), bannerTypeId, link);
                    dismiss();
                }
            }
        });

        cancel_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    /**
     * Must run before the dialog is shown, since the type is read only when the view is built.
     */
    public void setAdType(int ad_type) {
        this.ad_type = ad_type;
    }

}
