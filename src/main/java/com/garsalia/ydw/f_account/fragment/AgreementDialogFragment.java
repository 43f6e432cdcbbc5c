/*
 * Shows a non-cancelable agreement dialog whose text carries web links that open in
 * JYBrowserActivity. showImgVerifyDialog passes moveType and handler to the private constructor,
 * and onCreateView then wires the two buttons and rebuilds the agreement text so each linkified
 * URL also gets a MyURLSpan. Agreeing sends moveType to the handler and records consent through
 * SPUtils. Declining opens a second alert: "返回" closes only that alert, while "关闭" finishes the
 * host activity. A fragment built with the public no-argument constructor has a null handler, so
 * agreeing then only records consent.
 */
package com.garsalia.ydw.f_account.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.f_performance.activity.JYBrowserActivity;
import com.garsalia.ydw.utils.DisplayUtil;
import com.garsalia.ydw.utils.LinkTouchMovementMethod;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.ydw.utils.TouchableSpan;
import com.garsalia.yxt.R;

public class AgreementDialogFragment extends DialogFragment {

    private TextView tv_agreement;
    private TextView tv_cancel;
    private TextView tv_agree;

    /**
     * Message code sent to handler when the user agrees; the caller picks the value, and it is 0
     * when the no-argument constructor was used.
     */
    private int moveType;

    /**
     * Receives the agree message; may be null, which the click listener checks.
     */
    private Handler handler;

    public AgreementDialogFragment(){
    }

    private AgreementDialogFragment(int moveType, Handler handler){
        this.moveType = moveType;
        this.handler = handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.agreementDialog);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alert_dialog_tips, null);
        tv_agreement = view.findViewById(R.id.tv_agreement);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_agree = view.findViewById(R.id.tv_agree);

        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller is notified before consent is stored. This listener does not dismiss
                // the dialog, so closing it is up to whatever handles the message.
                if(handler != null){
                    handler.sendEmptyMessage(moveType);
                }
                SPUtils.isAgreeStatement(true);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlert();
            }
        });

        // The string resource is formatted with URL_HOST so that the agreement text contains
        // host-based addresses for Linkify to find.
        tv_agreement.setText(getString(R.string.agreement_text, JYUrls.URL_HOST));
        // Linkify wraps each web URL in a URLSpan. The loop below reads those spans to place the
        // custom ones.
        Linkify.addLinks(tv_agreement, Linkify.WEB_URLS);
        CharSequence text = tv_agreement.getText();
        // If Linkify found no URL the text may stay plain, and then no movement method or custom
        // span is installed.
        if (text instanceof Spanned) {
            tv_agreement.setMovementMethod(new LinkTouchMovementMethod());

            int end = tv_agreement.length();
            Spanned sp = (Spanned) tv_agreement.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            // The builder copies the text with its existing URLSpans, and MyURLSpan is added over
            // the same range. For example, a URL at characters 10–30 gets a MyURLSpan on 10–30;
            // the exclusive flags keep characters inserted at either edge outside it.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            for (URLSpan url : urls) {
                MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv_agreement.setText(style);
        }

        return view;
    }

    /**
     * Builds the decline confirmation around a padded TextView, with 15 dp horizontal and 20 dp
     * vertical padding converted by DisplayUtil.dip2px.
     */
    private void showAlert() {
        TextView textView = new TextView(getActivity());
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        String tips = getActivity().getResources().getString(R.string.string_agreement_tips);
        textView.setText(tips);
        textView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setLineSpacing(0, 1.2f);
        textView.setPadding(DisplayUtil.dip2px(getActivity(), 15), DisplayUtil.dip2px(getActivity(), 20),
                DisplayUtil.dip2px(getActivity(), 15), DisplayUtil.dip2px(getActivity(), 20));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle("温馨提示")
                .setView(textView)
                .setPositiveButton(
                        "返回", new DialogInterface.OnClickListener() {
                            @SuppressLint("NewApi")
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                ).setNegativeButton(
                        "关闭", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().finish();
                            }
                        }
                );
        AlertDialog dialog = builder.create();
        // With both outside taps and Back disabled, the user must pick one of the two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        // AlertDialog creates its buttons only when shown, so this recoloring has to come after
        // show().
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_1));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.LinkTextColor));
    }

    /**
     * Replaces the default link behaviour: a tap opens the URL inside the app instead of handing
     * it to an external handler, and the link is drawn in LinkTextColor.
     */
    private class MyURLSpan extends TouchableSpan {

        private String mUrl;

        public MyURLSpan(String url) {
            mUrl = url;
        }

        @Override
        public boolean onTouch(View widget, MotionEvent event) {
            // Only the finger-up event launches the browser, so a single tap starts one activity.
            // Returning true for every action consumes the whole gesture.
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

    public static AgreementDialogFragment showImgVerifyDialog(FragmentManager fragmentManager,
                                               int moveType, Handler handler){

        // Unlike ImgVerifyDialogFragment, this static method shows the agreement dialog.
        // setCancelable(false) blocks Back and outside taps, so the agree and decline buttons are
        // the only exits.
        AgreementDialogFragment dialogFragment = new AgreementDialogFragment(moveType, handler);
        dialogFragment.setCancelable(false);
        try{
            // The tag is the current time in milliseconds, so each call gets a distinct tag. If
            // show throws, the error is only printed and the unshown fragment is still returned.
            dialogFragment.show(fragmentManager, ""+System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialogFragment;
    }
}
