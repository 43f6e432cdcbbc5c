/*
 * Sets up a screen for recommending the app to friends. It loads the layout, titles the embedded
 * title fragment, and wires that fragment's share button to pass a fixed title, message and the
 * app download link to ShareUtils, which opens sharing. It also labels the picture-share text.
 */
package com.garsalia.ydw.f_account.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.ShareUtils;
import com.garsalia.yxt.R;

/**
 * 描述:分享
 */

public class ShareAppActivity extends JYActivity {
    /**
     * 图片分享
     */
    @InjectView(id = R.id.tv_pic_share)
    TextView tv_pic_share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // The cast depends on the layout set just above containing the title fragment, so
        // setContentView must run first.
        TitleFragment sf = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        sf.setTitleText("推荐给好友");
        sf.showShare(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String title = getActivity().getResources().getString(R.string.app_short_name) + "支持全国11000多家影院在线选座订票！";
                String content = "影票最低三折优惠！请点击下载";
                String targetUrl = JYUrls.URL_APP_DOWNLOAD;
                String imgUrl = "";
                // A new ShareUtils is built on each tap.
                ShareUtils shareUtil = new ShareUtils(getActivity(), title, content, targetUrl, imgUrl);
                shareUtil.openShare();
            }
        });
        // Joins the picture-share label and the app's short name.
        tv_pic_share.setText(getActivity().getResources().getString(R.string.str_pic_share) + getActivity().getResources().getString(R.string.app_short_name));
    }
}
