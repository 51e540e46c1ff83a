/*
 * Tests the task list screen and the call-and-report screen under Robolectric against a local test
 * server, checking paging, refresh, dialing, call-log matching and outcome submission. Each test
 * starts with the server running, a signed-in user, call and call-log permissions granted, and a
 * fresh CallLogProvider in place of the phone's call log. Assertions read the requests the server
 * recorded, keyed by controller and action, such as "outbound" with "taskList", "doCallLog" or
 * "desk". start() opens the call screen for task 101, restart() opens it with no task at all, and
 * dial() taps the call button and returns the dial time the screen stored.
 */
package com.bravavan.weilieadviser.business.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravavan.weilieadviser.R;
import com.bravavan.weilieadviser.model.TaskInfo;
import com.bravavan.weilieadviser.testsupport.AppTestSupport;
import com.dev.anybox.modules.take_photo.PhotoTestSupport;
import com.showjoy.android.storage.SHStorageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    private Application app;
    /**
     * Tests add rows here while the screen is stopped, so the screen sees them when it reads the
     * call log on its return.
     */
    private CallLogProvider callLog;

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        AppTestSupport.signIn();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG);
        // Registered under CallLog.AUTHORITY, so the screen's queries on CallLog.Calls.CONTENT_URI
        // reach this provider and not a real call log.
        callLog = Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
    }

    @Test
    public void listPagesRefreshesAndOpensTask() {
        TaskListActivity list = Robolectric.setupActivity(TaskListActivity.class);
        // The first page holds 20 rows.
        AppTestSupport.waitFor(() -> list.getDataSize() == 20);
        RecyclerView rv = list.findViewById(R.id.common_recyclerview);
        AppTestSupport.layout(rv);
        assertEquals("春季老客户回访（第1批）", text(rv.getChildAt(0), R.id.item_task_title_tv));

        // Scrolling to the last of the 20 rows makes the list ask for page 2, which adds one row
        // for a total of 21.
        rv.scrollToPosition(19);
        AppTestSupport.layout(rv);
        AppTestSupport.waitFor(() -> list.getDataSize() == 21);
        // onRefresh() hands back the listener, and calling it reloads page 1; the recorded pages
        // become 1, 2, 1 and the size drops back to 20, so a refresh replaces the list instead of
        // appending to it.
        list.onRefresh().onRefresh();
        AppTestSupport.waitFor(() -> AppTestSupport.requests("outbound", "taskList").size() == 3 && list.getDataSize() == 20);
        List<String> pages = new ArrayList<>();
        for (Map<String, String> r : AppTestSupport.requests("outbound", "taskList")) {
            pages.add(r.get("page"));
        }
        assertEquals("[1, 2, 1]", pages.toString());

        rv.scrollToPosition(0);
        AppTestSupport.layout(rv);
        // Tapping the first row starts TaskCallUploadActivity and passes that row's TaskInfo, id
        // 101, as the "TaskInfo" extra.
        AppTestSupport.tap(rv, rv.getChildAt(0));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(TaskCallUploadActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", ((TaskInfo) next.getParcelableExtra("TaskInfo")).getId());

        // Page 3 lies past the server's rows, so the list is replaced with zero rows and the
        // adapter's only child is the empty-list view.
        TreeMap<String, String> beyond = new TreeMap<>();
        beyond.put("page", "3");
        list.update(beyond);
        AppTestSupport.waitFor(() -> list.getDataSize() == 0);
        AppTestSupport.layout(rv);
        assertEquals("暂无任务", text(rv.getChildAt(0), R.id.list_empty_tv));
    }

    @Test
    public void dialReadsCallLogAndSubmitsOutcome() throws Exception {
        ActivityController<TaskCallUploadActivity> c = start();
        TaskCallUploadActivity call = c.get();
        assertEquals("13912340001", call.workCallMobileTv.getText().toString());
        // Before any call, the duration view shows its not-yet-dialed label.
        assertEquals("待拨打", call.workCallTimeLenTv.getText().toString());
        ViewGroup rows = call.workCallYesLl;
        // Three yes-outcomes are laid out in rows of at most two: one row of two and one row of
        // one.
        assertEquals(2, rows.getChildCount());
        assertEquals(2, ((ViewGroup) rows.getChildAt(0)).getChildCount());
        assertEquals(1, ((ViewGroup) rows.getChildAt(1)).getChildCount());

        c.pause().stop();
        c.restart().resume();
        long dialed = dial(call);
        c.pause().stop();
        // Outgoing, to the dialed number, one second after the dial time and 42 seconds long, so
        // this row matches the pending call.
        callLog.add("13912340001", dialed + 1000, 42, CallLog.Calls.OUTGOING_TYPE);
        c.restart().resume();
        // Runs main-looper work posted within the next 400 ms, which gives the delayed call-log
        // read time to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("42", call.workCallTimeLenTv.getText().toString());

        ((ViewGroup) rows.getChildAt(0)).getChildAt(0).performClick();
        // With the first yes-outcome chosen, "next" submits. The title then counts one call today
        // and the next record, 王芳, loads.
        call.workGetNextLl.performClick();
        assertEquals("今日拨打1个", text(call.getWindow().getDecorView(), com.dev.anybox.R.id.nav_title_tv));
        AppTestSupport.waitFor(() -> "王芳".equals(call.workCallNameTv.getText().toString()));
        Map<String, String> sent = AppTestSupport.requests("outbound", "doCallLog").get(0);
        // state_list is "1" for the first yes-outcome, and resume_id is the id of the record that
        // was called.
        assertEquals("1", sent.get("state_list"));
        assertEquals("5001", sent.get("resume_id"));
        JSONObject data = JSON.parseObject(sent.get("callData"));
        assertEquals("13912340001", data.getString("destNumber"));
        // telCreateTime is the matched row's date in whole seconds; for example, a dial at 5,000
        // ms gives a row at 6,000 ms and a value of 6.
        assertEquals(String.valueOf((dialed + 1000) / 1000), data.getString("telCreateTime"));
        assertEquals("42", data.getString("telTimeCount"));
    }

    @Test
    public void submitNeedsOutcomeFromExactlyOneGroup() {
        TaskCallUploadActivity call = start().get();
        // With no outcome chosen, "next" first asks for confirmation, and after the user confirms
        // it shows the refusal.
        call.workGetNextLl.performClick();
        confirm();
        assertEquals("必须选择一个沟通结果提交！", dialogText());

        ((ViewGroup) call.workCallYesLl.getChildAt(0)).getChildAt(0).performClick();
        ((ViewGroup) call.workCallNoLl.getChildAt(0)).getChildAt(0).performClick();
        call.workGetNextLl.performClick();
        confirm();
        assertEquals("不可以两种互斥沟通结果提交！", dialogText());
        // Drains the main looper so any submit that was queued would be recorded before the check
        // for no doCallLog request.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppTestSupport.requests("outbound", "doCallLog").isEmpty());
    }

    @Test
    public void pendingCallComesBackAndMatchesOnlyItsOutgoingCall() throws Exception {
        ActivityController<TaskCallUploadActivity> c = start();
        long dialed = dial(c.get());
        // Dialing stores the number in storage, so a screen that is destroyed and reopened can
        // still find the pending call.
        assertEquals("13912340001", SHStorageManager.get("Upload_New", "DATA_MOBILE", ""));
        // Three rows that each miss one condition: an incoming call, a different number, and a
        // call one second before the dial time.
        callLog.add("13912340001", dialed + 1000, 30, CallLog.Calls.INCOMING_TYPE);
        callLog.add("13912349999", dialed + 1000, 31, CallLog.Calls.OUTGOING_TYPE);
        callLog.add("13912340001", dialed - 1000, 32, CallLog.Calls.OUTGOING_TYPE);
        c.pause().stop().destroy();

        // A screen opened without a task shows the stored record, 张伟. Since none of the rows above
        // match, it shows the still-fetching duration label and makes exactly one "desk" request.
        TaskCallUploadActivity again = restart();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("张伟", again.workCallNameTv.getText().toString());
        assertEquals("通话时长获取中", again.workCallTimeLenTv.getText().toString());
        assertEquals(1, AppTestSupport.requests("outbound", "desk").size());

        // A row dated exactly at the dial time matches, so the time bound includes the dial time
        // itself.
        callLog.add("13912340001", dialed, 33, CallLog.Calls.OUTGOING_TYPE);
        assertEquals("33", restart().workCallTimeLenTv.getText().toString());
    }

    private ActivityController<TaskCallUploadActivity> start() {
        TaskInfo task = new TaskInfo();
        task.id = "101";
        Intent intent = new Intent(app, TaskCallUploadActivity.class).putExtra("TaskInfo", task);
        ActivityController<TaskCallUploadActivity> c = Robolectric.buildActivity(TaskCallUploadActivity.class, intent).setup();
        // The record's name and the outcome rows arrive from the server asynchronously, so the
        // test waits for both.
        AppTestSupport.waitFor(() -> "张伟".equals(c.get().workCallNameTv.getText().toString())
                && c.get().workCallYesLl.getChildCount() > 0);
        return c;
    }

    private TaskCallUploadActivity restart() {
        Intent intent = new Intent(app, TaskCallUploadActivity.class);
        TaskCallUploadActivity a = Robolectric.buildActivity(TaskCallUploadActivity.class, intent).setup().get();
        // There is no TaskInfo extra, so only the outcome rows are waited for; what the screen
        // shows is left to each test to check.
        AppTestSupport.waitFor(() -> a.workCallYesLl.getChildCount() > 0);
        return a;
    }

    /** Dials and answers the ACTION_CALL; returns the dial time the screen saved. */
    private static long dial(TaskCallUploadActivity call) throws Exception {
        call.workCallBtnTv.performClick();
        Intent dialIntent = shadowOf(call).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CALL, dialIntent.getAction());
        assertEquals("tel:13912340001", dialIntent.getDataString());
        // The screen saves the dial time as text with whole-second precision, so the parsed value
        // can be up to a second earlier than the tap.
        String saved = SHStorageManager.get("Upload_New", "DATA_CALL_TIME", "");
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(saved).getTime();
    }

    private static void confirm() {
        // Clicks the button labelled 确定 in the most recent dialog.
        PhotoTestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
    }

    private static String dialogText() {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Returns the message text of the most recent dialog.
        return text(root, com.dev.anybox.R.id.ios_alert_msg_tv);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The phone's call log: rows newest first, whatever order was asked. */
    public static class CallLogProvider extends PhotoTestSupport.RowsProvider {
        void add(String number, long date, int duration, int type) {
            ContentValues row = new ContentValues();
            row.put(CallLog.Calls.NUMBER, number);
            row.put(CallLog.Calls.DATE, date);
            row.put(CallLog.Calls.DURATION, duration);
            row.put(CallLog.Calls.TYPE, type);
            insert(CallLog.Calls.CONTENT_URI, row);
            // rows is inherited from RowsProvider and is re-sorted by DATE after each insert, so a
            // row dated before the dial time ends up behind rows added earlier.
            rows.sort((a, b) -> Long.compare(b.getAsLong(CallLog.Calls.DATE), a.getAsLong(CallLog.Calls.DATE)));
        }
    }
}
