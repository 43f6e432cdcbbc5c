package com.garsalia.ydw.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码倒计时
 *
 */
public class TimeCount extends CountDownTimer {

    /**
     * Countdown for a code button. It keeps the button disabled while ticking and re-enables it on
     * finish.
     */
    Button tv = null;

    /**
     * @param millisInFuture
     *            The number of millis in the future from the call to
     *            {@link #start()} until the countdown is done and
     *            {@link #onFinish()} is called.
     * @param countDownInterval
     *            The interval along the way to receive
     *            {@link #onTick(long)} callbacks.
     */
    public TimeCount(long millisInFuture, long countDownInterval, Button tv) {
        super(millisInFuture, countDownInterval);
        this.tv = tv;
    }

    public void onFinish() {// 计时完毕时触发
        tv.setText("获取验证码");
        tv.setEnabled(true);
    }

    public void onTick(long millisUntilFinished) {// 计时过程显示
        tv.setEnabled(false);
        // Integer division truncates, so 59,999 ms shows "(59s)".
        tv.setText("(" + millisUntilFinished / 1000 + "s)");// 设置button文本
    }
}
