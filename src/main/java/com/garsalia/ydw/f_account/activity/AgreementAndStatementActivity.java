/*
 * Shows two text links, one for the user agreement and one for the statement, and opens whichever
 * is tapped in the app's browser screen. onCreate registers the activity itself as the click
 * listener for both, and onClick tells them apart by view id.
 */
package com.garsalia.ydw.f_account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.f_performance.activity.JYBrowserActivity;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.yxt.R;

public class AgreementAndStatementActivity extends JYActivity implements View.OnClickListener {
    @InjectView(id = R.id.tv_agreement)
    TextView tv_agreement;
    @InjectView(id = R.id.tv_statement)
    TextView tv_statement;

    /**
     * Both URLs come from string resources formatted with the host address, so changing the host
     * changes both targets; clicks from any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_agreement) {
            Intent intent = new Intent(this.getActivity(), JYBrowserActivity.class);
            intent.putExtra("url", this.getResources().getString(R.string.string_agreement_url, JYUrls.URL_HOST));
            startActivity(intent);
        } else if (v.getId() == R.id.tv_statement) {
            Intent intent = new Intent(this.getActivity(), JYBrowserActivity.class);
            intent.putExtra("url", this.getResources().getString(R.string.string_statement_url, JYUrls.URL_HOST));
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_agreement_statement);
        TitleFragment titleFragment = (TitleFragment) this.getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        titleFragment.setTitleText(this.getResources().getString(R.string.string_agreement_statement));
        tv_agreement.setOnClickListener(this);
        tv_statement.setOnClickListener(this);
    }

}
