/*
 * Downloads an update APK named by the start intent's "url" extra into an update folder, checks
 * it, and starts its installation. onStartCommand passes the URL to download. The download
 * callback first builds the notification through initNotify, and updateLoading then rewrites that
 * single notification as the state changes. Each outcome is posted on EventBus under the
 * DOWNLOADPOSITION tag, -1 for failure and 100 for success. The file is handed to the installer
 * only when isSignedAsThisApp finds the running app's package name and signatures in it.
 */
package com.bravavan.weilieadviser.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.dev.anybox.common.utils.PackageUtil;
import com.bravavan.weilieadviser.R;
import com.bravavan.weilieadviser.utils.CommonUtils;
import com.bravavan.weilieadviser.utils.GlobalConfig;
import com.dev.anybox.common.log.Log;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Request;

import org.simple.eventbus.EventBus;
import com.dev.anybox.common.utils.SDCardUtil;

/**
 * service for download apk
 */
public class DownloadService extends Service {

    public NotificationManager manager;
    /**
     * Serves as the notification id, so each update replaces the same entry, and also as the
     * PendingIntent request code.
     */
    public static final int DOWNLOADFLAG = 10001;
    /**
     * EventBus tag for download results: -1 on failure, 100 on success.
     */
    public static final String DOWNLOADPOSITION = "updatedownloadposition";
    /**
     * Download folder under the app's main storage path; download deletes whatever exists here
     * before fetching.
     */
    String path = SDCardUtil.getMainPath(GlobalConfig.getAppContext()) + "update";
    /**
     * Created in initNotify and reused by every updateLoading call, which needs it to be set
     * first.
     */
    NotificationCompat.Builder builder;
    int progress = 0;
    private int isFoucusUpdate;

    public DownloadService() {
        isFoucusUpdate = 0;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here and unregistered in onDestroy; the posts below go through the same
        // default bus.
        EventBus.getDefault().register(this);
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void initNotify() {
        Intent intent = new Intent(getApplicationContext(), DownloadService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, DOWNLOADFLAG, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(CommonUtils.getString(this, R.string.app_name))
                .setContentInfo("升级更新")
                .setContentText("正在下载...")
                .setPriority(Integer.MAX_VALUE)
                .setOngoing(true)
                .setTicker("正在下载")
                .setContentIntent(pendingIntent)
                .setProgress(0, 0, true)
                .setColor(getResources().getColor(R.color.transparent))
                .setAutoCancel(false);
        Log.e("download ", "initNotify 准备下载");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Nothing is downloaded unless the URL extra is present and non-empty.
        if (intent.hasExtra("url") && !TextUtils.isEmpty(intent.getStringExtra("url"))) {
            String url = intent.getStringExtra("url");
            download(url);
            Log.e("download ", "onStartCommand url " + url);
        }
        if (intent.hasExtra("isFoucusUpdate")) {
            isFoucusUpdate = intent.getIntExtra("isFoucusUpdate", 0);
        }
        /**
         * START_NOT_STICKY: 使用这个返回值时，启动服务的进程被杀死后，不会创建新进程
         * START_STICKY	: 使用这个返回值时，启动服务的进程被杀死后，会由系统自动创建进程，同时会传递一个空的Intent对象过来。
         * START_REDELIVER_INTENT
         * Service会在被系统杀死后重启，并保留在销毁前的最后一个intent。
         */
        return START_NOT_STICKY;
    }

    /**
     * The lock covers only the delete and the request setup; the callbacks below run later, when
     * the transfer reports.
     */
    private synchronized void download(String url) {
        /**
         * 删除已存在的旧文件
         */
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        // The saved file takes the last segment of the URL as its name, so a URL ending in
        // /update.apk is saved as update.apk inside path.
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new FileCallBack(path, new File(url).getName()) {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // The notification is built here, before the request goes out, so
                        // updateLoading already has a builder.
                        initNotify();
                        updateLoading(0, false, "正在下载...");
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // Progress is only logged; the notification keeps the indeterminate bar
                        // that initNotify set up.
                        Log.e("download ", "onLoading  id  " + id + "   total " + total + "  progress " + progress);
                    }


                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network or write error reports -1 and leaves a failure notification
                        // that can be dismissed.
                        EventBus.getDefault().post(-1, DOWNLOADPOSITION);
                        updateLoading(0, true, "下载失败");
                        Log.e("download ", "onFailure  下载失败");
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(File apkfile, int id) {
                        // A file that fails the signature check is reported as a failure and
                        // deleted, so it never reaches the installer.
                        if (!isSignedAsThisApp(apkfile)) {
                            EventBus.getDefault().post(-1, DOWNLOADPOSITION);
                            updateLoading(0, true, "下载失败");
                            Log.e("download ", "onFailure  下载失败");
                            apkfile.delete();
                            return;
                        }
                        // Only a verified APK gets to the success post and the install call.
                        EventBus.getDefault().post(100, DOWNLOADPOSITION);
                        updateLoading(0, true, "下载成功");
                        Log.e("download ", "onSuccess  下载成功");
                        PackageUtil.install(DownloadService.this, apkfile);
                    }
                });
    }

    /**
     * Returns true only when the archive parses, carries at least one signature and has this app's
     * package name, and its signature array equals the installed app's element by element, in
     * order. Any missing piece, or a NameNotFoundException, gives false.
     */
    private boolean isSignedAsThisApp(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Rewrites the single notification. canCancel true sets FLAG_AUTO_CANCEL for end states, and
     * false sets FLAG_ONGOING_EVENT while the download runs. Assigning flags replaces any flags
     * the builder set.
     */
    private void updateLoading(int progress, boolean canCancel, String ticker) {
        builder.setContentText(ticker);
        builder.setTicker(ticker);
        Notification notify = builder.build();
        if (canCancel) {
            notify.flags = Notification.FLAG_AUTO_CANCEL;
        } else {
            notify.flags = Notification.FLAG_ONGOING_EVENT;
        }
        manager.notify(DOWNLOADFLAG, notify);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancelAll clears every notification this app has posted, not only the download one.
        if (manager != null) {
            manager.cancelAll();
        }
        EventBus.getDefault().unregister(this);
    }
}
