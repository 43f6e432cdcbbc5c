/*
 * Shows a real-name authentication prompt with optional caller text, a link tip whose URLs open
 * inside the app, an agree button and a close button. showRealNameTipDialog passes the handler and
 * text to the private constructor. onCreateView fills the views, rebuilds the link tip so that
 * each linkified URL also carries a MyURLSpan, and wires the buttons. Agreeing posts
 * REAL_NAME_AGREE_TO_ADD to the handler, while closing only dismisses the dialog.
 */
package com.garsalia.ydw.f_account.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.f_performance.activity.JYBrowserActivity;
import com.garsalia.ydw.utils.LinkTouchMovementMethod;
import com.garsalia.ydw.utils.TouchableSpan;
import com.garsalia.yxt.R;

/**
 * @功能描述 实名认证提示框
 */
@SuppressLint("ValidFragment")
public class RealNameAuthenticationDialogFragment extends DialogFragment {

    private ImageButton ibClose;

    /**
     * Message code posted on agree; the receiving Handler has to match against this constant.
     */
    public static final int REAL_NAME_AGREE_TO_ADD = 291;

    private Handler handler;
    /**
     * Starts empty so that, when the caller passes null or empty text, the layout's own tip text
     * is kept.
     */
    private String mTicketContent = "";

    public RealNameAuthenticationDialogFragment(){
    }

    private RealNameAuthenticationDialogFragment(Handler handler, String ticketContent){
        this.handler = handler;
        mTicketContent = ticketContent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.realNameDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_realname, null);
        Button btnAgree = view.findViewById(R.id.btn_agree);
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No dismiss happens here; the handler receiving 291 decides what follows.
                if(handler != null){
                    handler.sendEmptyMessage(REAL_NAME_AGREE_TO_ADD);
                }
            }
        });

        TextView tvContextTips = view.findViewById(R.id.tv_tips);
        if(!TextUtils.isEmpty(mTicketContent)){
            tvContextTips.setText(mTicketContent);
        }

        TextView linkTipText =  view.findViewById(R.id.tv_link_tip);
        // URL_HOST is formatted into the resource string so Linkify finds web addresses. If it
        // finds none the text may stay plain, and the span replacement is skipped.
        linkTipText.setText(getString(R.string.realname_link_tip, JYUrls.URL_HOST));

        Linkify.addLinks(linkTipText, Linkify.WEB_URLS);
        CharSequence text = linkTipText.getText();
        if (text instanceof Spanned) {
            linkTipText.setMovementMethod(new LinkTouchMovementMethod());

            int end = linkTipText.length();
            Spanned sp = (Spanned) linkTipText.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            // The copy keeps Linkify's URLSpans and adds a MyURLSpan over each one's exact range.
            // For example, a link at characters 5–25 gets a MyURLSpan on 5–25.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            for (URLSpan url : urls) {
                MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            linkTipText.setText(style);
        }


        ibClose = view.findViewById(R.id.ib_close);
        // Close dismisses the dialog without sending any message to the handler.
        ibClose.setOnClickListener(v -> dismiss());
        return view;
    }

    /**
     * 显示实名认证提示
     */
    public static RealNameAuthenticationDialogFragment showRealNameTipDialog(FragmentManager fragmentManager, Handler handler,  String content) {
        // The dialog stays cancelable here. The tag is the current time in milliseconds, and a
        // failure in show is only printed before the fragment is returned.
        RealNameAuthenticationDialogFragment dialogFragment = new RealNameAuthenticationDialogFragment(handler, content);
        try{
            dialogFragment.show(fragmentManager, ""+System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialogFragment;
    }

    /**
     * Opens the tapped URL in JYBrowserActivity and draws the link in LinkTextColor with an
     * underline.
     */
    private class MyURLSpan extends TouchableSpan {

        private String mUrl;

        public MyURLSpan(String url) {
            mUrl = url;
        }

        @Override
        public boolean onTouch(View widget, MotionEvent event) {
            // Launches only on finger-up. Returning true consumes every touch event on the link.
            if(event.getAction() == MotionEvent.ACTION_UP){
                Intent intent = new Intent(getActivity(), JYBrowserActivity.class);
                intent.putExtra("url", mUrl);
                startActivity(intent);
            }
            return true;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ContextCompat.getColor(getActivity(), R.color.LinkTextColor));
            ds.setUnderlineText(true);
            ds.setAntiAlias(true);
        }
    }
}
