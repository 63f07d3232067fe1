/*
 * Countdown timer that drives a verify-code button. Call setbutton before start, because a null
 * button makes both callbacks do nothing. onTick disables the button and optionally shows seconds
 * left. onFinish sets the finish text and enables the button again if enableOnFinish is set.
 */
package com.zennedex.yuelm.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 倒计时按钮：计时中按钮不可点并显示剩余秒数，结束后恢复并显示结束文字
 */
public class TimeCountButton extends CountDownTimer {
    private Button button;
    /**
     * Default finish text when the one-argument setbutton is used.
     */
    private String finishText = "重新获取";
    private boolean enableOnFinish = true;
    private boolean showSeconds = true;

    public TimeCountButton(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setbutton(Button button) {
        this.button = button;
    }

    public void setbutton(Button button, String finishText) {
        this.button = button;
        this.finishText = finishText;
    }

    /**
     * enableOnFinish：结束后按钮可点；showSeconds：计时中显示剩余秒数
     */
    public void setbutton(Button button, String finishText, boolean enableOnFinish, boolean showSeconds) {
        // Reuses the two-argument overload, then sets the flags.
        setbutton(button, finishText);
        this.enableOnFinish = enableOnFinish;
        this.showSeconds = showSeconds;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (button == null) {
            return;
        }
        button.setClickable(false);
        button.setEnabled(false);
        if (showSeconds) {
            // Rounds up to whole seconds, so 59001ms shows 60s and 59000ms shows 59s.
            button.setText(((millisUntilFinished + 999) / 1000) + "s");
        }
    }

    @Override
    public void onFinish() {
        if (button == null) {
            return;
        }
        button.setText(finishText);
        // When enableOnFinish is false, the button stays disabled after the countdown.
        button.setClickable(enableOnFinish);
        button.setEnabled(enableOnFinish);
    }
}
