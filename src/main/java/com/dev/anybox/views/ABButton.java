/*
 * Subclass of Button with no behaviour of its own; both constructors take XML attributes, so it is
 * built from layouts, and setBackColor simply forwards to setBackgroundColor.
 */
package com.dev.anybox.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button whose background is a plain colour.
 */
public class ABButton extends Button {

    public ABButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ABButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBackColor(int backColor) {
        setBackgroundColor(backColor);
    }
}
