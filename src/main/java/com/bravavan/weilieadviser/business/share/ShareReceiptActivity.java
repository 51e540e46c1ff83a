/*
 * Lets the user pick one image as the receipt for a share task and submit it. The ShareInfo
 * arrives in the intent under "ShareInfo" and fills the date range and title. Tapping the image
 * opens the picker, and the chosen path is kept in imageFilePath and previewed. Tapping the button
 * runs a chain: fetch an upload token, hand the file to QiniuUploadService, then, when
 * uploadReceiver gets the UPLOAD_RESULT action set on the upload item, post the returned key as
 * the receipt and close on success. An EventBus subscriber turns upload progress into showing or
 * hiding the progress indicator.
 */
package com.bravavan.weilieadviser.business.share;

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
import com.bravavan.weilieadviser.model.ShareInfo;
import com.bravavan.weilieadviser.model.UploadItemInfo;
import com.bravavan.weilieadviser.service.QiniuUploadService;
import com.bravavan.weilieadviser.utils.RequestUtils;

import java.util.ArrayList;
import java.util.TreeMap;

import org.simple.eventbus.Subscriber;

/**
 * 分享回执
 */

public class ShareReceiptActivity extends BasePickerImageActivity {
    /**
     * The task being receipted; init reads its dates and title, and both requests send its id.
     */
    ShareInfo info;

    @BindView(R.id.share_time_tv)
    TextView shareTimeTv;
    @BindView(R.id.share_title_tv)
    TextView shareTitleTv;
    @BindView(R.id.share_img_iv)
    ImageView shareImgIv;
    @BindView(R.id.share_btn_tv)
    TextView shareBtnTv;

    /**
     * Stays empty until the picker returns a path; getQiniuToken passes it to the upload as it is.
     */
    String imageFilePath = "";

    int SET_AVATAR_FROM_PHOTO = 100;
    /**
     * Holds only the item for the current upload, since it is cleared before each add, so a second
     * tap does not send earlier items again.
     */
    ArrayList<UploadItemInfo> upLoadList = new ArrayList<>();
    /**
     * Set from the "token" field of the last successful token response and passed to the upload
     * service.
     */
    String uploadToken = "";

    /**
     * Links upload results to this screen: the same action is set on the upload item and
     * registered for uploadReceiver.
     */
    public static final String UPLOAD_RESULT = "com.bravavan.weilieadviser.business.share.upload_result";

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.activity_share_receipt);
        ButterKnife.bind(this);
        // Must be read before init, which dereferences info for the dates and title.
        info = getIntent().getParcelableExtra("ShareInfo");
        init();
    }

    private void registerReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UPLOAD_RESULT);
        registerAppReceiver(uploadReceiver, intentFilter);
    }

    private void init() {
        initGoBack();
        setTitle("分享回执");
        shareTimeTv.setText(info.getBeginDate() + " -- " + info.getEndDate());
        shareTitleTv.setText(info.getTitle());
        // The receiver is registered here so upload results can reach this screen; onDestroy
        // unregisters it.
        registerReceiver();
    }

    /**
     * Only the first path that the image selector returns is used.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // image selector result
                case ImageSelectorActivity.REQUEST_IMAGE:
                    ArrayList<String> mSelectPath = (ArrayList<String>) data.getSerializableExtra("outputList");
                    // A cancelled pick is already filtered by resultCode, and an empty or missing
                    // list leaves the previous path and preview unchanged.
                    if (!ListUtil.isEmpty(mSelectPath)) {
                        imageFilePath = mSelectPath.get(0);
                        Glide.with(activity).load(imageFilePath).into(shareImgIv);
                    }
                    break;
            }
        }

        // Runs for every result, so results with other request codes still reach the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.share_btn_tv, R.id.share_img_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.share_btn_tv:
                // The button only starts the token request; the upload and the receipt post follow
                // from its callbacks.
                getQiniuToken();
                break;
            case R.id.share_img_iv:
                selectImg();
                break;
        }
    }

    private void selectImg() {
        // The picker opens only after the photo permissions are granted; a refusal shows a toast
        // and nothing else happens.
        onRequestPerimssion(PERMISSIONS_PHOTO, new PermissionCallback() {
            @Override
            public void onPermissionSuccess() {
                ImageSelectorActivity.start(activity,
                        1,
                        ImageSelectorActivity.MODE_SINGLE,
                        false,
                        true,
                        false);
            }

            @Override
            public void onPermissionFailed() {
                toast("您没有同意所有权限,该功能暂不能使用");
            }
        });

    }

    @Subscriber(tag = "eventbus_upload_progress")
    private void onReceiveUploadProgress(UploadItemInfo info) {
        // Below 95 the indicator is shown and from 95 up it is hidden, so 94 shows it and 95 hides
        // it.
        if (info.getProgress() < 95) {
            onShowProgress(true);
        } else {
            onShowProgress(false);
        }
    }

    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (UPLOAD_RESULT.equals(intent.getAction())) {
                final UploadItemInfo uii = intent.getParcelableExtra("com.bravavan.weilieadviser.service.QiniuUploadService.upload");
                // A finished upload passes its key on to uploadPic; any other outcome ends with a
                // failure toast.
                if (uii.isUploaded()) {
                    uploadPic(uii.getUploadKey());
                    return;
                }
                ToastUtil.makeText(activity, "上传失败！");
            }
        }
    };

    /**
     * Second request of the chain: ties the uploaded file's key to the share id, finishes the
     * screen on success, and shows a failure toast when the status is false.
     */
    private void uploadPic(String key) {
        onShowProgress(true);
        final TreeMap<String, String> params = new TreeMap<>();
        params.put("_c", "share");
        params.put("_a", "shareReceipt");
        params.put("share_id", info.getId());
        params.put("url", key);
        // The caller value is built from the map as it stands here, so every other parameter has
        // to be put in first.
        params.put("caller", onCreateCaller(params));
        RequestUtils.getInstance().sendHttpPost(params, new MyHttpRequestCallBack() {
            @Override
            public void onSuccess(MyHttpInfo responseInfo) {
                onShowProgress(false);
                if (responseInfo.getStatus()) {
                    finish();
                    ToastUtil.makeText(activity, "上传成功！");
                    return;
                }

                ToastUtil.makeText(activity, "上传失败！");
            }

            @Override
            public void onFailure(Exception e, String msg) {
                onShowProgress(false);
                ToastUtil.makeText(activity, msg);
                if (e != null) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(msg)) {
                    ShareReceiptActivity.this.onError(msg);
                }
            }
        });
    }

    /**
     * First request of the submit chain; only a true status starts the upload, and a false one
     * stops the chain with a toast.
     */
    private void getQiniuToken() {
        onShowProgress(true);
        final TreeMap<String, String> params = new TreeMap<>();
        params.put("_c", "index");
        params.put("_a", "getQiniuToken");
        params.put("id", info.getId());
        params.put("caller", onCreateCaller(params));
        RequestUtils.getInstance().sendHttpPost(params, new MyHttpRequestCallBack() {
            @Override
            public void onSuccess(MyHttpInfo responseInfo) {
                onShowProgress(false);
                if (responseInfo.getStatus()) {
                    final JSONObject job = responseInfo.getData();
                    uploadToken = job.getString("token");
                    final FileInfo selFile = new FileInfo();
                    selFile.setLocalPath(imageFilePath);
                    // The item carries the share id and the result action, and the service is
                    // given it along with the token.
                    final UploadItemInfo itemInfo = new UploadItemInfo("", selFile);
                    itemInfo.setId(info.getId());
                    itemInfo.setUploadResult(UPLOAD_RESULT);
                    upLoadList.clear();
                    upLoadList.add(itemInfo);
                    //进行上传操作
                    QiniuUploadService.addUploadInfo(activity, upLoadList, uploadToken);
                    return;
                }
                ToastUtil.makeText(activity, "获取七牛Token失败");
            }

            @Override
            public void onFailure(Exception e, String msg) {
                onShowProgress(false);
                ToastUtil.makeText(activity, msg);
                if (e != null) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(msg)) {
                    ShareReceiptActivity.this.onError(msg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver that init registered, so no upload result is delivered after the
        // screen is gone.
        unregisterReceiver(uploadReceiver);
    }
}
