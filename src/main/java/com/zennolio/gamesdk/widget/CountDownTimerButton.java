package com.zennolio.gamesdk.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * "Get code" button: startTimer disables it and counts down the seconds on its text, then gives
 * the text back and enables it again.
 */
public class CountDownTimerButton extends Button {
    private static final long TOTAL_TIME = 60 * 1000L;
    private static final long INTERVAL = 1000L;

    public CountDownTimerButton(Context context) {
        super(context);
    }

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTimer() {
        final CharSequence text = getText();
        setEnabled(false);
        new CountDownTimer(TOTAL_TIME, INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                setText(text);
                setEnabled(true);
            }
        }.start();
    }
}
