/*
 * Uploads batches of files to Qiniu storage on the IntentService worker thread and reports each
 * result by broadcast. addUploadInfo queues an intent with the items and an upload token.
 * onHandleIntent copies the items into uploadList, sizes a CountDownLatch to the batch, starts
 * every upload through one UploadManager and then blocks on the latch. Each completion calls
 * onUpload, which removes the item, records its key and hash, broadcasts to the item's own result
 * action and counts the latch down. Progress reports are throttled, then drawn as one notification
 * per item and posted on EventBus.
 */
package com.bravavan.weilieadviser.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.dev.anybox.common.assist.Check;
import com.dev.anybox.common.log.LogUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.utils.AsyncRun;
import com.bravavan.weilieadviser.R;
import com.bravavan.weilieadviser.model.UploadItemInfo;
import com.bravavan.weilieadviser.utils.BaseConfig;
import com.bravavan.weilieadviser.utils.UrlConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 上传七牛
 */
public class QiniuUploadService extends IntentService implements BaseConfig, UrlConfig {

    public static final String ACTION_UPLOAD =
            "com.bravavan.weilieadviser.service.QiniuUploadService.upload";
    /**
     * Same string as ACTION_UPLOAD; it keys the item list in the start intent and the single item
     * in each result broadcast.
     */
    public static final String EXTRA_UPLOADITEMINFO =
            "com.bravavan.weilieadviser.service.QiniuUploadService.upload";
    /**
     * Result extra holding how many items are still pending after this one, or 0 when none are.
     */
    public static final String EXTRA_SIZE =
            "size";
    public static final String EXTRA_TOKEN =
            "qiniutoken";
    /**
     * Replaced by each intent's token and read by every put in that batch.
     */
    String uploadToken = "";

    /**
     * Base notification id; each item's notification id is this value plus the item's numeric id.
     */
    public static final int UPLOADFLAG = 40001;
    /**
     * Built once in onCreate and shared by all items, so each refresh resets the title, text and
     * bar.
     */
    NotificationCompat.Builder builder;
    public NotificationManager manager;
    /**
     * Created on the first batch and kept for later ones.
     */
    UploadManager uploadManager;
    List<Integer> notifyIds = new LinkedList<>();
    /**
     * Made anew for each intent with the batch size; onUpload counts it down once per result, for
     * success and failure alike.
     */
    CountDownLatch uploading;
    /**
     * onUpload removes every entry with a matching local path, so two entries that share a path
     * both leave on the first result.
     */
    private List<UploadItemInfo> uploadList = new ArrayList<>();

    public QiniuUploadService() {
        super("QiniuUploadService");
    }

    /**
     * 添加上传数据
     */
    public static void addUploadInfo(Context context, ArrayList<UploadItemInfo> info, String uploadToken) {
        // startService delivers this intent to onHandleIntent, where intents are handled one at a
        // time in arrival order.
        Intent starter = new Intent(context, QiniuUploadService.class);
        starter.setAction(ACTION_UPLOAD);
        starter.putParcelableArrayListExtra(EXTRA_UPLOADITEMINFO, info);
        starter.putExtra(EXTRA_TOKEN, uploadToken);
        context.startService(starter);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.e("QiniuUploadService onCreate ");
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The builder is made once here, before any intent is handled.
        initNotify();
    }

    @Override
    public void setIntentRedelivery(boolean enabled) {
        LogUtil.e("QiniuUploadService setIntentRedelivery()");
        super.setIntentRedelivery(enabled);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Keeps redelivery off, so onStartCommand returns START_NOT_STICKY and a killed process is
        // not handed this batch again.
        setIntentRedelivery(false);
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_UPLOAD.equals(action)) {
                // The start intent must carry this list; a null here makes addAll below throw.
                ArrayList<UploadItemInfo> itemInfoList = intent.getParcelableArrayListExtra(EXTRA_UPLOADITEMINFO);
                uploadToken = intent.getStringExtra(EXTRA_TOKEN);
                // The list is empty here: each intent waits below until all its items have
                // reported, so no item is sent twice.
                uploadList.addAll(itemInfoList);
                // An empty batch gives a count of zero, so await returns at once.
                uploading = new CountDownLatch(itemInfoList.size());
                LogUtil.e("------QiniuUploadService  开始上传 -------");
                startUploadTask();
                try {
                    // The uploads run on their own; the service stops only after their results.
                    uploading.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts every queued upload without waiting; UploadManager runs them and calls back when each
     * one ends.
     */
    private void startUploadTask() {
        if (uploadManager == null) {
            uploadManager = new UploadManager();
        }

        for (int i = 0; i < uploadList.size(); i++) {
            UploadItemInfo uploadItemInfo = uploadList.get(i);
            startUploadQiniu(uploadItemInfo);
        }
    }

    public void startUploadQiniu(final UploadItemInfo uploadInfo) {
        // The same local path is the key onUpload uses to find this item when it completes.
        File uploadFile = new File(uploadInfo.getUpFile().getLocalPath());
        UploadOptions uploadOptions = new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    public void progress(String key, double percent) {
                        updateStatus(uploadInfo, "", percent);
                    }
                }, null);
        // Resets the shared throttle clock, so any progress report within 100 ms of this start is
        // dropped.
        uploadLastTimePoint = System.currentTimeMillis();
        // The file is stored under its own name as the key, so /sdcard/a.jpg is stored as a.jpg.
        uploadManager.put(uploadFile, uploadFile.getName(), uploadToken, new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo respInfo, JSONObject jsonData) {
                LogUtil.e("postData respInfo.isOK() " + respInfo.isOK());
                // Only an OK response whose JSON has a key and a hash counts as uploaded; every
                // other outcome still reaches onUpload, so the latch is counted down.
                if (respInfo.isOK()) {
                    try {
                        LogUtil.e("jsonData " + jsonData.toString());

                        String fileKey = jsonData.getString("key");
                        String hash = jsonData.getString("hash");

                        LogUtil.e("hash " + hash);
                        LogUtil.e("fileKey " + fileKey + "\n");

                        onUpload(fileKey, hash, uploadInfo);
                        // onUpload has just removed this item, so an empty list means the batch
                        // is done.
                        if (uploadList.isEmpty()) {
                            // new Handler() binds to the Looper of the thread running this
                            // callback; the notifications are cleared one second later.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    removeNotify("");
                                }
                            }, 1000);
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        LogUtil.e("解析错误");
                        // A reply without a key or hash is handled like a failed upload.
                        uploadInfo.setUploaded(false);
                        onUpload("", "", uploadInfo);
                    }
                } else {
                    LogUtil.e("上传文件失败！ " + respInfo.error);
                    uploadInfo.setUploaded(false);
                    onUpload("", "", uploadInfo);
                }
            }
        }, uploadOptions);
    }

    /**
     * Time of the last progress report that passed the throttle, shared by all items in flight.
     */
    private long uploadLastTimePoint;

    /**
     * Drops any report that comes within 100 ms of the previous accepted one, counting all items
     * together. With reports at 40 ms and 130 ms after the last accepted one, only the second gets
     * through. percentage runs from 0 to 1, so 0.42 becomes 42 on the main thread.
     */
    private void updateStatus(final UploadItemInfo info, final String msg, final double percentage) {
        long now = System.currentTimeMillis();
        if (now - uploadLastTimePoint > 100) {
            uploadLastTimePoint = now;
            AsyncRun.runInMain(new Runnable() {
                public void run() {
                    int progress = (int) (percentage * 100);
                    QiniuUploadService.this.updateProgress(progress, info);
                }
            });
        }
    }

    private void updateProgress(int progress, UploadItemInfo info) {
        LogUtil.e("uploading " + "   uploadType , " + info.getuName() + " , " + progress);
        info.setProgress(progress);
        // info.getId() must be a numeric string or parseInt throws; an id of "7" gives
        // notification id 40008.
        int notifyId = Integer.parseInt(info.getId());
        notifyIds.add(notifyId);
        refreshNotification(notifyId, info.getuName(), progress);

        // Listeners subscribed with the eventbus_upload_progress tag receive the item with its new
        // progress.
        EventBus.getDefault().post(info, "eventbus_upload_progress");
    }

    private void initNotify() {
        Intent intent = new Intent(getApplicationContext(), QiniuUploadService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, UPLOADFLAG, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        builder = new NotificationCompat.Builder(this, "")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setChannelId("commissioned")
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .setColor(getResources().getColor(R.color.transparent))
                .setAutoCancel(true);
        LogUtil.e("初始化notify ");
    }

    private void refreshNotification(int index, String fileName, int progress) {
        builder.setContentTitle(fileName);
        // A progress of 0 shows no text, and any other value shows a percentage such as 42%.
        builder.setContentText(progress == 0 ? "" : progress + "%");
        builder.setTicker("正在上传..");
        builder.setProgress(100, progress, false);
        Notification notify = builder.build();
        // Assigning FLAG_AUTO_CANCEL replaces the ongoing flag that the builder set.
        notify.flags = Notification.FLAG_AUTO_CANCEL;
        manager.notify(UPLOADFLAG + index, notify);
        LogUtil.e("notify " + fileName + "  progress " + progress);
    }

    public void removeNotify(String msg) {
        try {
            if (manager != null) {
                // cancelAll clears every notification from this app, including those of other
                // items; any exception is only printed.
                manager.cancelAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (manager != null) {
            // Clears any progress notifications still showing when the service stops.
            manager.cancelAll();
        }
        LogUtil.e("UploadService onDestroy ");
    }

    /**
     * 上传回调
     */
    public void onUpload(String key, String hash, UploadItemInfo uploadInfo) {
        // Removes every queued entry whose local path matches, whatever the outcome of the upload.
        Iterator<UploadItemInfo> iter = uploadList.iterator();
        while (iter.hasNext()) {
            UploadItemInfo item = iter.next();
            if (uploadInfo.getUpFile().getLocalPath().equals(item.getUpFile().getLocalPath())) {
                iter.remove();
            }
        }
        uploadInfo.setUploadKey(key);
        uploadInfo.setUploadHash(hash);
        // Uploaded becomes true only for a non-empty key; the failure paths set it to false before
        // calling.
        if (!Check.isEmpty(key)) {
            uploadInfo.setUploaded(true);
        }
        // Each item names its own broadcast action through getUploadResult, so listeners can
        // filter on that action.
        Intent intent = new Intent(uploadInfo.getUploadResult());
        // The count still pending, such as 2 when the first of three items finishes.
        intent.putExtra(EXTRA_SIZE, Check.isEmpty(uploadList) ? 0 : uploadList.size());
        intent.putExtra(EXTRA_UPLOADITEMINFO, uploadInfo);
        sendBroadcast(intent);
        // Counting down last, after the broadcast, lets onHandleIntent return only once every
        // result has been sent.
        uploading.countDown();
    }
}
