/*
 * A dialog showing an animated spinner image and an optional message line. show builds it in this
 * order: theme, empty title, content layout, spinner, message, cancel behavior, and a centered
 * window with 20% dim, then displays it. setImageBackGround and setMessage look up views in the
 * inflated layout, so setContentView must have run first.
 */
package com.dev.anybox.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dev.anybox.R;

/**
 * Anybox自定义动态进度条
 */
public class AnimProgress extends Dialog {

    public AnimProgress(Context context) {
        super(context);
    }

    public AnimProgress(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void setMessage(CharSequence message) {
        // A null or empty message leaves the view untouched; otherwise the view is made visible
        // again, since show hides it when created without a message.
        if (message != null && message.length() > 0) {
            findViewById(R.id.message).setVisibility(View.VISIBLE);
            TextView txt = findViewById(R.id.message);
            txt.setText(message);
            txt.invalidate();
        }
    }

    public void setImageBackGround(Context context, Drawable backGround){
        LinearLayout mainll = findViewById(R.id.anim_progress_main_ll);
        ImageView imageView = findViewById(R.id.spinnerImageView);

        // A null drawable uses the library's default background and spinner; below API 16
        // (JELLY_BEAN) nothing is set, so the layout's own backgrounds stay.
        if(backGround == null){
            // 使用默认
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Drawable bgDrawable = context.getResources().getDrawable(R.drawable.ab_anim_progress_bg);
                Drawable imageAnimBgDrawable = context.getResources().getDrawable(R.drawable.ab_anim_progress_spinner);
                mainll.setBackground(bgDrawable);
                imageView.setBackground(imageAnimBgDrawable);
            }
        } else{
            // 使用自定义
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // A custom spinner clears the container background, so only the given drawable
                // shows.
                mainll.setBackground(null);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                imageView.setBackground(backGround);
            }
        }

        // 生效动画
        AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
        // The spinner's background must be an AnimationDrawable, or the cast just above fails;
        // start begins its frames.
        spinner.start();
    }

    /**
     * 显示
     * @param context 环境信息
     * @param animImage 进度条动画（null则使用默认）
     * @param message 显示信息
     * @param cancelable 能否取消
     * @param cancelListener 取消操作
     * @return             AnimProgress
     */
    public static AnimProgress show(Context context, Drawable animImage, CharSequence message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        AnimProgress mCustomProgressDialog = new AnimProgress(context, R.style.AnimProgress);
        mCustomProgressDialog.setTitle("");
        // The layout must be inflated before setImageBackGround, which finds its views by id.
        mCustomProgressDialog.setContentView(R.layout.ab_anim_progress);
        mCustomProgressDialog.setImageBackGround(context, animImage);

        if (!(message == null || message.length() == 0)) {
            TextView txt = mCustomProgressDialog.findViewById(R.id.message);
            txt.setText(message);
        } else {
            // An empty or null message hides the text view entirely rather than leaving a blank
            // line.
            mCustomProgressDialog.findViewById(R.id.message).setVisibility(View.GONE);
        }

        //是否可按返回键取消
        mCustomProgressDialog.setCancelable(cancelable);
        if (cancelListener != null) {
            mCustomProgressDialog.setOnCancelListener(cancelListener);
        }

        //居中显示
        mCustomProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // The gravity was written into this same attributes object, so the setAttributes below
        // applies both it and the 0.2 dim amount.
        WindowManager.LayoutParams lp = mCustomProgressDialog.getWindow().getAttributes();
        //dialog背景区域变暗程度20%
        lp.dimAmount = 0.2f;
        mCustomProgressDialog.getWindow().setAttributes(lp);

        mCustomProgressDialog.show();

        // The dialog is returned already showing, so the caller keeps it to dismiss later.
        return mCustomProgressDialog;
    }
}
