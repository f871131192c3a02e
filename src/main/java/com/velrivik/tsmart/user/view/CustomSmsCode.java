/*
 * Compound view that pairs a code input with a resend label. onComplete fires each time the text
 * reaches exactly CODE_LENGTH characters. Tapping the label asks the listener to send a code only
 * while no countdown runs. After sending, the caller starts the 60-second countdown with
 * startCount. The label then updates each second, and when time runs out finishCount(false) makes
 * resending possible again. Detaching the view cancels the timer.
 */
package com.velrivik.tsmart.user.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velrivik.tsmart.user.R;

/**
 * 验证码输入控件：输入满 CODE_LENGTH 位后回调 onComplete；倒计时结束后可点击重新发送
 */
public class CustomSmsCode extends LinearLayout {
    /** 验证码位数 */
    public static final int CODE_LENGTH = 6;
    private static final long COUNT_DOWN_MILLIS = 60_000L;

    private final EditText etSmsCode;
    private final TextView tvResend;
    private CountDownTimer timer;
    /**
     * True from startCount until finishCount; it decides whether a resend tap reaches the
     * listener.
     */
    private boolean countDown;
    private OnSendSmsCodeListener onSendSmsCodeListener;
    private onCompleteCallback onCompleteCallback;

    public interface OnSendSmsCodeListener {
        void onSendCode();
    }

    public interface onCompleteCallback {
        void onComplete();
    }

    public CustomSmsCode(Context context) {
        this(context, null);
    }

    public CustomSmsCode(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.user_view_custom_sms_code, this, true);
        etSmsCode = findViewById(R.id.et_sms_code);
        tvResend = findViewById(R.id.tv_resend_sms_code);
        etSmsCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts raw characters, so "12345 " also triggers onComplete, although
                // getPhoneCode trims it to five digits.
                if (s.length() == CODE_LENGTH && onCompleteCallback != null) {
                    onCompleteCallback.onComplete();
                }
            }
        });
        tvResend.setOnClickListener(v -> {
            if (!countDown && onSendSmsCodeListener != null) {
                onSendSmsCodeListener.onSendCode();
            }
        });
        tvResend.setText(R.string.user_resend_sms_code);
    }

    /** 开始倒计时（验证码已发送） */
    public void startCount() {
        // Any running timer is cancelled first, so calling startCount twice never leaves two
        // timers updating the label.
        stopTimer();
        countDown = true;
        timer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, rounded down: 59,400 ms shows as 59.
                tvResend.setText(getContext().getString(R.string.user_resend_sms_code_count_down, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                finishCount(false);
            }
        };
        timer.start();
    }

    /** 结束倒计时，可重新发送；[clear] 为 true 时清空已输入的验证码 */
    public void finishCount(boolean clear) {
        // Also serves as the timer's own finish step. It works with no timer running because
        // stopTimer checks for null.
        stopTimer();
        countDown = false;
        tvResend.setText(R.string.user_resend_sms_code);
        if (clear) {
            etSmsCode.setText("");
        }
    }

    public boolean isCountDown() {
        return countDown;
    }

    public String getPhoneCode() {
        return etSmsCode.getText().toString().trim();
    }

    public void setOnSendSmsCodeListener(OnSendSmsCodeListener listener) {
        this.onSendSmsCodeListener = listener;
    }

    public void setOnCompleteCallback(onCompleteCallback callback) {
        this.onCompleteCallback = callback;
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the timer so it stops updating a view that is no longer attached.
        stopTimer();
    }
}
