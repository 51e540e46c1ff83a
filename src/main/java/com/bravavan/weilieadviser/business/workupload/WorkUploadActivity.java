/*
 * Lets the user pick an image, upload both its original and cropped versions through
 * QiniuUploadService, and then submit a friend count along with both stored keys. Tapping the
 * button fetches an upload token and queues the original image. uploadReceiver catches the result
 * broadcast and runs the same token-and-upload step for the cropped image. The second result
 * broadcast then triggers the "work"/"submit" request. The two uploads are told apart by their
 * upload marks, and the fields keep the paths and the first key between these asynchronous steps.
 */
package com.bravavan.weilieadviser.business.workupload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.dev.anybox.common.assist.Check;
import com.dev.anybox.common.utils.ListUtil;
import com.dev.anybox.common.utils.ToastUtil;
import com.dev.anybox.core.interfaces.PermissionCallback;
import com.dev.anybox.modules.image_selector.view.ImageSelectorActivity;
import com.bravavan.weilieadviser.R;
import com.bravavan.weilieadviser.core.base.BasePickerImageActivity;
import com.bravavan.weilieadviser.core.base.interfaces.MyHttpRequestCallBack;
import com.bravavan.weilieadviser.model.FileInfo;
import com.bravavan.weilieadviser.model.MyHttpInfo;
import com.bravavan.weilieadviser.model.UploadItemInfo;
import com.bravavan.weilieadviser.service.QiniuUploadService;
import com.bravavan.weilieadviser.utils.RequestUtils;

import java.util.ArrayList;
import java.util.TreeMap;

import org.simple.eventbus.Subscriber;

public class WorkUploadActivity extends BasePickerImageActivity {


    @BindView(R.id.work_upload_num_et)
    EditText workUploadNumEt;
    @BindView(R.id.work_upload_img_iv)
    ImageView workUploadImgIv;
    @BindView(R.id.work_upload_btn_tv)
    TextView workUploadBtnTv;

    /**
     * Path of the cropped image returned by the selector. It stays empty until an image is chosen,
     * and while empty getQiniuToken stops with a toast.
     */
    String cropImageFilePath="";
    String srcImageFilePath="";

    /**
     * Serves both as the action uploadReceiver filters on and as the upload result set on each
     * queued item.
     */
    public static final String UPLOAD_WORK_RESULT = "com.bravavan.weilieadviser.business.workupload.upload_result";
    /**
     * The receiver compares a result's mark with these two strings using equals, so their values
     * must stay distinct.
     */
    public static String uploadSrcImgMark = "upload_src_mark";
    public static String uploadCropImgMark = "upload_corp_mark";

    /**
     * Reused for each upload and cleared first, so it holds exactly one item when it is handed to
     * the service.
     */
    ArrayList<UploadItemInfo> upLoadList = new ArrayList<>();

    String uploadToken = "";

    /**
     * Storage key of the uploaded original. It is kept until the cropped upload finishes so that
     * both keys can be submitted together.
     */
    private String uploadSrcImgKey;
    private String uploadCropImgKey;

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.activity_work_upload);
        ButterKnife.bind(this);
        init();
    }

    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (UPLOAD_WORK_RESULT.equals(intent.getAction())) {
                UploadItemInfo uii = intent.getParcelableExtra(
                        "com.bravavan.weilieadviser.service.QiniuUploadService.upload");

                // A successful original upload stores its key and starts the cropped upload with
                // id "101". A successful cropped upload submits the count and both keys. An
                // unsuccessful result, or a mark that matches neither, shows a failure toast and
                // ends the chain.
                if (uii.isUploaded()&&uii.getUploadMark().equals(uploadSrcImgMark)) {
                    uploadSrcImgKey=uii.getUploadKey();
                    getQiniuToken("101",cropImageFilePath,uploadCropImgMark);

                }else if(uii.isUploaded()&&uii.getUploadMark().equals(uploadCropImgMark)){
                    // The count is read from the field at this point, after both uploads, not when
                    // the button was tapped.
                    uploadResult(workUploadNumEt.getText().toString(),uploadSrcImgKey,uii.getUploadKey());

                }else{
                    ToastUtil.makeText(activity,"上传失败！");
                }
            }
        }
    };

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UPLOAD_WORK_RESULT);
        // Registered in init() and unregistered in onDestroy; the receiver is tied to this
        // activity's lifetime.
        registerAppReceiver(uploadReceiver, filter);
    }

    private void init() {
        initGoBack();
        setTitle("客户量提交");
        registerReceiver();
    }

    @OnClick({R.id.work_upload_img_iv, R.id.work_upload_btn_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.work_upload_img_iv:
                selectImg();
                break;
            case R.id.work_upload_btn_tv:
                // Starts the chain with the original image and id "100". The cropped image is
                // uploaded only after this upload's broadcast arrives.
                getQiniuToken("100",srcImageFilePath,uploadSrcImgMark);

                break;
            default:
                break;
        }
    }

    /**
     * 选择图片
     */
    private void selectImg() {
        // The photo permissions are requested first; if they are refused, a toast is shown and the
        // selector does not open.
        onRequestPerimssion(PERMISSIONS_PHOTO, new PermissionCallback() {
            @Override
            public void onPermissionSuccess() {
                // Opens the image selector; its result comes back through onActivityResult.
                ImageSelectorActivity.start(activity, 1, ImageSelectorActivity.MODE_SINGLE, false, true, true, 20, 9);
            }

            @Override
            public void onPermissionFailed() {
                toast("您没有同意所有权限,该功能暂不能使用");
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the image selector is handled here, but every result is
        // still passed on to super.
        if (resultCode == RESULT_OK && requestCode == ImageSelectorActivity.REQUEST_IMAGE) {
            ArrayList<String> mSelectPath = (ArrayList<String>) data.getSerializableExtra("outputList");
            // The original path is read even when the cropped list is empty. In that case the
            // cropped path keeps its previous value.
            srcImageFilePath=data.getStringExtra("outputListExt");

            if (!ListUtil.isEmpty(mSelectPath)) {
                // Only the first path is used, which matches the single-selection mode requested
                // in selectImg.
                cropImageFilePath=mSelectPath.get(0);
                Glide.with(activity).load(cropImageFilePath).into(workUploadImgIv);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscriber(tag = "eventbus_upload_progress")
    private void onReceiveUploadProgress(final UploadItemInfo ui) {
    }



    /**
     * 获取七牛uploadToken
     */
    private void getQiniuToken(String uploadId,String imageFilePath,String uploadMark) {
        // Both upload steps use this method, passing the item id, the file path and the mark, and
        // each call requests a new token. An empty path stops here with a toast, before any
        // progress indicator or request.
        if (Check.isEmpty(imageFilePath)) {
            ToastUtil.makeText(activity, "未获取文件");
            return;
        }

        onShowProgress(true);
        TreeMap<String, String> params = new TreeMap<>();
        params.put("_c", "index");
        params.put("_a", "getQiniuToken");
        params.put("caller", onCreateCaller(params));

        RequestUtils.getInstance().sendHttpPost(params, new MyHttpRequestCallBack() {
            @Override
            public void onSuccess(MyHttpInfo responseInfo) {
                onShowProgress(false);
                if (responseInfo.getStatus()) {
                    JSONObject job = responseInfo.getData();
                    uploadToken = job.getString("token");


                    FileInfo selFile = new FileInfo();
                    selFile.setLocalPath(imageFilePath);

                    // The item carries its mark and result action, so uploadReceiver can tell
                    // which upload finished.
                    UploadItemInfo itemInfo = new UploadItemInfo("", selFile);

                    itemInfo.setId(uploadId);
                    itemInfo.setUploadResult(UPLOAD_WORK_RESULT);
                    itemInfo.setUploadMark(uploadMark);


                    upLoadList.clear();
                    upLoadList.add(itemInfo);


                    // No return value is used here; this screen moves on only when uploadReceiver
                    // gets the result broadcast.
                    QiniuUploadService.addUploadInfo(activity, upLoadList, uploadToken);

                } else {
                    ToastUtil.makeText(activity, "获取七牛Token失败");
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                onShowProgress(false);
                ToastUtil.makeText(activity, msg);
                if (e != null) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(msg)) {
                    onError(msg);
                }
            }
        });
    }


    /**
     * 提交上传结果
     */
    private void uploadResult(String friNum,String srcKey,String cropKey) {

        // The count is checked only here, after both images have been uploaded. An empty count or
        // a missing key stops the method before any request is sent.
        if (Check.isEmpty(friNum)) {
            ToastUtil.makeText(activity, "请输入朋友数量！");
            return;
        }
        if(Check.isEmpty(srcKey)||Check.isEmpty(cropKey)){
            ToastUtil.makeText(activity, "上传图片失败！");
            return;
        }

        onShowProgress(true);
        TreeMap<String, String> params = new TreeMap<>();
        params.put("_c", "work");
        params.put("_a", "submit");
        params.put("total", friNum);
        params.put("img_source", srcKey);
        params.put("img_cut", cropKey);
        params.put("caller", onCreateCaller(params));

        RequestUtils.getInstance().sendHttpPost(params, new MyHttpRequestCallBack() {
            @Override
            public void onSuccess(MyHttpInfo responseInfo) {
                onShowProgress(false);
                if (responseInfo.getStatus()) {
                    // A true status closes the screen; a false status leaves it open and shows a
                    // failure toast.
                    finish();
                    ToastUtil.makeText(activity, "提交成功！");
                } else {
                    ToastUtil.makeText(activity, "提交失败！");
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                onShowProgress(false);
                ToastUtil.makeText(activity, msg);
                if (e != null) {
                    e.printStackTrace();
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
        unregisterReceiver(uploadReceiver);
    }
}
