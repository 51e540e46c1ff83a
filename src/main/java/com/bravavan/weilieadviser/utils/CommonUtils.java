/*
 * Two context helpers: one puts plain text on the system clipboard under the label "text",
 * replacing what was there, and one resolves a string resource id through the context's resources.
 */
package com.bravavan.weilieadviser.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 常用工具
 */
public class CommonUtils {

    /**
     * 复制文字到剪切板
     */
    public static void copyString(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
