/*
 * Exercises the shared dialog, popup menu and toast helpers on one Robolectric activity, logging
 * every listener call into a single list so that the final contents prove which callbacks fired
 * and in what order. The first dialog's positive button is never pressed, the single-button dialog
 * has no listener and the edit dialog's cancel listener is null, so only the chosen actions reach
 * the list. The popup menu reports the item index together with the object set on it, and -1 on
 * cancel.
 */
package com.dev.anybox.common.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dev.anybox.R;
import com.dev.anybox.common.utils.ToastUtil;
import com.dev.anybox.interfaces.IosEditAlertListener;
import com.dev.anybox.interfaces.PopupMenuListener;
import com.dev.anybox.views.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    @Test
    public void dialogsMenuAndToastReportWhatWasChosen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> got = new ArrayList<>();

        // iOS-style: the pressed button's listener runs and the dialog closes
        DialogUtils.showIOSDialog(activity, "提示", "确定退出？", "确定", "取消",
                v -> got.add("ok"), v -> got.add("cancel"));
        Dialog ios = ShadowDialog.getLatestDialog();
        assertEquals("确定退出？", ((TextView) ios.findViewById(R.id.ios_alert_msg_tv)).getText().toString());
        // Only the negative listener runs here, so "ok" must never show up in the list.
        ios.findViewById(R.id.ios_alert_neg_btn).performClick();
        assertFalse(ios.isShowing());

        // a single button with no listener only closes
        DialogUtils.showIOSDialog(activity, "", "不可以提交！", "确定", null);
        Dialog single = ShadowDialog.getLatestDialog();
        // This shorter overload takes no negative text, so the negative button is hidden.
        assertEquals(View.GONE, single.findViewById(R.id.ios_alert_neg_btn).getVisibility());
        single.findViewById(R.id.ios_alert_pos_btn).performClick();
        assertFalse(single.isShowing());

        // the edit dialog hands over the typed text
        IosEditAlertListener edit = text -> got.add("edit:" + text);
        DialogUtils.showIOSEditDialog(activity, "备注", "请输入", "确定", "取消", edit, null);
        Dialog editDialog = ShadowDialog.getLatestDialog();
        EditText et = editDialog.findViewById(R.id.ios_alert_edit_et);
        assertEquals("请输入", et.getHint().toString());
        et.setText("你好");
        // The positive button hands over the EditText's current content, which adds "edit:你好".
        editDialog.findViewById(R.id.ios_alert_pos_btn).performClick();

        // default dialog
        DialogUtils.showDefaultDialog(activity, "提示", "去登录?", "登录", "取消",
                (d, w) -> got.add("login"), null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog button clicks are delivered through a message on the main looper, so the
        // looper is idled before the list is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("cancel", "edit:你好", "login"), got);

        // PopupMenu: the chosen item's index and object, -1 for cancel
        PopupMenuListener menuListener = (tv, id, obj) -> got.add(id + ":" + obj);
        PopupMenu menu = PopupMenu.newMenu(activity).setObject("photo")
                .initMenu("", new String[]{"相册选取", "拍摄照片"}, true, menuListener)
                .show(activity.getWindow().getDecorView());
        ViewGroup items = menu.getContentView().findViewById(R.id.popmenu_items_ll);
        assertEquals(View.GONE, menu.getContentView().findViewById(R.id.popmenu_title_tv).getVisibility());
        // Clicking the second item reports index 1 with the "photo" object and dismisses the menu.
        items.getChildAt(1).findViewById(R.id.popmenu_item_tv).performClick();
        assertFalse(menu.isShowing());
        // Cancel is clicked after the menu has closed and still reports -1 with the same object.
        menu.getContentView().findViewById(R.id.popmenu_cancel_tv).performClick();
        assertEquals(List.of("cancel", "edit:你好", "login", "1:photo", "-1:photo"), got);

        // Clears the static cached toast so that this check starts from a new toast and not one
        // left by another test.
        ToastUtil.mtoast = null;
        // Surrounding spaces are trimmed from the shown text, and the next call shows its own
        // text, so the cached toast takes on each new message.
        ToastUtil.makeText(activity, " 分享成功 ");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        ToastUtil.makeText(activity, "分享失败");
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
