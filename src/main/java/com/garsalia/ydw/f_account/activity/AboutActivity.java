/*
 * Shows the about screen: it sets the title bar text and fills the version label with the
 * versionName that the package manager reports for this app.
 */
package com.garsalia.ydw.f_account.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.yxt.R;

/**
 * 关于我们
 */
public class AboutActivity extends JYActivity {

    @InjectView(id = R.id.tv_version)
    private TextView tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // The title fragment is declared in the layout, so it can be found only after
        // setContentView has inflated it.
        TitleFragment sf = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        sf.setTitleText("关于我们");
        try {
            tv_version.setText("版本号：" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
