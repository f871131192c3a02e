package com.velrivik.tsmart.user.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrivik.tsmart.user.R;

/**
 * 验证码输入控件：输入满CODE_LENGTH位时回调完成；右侧倒计时，倒计时结束后可点击重新发送
 */
public class CustomSmsCode extends LinearLayout {
    public static final int CODE_LENGTH = 6;
    private static final long COUNT_MILLIS = 60_000L;

    private final EditText etCode;
    private final TextView tvCount;
    private CountDownTimer timer;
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

    public CustomSmsCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        etCode = new EditText(context);
        etCode.setId(R.id.et_sms_code);
        etCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        etCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        etCode.setHint(R.string.user_login_input_ver_code);
        addView(etCode, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tvCount = new TextView(context);
        tvCount.setId(R.id.tv_sms_code_count);
        tvCount.setText(R.string.user_sms_code_get);
        addView(tvCount, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tvCount.setOnClickListener(v -> {
            if (!countDown && onSendSmsCodeListener != null) {
                onSendSmsCodeListener.onSendCode();
            }
        });
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == CODE_LENGTH && onCompleteCallback != null) {
                    onCompleteCallback.onComplete();
                }
            }
        });
    }

    /**
     * 开始倒计时（验证码已发送）
     */
    public void startCount() {
        stopTimer();
        countDown = true;
        timer = new CountDownTimer(COUNT_MILLIS, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvCount.setText(getContext().getString(R.string.user_sms_code_count, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                finishCount(true);
            }
        };
        timer.start();
    }

    /**
     * 结束倒计时
     *
     * @param resend true: 提示重新发送；false: 提示获取验证码（如切换了接收帐号）
     */
    public void finishCount(boolean resend) {
        stopTimer();
        countDown = false;
        tvCount.setText(resend ? R.string.user_sms_code_resend : R.string.user_sms_code_get);
    }

    public boolean isCountDown() {
        return countDown;
    }

    public String getPhoneCode() {
        return etCode.getText().toString().trim();
    }

    public void setOnSendSmsCodeListener(OnSendSmsCodeListener listener) {
        onSendSmsCodeListener = listener;
    }

    public void setOnCompleteCallback(onCompleteCallback callback) {
        onCompleteCallback = callback;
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
        stopTimer();
    }
}
