/*
 * Dialog that asks for a verification code and hands it, trimmed, to an OneEditSuccessListener
 * together with the caller's smsType. Cancelling hands over an empty string instead.
 * showCodeVerifyDialog creates it, shows it, and then stores the listener and the type on it.
 */
package com.garsalia.ydw.f_account.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.garsalia.frame.common.JYTools;
import com.garsalia.yxt.R;

public class CodeVerifyDialogFragment extends DialogFragment {
    public static final String SMS_TYPE_REGISTER = "0"; //注册
    public static final String SMS_TYPE_FORGET_PWD = "1";   //忘记密码
    public static final String SMS_TYPE_LOGIN = "2";   //用户登录

    private Context context;
    private EditText ed_code;
    private Button btn_checkCode;
    private OneEditSuccessListener listener = null;
    /**
     * Stays -1 until showCodeVerifyDialog sets it, and is passed back to the listener unchanged.
     */
    private int smsType = -1;

    public static CodeVerifyDialogFragment showCodeVerifyDialog(FragmentManager fm, Context
            context, OneEditSuccessListener listener, int smsType) {
        CodeVerifyDialogFragment myDialog = new CodeVerifyDialogFragment(context);
        // The tag is built from the current time, so repeated shows get different tags.
        myDialog.show(fm, "" + System.currentTimeMillis());
        myDialog.listener = listener;
        myDialog.smsType = smsType;
        return myDialog;
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment. An instance
     * made that way has no context, listener or smsType set.
     */
    public CodeVerifyDialogFragment() {
    }

    private CodeVerifyDialogFragment(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NO_FRAME, R.style.UpdateAlertDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_code_verify_layout, null);
        ed_code = (EditText) view.findViewById(R.id.ed_code);
        btn_checkCode = (Button) view.findViewById(R.id.btn_checkCode);

        final InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        // The 100 ms delay gives the view time to attach before the dialog takes focus and opens
        // the soft keyboard.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ed_code.requestFocus();
                inputManager.showSoftInput(ed_code, 0);
            }
        }, 100);
        btn_checkCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or whitespace-only input shows a toast and keeps the dialog open.
                if (TextUtils.isEmpty(ed_code.getText().toString().trim())) {
                    JYTools.showToast(context, "请输入验证码");
                    return;
                }

                // The dialog is dismissed before the callback, so the listener may open other
                // dialogs or make requests.
                dismiss();
                if (null != listener) {
                    // 检验验证码信息
                    listener.editSuccessResult(ed_code.getText().toString().trim(), smsType);
                }
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                if (null != listener) {
                    // The empty string marks a cancel. CheckIdInfoActivity.editSuccessResult
                    // returns at once on it.
                    listener.editSuccessResult("", smsType);
                }
            }
        });
        return view;
    }

    public interface OneEditSuccessListener {
        public void editSuccessResult(String oneEditStr, int smsType);
    }
}
