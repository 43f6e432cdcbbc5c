/*
 * Draws a password keyboard inside a FrameLayout, with a letter panel, a two-page symbol panel and
 * a number panel, and sends each key press as text to a PwdInputEditText. The constructors inflate
 * the layout, wire the fixed keys and show lowercase letters. The setup methods then write key
 * labels from the static arrays, shuffling them in place when enabled, and attach listeners.
 * onClick maps the pressed id back to the same array index, so the typed text always matches the
 * label. The mode field decides which array onClick reads, while onTouch handles the shift key's
 * tap timing and the enlarged key preview; setPasswordInput must be called before any key is
 * pressed.
 */
package com.galtaria.lib_safakeyboard;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 安全全键盘（字母、字符、数字）
 */
public final class SafeFullKeyboard extends FrameLayout implements View.OnClickListener, View.OnTouchListener {

    /**
     * The six states the keyboard can be in. onClick picks its text array from the state, and only
     * the three letter states react to the shift key.
     */
    private enum KeyboardMode {
        // 小写
        MODE_ABC_LOW,
        // 大写
        MODE_ABC_UP,
        // 单个字母大写
        MODE_ABC_ONELETTERUP,
        // 第一页字符
        MODE_CHR_1,
        // 第二页字符
        MODE_CHR_2,
        // 数字
        MODE_NUM
    }

    // 模式
    private KeyboardMode mode;

    // ================ 数字键盘 ================
    private final static Integer[] numberKeyIds = {
            R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8,
            R.id.key_9, R.id.key_0
    };

    /**
     * 数字
     */
    private static String[] numbers = {
            "1", "2", "3", "4", "5", "6", "7", "8", "9", "0"
    };

    // ================ 字母键盘 ================
    private final static Integer[] letterKeyIds = {
            R.id.key_q, R.id.key_w, R.id.key_e, R.id.key_r, R.id.key_t, R.id.key_y, R.id.key_u, R.id.key_i,
            R.id.key_o, R.id.key_p, R.id.key_a, R.id.key_s, R.id.key_d, R.id.key_f, R.id.key_g, R.id.key_h,
            R.id.key_j, R.id.key_k, R.id.key_l, R.id.key_z, R.id.key_x, R.id.key_c, R.id.key_v, R.id.key_b,
            R.id.key_n, R.id.key_m
    };

    /**
     * 字母
     */
    private static String[] letters = {
            "q", "w", "e", "r", "t", "y", "u", "i", "o", "p", "a", "s", "d", "f", "g", "h", "j", "k", "l", "z", "x",
            "c", "v", "b", "n", "m"
    };

    /**
     * Same order as letterKeyIds: onTouch finds a key's index in letterKeyIds and takes the
     * container at that index.
     */
    private static final Integer[] letterLayoutIds = {R.id.ll_q, R.id.ll_w, R.id.ll_e, R.id.ll_r, R.id.ll_t, R.id.ll_y, R.id.ll_u
            , R.id.ll_i, R.id.ll_o, R.id.ll_p, R.id.ll_a, R.id.ll_s, R.id.ll_d, R.id.ll_f
            , R.id.ll_g, R.id.ll_h, R.id.ll_j, R.id.ll_k, R.id.ll_l, R.id.ll_z, R.id.ll_x, R.id.ll_c, R.id.ll_v
            , R.id.ll_b, R.id.ll_n, R.id.ll_m};

    // 字符id
    private static Integer[] symbolKeyIds = new Integer[]{
            R.id.key_chr_11, R.id.key_chr_12, R.id.key_chr_13, R.id.key_chr_14, R.id.key_chr_15,
            R.id.key_chr_16, R.id.key_chr_17, R.id.key_chr_18, R.id.key_chr_19, R.id.key_chr_1a,
            R.id.key_chr_21, R.id.key_chr_22, R.id.key_chr_23, R.id.key_chr_24, R.id.key_chr_25,
            R.id.key_chr_26, R.id.key_chr_27, R.id.key_chr_28, R.id.key_chr_29, R.id.key_chr_2a,
            R.id.key_chr_31, R.id.key_chr_32, R.id.key_chr_33, R.id.key_chr_34, R.id.key_chr_35
    };

    /**
     * Same order as symbolKeyIds, used the same way by onTouch for symbol keys.
     */
    private static Integer[] symbolLayoutIds = new Integer[]{
            R.id.ll_chr_11, R.id.ll_chr_12, R.id.ll_chr_13, R.id.ll_chr_14, R.id.ll_chr_15,
            R.id.ll_chr_16, R.id.ll_chr_17, R.id.ll_chr_18, R.id.ll_chr_19, R.id.ll_chr_1a,
            R.id.ll_chr_21, R.id.ll_chr_22, R.id.ll_chr_23, R.id.ll_chr_24, R.id.ll_chr_25,
            R.id.ll_chr_26, R.id.ll_chr_27, R.id.ll_chr_28, R.id.ll_chr_29, R.id.ll_chr_2a,
            R.id.ll_chr_31, R.id.ll_chr_32, R.id.ll_chr_33, R.id.ll_chr_34, R.id.ll_chr_35
    };

    // ================ 字符键盘 ================
    private static String[] firstSymbols = new String[]{
            "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "-", "/", ":", ";", "(", ")", "$", "&", "@", "\"",
            ".", ",", "?", "!", "'"
    };

    /**
     * Second symbol page. Its last five entries repeat those of the first page, so without
     * shuffling the bottom row keeps the same punctuation on both pages.
     */
    private static String[] secondSymbols = new String[]{
            "[", "]", "{", "}", "#", "%", "^", "*", "+", "=", "_", "\\", "|", "~", "<", ">", "€", "£", "¥", "•",
            ".", ",", "?", "!", "'"
    };

    // 记录字母、字符键盘按键id（按下时需要预览）
    private List<Integer> letterKeyIdList;
    // 按键按下样式 0按下时显示放大预览
    private int keyDownStyle;
    // 键盘背景
    private int keyBoardBg;
    // 点击事件时间设置
    private final int pressDelay = 200;
    /**
     * Row containers whose top edge sets the preview bubble's vertical position in showKeyPreview.
     * The re1 rows hold letters and the symbol rows hold the symbol page.
     */
    private LinearLayout rowLayout3, rowLayout2, rowLayout1, symbolLayout1, symbolLayout2, symbolLayout3;
    /**
     * Kept for loading sounds and for the dp-to-px conversions that place the preview.
     */
    private Context context;
    // 字母键盘背景
    private int letterKeyBg;
    // 字母键盘文字颜色
    private int letterKeyTextColor;
    // 大写按钮背景
    private int uppercaseKeyBg;
    /**
     * Shift key background while only the next letter is uppercase; 0 falls back to the built-in
     * white background and icon.
     */
    private int oneLetterUppercaseKeyBg;
    // 小写按钮背景
    private int lowercaseKeyBg;
    // 预览区域
    private TextView previewText;
    /**
     * Container of the key last pressed, set on ACTION_DOWN before the preview is placed.
     */
    private LinearLayout currentPreviewLayout;


    // 大写按钮是否双击（双击锁定大写）
    private boolean upperLongPressed;
    // 大写按钮连续点击计数，用于区分单击和双击
    private int upperTapCount;

    /**
     * Plays the key click sound; created once in initViews and reloaded by setTouchMusic.
     */
    private SoundPool soundPool;

    // 播放声音id
    private int soundId;
    // 是否打开按键声音
    private boolean touchSoundEnabled;

    // 是否打乱键盘
    private boolean shuffleNeeded;

    // 完成按钮类型 0点击回车关闭软键盘 1点击完成自己写执行方法事件
    private int finishButtonType;

    // 完成按钮接口
    private FinishButtonListener finishButtonListener;

    /**
     * Callback for the enter key, used only when the finish button type is not 0.
     */
    public interface FinishButtonListener {
        /*
        完成按钮点击事件
         */
        public void onFinishButtonClick();
    }

    /**
     * Receives every typed character, deletion and close request. onClick calls it directly, so it
     * must be set before the user presses a key.
     */
    protected PwdInputEditText passwordInput;

    /**
     * 设置删除键背景和图片
     *
     * @param delete
     */
    protected void setNumDeleteKeyBg(int delete) {
        ((ImageView) findViewById(R.id.key_del)).setBackgroundResource(0);
        ((ImageView) findViewById(R.id.key_del)).setImageDrawable(getResources().getDrawable(delete));
    }

    /**
     * 设置数字键盘按键背景
     *
     * @param numKeyBg
     */
    protected void setNumKeyBg(int numKeyBg) {

        // 0 means no custom background, so the layout's own number key background stays.
        if (numKeyBg != 0) {

            for (int i = 0;
                 i < numberKeyIds.length;
                 i++) {
                // Applies the same drawable to each of the ten number keys.
                findViewById(numberKeyIds[i]).setBackgroundResource(numKeyBg);
            }

        }
    }

    /**
     * 设置点击事件按钮
     *
     * @param type 0点击回车关闭软键盘 1点击完成自己写执行方法事件
     * @param text
     */
    public void setFinishButtonEventTag(int type, String text) {
        // Read on every enter press, so a change takes effect on the next press.
        finishButtonType = type;
        // A null text keeps the enter key's current label.
        if (text != null) {
            ((Button) findViewById(R.id.key_enter)).setText(text);
        }
    }

    /**
     * 添加接口
     *
     * @param listener
     */
    public void setOnFinishButtonEvent(FinishButtonListener listener) {
        // Replaces any previous listener; with null, enter does nothing when the type is not 0.
        finishButtonListener = listener;
    }

    protected int getKeyBoardBg() {
        return keyBoardBg;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * 设置键盘背景
     *
     * @param keyBoardBgImageId
     */
    protected void setKeyBoardBg(int keyBoardBgImageId) {
        // Stored even when 0, so getKeyBoardBg reports the last requested value.
        keyBoardBg = keyBoardBgImageId;
        // A non-zero image paints all four keyboard containers and switches the number keys and
        // their delete key to transparent selectors laid over it.
        if (keyBoardBgImageId != 0) {
            ((RelativeLayout) findViewById(R.id.re1)).setBackgroundResource(keyBoardBgImageId);
            ((RelativeLayout) findViewById(R.id.rl_symbol)).setBackgroundResource(keyBoardBgImageId);
            ((LinearLayout) findViewById(R.id.layoutNum)).setBackgroundResource(keyBoardBgImageId);
            ((LinearLayout) findViewById(R.id.ll_keyboard_content)).setBackgroundResource(keyBoardBgImageId);
            setNumKeyBg(R.drawable.transparent_num_key_bg_color_selector); // 数字键背景
            ((ImageView) findViewById(R.id.key_del)).setBackgroundResource(R.drawable.transparent_key_bg_color_selector);
        }
    }


    /**
     * 数字键盘字体颜色设置（不改变按键文字颜色）
     *
     * @param numKeyTextColorId
     */
    protected void setNumKeyTextColor(int numKeyTextColorId) {

        if (numKeyTextColorId != 0) {
            for (int i = 0;
                 i < numberKeyIds.length;
                 i++) {
                numberKeyIds[i].intValue();
            }

        }
    }

    /**
     * 设置字母/字符键盘按键背景
     *
     * @param letterKeyBgId
     */
    protected void setLetterAndSymbleKeyBg(int letterKeyBgId) {
        letterKeyBg = letterKeyBgId;

        // The id is stored first; 0 then leaves the existing key backgrounds unchanged.
        if (letterKeyBgId == 0) {
            return;
        }

        // letterKeyIdList holds the 26 letter keys followed by the 25 symbol keys, so both panels
        // get the drawable whichever one is showing.
        for (int i = 0;
             i < letterKeyIdList.size();
             i++) {
            findViewById(letterKeyIdList.get(i)).setBackgroundResource(letterKeyBgId);
        }
    }

    /**
     * 设置字母/字符键盘字体颜色
     *
     * @param letterKeyTextColorId
     */
    protected void setLetterAndSymbleKeyTextColor(int letterKeyTextColorId) {
        // The color is resolved from the resource for each key; 0 leaves the current colors in
        // place.
        letterKeyTextColor = letterKeyTextColorId;

        if (letterKeyTextColorId == 0) {
            return;
        }

        for (int i = 0;
             i < letterKeyIdList.size();
             i++) {
            ((Button) findViewById(letterKeyIdList.get(i)))
                    .setTextColor(getResources().getColor(letterKeyTextColorId));
        }
    }

    /**
     * 设置键盘按钮按下样式
     *
     * @param keyBtDownProp 0按下按键时显示放大预览
     */
    protected void setKeyboardBtDownProp(int keyBtDownProp) {
        // Only 0 turns on the enlarged preview in onTouch. Every call also resets the number key
        // background and the letter and symbol text color to black, overriding style setters
        // called earlier.
        keyDownStyle = keyBtDownProp;
        setNumKeyBg(R.drawable.key_bg_color_selector); // 数字键背景
        setNumKeyTextColor(R.color.black);
        setLetterAndSymbleKeyTextColor(R.color.black); // 字符键盘字体颜色
    }

    /**
     * 安全键盘删除键图片
     *
     * @param abc_del
     */
    protected void setLetterDeleteKeyBg(int abc_del) {
        ((ImageView) findViewById(R.id.key_abc_del)).setBackgroundResource(0);
        ((ImageView) findViewById(R.id.key_symbol_del)).setBackgroundResource(0);
        ((ImageView) findViewById(R.id.key_abc_del)).setImageDrawable(getResources()
                .getDrawable(abc_del));
        ((ImageView) findViewById(R.id.key_symbol_del)).setImageDrawable(getResources()
                .getDrawable(abc_del));
    }

    /**
     * 小写状态下大写按钮的背景
     *
     * @param lowercaseImagId
     */
    protected void setLowercaseKeybg(int lowercaseImagId) {
        // Kept for every later return to lowercase. A non-zero id also replaces the shift icon
        // right away with a background-only image.
        lowercaseKeyBg = lowercaseImagId;
        if (lowercaseImagId != 0) {
            ((ImageView) findViewById(R.id.key_upper)).setImageDrawable(null);
            ((ImageView) findViewById(R.id.key_upper)).setBackgroundResource(lowercaseImagId);
        }
    }

    /**
     * 大写按钮的背景图片
     */
    protected void setUppercaseKeybg(int uppercaseKeyBgRid) {
        // Only stored; toggleCase uses it the next time a double tap locks uppercase.
        this.uppercaseKeyBg = uppercaseKeyBgRid;
    }

    /**
     * 单个字母大写状态下大写按钮的背景
     *
     * @param oneLetterUppercaseKeyBg
     */
    protected void setoneLetterUppercaseKeybg(int oneLetterUppercaseKeyBg) {
        // Only stored; used the next time a single tap puts the shift key into one-letter
        // uppercase.
        this.oneLetterUppercaseKeyBg = oneLetterUppercaseKeyBg;
    }

    /**
     * 打开或者关闭点击键盘声音
     */
    protected void setIsopenTuchSund(boolean touchMusicVisibility) {
        // Checked at the start of each onClick, so it applies from the next press.
        touchSoundEnabled = touchMusicVisibility;
    }

    /**
     * 按键的音乐-默认
     */
    protected void setTouchMusic(int soundId) {
        // 0 keeps the current sound. Otherwise the previous sample is unloaded, the new raw
        // resource is loaded at priority 1, and its id replaces soundId.
        if (soundId != 0) {
            soundPool.unload(this.soundId);
            this.soundId = soundPool.load(context, soundId, 1);
        }
    }

    /**
     * 设置文本输入框
     */
    protected void setPasswordInput(PwdInputEditText passwordInput) {
        this.passwordInput = passwordInput;
    }

    /**
     * Views must be built before applyKeyboardType, which looks them up. The keyboard starts on
     * unshuffled lowercase letters because shuffleNeeded is still false.
     */
    protected SafeFullKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();

        applyKeyboardType(0, 0);
    }

    /**
     * Same setup as the attribute constructor, for creation from code.
     */
    protected SafeFullKeyboard(Context context) {
        super(context);
        this.context = context;
        initViews();

        applyKeyboardType(0, 0);
    }

    /**
     * Runs once per constructor: prepares sound, inflates the layout and wires listeners for the
     * fixed keys. Letter, symbol and number keys get their listeners later in the setup methods.
     */
    private void initViews() {
        // 初始化播放器
        soundPool = new SoundPool(
                10,
                AudioManager.STREAM_SYSTEM,
                5
        );
        // Default click sound, kept until setTouchMusic is given a non-zero resource.
        soundId = soundPool.load(
                context,
                R.raw.dtmf,
                1

        );

        // 清空容器
        this.removeAllViews();

        // Filled at the end with letter ids, then symbol ids. Membership in this list decides
        // whether onTouch shows or hides the preview and which keys the letter style setters
        // touch.
        letterKeyIdList = new ArrayList<>();
        // 添加键盘布局View
        addView(inflate(getContext(), R.layout.keyboard, null));
        // A single preview bubble shared by all keys, moved and relabeled on each press.
        previewText = (TextView) findViewById(R.id.txt_preview);
        // 初始化行布局
        rowLayout1 = (LinearLayout) findViewById(R.id.re1_layout1);
        rowLayout2 = (LinearLayout) findViewById(R.id.re1_layout2);
        rowLayout3 = (LinearLayout) findViewById(R.id.re1_layout3);
        symbolLayout1 = (LinearLayout) findViewById(R.id.symbol_layout1);
        symbolLayout2 = (LinearLayout) findViewById(R.id.symbol_layout2);
        symbolLayout3 = (LinearLayout) findViewById(R.id.symbol_layout3);
        // 设置所有按钮的按键监听
        findViewById(R.id.key_del).setOnClickListener(this);
        // 大写按钮、字母删除键、空格按钮、完成按钮
        int[] delKeyIds = {
                R.id.key_upper, R.id.key_abc_del, R.id.key_space, R.id.key_enter
        };
        // Shift, letter delete, space and enter all route through onClick. Shift also gets
        // onTouch, which does the actual case change.
        for (int i = 0;
             i < delKeyIds.length;
             i++) {
            findViewById(delKeyIds[i]).setOnClickListener(this);
        }
        ((ImageView) findViewById(R.id.key_upper)).setOnTouchListener(this);
        // 设置字符删除键、字符翻页键和键盘切换键监听
        int[] argsSymble = {
                R.id.key_symbol_del, R.id.key_symbol_2, R.id.key_abc123
        };
        // Symbol delete, the symbol page flip key and the letters/symbols switch key.
        for (int i = 0;
             i < argsSymble.length;
             i++) {
            findViewById(argsSymble[i]).setOnClickListener(this);
        }

        // 记录字母和字符键盘
        for (int i = 0;
             i < letterKeyIds.length;
             i++) {
            letterKeyIdList.add(letterKeyIds[i]);
        }
        for (int i = 0;
             i < symbolKeyIds.length;
             i++) {
            letterKeyIdList.add(symbolKeyIds[i]);
        }

    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View view) {
        // 播放按下时的音乐
        if (touchSoundEnabled) {
            // 播放声音
            soundPool.play(soundId, 1, 1, 0, 0, 1);
        }

        // Fixed keys are matched by id first and each one returns early; only character keys reach
        // the mode switch below.
        int viewId = view.getId();
        // 键盘输入相关
        if (R.id.key_space == viewId) {
            // Space is sent as a one-character string.
            passwordInput.setKeyBoard(" ");
            return;
        } else if (viewId == R.id.key_del || viewId == R.id.key_abc_del || viewId == R.id.key_symbol_del) {
            // 删除键
            passwordInput.deleteKey();
            return;
        } else if (viewId == R.id.key_upper) {
            // Shift is consumed here because onTouch has already handled it on ACTION_UP.
            return;
        } else if (viewId == R.id.key_abc123) {
            selectAbcOrSymbolType();
            return;
        } else if (viewId ==   R.id.key_enter) {
            // 完成事件tag 0点击回车关闭软键盘 1点击完成自己写执行方法事件
            if (finishButtonType == 0) {
                // Type 0 closes the input's window. Any other type calls the listener if one is
                // set.
                passwordInput.closeWindow();
            } else {
                // 执行实现接口
                if (finishButtonListener != null) {
                    finishButtonListener.onFinishButtonClick();
                }
            }
            return;
        } else if (viewId == R.id.key_symbol_2) {
            // Passes the current mode: page 1 goes to page 2, and any other mode goes to page 1.
            toggleSymbolPage(mode);
            return;
        }

        // Index of the pressed key in the id array for the current mode. The same index picks the
        // character, because the setup methods wrote each label from that position.
        int pos = -1;
        // 向键盘输入对应键盘文字
        switch (mode) {
            case MODE_ABC_LOW:
                for (int i = 0;
                     i < letterKeyIds.length;
                     i++) {
                    if (viewId == letterKeyIds[i]) {
                        pos = i;
                    }
                }
                // Example: without shuffling, key_w is at index 1, so letters[1] = "w" is sent.
                // After a shuffle the array has been reordered in place, so the shown label and
                // the sent text still agree.
                passwordInput.setKeyBoard(letters[pos]);
                break;
            case MODE_ABC_UP:
                for (int i = 0;
                     i < letterKeyIds.length;
                     i++) {
                    if (viewId == letterKeyIds[i]) {
                        pos = i;
                    }
                }
                // In locked uppercase the stored lowercase letter is upper-cased only for output;
                // the array itself stays lowercase.
                String strtext = letters[pos].toUpperCase();
                passwordInput.setKeyBoard(strtext);

                break;
            case MODE_ABC_ONELETTERUP:
                for (int i = 0;
                     i < letterKeyIds.length;
                     i++) {
                    if (viewId == letterKeyIds[i]) {
                        pos = i;
                    }
                }

                // One-letter uppercase sends a capital once, then resets the mode, shift icon and
                // key labels to lowercase, so the next key types lowercase.
                passwordInput.setKeyBoard(letters[pos].toUpperCase());
                mode = KeyboardMode.MODE_ABC_LOW;
                if (lowercaseKeyBg != 0) {
                    setViewBackground(((ImageView) findViewById(R.id.key_upper)), lowercaseKeyBg);
                    ((ImageView) findViewById(R.id.key_upper)).setImageDrawable(null);
                } else {
                    ((ImageView) findViewById(R.id.key_upper)).setImageDrawable(getResources()
                            .getDrawable(R.mipmap.lowercase));
                    ((ImageView) findViewById(R.id.key_upper)).setBackgroundResource(R.drawable
                            .dark_round_bg_selector);
                }
                // Relabels the keys in lowercase from the current letters order, so a shuffled
                // layout keeps its positions.
                updateLetterCase(false);
                break;
            case MODE_CHR_1:
                for (int i = 0;
                     i < symbolKeyIds.length;
                     i++) {
                    if (viewId == symbolKeyIds[i]) {
                        pos = i;
                    }
                }
                // Both symbol pages use the same 25 key id positions; only the string array
                // differs.
                passwordInput.setKeyBoard(firstSymbols[pos]);
                break;
            case MODE_CHR_2:
                for (int i = 0;
                     i < symbolKeyIds.length;
                     i++) {
                    if (viewId == symbolKeyIds[i]) {
                        pos = i;
                    }
                }
                passwordInput.setKeyBoard(secondSymbols[pos]);
                break;
            // Number keys map through numberKeyIds to the numbers array, which may be shuffled.
            case MODE_NUM:
                for (int i = 0;
                     i < numberKeyIds.length;
                     i++) {
                    if (viewId == numberKeyIds[i]) {
                        pos = i;
                    }
                }
                passwordInput.setKeyBoard(numbers[pos]);
                break;
            default:
                break;
        }
    }

    /**
     * Letter modes switch to the first symbol page; every other mode, numbers included, returns to
     * lowercase letters.
     */
    private void selectAbcOrSymbolType() {
        if (mode == KeyboardMode.MODE_ABC_UP || mode == KeyboardMode.MODE_ABC_LOW || mode == KeyboardMode
                .MODE_ABC_ONELETTERUP) {
            setmKeyBoardType(2);
        } else {
            setmKeyBoardType(0);
        }
    }

    /**
     * 安全键盘按钮点击之后变化样式
     *
     * @param view
     * @param motionEvent
     * @return
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Only ACTION_UP and ACTION_DOWN are handled. Every path returns false, so the click
        // listener still fires after the touch.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) // 按键松开操作
        {
            int viewId = view.getId();
            if (R.id.key_upper == viewId) {

                // In locked uppercase one tap unlocks straight to lowercase, with no tap counting.
                if (mode == KeyboardMode.MODE_ABC_UP) {
                    toggleCase();
                    return false;
                }

                // 增加计数
                upperTapCount++;
                // The first tap starts a 300 ms window. A second tap inside it locks uppercase at
                // once, and a third tap is ignored.
                switch (upperTapCount) {
                    case 1:
                        // Example: a tap at 0 ms in lowercase with no second tap makes the
                        // runnable, at 300 ms, clear the lock flag and call toggleCase, which
                        // moves to one-letter uppercase. With taps at 0 and 150 ms, the second tap
                        // locks uppercase, and at 300 ms the runnable sees MODE_ABC_UP and only
                        // resets the count.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mode == KeyboardMode.MODE_ABC_UP) {
                                    upperTapCount = 0;
                                    return;
                                }

                                // 单击
                                upperLongPressed = false;
                                toggleCase();

                                // Reset after the single-tap action, so the next tap opens a new
                                // window.
                                upperTapCount = 0;
                            }
                        }, 300L);
                        break;
                    // The count is not reset on the second tap; the pending runnable clears it
                    // when the window ends.
                    case 2:
                        // 双击锁定大写
                        upperLongPressed = true;
                        toggleCase();
                        break;
                    default:
                        break;
                }

            } else {

                // 字母、字符键盘按键松开后隐藏预览
                if (letterKeyIdList.contains(view.getId())) {
                    // Releasing any letter or symbol key hides the bubble, whether or not it was
                    // shown.
                    previewText.setVisibility(View.GONE);
                }
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // keyDownStyle is 0 by default, so previews are on unless setKeyboardBtDownProp was
            // given another value.
            if (keyDownStyle == 0) {

                // 字母、字符键盘按键按下时展示预览内容
                if (letterKeyIdList.contains(view.getId())) {
                    Button key = (Button) findViewById(view.getId());
                    // 预览区域显示
                    int location = 0;
                    int viewId = view.getId();
                    // The button's layout tag names its row: lay1 to lay3 for letter rows, slay1
                    // to slay3 for symbol rows.
                    if (key.getTag().equals("lay1") || key.getTag().equals("lay2") || key.getTag().equals("lay3")) {
                        for (int i = 0;
                             i < letterKeyIds.length;
                             i++) {
                            if (viewId == letterKeyIds[i]) {
                                location = i;
                            }
                        }
                        // The index found in the id array picks the matching container from
                        // letterLayoutIds.
                        currentPreviewLayout = (LinearLayout) findViewById(letterLayoutIds[location]);
                    } else if (key.getTag().equals("slay1") || key.getTag().equals("slay2") || key.getTag().equals("slay3")) {
                        for (int i = 0;
                             i < symbolKeyIds.length;
                             i++) {
                            if (viewId == symbolKeyIds[i]) {
                                location = i;
                            }
                        }
                        currentPreviewLayout = (LinearLayout) findViewById(symbolLayoutIds[location]);
                    }


                    int previewLeft = (currentPreviewLayout.getWidth() - previewText.getWidth()) / 2;
                    if (key.getTag().equals("lay1")) {
                        // The first and last keys of a row use a bubble image aligned to that
                        // side, with their own left shift and extra width; middle keys use the
                        // centered image.
                        if (viewId == R.id.key_q) {
                            showKeyPreview(R.mipmap.keyboard_pupbg_l, rowLayout1, SystemUtils.dp2px_WidthAdaptive
                                    (context, 3.1f), key, SystemUtils
                                    .dp2px_WidthAdaptive(context, 32f));
                        } else if (viewId == R.id.key_p) {
                            showKeyPreview(R.mipmap.keyboard_pupbg_r, rowLayout1, SystemUtils.dp2px_WidthAdaptive
                                    (context, 28.5f), key, SystemUtils
                                    .dp2px_WidthAdaptive(context, 32f));
                        } else {
                            showKeyPreview(R.mipmap.keyboard_pupbg, rowLayout1, SystemUtils.dp2px_WidthAdaptive
                                    (context, 16.5f), key, SystemUtils
                                    .dp2px_WidthAdaptive(context, 33f));
                        }
                    } else if (key.getTag().equals("lay2")) {
                        if (viewId == R.id.key_a) {
                            showKeyPreview(R.mipmap.keyboard_pupbg_l, rowLayout2, SystemUtils.dp2px_WidthAdaptive
                                    (context, 3.5f), key, SystemUtils
                                    .dp2px_WidthAdaptive(context, 35.5f));
                        } else if (viewId == R.id.key_l) {
                            showKeyPreview(R.mipmap.keyboard_pupbg_r, rowLayout2, SystemUtils.dp2px_WidthAdaptive
                                    (context, 32.5f), key, SystemUtils
                                    .dp2px_WidthAdaptive(context, 36.5f));
                        } else {
                            showKeyPreview(R.mipmap.keyboard_pupbg, rowLayout2, SystemUtils.dp2px_WidthAdaptive
                                    (context, 16.5f), key, SystemUtils
                                    .dp2px_WidthAdaptive(context, 33f));
                        }
                    } else if (key.getTag().equals("lay3")) {
                        // The third letter row has no edge variants, so every key there uses the
                        // centered bubble.
                        showKeyPreview(R.mipmap.keyboard_pupbg, rowLayout3, SystemUtils
                                .dp2px_WidthAdaptive(context, 18.5f), key, SystemUtils
                                .dp2px_WidthAdaptive(context, 37f));
                    } else if (key.getTag().equals("slay1")) {
                        if (viewId == R.id.key_chr_11) {
                            showKeyPreview(R.mipmap.keyboard_pupbg_l, symbolLayout1, SystemUtils.dp2px_WidthAdaptive
                                    (context, 4f), key, SystemUtils
                                    .dp2px_WidthAdaptive(context, 33.2f));
                        } else if (viewId == R.id.key_chr_1a) {
                            showKeyPreview(R.mipmap.keyboard_pupbg_r, symbolLayout1, SystemUtils.dp2px_WidthAdaptive
                                    (context, 29.2f), key, SystemUtils
                                    .dp2px_WidthAdaptive(context, 32.5f));
                        } else {
                            showKeyPreview(R.mipmap.keyboard_pupbg, symbolLayout1, SystemUtils.dp2px_WidthAdaptive
                                    (context, 16.2f), key, SystemUtils
                                    .dp2px_WidthAdaptive(context, 32.5f));
                        }
                    } else if (key.getTag().equals("slay2")) {
                        if (viewId == R.id.key_chr_21) {
                            showKeyPreview(R.mipmap.keyboard_pupbg_l, symbolLayout2, SystemUtils.dp2px_WidthAdaptive
                                    (context, 3.2f), key, SystemUtils
                                    .dp2px_WidthAdaptive(context, 32f));
                        } else if (viewId == R.id.key_chr_2a) {
                            showKeyPreview(R.mipmap.keyboard_pupbg_r, symbolLayout2, SystemUtils.dp2px_WidthAdaptive
                                    (context, 29f), key, SystemUtils
                                    .dp2px_WidthAdaptive(context, 32f));
                        } else {
                            showKeyPreview(R.mipmap.keyboard_pupbg, symbolLayout2, SystemUtils.dp2px_WidthAdaptive
                                    (context, 16.2f), key, SystemUtils
                                    .dp2px_WidthAdaptive(context, 32.5f));
                        }
                    } else if (key.getTag().equals("slay3")) {
                        // The third symbol row also uses only the centered bubble, with a larger
                        // shift and extra width than the other rows.
                        showKeyPreview(R.mipmap.keyboard_pupbg, symbolLayout3, SystemUtils.dp2px_WidthAdaptive(context,
                                21f), key, SystemUtils.dp2px_WidthAdaptive(context, 42f));
                    }
                    // The label is copied from the pressed key, so the bubble shows the current
                    // case and shuffle.
                    previewText.setText(key.getText());
                    previewText.setTextColor(android.graphics.Color.BLACK);
                    previewText.setVisibility(View.VISIBLE);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 展示键盘预览
     */
    private void showKeyPreview(int bgResource, View parentView, int marginLeft, Button key, int width) {
        // The bubble's left margin is the key's on-screen x minus marginLeft, and its width is the
        // key width plus width. Example: a key at x = 200 px, 60 px wide, with marginLeft 40 px
        // and width 80 px gives a bubble starting at 160 px and 140 px wide.
        int[] location = new int[2];
        key.getLocationOnScreen(location);
        int position = location[0];
        // LayoutParams here resolves to FrameLayout.LayoutParams, so the cast holds only when
        // previewText's params are of that type.
        LayoutParams lp1 = (LayoutParams) previewText.getLayoutParams();
        //设置容器的宽度。
        int value = width;
        lp1.width = key.getWidth() + value;
        previewText.setBackgroundResource(bgResource);

        // The vertical position is the row's top minus 19 dp, scaled by screen height; the right
        // and bottom margins are cleared.
        lp1.setMargins(position - marginLeft, parentView.getTop() - SystemUtils
                .dp2px_HeightAdaptive(context, 19f), 0, 0);
        previewText.setLayoutParams(lp1);
    }

    /**
     * Skips null views and 0 ids, so an unset custom background never clears the current one.
     */
    private void setViewBackground(View view, int drawableId) {
        if (view != null && drawableId != 0) {
            view.setBackgroundResource(drawableId);
        }
    }

    /**
     * 大小写转换 大写转小写或小写转大写
     */
    private void toggleCase() {
        // Starts as true, which only the lowercase branch keeps; leaving either uppercase state
        // sets it to false.
        boolean isUpperCase = true;
        // Both uppercase states go to lowercase. Lowercase goes to locked uppercase when a double
        // tap has set upperLongPressed, otherwise to one-letter uppercase. Each state draws the
        // shift key from its custom background if non-zero, otherwise from a built-in background
        // and icon.
        switch (mode) {
            case MODE_ABC_UP:
            case MODE_ABC_ONELETTERUP:
                mode = KeyboardMode.MODE_ABC_LOW;
                if (lowercaseKeyBg != 0) {
                    setViewBackground(((ImageView) findViewById(R.id.key_upper)), lowercaseKeyBg);
                    ((ImageView) findViewById(R.id.key_upper)).setImageDrawable(null);
                } else {
                    ((ImageView) findViewById(R.id.key_upper)).setImageDrawable(getResources()
                            .getDrawable(R.mipmap.lowercase));
                    ((ImageView) findViewById(R.id.key_upper)).setBackgroundResource(R.drawable
                            .dark_round_bg_selector);
                }
                isUpperCase = false;
                break;
            case MODE_ABC_LOW:
                if (upperLongPressed) {
                    mode = KeyboardMode.MODE_ABC_UP;
                    // 大写状态图片
                    if (uppercaseKeyBg != 0) {
                        setViewBackground(((ImageView) findViewById(R.id.key_upper)), uppercaseKeyBg);
                        ((ImageView) findViewById(R.id.key_upper)).setImageDrawable(null);
                    } else {
                        ((ImageView) findViewById(R.id.key_upper)).setBackgroundResource(R.drawable
                                .white_round_bg_selector);
                        ((ImageView) findViewById(R.id.key_upper)).setImageDrawable(getResources()
                                .getDrawable(R.mipmap
                                        .case_lock));
                    }

                } else {
                    mode = KeyboardMode.MODE_ABC_ONELETTERUP;
                    // 单个字母大写状态图片
                    if (oneLetterUppercaseKeyBg != 0) {
                        setViewBackground(((ImageView) findViewById(R.id.key_upper)), oneLetterUppercaseKeyBg);
                        ((ImageView) findViewById(R.id.key_upper)).setImageDrawable(null);
                    } else {
                        ((ImageView) findViewById(R.id.key_upper)).setBackgroundResource(R.drawable
                                .white_round_bg_selector);
                        ((ImageView) findViewById(R.id.key_upper)).setImageDrawable(getResources()
                                .getDrawable(R.mipmap
                                        .keyboard_lowercase));
                    }

                }
                break;
            default:
                // Symbol and number modes leave the case and labels untouched.
                return; // 在其他模式下，不执行任何操作
        }
        updateLetterCase(isUpperCase);
    }

    /**
     * 根据单击、双击小写控制，更新字母键盘的大小写
     */
    private void updateLetterCase(boolean uppercase) {
        // Relabels each letter key from letters at the same index, so only the case changes and
        // any shuffled order is kept.
        String letter;
        for (int i = 0;
             i < letterKeyIds.length;
             i++) {
            letter = letters[i];
            letter = uppercase ? letter.toUpperCase() : letter.toLowerCase();
            ((TextView) findViewById(letterKeyIds[i])).setText(letter);
        }
    }

    /**
     * On page 2 the page button reads "123", since page 1 holds the digits; on page 1 it shows the
     * symbol string resource.
     */
    private void toggleSymbolPage(KeyboardMode mode) {
        if (mode == KeyboardMode.MODE_CHR_1) {
            this.mode = KeyboardMode.MODE_CHR_2;
            ((Button) findViewById(R.id.key_symbol_2)).setText("123");
            // Each page flip reruns setupSymbolKeys, which reshuffles that page when shuffling is
            // on.
            setupSymbolKeys(secondSymbols);
        } else {
            this.mode = KeyboardMode.MODE_CHR_1;
            ((Button) findViewById(R.id.key_symbol_2)).setText(getResources()
                    .getString(R.string.safe_keyboard_key_symbol));
            setupSymbolKeys(firstSymbols);
        }
    }

    /*
     * 设置是否打乱键盘，并按当前模式重新设置按键
     */
    protected void setShuffleNeeded(boolean shuffleNeed) {
        // Stored first, so the setup call below already uses the new value and the current panel
        // is relabeled at once. One-letter uppercase matches no branch, so its labels change only
        // at the next setup.
        this.shuffleNeeded = shuffleNeed;
        // 设置键盘数字/字母/字符键盘位置
        if (mode == KeyboardMode.MODE_ABC_LOW) {
            setupLetterKeys(false);
        } else if (mode == KeyboardMode.MODE_NUM) {
            setupNumberKeys();
        } else if (mode == KeyboardMode.MODE_CHR_1) {
            setupSymbolKeys(firstSymbols);
        } else if (mode == KeyboardMode.MODE_CHR_2) {
            setupSymbolKeys(secondSymbols);
        } else if (mode == KeyboardMode.MODE_ABC_UP) {
            setupLetterKeys(true);
        }

    }

    /**
     * 切换键盘类型
     *
     * @param mkeyBoardType 键盘类型 0小写字母 1数字 2字符 3大写字母
     */
    private void setmKeyBoardType(int mkeyBoardType) {
        // Each case sets the mode, shows one of the letter, number and symbol panels, and sets the
        // shared bottom row (kb_commonkey), which is hidden only for the number panel.
        switch (mkeyBoardType) {
            case 0:
                mode = KeyboardMode.MODE_ABC_LOW;
                findViewById(R.id.kb_num).setVisibility(GONE);
                findViewById(R.id.kb_abc).setVisibility(View.VISIBLE);
                findViewById(R.id.kb_symbol).setVisibility(View.GONE);
                findViewById(R.id.kb_commonkey).setVisibility(View.VISIBLE);
                if (lowercaseKeyBg != 0) {
                    setViewBackground(((ImageView) findViewById(R.id.key_upper)), lowercaseKeyBg);
                    ((ImageView) findViewById(R.id.key_upper)).setImageDrawable(null);
                } else {
                    ((ImageView) findViewById(R.id.key_upper)).setBackgroundResource(R.drawable.dark_round_bg_selector);
                    ((ImageView) findViewById(R.id.key_upper)).setImageDrawable(getResources()
                            .getDrawable(R.mipmap.lowercase));
                }
                ((Button) findViewById(R.id.key_abc123)).setText(getResources().getString(R.string
                        .safe_keyboard_key_num));
                // Whichever uppercase state was active before, returning to letters here always
                // starts in lowercase.
                updateLetterCase(false);
                setupLetterKeys(false);
                break;
            case 1:
                mode = KeyboardMode.MODE_NUM;
                findViewById(R.id.kb_num).setVisibility(View.VISIBLE);
                findViewById(R.id.kb_abc).setVisibility(GONE);
                findViewById(R.id.kb_symbol).setVisibility(GONE);
                findViewById(R.id.kb_commonkey).setVisibility(GONE);
                setupNumberKeys();
                break;
            case 2:
                mode = KeyboardMode.MODE_CHR_1;
                findViewById(R.id.kb_num).setVisibility(GONE);
                findViewById(R.id.kb_abc).setVisibility(GONE);
                findViewById(R.id.kb_symbol).setVisibility(View.VISIBLE);
                findViewById(R.id.kb_commonkey).setVisibility(View.VISIBLE);
                ((Button) findViewById(R.id.key_symbol_2)).setText(getResources().getString(R.string
                        .safe_keyboard_key_symbol));
                setupSymbolKeys(firstSymbols);
                ((Button) findViewById(R.id.key_abc123)).setText(getResources().getString(R.string.safe_keyboard_key_abc));
                break;
            case 3:
                // Starts in locked uppercase, drawn with the built-in shift icon whatever
                // uppercaseKeyBg holds.
                mode = KeyboardMode.MODE_ABC_UP;
                findViewById(R.id.kb_num).setVisibility(GONE);
                findViewById(R.id.kb_abc).setVisibility(View.VISIBLE);
                findViewById(R.id.kb_symbol).setVisibility(View.GONE);
                findViewById(R.id.kb_commonkey).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.key_upper)).setBackgroundResource(R.drawable
                        .white_round_bg_selector);
                ((ImageView) findViewById(R.id.key_upper)).setImageDrawable(getResources()
                        .getDrawable(R.mipmap.case_lock));
                setupLetterKeys(true);
                ((Button) findViewById(R.id.key_abc123)).setText(getResources().getString(R.string
                        .safe_keyboard_key_num));
            default:
                break;
        }
    }

    /**
     * With typeGroup 0, typeIndex picks the start: 0 lowercase, 1 locked uppercase, 2 symbols, and
     * other values change nothing. Any non-zero group shows the number pad.
     */
    protected void applyKeyboardType(int typeGroup, int typeIndex) {
        if (typeGroup == 0) {
            if (typeIndex == 0) {
                setmKeyBoardType(0);
            } else if (typeIndex == 1) {
                setmKeyBoardType(3);
            } else if (typeIndex == 2) {
                setmKeyBoardType(2);
            }
        } else {
            setmKeyBoardType(1);
        }
    }

    /**
     * 设置数字键的key文字，可配置数字是否随机
     */
    protected void setupNumberKeys() {
        // Arrays.asList is backed by the static array, so the shuffle reorders numbers itself, and
        // toArray returns that same array. The new order is shared by every instance, and onClick
        // reads it by index.
        if (shuffleNeeded) {
            List<String> letterList = Arrays.asList(numbers);
            Collections.shuffle(letterList);
            numbers = letterList.toArray(numbers);
        }
        int nkeyId;
        for (int i = 0;
             i < numberKeyIds.length;
             i++) {
            // Each number key gets its label from the same index, and gets its click listener here
            // rather than in initViews.
            nkeyId = numberKeyIds[i];
            ((Button) findViewById(nkeyId)).setText(String.format(Locale.getDefault(), "%s", numbers[i]));
            ((Button) findViewById(nkeyId)).setOnClickListener(this);
        }
    }

    /**
     * 设置字母键的Key文字，可配置字母是否大小写
     *
     * @param uppercase 是否大写
     */
    protected void setupLetterKeys(boolean uppercase) {
        // Shuffled in place on every call while shuffling is on, so each return to letters, for
        // example from symbols, gives a new order.
        if (shuffleNeeded) {
            List<String> letterList = Arrays.asList(letters);
            Collections.shuffle(letterList);
            letters = letterList.toArray(letters);
        }

        Button keyButton;
        for (int i = 0;
             i < letterKeyIds.length;
             i++) {
            keyButton = (Button) findViewById(letterKeyIds[i]);
            if (uppercase) {
                keyButton.setText(letters[i].toUpperCase());
            } else {
                keyButton.setText(letters[i]);
            }
            // The click listener sends the letter; the touch listener drives the preview.
            keyButton.setOnClickListener(this);
            keyButton.setOnTouchListener(this);
        }
    }

    /**
     * 设置字符键的key文字，可配置字符是否随机
     *
     * @param symbolKeyIds 字符
     */
    protected void setupSymbolKeys(String[] symbolKeyIds) {
        // The parameter hides the static id array and holds the string page (firstSymbols or
        // secondSymbols), which is shuffled in place. The loop below reaches the ids through the
        // class name.
        if (shuffleNeeded) {
            List<String> letterList = Arrays.asList(symbolKeyIds);
            Collections.shuffle(letterList);
            symbolKeyIds = letterList.toArray(symbolKeyIds);
        }

        Button key;
        for (int i = 0;
             i < SafeFullKeyboard.symbolKeyIds.length;
             i++) {
            // Label i goes on the key at id position i, the same mapping onClick reverses.
            key = (Button) findViewById(SafeFullKeyboard.symbolKeyIds[i]);
            key.setText(symbolKeyIds[i]);
            key.setOnClickListener(this);
            key.setOnTouchListener(this);
        }
    }

}
