/*
 * Shows a web page whose address and title come from the starting intent; MainActivity opens it
 * for a must-read notice.
 */
package com.bravavan.weilieadviser.core.base;

import android.os.Bundle;
import android.webkit.WebView;

import com.bravavan.weilieadviser.R;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 网页：显示 intent 中 "url" 的页面，标题为 "title"
 */
public class PubWebviewActivity extends BaseMVPActivity {

    @BindView(R.id.base_pub_wv)
    WebView basePubWv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pub_webview);
        // Binding must follow setContentView so that basePubWv is found.
        ButterKnife.bind(this);
        setTitle(getIntent().getStringExtra("title"));
        initGoBack();
        basePubWv.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * Errors are ignored; the page shows whatever the WebView loads.
     */
    @Override
    public void onError(String msg) {

    }
}
