/*
 * A CountDownTimer that reports each tick and the finish to an optional listener. When textView is
 * set, it shows a retry countdown there and keeps the view disabled until the finish.
 */
package com.torrerel.commonbase.util;

import android.os.CountDownTimer;
import android.widget.TextView;

public class MyCountDownTimer extends CountDownTimer {

    public long secondsLeft;
    CountDownListener listener;
    TextView textView;

    public MyCountDownTimer(long millisInFuture, long countDownInterval, CountDownListener listener) {
        // The extra 500 ms keeps the first reading whole. For 60000 ms at 1000 ms steps, the first
        // tick sees about 60500 ms, so secondsLeft reads 60 rather than 59.
        super(millisInFuture + 500, countDownInterval);
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division rounds down, so 1999 ms shows as 1s.
        secondsLeft = millisUntilFinished / 1000;
        if (textView != null){
            textView.setEnabled(false);
            textView.setText("重新获取" + (secondsLeft) + "s");
        }
        if (listener != null){
            listener.onCountdownTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        secondsLeft = 0;
        if (textView != null){
            textView.setEnabled(true);
            textView.setText("重新获取验证码");
        }
        if (listener != null){
            listener.onCountdownFinished();
        }
    }

    public interface CountDownListener{

        void onCountdownFinished();

        void onCountdownTick(long millisUntilFinished);
    }
}
