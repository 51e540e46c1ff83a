/*
 * Runs RequestUtils.sendHttpPost against a JDK HttpServer on a free loopback port and records
 * which callback each reply fires. Every path answers status 200 with a fixed body, so success or
 * failure comes only from the body's rules. The /held path blocks its handler until the test
 * releases it, which lets the second test stop a request that is still in flight. tearDown
 * releases that handler before stopping the server.
 */
package com.bravavan.weilieadviser.utils;

import com.bravavan.weilieadviser.core.base.interfaces.MyHttpRequestCallBack;
import com.bravavan.weilieadviser.model.MyHttpInfo;
import com.bravavan.weilieadviser.testsupport.AppTestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The reply rules: code 10000 is success, any other code is a failure with the server's msg, a
 * reply that is not a JSON object with a code is a failure with a fixed text.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestUtilsTest {

    private HttpServer http;
    /**
     * Counted down when the /held request reaches the server, so the test stops it only once it is
     * in flight.
     */
    private final CountDownLatch held = new CountDownLatch(1);
    /**
     * Lets the blocked /held handler go, either after the cancel or in tearDown.
     */
    private final CountDownLatch released = new CountDownLatch(1);

    /** What a request ended with. */
    private static class Outcome implements MyHttpRequestCallBack {
        MyHttpInfo success;
        Exception error;
        String failure;

        @Override
        public void onSuccess(MyHttpInfo info) {
            success = info;
        }

        @Override
        public void onFailure(Exception e, String msg) {
            error = e;
            failure = msg;
        }

        boolean done() {
            // Finished once either callback has run; on a failure the exception may stay null, as
            // it does for a refused code.
            return success != null || failure != null;
        }
    }

    @Before
    public void setUp() throws Exception {
        // answers each path with a fixed body
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/held")) {
                held.countDown();
                try {
                    // The 30 s cap frees the handler thread even if the latch is never released.
                    released.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            // Any other path, such as /html, gets a body that is not JSON.
            String body = path.equals("/ok") ? "{\"code\":10000,\"msg\":\"\",\"data\":{\"id\":\"7\"}}"
                    : path.equals("/refused") ? "{\"code\":10001,\"msg\":\"验证码错误\",\"data\":{}}"
                    : path.equals("/nocode") ? "{\"msg\":\"x\"}" : "<html>502</html>";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        http.start();
    }

    @After
    public void tearDown() {
        // Releasing first lets a held handler return, so stopping the server does not leave it
        // waiting.
        released.countDown();
        http.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    private Outcome post(String path) {
        Outcome outcome = new Outcome();
        RequestUtils.getInstance().sendHttpPost(url(path), new TreeMap<String, String>(), outcome);
        // waitFor idles the main looper between checks and gives up after 10 s.
        AppTestSupport.waitFor(outcome::done);
        return outcome;
    }

    @Test
    public void replyRules() {
        Outcome ok = post("/ok");
        assertTrue(ok.success.getStatus());
        assertEquals("7", ok.success.getData().getString("id"));

        Outcome refused = post("/refused");
        assertNull(refused.success);
        // A refused code is a failure with the server's msg and no exception.
        assertNull(refused.error);
        assertEquals("验证码错误", refused.failure);

        assertEquals("网络不给力", post("/nocode").failure);

        Outcome notJson = post("/html");
        // A body that is not JSON fails with an exception and a different fixed text from the
        // missing-code case.
        assertNotNull(notJson.error);
        assertEquals("网络不给力~", notJson.failure);
    }

    @Test
    public void stoppingAUrlCancelsItsRunningRequest() throws Exception {
        Outcome outcome = new Outcome();
        RequestUtils.getInstance().sendHttpPost(url("/held"), new TreeMap<String, String>(), outcome);
        // Waits until the server holds the request, so the stop below cancels one that is running.
        assertTrue(held.await(10, TimeUnit.SECONDS));

        RequestUtils.getInstance().stopNetWorkTask(url("/held"));
        AppTestSupport.waitFor(outcome::done);
        assertNull(outcome.success);
        // The cancel is reported as a failure carrying an exception, never as a success.
        assertNotNull(outcome.error);
    }
}
