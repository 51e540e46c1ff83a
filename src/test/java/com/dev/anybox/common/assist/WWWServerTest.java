/*
 * Starts the singleton WWWServer on a web root under the app's files directory and waits until its
 * status callback reports running before sending any request. By then the site's www/index.html
 * exists on disk and is served at the root path on local port 8080, and a path with no page gets
 * status 404 with an error page body.
 */
package com.dev.anybox.common.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bravavan.weilieadviser.testsupport.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.servDroid.helper.IServiceHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class WWWServerTest {

    @Test
    public void servesTheUnzippedSiteAndItsErrorPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File root = new File(app.getFilesDir(), "webroot");
        // Starts at -1 and is overwritten by each status callback; waitFor passes only once
        // STATUS_RUNNING arrives.
        final AtomicInteger status = new AtomicInteger(-1);
        WWWServer server = WWWServer.getInstance(app);
        server.initWebServer(s -> status.set(s));
        server.startWebServer(root.getPath());
        AppTestSupport.waitFor(() -> status.get() == IServiceHelper.STATUS_RUNNING);

        assertTrue(new File(root, "www/index.html").isFile());
        HttpURLConnection index = open("/index.html");
        assertEquals(200, index.getResponseCode());
        assertTrue(read(index.getInputStream()).contains("<h1>AnyBox</h1>"));

        HttpURLConnection missing = open("/nothing-here.html");
        assertEquals(404, missing.getResponseCode());
        // A 404 body has to be read from getErrorStream, since HttpURLConnection's getInputStream
        // throws for error status codes.
        assertTrue(read(missing.getErrorStream()).contains("页面不存在"));
    }

    private static HttpURLConnection open(String path) throws Exception {
        // Address and port are fixed, so the test depends on the server listening on local port
        // 8080.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080" + path).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        return c;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        // All bytes are collected before decoding, so a multi-byte character split across two
        // 1024-byte reads stays intact.
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
