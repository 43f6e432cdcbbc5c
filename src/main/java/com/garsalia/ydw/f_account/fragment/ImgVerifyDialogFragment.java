/*
 * Shows an image-captcha dialog that must be passed before the server sends an SMS code. The
 * captcha image loads from getImgUrl with the user id as the account parameter. checkImgCode posts
 * the typed code to checkImgCodeUrl, with either SMS parameters or ID-card parameters plus any
 * caller extras. On success the dialog dismisses itself, shows the server message and reports true
 * to whichever listener is set. On a server error it clears the input and reloads the image, so a
 * new captcha has to be typed. The static showImgVerifyDialog overloads choose the URLs and mode,
 * show the fragment, and only then attach a listener.
 */
package com.garsalia.ydw.f_account.fragment;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.garsalia.frame.GlobalUtil;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ImgVerifyDialogFragment extends DialogFragment {
    /**
     * String codes sent as the "type" parameter when the dialog is not in ID-card mode.
     */
    public final static String SMS_TYPE_REGISTER = "0";
    public final static String SMS_TYPE_FORGET_PWD = "1";
    public final static String SMS_TYPE_LOGIN = "2";
    public final static String SMS_TYPE_ORDER = "3";
    private EditText ed_imgCode;
    private ImageView img_getCode;
    private Button btn_checkCode;
    private String smsType;
    private String userId;
    /**
     * Caller parameters appended after the built-in ones on every check; may be null.
     */
    private List<NameValuePair> extrasPairs;
    private String getImgUrl;
    private String checkImgCodeUrl;

    private boolean isIdCardCheck = false; //判断验证码类型，是否是用于身份证修改和解绑
    private int checkIdCardType = 0;  //当前为身份证修改、编辑或解绑

    /**
     * Gets true after a successful check, and false on cancel or if the success handling throws.
     */
    public interface OnSendMessageListener {
        void sendMessageResult(boolean result);
    }

    /**
     * Called only when isIdCardCheck is true; it receives the checkIdCardType that was in use.
     */
    public interface  OnCheckIdMessageListener{
        void sendMessageResult(boolean result, int type);
    }

    /**
     * The factories set these right after show(). They are read only in click and network
     * callbacks, never during view creation.
     */
    private OnSendMessageListener listener = null;
    private OnCheckIdMessageListener checkIdListener = null;

    /**
     * Values for checkIdCardType, sent as the operateType parameter.
     */
    public static final int SMS_TYPE_CHECKIDCARD = 0; //检查身份证
    public static final int SMS_TYPE_EDITIDCARD = 1;   //编辑身份证
    public static final int SMS_TYPE_UNBINDIDCARD = 2;   //解绑身份证

    public ImgVerifyDialogFragment(){
    }

    private ImgVerifyDialogFragment(String smsType, String getImgUrl,
                                   String checkImgCodeUrl, String userId,
                                   List<NameValuePair> extrasPairs,
                                   boolean isIdCardCheck, int checkIdCardType){
        this.smsType = smsType;
        this.getImgUrl = getImgUrl;
        this.checkImgCodeUrl = checkImgCodeUrl;
        this.userId = userId;
        this.extrasPairs = extrasPairs;
        this.isIdCardCheck = isIdCardCheck;
        this.checkIdCardType = checkIdCardType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.UpdateAlertDialog);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_img_verify_layout, null);
        ed_imgCode = (EditText) view.findViewById(R.id.ed_imgCode);
        img_getCode = (ImageView) view.findViewById(R.id.img_getCode);
        btn_checkCode = (Button) view.findViewById(R.id.btn_checkCode);
        TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint);
        tv_hint.setText(GlobalUtil.SMSImgTip);
        ed_imgCode.setHint(GlobalUtil.SMSImgHint);
        // The focus and keyboard request is posted 100 ms later so it runs after onCreateView
        // returns and the view is attached.
        final InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        new Handler().postDelayed(new Runnable(){
            public void run() {
                ed_imgCode.requestFocus();
                inputManager.showSoftInput(ed_imgCode, 0);
            }
        }, 100);
        //加载验证码图片
        refreshImgCode();
        //点击刷新验证码
        img_getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshImgCode();
            }
        });
        //点击验证
        btn_checkCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkImgCode();
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if(listener!=null){
                    listener.sendMessageResult(false);
                }
            }
        });
        return view;
    }

    /**
     * 获取验证码图片
     */
    private void refreshImgCode() {
        // userId is appended as-is, so a userId of "abc" requests getImgUrl + "?account=abc". Each
        // refresh and each server error calls this to fetch a new image.
        JYImageLoaderConfig.displayNoCacheImage(getImgUrl +"?account="+userId, img_getCode, R.drawable.img_code_default_bg, R.drawable.img_code_default_bg);
    }
    private void checkImgCode() {
        String inputCode = ed_imgCode.getText().toString();
        // An empty entry shows a toast and sends no request.
        if(TextUtils.isEmpty(inputCode)){
            JYTools.showToastAtTop(getActivity(), "请输入验证码");
            return;
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        // The mode chooses the parameter set. SMS mode sends type and mobile with isNew "1".
        // ID-card mode sends userId, operateType and device; for example checkIdCardType 2 is sent
        // as operateType "2".
        if(!isIdCardCheck){
            pairList.add(new BasicNameValuePair("imgCode", inputCode));
            pairList.add(new BasicNameValuePair("type", smsType));
            pairList.add(new BasicNameValuePair("mobile", userId));
            pairList.add(new BasicNameValuePair("isNew", "1"));
        }else {
            pairList.add(new BasicNameValuePair("imgCode", inputCode));
            pairList.add(new BasicNameValuePair("userId", userId));
            pairList.add(new BasicNameValuePair("operateType", "" + checkIdCardType));
            pairList.add(new BasicNameValuePair("device", "android"));
        }
        // Extras are appended after the built-in pairs without checking for duplicates, so a key
        // the dialog already sends goes out twice.
        if(extrasPairs!=null && extrasPairs.size()>0){
            for(NameValuePair nameValuePair : extrasPairs){
                pairList.add(nameValuePair);
            }
        }
        JYNetUtils.postByAsyncWithJson(checkImgCodeUrl, pairList,new JYNetListener() {
            @Override
            public void netSuccess(JYNetEntity jyNetEntity) {
                try {
                    // The dialog closes before the toast, and the message falls back to a fixed
                    // success text when the response has no "msg".
                    dismiss();
                    String msg = jyNetEntity.jsonObject.optString("msg", "短信验证码发送成功,请查收!");
                    JYTools.showToastAtTop(getActivity(), msg);
                    if(listener!=null){
                        listener.sendMessageResult(true);
                    }
                    // Each factory sets only one of the two listeners, so in practice one callback
                    // fires.
                    if(isIdCardCheck&&checkIdListener!=null){
                        checkIdListener.sendMessageResult(true, checkIdCardType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(listener!=null){
                        listener.sendMessageResult(false);
                    }
                    if(isIdCardCheck&&checkIdListener!=null){
                        checkIdListener.sendMessageResult(false, checkIdCardType);
                    }
                }
            }

            @Override
            public void netException(JSONObject error, String value) {
                // A server-side rejection leaves the dialog open and notifies no listener. The old
                // code is cleared and a new image is fetched so that the next attempt uses a fresh
                // captcha.
                String msg = "获取短信验证码失败，请稍后再试.";
                if(error!=null)
                    msg = error.optString("msg", msg);
                ed_imgCode.setText("");
                refreshImgCode();
                JYTools.showToastAtTop(getActivity(), msg);
            }

            @Override
            public void netException(Throwable e, String value) {

            }
        });
    }

    public static ImgVerifyDialogFragment showImgVerifyDialog(FragmentManager fragmentManager,
                                               String smsType, String userId, List<NameValuePair> extraParams){
        // Delegates with a null listener, so no result is reported to the caller.
        return showImgVerifyDialog(fragmentManager, smsType, userId, extraParams, null);
    }



    public static ImgVerifyDialogFragment showImgVerifyDialog(FragmentManager fragmentManager,
                                               String smsType, String userId, List<NameValuePair> extraParams,
                                               OnSendMessageListener onSendMessageListener){
        // Always uses the SMS check URL in non-ID-card mode with operateType 0.
        String getImgUrl= JYUrls.URL_CREATECODE;
        String checkImgCodeUrl= JYUrls.URL_CHECKCODE;
        ImgVerifyDialogFragment imgVerifyDialogFragment = new ImgVerifyDialogFragment(smsType, getImgUrl, checkImgCodeUrl, userId, extraParams,false, 0);
        imgVerifyDialogFragment.show(fragmentManager, ""+System.currentTimeMillis());
        imgVerifyDialogFragment.listener = onSendMessageListener;
        return imgVerifyDialogFragment;
    }
    public static ImgVerifyDialogFragment showImgVerifyDialog(FragmentManager fragmentManager,
                                               String smsType, String userId, List<NameValuePair> extraParams,
                                               boolean isIdCardCheck, int checkIdCardType, OnSendMessageListener onSendMessageListener){
        String getImgUrl = JYUrls.URL_CREATECODE;
        // The check URL follows the mode: URL_SCCARD_CHECKCODE for ID-card checks, URL_CHECKCODE
        // otherwise.
        String checkImgCodeUrl = isIdCardCheck ? JYUrls.URL_SCCARD_CHECKCODE : JYUrls.URL_CHECKCODE;
        ImgVerifyDialogFragment imgVerifyDialogFragment = new ImgVerifyDialogFragment(smsType, getImgUrl, checkImgCodeUrl, userId, extraParams, isIdCardCheck, checkIdCardType);
        imgVerifyDialogFragment.show(fragmentManager, ""+System.currentTimeMillis());
        imgVerifyDialogFragment.listener = onSendMessageListener;
        return imgVerifyDialogFragment;
    }

    public static ImgVerifyDialogFragment showImgVerifyDialog(FragmentManager fragmentManager,
                                                              String smsType, String userId, List<NameValuePair> extraParams,
                                                              boolean isIdCardCheck, int checkIdCardType, OnCheckIdMessageListener onCheckIdMessageListener){
        String getImgUrl = JYUrls.URL_CREATECODE;
        String checkImgCodeUrl = isIdCardCheck ? JYUrls.URL_SCCARD_CHECKCODE : JYUrls.URL_CHECKCODE;
        // Only checkIdListener is set here, so cancelling this dialog notifies nobody. Results
        // come only from the success path, and only when isIdCardCheck is true.
        ImgVerifyDialogFragment imgVerifyDialogFragment = new ImgVerifyDialogFragment(smsType, getImgUrl, checkImgCodeUrl, userId, extraParams, isIdCardCheck, checkIdCardType);
        imgVerifyDialogFragment.show(fragmentManager, ""+System.currentTimeMillis());
        imgVerifyDialogFragment.checkIdListener = onCheckIdMessageListener;
        return imgVerifyDialogFragment;
    }


}
