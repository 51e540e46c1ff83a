package com.bravavan.weilieadviser.testsupport;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravavan.weilieadviser.core.base.MyApplicationLike;
import com.bravavan.weilieadviser.model.AccountInfo;
import com.bravavan.weilieadviser.service.QiniuUploadService;
import com.bravavan.weilieadviser.utils.RequestUtils;
import com.dev.anybox.modules.musicplayer.ABMusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Points the app at the stand-in server (stubs/server) and helps tests wait for its answers.
 */
public final class AppTestSupport {

    /**
     * One server for the whole JVM, shared by all tests and reset at each startServer.
     */
    private static StandInServer server;

    private AppTestSupport() {
    }

    /**
     * Starts the stand-in once (free loopback port) and puts it back to its seeded state; points
     * RequestUtils and the Qiniu SDK (through the JVM proxy settings) at it. Call in @Before.
     */
    public static synchronized StandInServer startServer() {
        if (server == null) {
            // Port 0 lets the system choose a free port; port() returns the one chosen.
            server = new StandInServer().start(0);
        }
        // Resets even when the server is reused, so no test sees another test's requests or data.
        server.reset();
        RequestUtils.getInstance().setServerUrl("http://127.0.0.1:" + server.port() + "/");
        // one process per test: the request helper reads this test's application, not the first one's
        ReflectionHelpers.setStaticField(RequestUtils.class, "mContext", RuntimeEnvironment.getApplication());
        // Plain-HTTP traffic goes through the server as a proxy, so the Qiniu SDK reaches it
        // without a setting of its own.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        com.qiniu.android.collect.Config.isRecord = false;
        com.qiniu.android.collect.Config.isUpload = false;
        return server;
    }

    /** Signs the first seeded adviser in through user/sendCode and user/loginHandle. */
    public static void signIn() {
        // signIn also works when startServer was not called first.
        StandInServer s = server == null ? startServer() : server;
        String mobile = s.seed().getJSONArray("advisers").getJSONObject(0).getString("mobile");
        TreeMap<String, String> form = new TreeMap<>();
        form.put("_c", "user");
        form.put("_a", "sendCode");
        form.put("mobile", mobile);
        // sendCode comes first, so the server holds a code for this mobile that codeFor can
        // return.
        post(form);
        // Reuses the same form: _c and mobile stay, _a changes, and code is added.
        form.put("_a", "loginHandle");
        form.put("code", s.codeFor(mobile));
        JSONObject reply = post(form);
        if (reply.getIntValue("code") != StandInServer.CODE_OK) {
            throw new AssertionError("sign-in refused: " + reply);
        }
        // Stores the login reply as the current account, so later requests from the app run as
        // this adviser.
        AccountInfo.getInstance().fillBlind(RuntimeEnvironment.getApplication(), reply.getJSONObject("data"));
    }

    /** Idles the main looper and sleeps a little until cond holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier cond) {
        // counted, not timed: Robolectric's clock does not move while the test sleeps
        for (int i = 0; i < 200; i++) {
            // Idling first runs any callbacks posted to the main thread before cond is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                // 200 passes of 50 ms sleep add up to the 10 s limit named below.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before failing, so the runner still sees it.
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met within 10 s");
    }

    /** Form fields of each request the stand-in got for _c/_a, oldest first. */
    public static List<Map<String, String>> requests(String c, String a) {
        return server.requests(c, a);
    }

    /** Runs the upload that the screen handed to QiniuUploadService, as the system would. */
    public static void runUploadService() {
        // startCommand(0, 1) means no flags and start id 1, as for a first start.
        Robolectric.buildService(QiniuUploadService.class, nextUpload()).create().startCommand(0, 1);
    }

    /** The next intent that a screen sent to QiniuUploadService. */
    public static Intent nextUpload() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        waitFor(() -> {
            // the music player the application starts is skipped
            while ((started[0] = shadowOf(app).getNextStartedService()) != null) {
                if (QiniuUploadService.class.getName().equals(started[0].getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        });
        return started[0];
    }

    /** Starts ABMusicService and binds the application to it again as it does at start; returns the service's binder. */
    public static IBinder bindMusicService() {
        Application app = RuntimeEnvironment.getApplication();
        IBinder binder = Robolectric.setupService(ABMusicService.class).onBind(null);
        // Registers the binder, so a bindService for ABMusicService is answered with this one.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ABMusicService.class), binder);
        // MyApplicationLike binds at start; bind again now that the service answers
        ReflectionHelpers.callInstanceMethod(MyApplicationLike.getInstance(), "bindMusicPlayService");
        // Runs the connection callback before the binder is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return binder;
    }

    /** Lays the list out on a 480 x 800 screen. */
    public static void layout(RecyclerView list) {
        // Exact fixed sizes put the same rows on screen in every run.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** Taps the middle of a row of the laid-out list, as a finger does. */
    public static void tap(RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // DOWN then UP at one point, 50 ms apart, reads as a tap, not a drag or a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static JSONObject post(Map<String, String> form) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : form.entrySet()) {
                // Puts & only between fields, as in a=1&b=2.
                if (body.length() > 0) {
                    body.append('&');
                }
                // Encodes each key and value on its own, so an & or = inside a value stays data.
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            // Posts directly rather than through RequestUtils, so sign-in does not depend on the
            // code that tests exercise.
            HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/").openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                // read returns -1 at end of stream and never 0 for a non-empty buffer, so > 0 ends
                // the loop exactly there.
                while ((n = in.read(buf)) > 0) {
                    bytes.write(buf, 0, n);
                }
            }
            return JSON.parseObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Any I/O failure fails the calling test.
            throw new AssertionError(e);
        }
    }
}
