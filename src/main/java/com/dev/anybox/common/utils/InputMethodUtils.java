/*
 * Wraps InputMethodManager to toggle, show, hide or query the soft keyboard, fetching the manager
 * from the given context, view or activity on each call. The Activity overloads act on the
 * activity's currently focused view and return false when nothing has focus.
 */
package com.dev.anybox.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

@TargetApi(3)
public class InputMethodUtils {

    public static void toggleSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Passes no show flags, and hide flag HIDE_NOT_ALWAYS: when toggling closes the keyboard,
        // it is hidden unless it was shown with SHOW_FORCED.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    public static boolean showSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // SHOW_IMPLICIT marks the request as not explicitly made by the user. The boolean reports
        // whether the manager accepted the request.
        return imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }


    public static boolean showSoftInput(Activity a) {
        View v = a.getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            // Uses the focused view rather than any view of the activity, because the keyboard
            // attaches to the view that has focus.
            return imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
        return false;
    }

    public static boolean hideSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Hiding is keyed on the window token, so any view in the same window can close the
        // keyboard.
        return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

    }


    public static boolean hideSoftInput(Activity a) {
        boolean ret = false;

        if (a.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);

            // getCurrentFocus is called again here, and its window token identifies the activity
            // window to hide the keyboard from.
            ret = imm.hideSoftInputFromWindow(a.getCurrentFocus().getWindowToken(), 0);
        }
        return ret;
    }

    public static boolean isActive(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no view given, this reports whether any view is currently active in the input
        // method.
        return imm.isActive();
    }
}
