/*
 * Static helpers that build Android dialogs: iOS-style alerts through IosAlertDialog, standard
 * AlertDialog prompts, progress dialogs, and list, radio and checkbox pickers. The alert and
 * prompt helpers show their dialog at once and return it or its builder. The list, radio and
 * checkbox helpers return a created dialog that the caller must show. Each progress dialog is kept
 * in a static field, so a later dismiss call can close the one last shown; pair each show with the
 * matching dismiss method.
 */
package com.dev.anybox.common.assist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;

import com.dev.anybox.interfaces.IosEditAlertListener;
import com.dev.anybox.views.AnimProgress;
import com.dev.anybox.views.IosAlertDialog;

/**
 * 提示对话框
 */
public class DialogUtils {

    public static IosAlertDialog showIOSDialog(Context context, String title, String msg, String posBtnStr, View.OnClickListener posBtnListener){
        IosAlertDialog dialog = new IosAlertDialog(context).builder().setTitle(title);
        dialog.setMsg(msg).setCancelable(false).setPositiveButton(posBtnStr,posBtnListener).show();
        return dialog;
    }

    /**
     * Same as the single-button overload, with a negative button and its listener added.
     */
    public static IosAlertDialog showIOSDialog(Context context, String title, String msg, String posBtnStr, String negBtnStr, View.OnClickListener posBtnListener, View.OnClickListener negBtnListener){
        IosAlertDialog dialog = new IosAlertDialog(context).builder().setTitle(title);
        dialog.setMsg(msg).setCancelable(false).setPositiveButton(posBtnStr,posBtnListener).setNegativeButton(negBtnStr,negBtnListener).show();
        return dialog;
    }

    /**
     * Shows an edit field with the given hint instead of a message, and the buttons take
     * IosEditAlertListener callbacks rather than plain click listeners.
     */
    public static IosAlertDialog showIOSEditDialog(Context context, String title, String hint, String posBtnStr, String negBtnStr, IosEditAlertListener posBtnListener, IosEditAlertListener negBtnListener){
        IosAlertDialog dialog = new IosAlertDialog(context).builder().setTitle(title);
        dialog.setEditHint(hint).setCancelable(false).setEditPositiveButton(posBtnStr,posBtnListener).setEditNegativeButton(negBtnStr,negBtnListener).show();
        return dialog;
    }


    /**
     * Positive-only variant: it passes an empty cancel text, which the full overload treats as
     * blank, so no negative button is added.
     */
    public static AlertDialog.Builder showDefaultDialog(Context context, String title,
                                            String msg, String btnTrueStr, DialogInterface.OnClickListener listener) {
        return showDefaultDialog(context, title, msg, btnTrueStr, "", listener, null);
    }

    /**
     * Builds and shows a standard alert, then returns the builder; calling show() on that builder
     * again would create a second dialog.
     */
    public static AlertDialog.Builder showDefaultDialog(Context context, String title,
                                            String msg, String btnTrueStr, String btnCancelStr, DialogInterface.OnClickListener listenerTrue,
                                            DialogInterface.OnClickListener listenerCancel) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        if (title != null) {
            mBuilder.setTitle(title);
        }
        mBuilder.setMessage(msg);
        // Null button text falls back to the defaults 确定 and 取消, while blank text (empty after
        // trim) leaves that button out; e.g. btnTrueStr null and btnCancelStr "  " yield a single
        // positive button labelled 确定.
        btnTrueStr = btnTrueStr == null ? "确定" : btnTrueStr;
        btnCancelStr = btnCancelStr == null ? "取消" : btnCancelStr;
        if (!btnTrueStr.trim().equals("")) {
            mBuilder.setPositiveButton(btnTrueStr, listenerTrue);
        }
        if (!btnCancelStr.trim().equals("")) {
            mBuilder.setNegativeButton(btnCancelStr, listenerCancel);
        }
        mBuilder.show();
        return mBuilder;
    }

    /**
     * 询问对话框
     *
     * @param activity
     * @param title
     * @param message
     * @param editText
     * @param btnTrueStr
     * @param btnCancelStr
     * @param listener
     */
    public static AlertDialog.Builder showTextDialog(Context activity, String title,
                                         String message, EditText editText, String btnTrueStr,
                                         String btnCancelStr, DialogInterface.OnClickListener listener,
                                         DialogInterface.OnClickListener listenerCancel) {
        // The message is used as the edit field's hint rather than as dialog text, and editText
        // must not be null.
        editText.setHint(message);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Same rules as showDefaultDialog: null text takes the default label, and blank text omits
        // the button.
        btnTrueStr = btnTrueStr == null ? "确定" : btnTrueStr;
        btnCancelStr = btnCancelStr == null ? "取消" : btnCancelStr;
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setIcon(android.R.drawable.ic_dialog_info);
        // The caller's EditText becomes the dialog body, so the button listeners can read the
        // typed text from that same reference.
        builder.setView(editText);
        if (!btnCancelStr.trim().equals("")) {
            builder.setNegativeButton(btnCancelStr, listenerCancel);
        }
        if (!btnTrueStr.trim().equals("")) {
            builder.setPositiveButton(btnTrueStr, listener);
        }

        builder.show();
        return builder;
    }

    /**
     * Holds only the most recently shown animated progress dialog; a second show replaces the
     * reference, and dismissCustomProgressDialog acts on that latest one.
     */
    private static AnimProgress mAnimProgressDialog;

    /**
     * 带动画的ProgressDialog
     *
     * @param context
     * @param animImage
     * @param message
     * @param cancelable
     * @param dismissListener
     */
    public static void showCustomProgressDialog(Context context, Drawable animImage, String message,
                                                boolean cancelable, DialogInterface.OnCancelListener dismissListener) {
        mAnimProgressDialog = AnimProgress.show(context, animImage, message, cancelable, dismissListener);
    }

    /**
     * 关闭使用自定义动画的ProgressDialog
     */
    public static void dismissCustomProgressDialog() {
        // The reference is cleared only while the dialog is still showing; a dialog already
        // cancelled keeps its reference until the next show replaces it.
        if (mAnimProgressDialog != null && mAnimProgressDialog.isShowing()) {
            mAnimProgressDialog.dismiss();
            mAnimProgressDialog = null;
        }

    }

    /**
     * Same single-slot rule as mAnimProgressDialog, applied to the plain progress dialog.
     */
    private static ProgressDialog mProgressDialog;

    /**
     * 默认的ProgressDialog
     */
    public static void showProgressDialog(Context ctx, String message,
                                          boolean cancelable) {
        mProgressDialog = new ProgressDialog(ctx);
        // A null or empty message leaves the dialog without message text.
        if (message != null && message.length() > 0) {
            mProgressDialog.setMessage(message);
        }
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.show();
    }

    /**
     * 关闭ProgressDialog
     */
    public static void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * 创建列表对话框
     */
    public static Dialog showListDialog(Context ctx, int iconId, String title,
                                        CharSequence[] items, DialogInterface.OnClickListener listener) {
        // Returns the created dialog without showing it; the listener gets the tapped item's index
        // as its which argument.
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setIcon(iconId);
        builder.setTitle(title);
        builder.setItems(items, listener);
        return builder.create();
    }

    /**
     * Returns a dialog that is not yet shown. listener fires on each item tap, listener2 backs the
     * positive button labelled name, and listener3 backs the negative button labelled name2.
     */
    public static Dialog showRadioDialog(Context ctx, int iconId, String title,
                                         CharSequence[] items, int checkedItem,
                                         DialogInterface.OnClickListener listener, String name,
                                         DialogInterface.OnClickListener listener2, String name2,
                                         DialogInterface.OnClickListener listener3) {
        // 创建单选按钮对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setIcon(iconId);
        builder.setTitle(title);
        // checkedItem is the index initially checked; -1 leaves nothing selected.
        builder.setSingleChoiceItems(items, checkedItem, listener);
        builder.setPositiveButton(name, listener2);
        builder.setNegativeButton(name2, listener3);
        return builder.create();
    }

    /**
     * items is an array resource id, not a count, and flags gives the starting checked state of
     * each entry in that array. Returns a dialog that is not yet shown.
     */
    public static Dialog showCheckBoxDialog(Context ctx, int iconId,
                                            String title, int items, boolean[] flags,
                                            DialogInterface.OnMultiChoiceClickListener checklistener, String name,
                                            DialogInterface.OnClickListener clicklistener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setIcon(iconId);
        builder.setTitle(title);
        builder.setMultiChoiceItems(items, flags, checklistener);
        builder.setPositiveButton(name, clicklistener);
        return builder.create();
    }
}
