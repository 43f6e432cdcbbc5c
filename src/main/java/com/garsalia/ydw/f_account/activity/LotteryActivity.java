/*
 * Shows the details of one lottery win. onCreate reads the record id from the "lotteryId" extra,
 * and loadData posts it as lotteryRecordId. On success the lotteryInfo object fills the name,
 * image and note views, and any parse error shows a toast and closes the screen.
 */
package com.garsalia.ydw.f_account.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 中奖页面
 */
public class LotteryActivity extends JYActivity {
    /**
     * 恭喜中奖
     */
    @InjectView(id = R.id.tv_name)
    private TextView tv_name;
    /**
     * 图片
     */
    @InjectView(id = R.id.iv_icon)
    private ImageView iv_icon;
    /**
     * 详情
     */
    @InjectView(id = R.id.tv_detail)
    private TextView tv_detail;


    /**
     * 传值 id
     */
    private String id;
    /**
     * url
     */
    private String imgUrl;

    /**
     * 获取数据
     */
    private void loadData() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // id is null here if the launching intent carried no "lotteryId" extra.
        nvps.add(new BasicNameValuePair("lotteryRecordId", id));
        JYNetUtils.postByAsyncWithJson(JYUrls.URL_LOTTERYDETAIL, nvps, new JYNetListener() {
            @Override
            public void netSuccess(JYNetEntity entity) {
                try {
                    JSONObject jsonObj = entity.jsonObject;
                    // getJSONObject and getString throw when a key is missing, so a response
                    // lacking lotteryInfo, lotteryName, imgUrl or note ends in the catch below.
                    JSONObject lotteryInfoObj = jsonObj.getJSONObject("lotteryInfo");
                    String name = lotteryInfoObj.getString("lotteryName");
                    if (tv_name != null) {
                        // A lotteryName of "X" is shown as "您获得了X".
                        tv_name.setText("您获得了" + name);
                    }
                    imgUrl = lotteryInfoObj.getString("imgUrl");
                    if (iv_icon != null) {
                        JYImageLoaderConfig.displayIcon(imgUrl, iv_icon);
                    }
                    String note = lotteryInfoObj.getString("note");
                    tv_detail.setText(note);
                } catch (Exception e) {
                    e.printStackTrace();
                    JYTools.showToastAtTop(getActivity(), "解析数据失败！");
                    // A parse failure closes the screen after the toast rather than leaving partly
                    // filled views.
                    finish();
                }
            }
        });
    }

    /*********** override method ***************************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_detail);

        TitleFragment fm_title = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.fm_title);
        fm_title.setTitleText("中奖");


        // Must be set before loadData, which sends it as the record id.
        id = getIntent().getStringExtra("lotteryId");
        loadData();

    }


}
