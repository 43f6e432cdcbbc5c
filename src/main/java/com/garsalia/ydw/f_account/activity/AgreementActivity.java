/*
 * Shows the terms text with the host address filled in and makes each web link in it open in the
 * app's own browser screen. onCreate lets Linkify mark the URLs, then lays a MyURLSpan over each
 * found link range in a copy of the text and puts that copy back into the view.
 */
package com.garsalia.ydw.f_account.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.f_performance.activity.JYBrowserActivity;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.utils.LinkTouchMovementMethod;
import com.garsalia.ydw.utils.TouchableSpan;
import com.garsalia.yxt.R;

public class AgreementActivity extends JYActivity {

    @InjectView(id = R.id.tv_agreement)
    TextView tv_agreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_agreement);
        TitleFragment titleFragment = (TitleFragment) this.getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        titleFragment.setTitleText(this.getResources().getString(R.string.title_clause));
        tv_agreement.setText(getString(R.string.clause_text, JYUrls.URL_HOST));
        Linkify.addLinks(tv_agreement, Linkify.WEB_URLS);
        CharSequence text = tv_agreement.getText();
        // Only text that Linkify turned into spans gets the touch movement method and the span
        // rewrite; plain text is left as set.
        if (text instanceof Spanned) {
            tv_agreement.setMovementMethod(new LinkTouchMovementMethod());
            int end = tv_agreement.length();
            Spanned sp = (Spanned) tv_agreement.getText();
            URLSpan[] spanUrls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            // Each new span covers exactly the start and end of the URLSpan it mirrors, so the
            // same characters stay clickable.
            for (URLSpan uri : spanUrls) {
                MyURLSpan myURLSpan = new MyURLSpan(uri.getURL());
                ssb.setSpan(myURLSpan, sp.getSpanStart(uri), sp.getSpanEnd(uri),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv_agreement.setText(ssb);
        }
    }

    private class MyURLSpan extends TouchableSpan {

        private String mUrl;

        public MyURLSpan(String url) {
            mUrl = url;
        }

        /**
         * Opens the browser screen with this span's URL on finger-up only, yet returns true for
         * every action, so the whole touch sequence stays with the span.
         */
        @Override
        public boolean onTouch(View widget, MotionEvent event) {

            int what = event.getAction();
            if (what == MotionEvent.ACTION_UP) {
                Intent intent = new Intent(AgreementActivity.this.getActivity(), JYBrowserActivity.class);
                intent.putExtra("url", mUrl);
                AgreementActivity.this.startActivity(intent);
            }
            return true;
        }

        /**
         * Links are drawn blue, underlined and anti-aliased.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.BLUE);
            ds.setUnderlineText(true);
            ds.setAntiAlias(true);
        }
    }

}
