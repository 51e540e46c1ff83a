/*
 * Shows a single drawable resource as the background of a clickable layout inside a dialog. The
 * layout is built in onCreate, so the image view fields stay null until the dialog is first
 * created. A tap on the image, a tap on the close icon, or a touch outside the dialog dismisses
 * it.
 */
package com.bravavan.weilieadviser.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravavan.weilieadviser.R;

public class NoticeDialog extends Dialog implements View.OnClickListener{

    private View view;
    private Context context;
    /**
     * Drawable resource id given to the constructor and applied as the image background in init().
     */
    int loadedImage;
    RelativeLayout img;

    public interface onClickListener {
        void onClick(NoticeDialog dialog, View view);
    }

    public NoticeDialog(Context context, @DrawableRes int loadedImage) {
        super(context, R.style.PendingDialog);
        this.context = context;
        this.loadedImage = loadedImage;
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // Inflating with a null root means the layout's own root layout parameters are not applied
        // here.
        view = LayoutInflater.from(context).inflate(R.layout.notice_img, null, false);
        setContentView(view);

        ImageView close = view.findViewById(R.id.main_ad_close);
        img = view.findViewById(R.id.main_ad_img);

        close.setOnClickListener(this);
        img.setOnClickListener(this);
            // Context.getDrawable(int) needs API 21, so older devices fall back to the deprecated
            // Resources.getDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                img.setBackground(context.getDrawable(loadedImage));
            } else {
            img.setBackgroundDrawable(context.getResources().getDrawable(loadedImage));
            }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
           // The close icon and the image both just dismiss the dialog, and no other click has any
           // effect.
           case R.id.main_ad_close:
            case R.id.main_ad_img:
                dismiss();
                break;
        }
    }
}
