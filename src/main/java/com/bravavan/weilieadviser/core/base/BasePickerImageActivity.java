/*
 * Lets a screen pick images from the album or take a photo, optionally crop one, and receive file
 * paths through PickerImageCallBack. showSelPhotoWay and makePhotoWithCamera store the request
 * settings (crop flag, crop size, count, callback) in fields and choose a fresh time-based file
 * name. onActivityResult later reads those fields to decide between cropping and returning paths.
 * Because that state lives in shared fields, one picking flow should run at a time.
 * selectSingleImg chains a permission request, a one-image cropping pick and uploadImg.
 */
package com.bravavan.weilieadviser.core.base;

import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.dev.anybox.common.utils.FileUtil;
import com.dev.anybox.common.utils.ImageUtil;
import com.dev.anybox.common.utils.SDCardUtil;
import com.dev.anybox.common.utils.TimeUtil;
import com.dev.anybox.common.utils.ToastUtil;
import com.dev.anybox.core.interfaces.PermissionCallback;
import com.dev.anybox.core.presenter.AnyboxBasePresenterCompl;
import com.dev.anybox.interfaces.PopupMenuListener;
import com.dev.anybox.modules.image_selector.view.ImageSelectorActivity;
import com.dev.anybox.views.PopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeMap;

public class BasePickerImageActivity extends BaseMVPActivity {
    /**
     * Request code of the camera capture; onActivityResult branches on it.
     */
    private static final int SET_AVATAR_FROM_PHOTO = 7; // 拍摄照片
    private static final int SET_AVATAR_FROM_ALBUM = 8; // 相册选取
    /**
     * Request code of the crop step; its output is renamed and returned.
     */
    private static final int SET_AVATAR_GET_DATA = 9;  // 编辑（裁剪）头像
    /**
     * Folder for captured and cropped images, set in onCreate under the app's main storage path.
     */
    public String SDCARD_PICTURE_PATH = "";
    /**
     * Name of the current capture or crop target. It is static, so it is shared by every instance
     * and replaced when each flow starts.
     */
    private static String IMAGE_FILE = "";
    /**
     * Crop width and height; cropping happens only when the array holds exactly two values.
     */
    private int[] editWidAndHet;


    private boolean editImage = false;
    /**
     * Largest number of images the album picker may return.
     */
    private int imageNum = 0;
    private ArrayList<String> mSelectPath;
    private PickerImageCallBack pickerCallBack;
    /**
     * EXIF data of the last captured photo, passed to the callback. It is reset to null when each
     * flow starts, so album picks report null.
     */
    ExifInterface exifInterface = null;

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        SDCARD_PICTURE_PATH = SDCardUtil.getMainPath(activity) + "picture/";
    }

    @Override
    public AnyboxBasePresenterCompl initPresenter() {
        return null;
    }

    /**
     * @param isEditImage 是否要进行裁剪
     * @param editWidHet  裁剪的宽度和高度
     */
    protected void showSelPhotoWay(View view, boolean isEditImage, int[] editWidHet, int num, PickerImageCallBack callBack) {
        // Stores what the result handler needs, then shows a two-item menu. Item 0 opens the
        // multi-select album picker limited to num images; item 1 starts the camera writing to
        // SDCARD_PICTURE_PATH + IMAGE_FILE.
        this.exifInterface = null;
        this.editImage = isEditImage;
        this.editWidAndHet = editWidHet;
        imageNum = num;
        IMAGE_FILE = TimeUtil.getCurrentTimeInLong() + ".jpg";
        pickerCallBack = callBack;


        String[] methode = {"相册选取", "拍摄照片"};
        PopupMenu.newMenu(activity).initMenu("", methode, false, new PopupMenuListener() {
            @Override
            public void onClickItem(TextView tv, int id, Object obj) {
                switch (id) {
                    // Album results arrive in onActivityResult under the image selector's request
                    // code or SET_AVATAR_FROM_ALBUM.
                    case 0:// 相册选取
                        ImageSelectorActivity.start(activity,
                                imageNum,          // 最大的选择图片数量
                                ImageSelectorActivity.MODE_MULTIPLE, // 单选 OR 多选
                                false, // 是否显示相机
                                false,     // 是否裁剪图片
                                false      // 是否开启点击预览
                                );
                        break;
                    case 1:// 拍照
                        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // 删除指定图片
                        FileUtil.deleteFile(SDCARD_PICTURE_PATH + IMAGE_FILE);
                        File imageFile = new File(
                                SDCARD_PICTURE_PATH + IMAGE_FILE);
                        // Creates the picture folder so the camera app can write the file.
                        if (!imageFile.exists())
                            imageFile.getParentFile().mkdirs();
                        Uri captureUri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            captureUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", imageFile);
                            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                        } else {
                            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                        }
                        startActivityForResult(intentFromCapture, SET_AVATAR_FROM_PHOTO);
                        break;
                }
            }
        }).show(view);
    }


    /**
     * Same capture as the menu's second item, without showing the menu; imageNum keeps its earlier
     * value.
     */
    protected void makePhotoWithCamera(boolean isEditImage, int[] editWidHet, PickerImageCallBack callBack) {
        this.exifInterface = null;
        this.pickerCallBack = callBack;
        this.editImage = isEditImage;
        this.editWidAndHet = editWidHet;
        IMAGE_FILE = TimeUtil.getCurrentTimeInLong() + ".jpg";
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 删除指定图片
        FileUtil.deleteFile(SDCARD_PICTURE_PATH + IMAGE_FILE);
        File imageFile = new File(
                SDCARD_PICTURE_PATH + IMAGE_FILE);
        if (!imageFile.exists())
            imageFile.getParentFile().mkdirs();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", imageFile));
        } else {
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
        }
        startActivityForResult(intentFromCapture, SET_AVATAR_FROM_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 is accepted besides RESULT_OK (-1). Anything else, including a cancel
        // (0), ends here.
        if (resultCode != RESULT_OK && resultCode != 1) {
            return;
        }
        FileUtil.makeDirs(SDCARD_PICTURE_PATH + IMAGE_FILE);//先创建文件夹
        if (requestCode == ImageSelectorActivity.REQUEST_IMAGE || requestCode == SET_AVATAR_FROM_ALBUM) {// 选取图片之后
            // The selector returns its paths under outputList.
            mSelectPath = (ArrayList<String>) data.getSerializableExtra(
                    "outputList");
            // Cropping applies only to a single picked image with a two-value size. The crop
            // writes to IMAGE_FILE and returns under SET_AVATAR_GET_DATA, so the callback waits
            // until then.
            if (editImage && mSelectPath.size() == 1 && editWidAndHet != null && editWidAndHet.length == 2) {//选择单张图片且需要裁剪
                ImageUtil.startPhotoZoom(activity, mSelectPath.get(0), SDCARD_PICTURE_PATH + IMAGE_FILE, editWidAndHet[0], editWidAndHet[1], SET_AVATAR_GET_DATA);
                mSelectPath.clear();
                return;
            } else {
                // The callback gets a copy because mSelectPath is cleared right after.
                ArrayList<String> backImage = new ArrayList<>();
                backImage.addAll(mSelectPath);
                if (pickerCallBack != null) {
                    pickerCallBack.onPickerImages(backImage, exifInterface);
                }
                mSelectPath.clear();
            }
        } else if (requestCode == SET_AVATAR_FROM_PHOTO) {
            try {
                // EXIF is read from the captured file before any crop or rename, so it describes
                // the original photo.
                exifInterface = new ExifInterface(SDCARD_PICTURE_PATH + IMAGE_FILE);
                if (Environment.MEDIA_MOUNTED.equals(Environment
                        .getExternalStorageState())) {

                    if (editImage && editWidAndHet != null && editWidAndHet.length == 2) {
                        // The photo is cropped in place: source and output are the same path.
                        ImageUtil.startPhotoZoom(this.activity, SDCARD_PICTURE_PATH + IMAGE_FILE, SDCARD_PICTURE_PATH + IMAGE_FILE,
                                editWidAndHet[0], editWidAndHet[1], SET_AVATAR_GET_DATA);
                    } else {
                        ArrayList<String> backImage = new ArrayList<>();
                        File image = new File(SDCARD_PICTURE_PATH, IMAGE_FILE);
                        // The capture is moved to a second time-based name, and that new path is
                        // the one returned.
                        String newImagePath = SDCARD_PICTURE_PATH + TimeUtil.getCurrentTimeInLong() + ".jpg";
                        File newimage = new File(newImagePath);
                        image.renameTo(newimage);
                        backImage.add(newImagePath);
                        if (pickerCallBack != null) {
                            pickerCallBack.onPickerImages(backImage, exifInterface);
                        }
                    }

                } else {
                    ToastUtil.makeText(activity, "存储卡不可用，照片无法存储！");
                }
            } catch (Exception e) {
                // An exception here, for example while reading EXIF, is only printed and the
                // callback is not called.
                e.printStackTrace();
            }
        } else if (requestCode == SET_AVATAR_GET_DATA) { // 编辑完头像之后
            try {
                //截取的大图片
                ArrayList<String> backImage = new ArrayList<>();
                // The crop output at IMAGE_FILE is renamed and returned in the same way as an
                // uncropped photo. Its EXIF comes from the capture, or is null after an album
                // pick.
                File image = new File(SDCARD_PICTURE_PATH, IMAGE_FILE);
                String newImagePath = SDCARD_PICTURE_PATH + TimeUtil.getCurrentTimeInLong() + ".jpg";
                File newimage = new File(newImagePath);
                image.renameTo(newimage);
                backImage.add(newImagePath);
                if (pickerCallBack != null) {
                    pickerCallBack.onPickerImages(backImage, exifInterface);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(String msg) {

    }

    /**
     * Receives the picked paths (up to imageNum from the album, or one from the camera or the
     * crop) and the capture's EXIF, or null.
     */
    public interface PickerImageCallBack {
        public void onPickerImages(ArrayList<String> path, ExifInterface exifInterface);
    }

    /**
     * 选择单张图片（裁剪）后交给 uploadImg 处理
     */
    public void selectSingleImg(View icon, final uploadListener listener) {
        // The picker opens only after PERMISSIONS_PHOTO is granted.
        onRequestPerimssion(PERMISSIONS_PHOTO, new PermissionCallback() {
            @Override
            public void onPermissionSuccess() {
                // Crops to 1024 by 768 and allows only one image to be picked.
                int[] size = {1024, 768};
                showSelPhotoWay(icon, true, size, 1, new PickerImageCallBack() {
                    @Override
                    public void onPickerImages(ArrayList<String> path, ExifInterface exifInterface) {
                        // An empty result is ignored; otherwise the first path goes to uploadImg
                        // with the caller's listener.
                        if (path.size() == 0) return;
                        String picPath = path.get(0);
                        uploadImg(picPath, listener);
                    }
                });
            }

            @Override
            public void onPermissionFailed() {
                ToastUtil.makeText(activity, "请允许使用相关权限！");
            }
        });
    }

    private void uploadImg(String picPath, final uploadListener listener) {
        new File(picPath);
        showProgress();
        TreeMap<String, String> map = new TreeMap<>();
        map.put("_c", "Jishi");
        map.put("_a", "uploadPic");
    }

    public interface uploadListener {
        void onUploaded(String url);
    }
}
