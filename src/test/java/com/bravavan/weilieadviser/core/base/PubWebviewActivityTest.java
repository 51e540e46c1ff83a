/*
 * Opens PubWebviewActivity with a url extra pointing at a page on the local test server and a
 * title extra, and checks that the WebView's last loaded URL is exactly that url.
 */
package com.bravavan.weilieadviser.core.base;

import android.content.Intent;
import android.webkit.WebView;

import com.bravavan.weilieadviser.R;
import com.bravavan.weilieadviser.testsupport.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PubWebviewActivityTest {

    @Test
    public void loadsTheUrlOfItsIntent() {
        // startServer returns the running server, and its port builds a loopback url.
        String url = "http://127.0.0.1:" + AppTestSupport.startServer().port() + "/files/notice_1.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PubWebviewActivity.class)
                .putExtra("url", url)
                .putExtra("title", "顾问必读");
        PubWebviewActivity page = Robolectric.buildActivity(PubWebviewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.base_pub_wv);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }
}
