/*
 * Starts app screens with the extras they read. The four detail screens get one Parcelable model
 * under a key named after its class, through the shared start helper. The photo preview gets a URL
 * list, a start index and a save flag. Each call starts the activity from the given context at
 * once.
 */
package com.bravavan.weilieadviser.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.bravavan.weilieadviser.business.share.ShareDetailActivity;
import com.bravavan.weilieadviser.business.share.ShareReceiptActivity;
import com.bravavan.weilieadviser.business.study.StudyDetailActivity;
import com.bravavan.weilieadviser.business.tasks.TaskCallUploadActivity;
import com.bravavan.weilieadviser.model.ShareInfo;
import com.bravavan.weilieadviser.model.StudyInfo;
import com.bravavan.weilieadviser.model.TaskInfo;
import com.bravavan.weilieadviser.view.image_select.PhotoPreviewActivity;

import java.util.ArrayList;

/**
 * 页面跳转，每个页面带上它读取的 extra
 */
public class GoUtils {

    public static void GoTaskCallUploadActivity(Context context, TaskInfo info) {
        start(context, TaskCallUploadActivity.class, "TaskInfo", info);
    }

    public static void GoShareDetailActivity(Context context, ShareInfo info) {
        start(context, ShareDetailActivity.class, "ShareInfo", info);
    }

    public static void GoShareReceiptActivity(Context context, ShareInfo info) {
        start(context, ShareReceiptActivity.class, "ShareInfo", info);
    }

    public static void GoStudyDetailActivity(Context context, StudyInfo info) {
        start(context, StudyDetailActivity.class, "StudyInfo", info);
    }

    /**
     * 图片预览：photos 图片地址，position 打开时显示第几张，cansave 是否显示保存按钮
     */
    public static void GoPhotoPreviewActivity(Context context, ArrayList<String> photos, int position, boolean canSave) {
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        // The keys "photos", "position" and "cansave" must match what the preview screen reads.
        intent.putStringArrayListExtra("photos", photos);
        intent.putExtra("position", position);
        intent.putExtra("cansave", canSave);
        context.startActivity(intent);
    }

    /**
     * Puts info under key as a Parcelable extra, so the opened screen receives a parcelled copy;
     * its changes do not reach the caller's instance.
     */
    private static void start(Context context, Class<?> screen, String key, Parcelable info) {
        Intent intent = new Intent(context, screen);
        intent.putExtra(key, info);
        context.startActivity(intent);
    }
}
