/*
 * Text view that runs its own countdown as a Runnable. start saves the current text, disables the
 * view and calls run. run shows the seconds left and reposts itself every second until the count
 * reaches zero, then restores the saved text and enables the view again.
 */
package com.zenrito.union.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * desc : 验证码倒计时：start() 后不可点击并按秒倒数，结束后恢复原文字并可再次点击
 */
public class CountdownView extends AppCompatTextView implements Runnable {

    /** 倒计时秒数 */
    private static final int TOTAL_SECONDS = 60;

    private CharSequence originalText;
    private int secondsLeft;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        originalText = getText();
        setEnabled(false);
        secondsLeft = TOTAL_SECONDS;
        run();
    }

    @Override
    public void run() {
        if (secondsLeft == 0) {
            setText(originalText);
            setEnabled(true);
            return;
        }
        // Post-decrement shows 60 first, then 59 down to 1; the run after 1 sees 0 and restores,
        // about 60 seconds in all.
        setText(secondsLeft-- + " 秒");
        postDelayed(this, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending tick so the countdown stops once the view leaves the window.
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
