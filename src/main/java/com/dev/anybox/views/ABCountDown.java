/*
 * A button that, when clicked, calls the caller's listener, disables itself and counts down a set
 * number of seconds, showing the remaining seconds in a colored span plus a suffix over a sending
 * background. The constructor reads colors, texts and duration from XML attributes, with
 * fallbacks. When the timer finishes, or stop is called, resetButton restores the reset text,
 * re-enables the button and repaints the resting background.
 */
package com.dev.anybox.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.dev.anybox.R;
import com.dev.anybox.common.utils.ConvertUtil;

/**
 * Anybox倒计时重发组件
 */
public class ABCountDown extends ABButton {

    public interface OnClickListener{
        public abstract void onClick(View v);
    }

    private CountDownTimer countDownTimer;
    private OnClickListener onClickListener = null;

    private int countDownSeconds = 60;          // 倒计时总时间（默认60秒）
    private int backColor = 0;                  // 按钮背景色
    private int sendBackColor = 0;              // 发送中按钮颜色
    private int timeColor = 0;                  // 倒计时文字颜色
    private String resetText = "重获取验证码";     // 重置后按钮文字
    private String timeText = "秒后可重发";        // 倒计时数字后的文字

    public ABCountDown(Context context) {
        this(context, null);
    }

    public ABCountDown(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ABCountDown(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Each color attribute that is present is resolved for the current drawable state; a
        // resolved 0 skips the setter and leaves the field at 0, while an absent attribute applies
        // the hard-coded default.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ABCountDown, defStyle, 0);
        if(a != null) {
            ColorStateList colorList = a.getColorStateList(R.styleable.ABCountDown_cd_backColor);
            if(colorList != null) {
                backColor = colorList.getColorForState(getDrawableState(), 0);
                // When this is 0, backColor stays 0, so resetButton later paints #FF3333.
                if(backColor != 0) setBackColor(backColor);
            }
            else {
                setBackColor(Color.parseColor("#FF3333"));
            }

            ColorStateList colorSendList = a.getColorStateList(R.styleable.ABCountDown_cd_backColorSend);
            if(colorSendList != null) {
                sendBackColor = colorSendList.getColorForState(getDrawableState(), 0);
                if(sendBackColor != 0) setSendBackColor(sendBackColor);
            }
            else {
                setSendBackColor(Color.GRAY);
            }

            ColorStateList timeColorList = a.getColorStateList(R.styleable.ABCountDown_cd_timeColor);
            if(timeColorList != null) {
                timeColor = timeColorList.getColorForState(getDrawableState(), 0);
                if(timeColor != 0) setTimeColor(timeColor);
            }
            else {
                setTimeColor(Color.RED);
            }

            resetText = a.getString(R.styleable.ABCountDown_cd_resetText);
            if(resetText == null) resetText = "重获取验证码";

            timeText = a.getString(R.styleable.ABCountDown_cd_timeText);
            if(timeText == null) timeText = "秒后可重发";

            setCountDownSeconds(a.getInteger(R.styleable.ABCountDown_cd_countDownSeconds, 60));

            a.recycle();
        }

        // 设置文字样式
        setTextColor(getResources().getColor(android.R.color.white));
        setGravity(Gravity.CENTER);
        setPadding(ConvertUtil.dip2px(context, 8), 0, ConvertUtil.dip2px(context, 8), 0);

        // 添加按钮点击事件
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before the countdown starts, on the same click.
                if(onClickListener != null) onClickListener.onClick(v);
                start();
            }
        });
    }

    public void setCountDownSeconds(int countDownSeconds) {
        this.countDownSeconds = countDownSeconds;
    }

    @Override
    public void setBackColor(int backColor) {
        this.backColor = backColor;
        super.setBackColor(backColor);
    }

    /**
     * The sending color, time color and both texts are read only in onTick and resetButton, so
     * changes apply from the next tick or reset.
     */
    public void setSendBackColor(int backColor) {
        this.sendBackColor = backColor;
    }

    public void setTimeColor(int timeColor) {
        this.timeColor = timeColor;
    }

    public void setResetText(String text) {
        this.resetText = text;
    }

    public void setTimeText(String text) {
        this.timeText = text;
    }

    /**
     * The null check lets stop run before any countdown; it resets the button at once rather than
     * waiting for onFinish.
     */
    public void stop() {
        if(countDownTimer != null) countDownTimer.cancel();
        resetButton();
    }

    /**
     * Takes this class's own OnClickListener type, so it overloads View's setter; the stored
     * listener is called from the internal handler.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    private void start() {
        // Disabling blocks further clicks, so no second timer starts while one runs.
        setEnabled(false);

        // Values are in milliseconds, computed in int: 60 seconds gives 60000 ms, ticking every
        // 1000 ms.
        countDownTimer = new CountDownTimer(countDownSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the remaining time, so 59987 ms shows as 59.
                String seconds = String.valueOf(millisUntilFinished / 1000);
                // The background is then painted through ABCountDown.super.setBackColor, which
                // bypasses the override, so backColor keeps the resting color for resetButton.
                setText(seconds + timeText);

                // 重新绘制背景和字体
                ABCountDown.super.setBackColor(sendBackColor);
                Spannable span = new SpannableString(getText().toString());
                // Colors only the leading digits: for "59秒后可重发" the span covers [0, 2), that is
                // "59".
                span.setSpan(new ForegroundColorSpan(timeColor), 0, seconds.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                setText(span);
            }

            @Override
            public void onFinish() {
                resetButton();
            }
        };
        countDownTimer.start();
    }

    private void resetButton() {
        setText(resetText);
        setEnabled(true);

        // A backColor of 0 means no color was resolved, so the hard-coded #FF3333 is used; the
        // override also stores that value into backColor.
        if(backColor != 0) setBackColor(backColor);
        else setBackColor(Color.parseColor("#FF3333"));
    }
}
