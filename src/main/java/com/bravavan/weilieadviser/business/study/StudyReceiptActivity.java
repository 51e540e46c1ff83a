/*
 * Lets the user pick one image and submit it as the receipt for a task passed in through the
 * intent. Tapping the image asks for photo permission and opens a single-image picker;
 * onActivityResult stores the chosen path and previews it. Tapping upload requests an upload
 * token, then queues the image with QiniuUploadService. The service's broadcast, tagged with
 * UPLOAD_RESULT, reaches uploadReceiver, which posts the stored key to the server through
 * uploadPic. The activity closes when that post succeeds, and an EventBus progress event toggles
 * the spinner in between.
 */
package com.bravavan.weilieadviser.business.study;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.dev.anybox.common.utils.ListUtil;
import com.dev.anybox.common.utils.ToastUtil;
import com.dev.anybox.core.interfaces.PermissionCallback;
import com.dev.anybox.modules.image_selector.view.ImageSelectorActivity;
import com.bravavan.weilieadviser.R;
import com.bravavan.weilieadviser.core.base.BasePickerImageActivity;
import com.bravavan.weilieadviser.core.base.interfaces.MyHttpRequestCallBack;
import com.bravavan.weilieadviser.model.FileInfo;
import com.bravavan.weilieadviser.model.MyHttpInfo;
import com.bravavan.weilieadviser.model.TaskInfo;
import com.bravavan.weilieadviser.model.UploadItemInfo;
import com.bravavan.weilieadviser.service.QiniuUploadService;
import com.bravavan.weilieadviser.utils.RequestUtils;

import java.util.ArrayList;
import java.util.TreeMap;

import org.simple.eventbus.Subscriber;

public class StudyReceiptActivity extends BasePickerImageActivity {
    @BindView(R.id.study_title_tv)
    TextView studyTitleTv;
    @BindView(R.id.study_img_iv)
    ImageView studyImgIv;
    @BindView(R.id.study_upload_btn_tv)
    TextView studyUploadBtnTv;
    /**
     * Empty until an image is picked; it is the local path handed to the upload service.
     */
    String imageFilePath = "";
    int SET_AVATAR_FROM_PHOTO = 100;
    /**
     * Reused for every upload and cleared before each add, so one item is queued per tap.
     */
    ArrayList<UploadItemInfo> upLoadList = new ArrayList<>();
    String uploadToken = "";
    /**
     * Set on each queued item so that the service's result broadcast carries this action and is
     * caught by uploadReceiver.
     */
    public static final String UPLOAD_RESULT = "com.bravavan.weilieadviser.business.study.upload_result";
    /**
     * The task being answered; its title fills the header, and its id is sent with both the token
     * request and the receipt post.
     */
    TaskInfo info;

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.activity_study_receipt);
        ButterKnife.bind(this);
        // Must be read before init, which reads the task's title.
        info = getIntent().getParcelableExtra("TaskInfo");
        init();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UPLOAD_RESULT);
        registerAppReceiver(uploadReceiver, filter);
    }

    private void init() {
        initGoBack();
        setTitle("学习回执");
        studyTitleTv.setText(info.getTitle());
        // The receiver is registered here on creation and removed in onDestroy.
        registerReceiver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the image picker is handled; since the picker runs in
        // single mode, only the first path of "outputList" is used.
        if (resultCode == RESULT_OK && requestCode == ImageSelectorActivity.REQUEST_IMAGE) {
            ArrayList<String> mSelectPath = (ArrayList<String>) data.getSerializableExtra("outputList");
            if (!ListUtil.isEmpty(mSelectPath)) {
                imageFilePath = mSelectPath.get(0);
                Glide.with(activity).load(imageFilePath).into(studyImgIv);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.study_img_iv, R.id.study_upload_btn_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.study_img_iv:
                selectImg();
                break;
            case R.id.study_upload_btn_tv:
                getQiniuToken();
                break;
        }
    }

    private void selectImg() {
        onRequestPerimssion(PERMISSIONS_PHOTO, new PermissionCallback() {
            @Override
            public void onPermissionSuccess() {
                // Opens the picker with a limit of one image in single-selection mode.
                ImageSelectorActivity.start(activity, 1,
                        ImageSelectorActivity.MODE_SINGLE,
                        false, true, false
                );
            }

            @Override
            public void onPermissionFailed() {
                toast("您没有同意所有权限,该功能暂不能使用");
            }
        });
    }

    /**
     * Keeps the spinner shown while the reported progress is below 95 and hides it from 95 up, so
     * progress 50 shows it and 95 hides it.
     */
    @Subscriber(tag = "eventbus_upload_progress")
    private void onReceiveUploadProgress(UploadItemInfo info) {
        if (info.getProgress() < 95) {
            onShowProgress(true);
        } else {
            onShowProgress(false);
        }
    }

    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter holds only UPLOAD_RESULT.
            if (UPLOAD_RESULT.equals(intent.getAction())) {
                UploadItemInfo uii = intent.getParcelableExtra("com.bravavan.weilieadviser.service.QiniuUploadService.upload");
                // On success, the key stored by the service is forwarded to the server; on
                // failure, only a toast is shown and the activity stays open.
                if (uii.isUploaded()) {
                    uploadPic(uii.getUploadKey());
                } else {
                    ToastUtil.makeText(activity, "上传失败！");
                }
            }
        }
    };

    /**
     * Records the uploaded image against the task by sending the task id as share_id and the
     * storage key as url.
     */
    private void uploadPic(String key) {
        onShowProgress(true);
        TreeMap<String, String> params = new TreeMap<>();
        params.put("_c", "share");
        params.put("_a", "shareReceipt");
        params.put("share_id", info.getId());
        params.put("url", key);
        // The caller value is computed from the parameters added so far, so it must be added after
        // them.
        params.put("caller", onCreateCaller(params));
        RequestUtils.getInstance().sendHttpPost(params, new MyHttpRequestCallBack() {
            @Override
            public void onSuccess(MyHttpInfo responseInfo) {
                onShowProgress(false);
                if (responseInfo.getStatus()) {
                    // The screen closes only when the server reports success; a false status
                    // leaves it open for another try.
                    finish();
                    ToastUtil.makeText(activity, "上传成功！");
                } else {
                    ToastUtil.makeText(activity, "上传失败！");
                }
            }

            @Override
            public void onFailure(Exception error, String msg) {
                onShowProgress(false);
                ToastUtil.makeText(activity, msg);
                if (error != null) {
                    error.printStackTrace();
                }
                if (!TextUtils.isEmpty(msg)) {
                    onError(msg);
                }
            }
        });
    }

    /**
     * Fetches an upload token for the task, then queues the picked image with the upload service;
     * the receipt post happens later, in uploadReceiver.
     */
    private void getQiniuToken() {
        onShowProgress(true);
        TreeMap<String, String> params = new TreeMap<>();
        params.put("_c", "index");
        params.put("_a", "getQiniuToken");
        params.put("id", info.getId());
        params.put("caller", onCreateCaller(params));
        RequestUtils.getInstance().sendHttpPost(params, new MyHttpRequestCallBack() {
            @Override
            public void onSuccess(MyHttpInfo responseInfo) {
                onShowProgress(false);
                // On success, a single upload item is built from imageFilePath and tagged with the
                // task id and UPLOAD_RESULT before the service is called with the new token.
                if (responseInfo.getStatus()) {
                    JSONObject job = responseInfo.getData();
                    uploadToken = job.getString("token");
                    FileInfo selFile = new FileInfo();
                    selFile.setLocalPath(imageFilePath);
                    UploadItemInfo itemInfo = new UploadItemInfo("", selFile);
                    itemInfo.setId(info.getId());
                    itemInfo.setUploadResult(UPLOAD_RESULT);
                    upLoadList.clear();
                    upLoadList.add(itemInfo);
                    QiniuUploadService.addUploadInfo(activity, upLoadList, uploadToken);
                } else {
                    ToastUtil.makeText(activity, "获取七牛Token失败");
                }
            }

            @Override
            public void onFailure(Exception error, String msg) {
                onShowProgress(false);
                // The message is shown as a toast and, when not empty, also passed to onError.
                ToastUtil.makeText(activity, msg);
                if (error != null) {
                    error.printStackTrace();
                }
                if (!TextUtils.isEmpty(msg)) {
                    onError(msg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops upload broadcasts from reaching the activity after it is destroyed.
        unregisterReceiver(uploadReceiver);
    }
}
