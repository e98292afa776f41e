/*
 * Drives a verification-code button from a countdown. Each tick disables it and shows the
 * remaining seconds with the leading characters in red. Finishing restores the retry label and
 * re-enables it.
 */
package com.jalnotor.trace.util;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.jalnotor.trace.R;

/**
 * 类名称：VerifyCodeTimer
 * 类描述: 重写CountDownTimer，实现自定义的计时器。
 */
public class VerifyCodeTimer extends CountDownTimer {
    // 显示剩余秒数的TextView
    private Button button;

    /**
     * millisInFuture is the total wait and countDownInterval the spacing of onTick calls.
     */
    public VerifyCodeTimer(Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    public void enableButton(){
        button.setClickable(true);
        button.setBackgroundResource(R.drawable.bg_identify_code_normal);
        button.setTextColor(Color.WHITE);
    }

    /**
     * 按键不可点击
     */
    public void disableButton(){
        button.setClickable(false);
        button.setBackgroundResource(R.drawable.bg_identify_code_press);
        button.setTextColor(ContextCompat.getColor(button.getContext(), R.color.app_text_color2));
    }

    @Override
    public void onFinish() {
        button.setText("重新获取验证码");
        enableButton();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59500 ms left shows 59.
        button.setText(millisUntilFinished / 1000 + "秒后可重新发送");
        disableButton();
        //设置红色部分字体
        SpannableString spannableString=new SpannableString(button.getText().toString());
        ForegroundColorSpan foregroundColorSpan=new ForegroundColorSpan(Color.RED);
        // The span always covers the first two characters. That is both digits at 10 seconds or
        // more, but one digit and the following character at 9 or fewer.
        spannableString.setSpan(foregroundColorSpan,0,2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        button.setText(spannableString);
    }

}
