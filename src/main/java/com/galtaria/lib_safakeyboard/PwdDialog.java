/*
 * A bottom-anchored numeric PIN dialog that passes each typed digit to a KbGuardJNILib instance,
 * while its own field only receives a "." per key. The drawn field therefore shows dots, and the
 * guard holds the actual value. The constructors build the views through initWindow, but every
 * guard-backed method does nothing or returns a fallback (null, 0, -1 or false) until initialize
 * has created the guard. onDestroy disposes the guard and resets that state. Key presses go from
 * onClick to inputChar or deleteChar and to the field. At six characters the field dismisses the
 * dialog and reports either to the Java listeners (mode 0) or to JavaScript in the WebView (any
 * other mode).
 */
package com.galtaria.lib_safakeyboard;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtaria.secsuite.keyboardguard.KbGuardJNILib;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PwdDialog extends Dialog implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Button Ids
     */
    private static final Integer[] keyIds = { //
            R.id.key_1, R.id.key_2, R.id.key_3, //
            R.id.key_4, R.id.key_5, R.id.key_6, //
            R.id.key_7, R.id.key_8, R.id.key_9, R.id.key_0, };

    /**
     * Static, and reordered in place by bindKeys when shuffling is on, so a shuffle carries over
     * to every later dialog in the process.
     */
    private static String[] keyLabels = { "1", "2", "3", "4", "5", "6", "7",
            "8", "9", "0" };

    private LayoutInflater inflater;

    private View rootView;

    /**
     * With 0, edit-click and length-full events go to the Java listeners; with any other value
     * they are sent as javascript: URLs to webView.
     */
    private int mode;
    private boolean shuffleKeys;

    private KbGuardJNILib guard;
    private PwdEidtTextCoustonView passwordEdit;
    /**
     * Set by initialize and cleared by onDestroy; every guard wrapper checks it first, because
     * guard is null before initialize.
     */
    private boolean initialized = false;
    /**
     * Used both as the field's LengthFilter cap and as the guard's minimum and maximum length, so
     * a complete entry is exactly this many digits.
     */
    private int maxLength = 6;
    private ImageView closeImage;

    private TextView editPwdView;

    private LinearLayout popupLayout;

    private SoundPool soundPool;
    private int soundId;
    private boolean touchSoundEnabled;

    private Context context;
    private reachMaxLengthListener reachMaxLengthListener;
    private editPwdClickListener editPwdClickListener;
    private WebView webView;

    public PwdDialog(Context context) {
        super(context);
        this.context = context;

        initWindow();
    }

    public PwdDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;

        initWindow();
    }

    /**
     * Resets both the guard's buffer and the visible dots; before initialize it does nothing, and
     * the field's text is left as it is.
     */
    public void clear() {
        if (!initialized) return;

        guard.setPwdEidtextClear();
        passwordEdit.setText("");
    }

    /**
     * Clearing the field resets the dotted display; the guard's buffer is left as is and needs
     * clear(), which onStart calls when the dialog is shown again.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        passwordEdit.setText("");
    }

    /**
     * Like the other guard wrappers below, returns a fallback (here null) instead of calling into
     * the guard before initialize.
     */
    public String getChecksum(int endian) {
        if (!initialized) return null;

        return guard.getChecksum(endian);
    }

    public String getEncResult() throws UnsupportedEncodingException {
        if (!initialized) return null;

        return guard.getEncResult();
    }

    public String getKbProtocol() {
        if (!initialized) return null;

        return guard.getKbProtocol();
    }

    public String getLastErrorCode() {
        if (!initialized) return null;

        return guard.getLastErrorCode();
    }

    public int getPwdlength() {
        if (!initialized) return 0;

        return guard.getLength();
    }

    public long getVersion() {
        if (!initialized) return -1;

        return guard.getVersion();
    }

    @JavascriptInterface
    @TargetApi(Build.VERSION_CODES.DONUT)
    public void initWindow() {
    	// FLAG_SECURE has the platform keep this window's content out of screenshots and off
    	// non-secure displays.
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);


        // When SystemUtils.isRunningInEmualtor() returns true, the whole process is killed before
        // any view is built.
        if( SystemUtils.isRunningInEmualtor() ) {
            Process.killProcess(Process.myPid());
        }

        // Allows up to 10 simultaneous streams on the system stream; onClick plays soundId on each
        // key when touch sound is on, and setTouchMusic can replace it.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundId = soundPool.load(context, R.raw.dtmf, 1);

        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.poppwdinput, null);
        setContentView(rootView);
        // The inflated root has layout params once setContentView has run; setting their width to
        // the screen width makes the keypad span the full display.
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        layoutParams.width =  dm.widthPixels;
        rootView.setLayoutParams(layoutParams);

        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);

        popupLayout = (LinearLayout)rootView.findViewById(R.id.ll_popw);

        closeImage = (ImageView) rootView.findViewById(R.id.img_close);
        closeImage.setOnClickListener(this);

        bindKeys(rootView);

        editPwdView = (TextView) rootView.findViewById(R.id.tv_edit_pwd);
        editPwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In mode 0 a missing listener means the tap is ignored; other modes require
                // setWebView to have supplied a view.
                if( mode ==0){
                    if(editPwdClickListener != null){
                        editPwdClickListener.editPwdClick();
                    }
                }else {
                    webView.loadUrl("javascript:popEditPwdClick()");
                }
            }
        });

        passwordEdit = (PwdEidtTextCoustonView) rootView.findViewById(R.id.imePasswordEdit);
        passwordEdit.setEidtPwdTag(0);
        passwordEdit.setOnFocusChangeListener(this);
        // TYPE_NULL keeps the system soft keyboard from opening, so text only enters through the
        // on-screen keys handled in onClick.
        passwordEdit.setInputType(InputType.TYPE_NULL);

        applyMaxLength(maxLength);

        passwordEdit.setClickable(false);

        // Called from PwdEidtTextCoustonView.onTextChanged when style 0 reaches six characters.
        // Dismissing first also empties the field, which re-enters onTextChanged with zero length.
        passwordEdit.setOnEidtTextChangeListener(new PwdEidtTextCoustonView.OnEidtTextLengthFullListener() {
            @Override
            @JavascriptInterface
            public void onEidtTextLengthFull() {
                dismiss();
                if( mode ==0){
                    if(reachMaxLengthListener != null){
                        reachMaxLengthListener.reachMaxLength();
                    }
                }else {
                    webView.loadUrl("javascript:popPwdReachMaxLength()");

                }
            }
        });
    }

    /**
     * @param attr KbGuradAttr
     * @return true if success; false otherwise
     */
    public boolean initialize(KbGuradAttr attr) {
        if (null == attr)
            return false;

        // A second call keeps the existing guard and ignores the new attr.
        if (initialized) {
            return true;
        }

        guard = new KbGuardJNILib(context, attr.name);
        // Min and max are both maxLength, e.g. 6 and 6, so the guard accepts only full-length
        // entries.
        guard.setMinLength(maxLength);
        guard.setMaxLength(maxLength);

        initialized = true;
        return true;
    }

    @Override
    public void onClick(View v) {

        if (touchSoundEnabled)
            soundPool.play(soundId, 1, 1, 0, 0, 1);

        int code = v.getId();
        if (code == R.id.key_del) {

            // Removes the character before the cursor from the field, then pops one character from
            // the guard; nothing happens on an empty field or with the cursor at 0.
            if (passwordEdit.getText().length() > 0) {
                int pos = passwordEdit.getSelectionStart();
                if (pos > 0) {
                    passwordEdit.getText().delete(pos - 1, pos);
                    deleteChar();
                }

            }
            return;

        } else if(code == R.id.img_close ) {
            dismiss();
            return;
        }else if(code ==R.id.tv_edit_pwd ){
            return;
        }

        // The cursor is read before the digit is pushed, so the placeholder lands where the user
        // is typing.
        int start = passwordEdit.getSelectionStart();

        // Maps the pressed button to its current label through the shared index; e.g. after a
        // shuffle that put "7" at index 0, pressing key_1 pushes "7".
        for (int i = 0; i < keyIds.length; i++) {
            if (code == keyIds[i]) {
                inputChar(keyLabels[i]);
            }
        }

        // Only a "." goes into the visible field, while the real digit is kept in the guard. Once
        // the field holds maxLength characters, the LengthFilter drops further dots.
        passwordEdit.getEditableText().insert(start, ".");
    }

    @Override
    public void onFocusChange(View v, boolean hanFocus) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clearing on every start means a reopened dialog begins with an empty guard buffer and an
        // empty field.
        clear();
    }

    /**
     * Not a Dialog callback, so the owner must call it; afterwards the wrappers return their
     * fallbacks until initialize builds a new guard.
     */
    public void onDestroy() {
        if (!initialized) return;

        guard.dispose();
        initialized = false;
    }

    public void setAlgorithmMode(int mode) {
        if (!initialized) return;

        guard.setAlgorithmMode(mode);
    }

    public void setDictionaryFilter(String filenames) {
        if (!initialized) return;

        guard.setDictFilter(filenames);
    }

    public void setIsopenTuchSund(boolean isSund){
        this.touchSoundEnabled = isSund;
    }

    /**
     * 设置键盘按键的样式
     * @param stype 为1时按键字体颜色设为黑色
     */
    public void setKeyboardBtDownProp(int stype){
        setKeyBackground(R.drawable.key_bg_color_selector);
        if( stype == 1 ) {
            setKeyBackground(R.drawable.key_bg_color_selector);
            setKeyTextColor(R.color.black);
        }
    }

    /**
     * Set the license string to SDK
     */
    public boolean setLicense(String license) {
        if (!initialized) return false;

        return guard.setLicense(license);
    }

    public void setNonce(String nonce) {
        if (!initialized) return;

        guard.setNonce(nonce);
    }

    public void setReachMaxLengthListener( reachMaxLengthListener reachMaxLengthListener){
        this.reachMaxLengthListener = reachMaxLengthListener;
    }

    public void setEditPwdClickListener(editPwdClickListener editPwdClickListener){
        this.editPwdClickListener = editPwdClickListener;
    }

    public void setRegex(String regex) {
        if (!initialized) return;

        guard.setRegex(regex);
    }

    /**
     * A resource id of 0 is ignored; otherwise the old sound is unloaded before the new one is
     * loaded into the same pool.
     */
    public void setTouchMusic(int touchSund){
        if(touchSund != 0){
            soundPool.unload(soundId);
            soundId = soundPool.load(context, touchSund, 1);
        }
    }

    public boolean setpublicKeyDER(String publicKeyDER) {
        if (!initialized) return false;

        return guard.setpublicKeyDER(publicKeyDER);
    }

    public boolean syncKBProtocol(String protocol) {
        if (!initialized) return false;

        return guard.syncKBProtocol(protocol);
    }

    public int verify() {
        if (!initialized) return -1;

        return guard.verify();
    }

    private void bindKeys(View view) {
        // Arrays.asList is backed by keyLabels, so the shuffle permutes the array itself, and
        // toArray writes back into that same array.
        if (shuffleKeys) {
            List<String> list = Arrays.asList(keyLabels);
            Collections.shuffle(list);
            keyLabels = list.toArray(keyLabels);
        }

        for (int i = 0; i < keyIds.length; i++) {
            Button key = (Button) view.findViewById(keyIds[i]);
            key.setText(String.format(Locale.getDefault(), "%s", keyLabels[i]));
            key.setOnClickListener(this);
        }

        view.findViewById(R.id.key_del).setOnClickListener(this);
    }

    private void inputChar(String ch) {
        if (!initialized) return;

        guard.pushPwdChar(ch);
    }

    private void deleteChar() {
        if (!initialized) return;

        guard.popPwdChar();
    }

    /**
     * Negative lengths are ignored, which leaves any earlier filters in place; otherwise the
     * single LengthFilter replaces all existing filters on the field.
     */
    private void applyMaxLength(int length) {
        if (length < 0)
            return;

        InputFilter[] fa = new InputFilter[1];
        fa[0] = new InputFilter.LengthFilter(length);
        passwordEdit.setFilters(fa);
    }


    protected void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * A background of 0 means no change.
     */
    protected void setKeyBackground(int background) {
        if (background != 0) {
            for (int kId : keyIds) {
                ((Button) rootView.findViewById(kId)).setBackgroundResource(background);
            }
        }
    }
    /**
     * color is a color resource id resolved through the context, not an ARGB value; 0 means no
     * change.
     */
    protected void setKeyTextColor(int color) {
        if (color != 0) {
            for (int kId : keyIds) {
                ((Button) rootView.findViewById(kId)).setTextColor(context.getResources().getColor(color));
            }
        }
    }

    protected void setWebView(WebView webView) {
        this.webView = webView;
    }

    public interface editPwdClickListener{
        public abstract void  editPwdClick();
    }

    public interface reachMaxLengthListener {
        public abstract void reachMaxLength();
    }

}
