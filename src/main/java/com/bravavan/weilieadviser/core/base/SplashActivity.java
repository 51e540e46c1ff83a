/*
 * Shows the splash layout for 1.5 seconds, then opens MainActivity and closes itself; closing it
 * sooner cancels the pending jump.
 */
package com.bravavan.weilieadviser.core.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.bravavan.weilieadviser.MainActivity;
import com.bravavan.weilieadviser.R;

/**
 * 启动页：显示应用名片刻后进入首页
 */
public class SplashActivity extends Activity {

    private static final long SHOW_MILLIS = 1500;

    /**
     * Created in the field initializer on the UI thread, so goMain runs on the main looper.
     */
    private final Handler handler = new Handler();

    private final Runnable goMain = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            // Finishing removes the splash, so going back from the home screen does not return to
            // it.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        handler.postDelayed(goMain, SHOW_MILLIS);
    }

    @Override
    protected void onDestroy() {
        // Without this, the home screen would still open after the user had left the splash.
        handler.removeCallbacks(goMain);
        super.onDestroy();
    }
}
