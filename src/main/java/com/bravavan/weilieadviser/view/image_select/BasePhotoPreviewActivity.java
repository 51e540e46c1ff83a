/*
 * Full-screen photo viewer: a ViewPager of PhotoPreview pages, a "current/total" counter and an
 * optional save button. Callers fill photos and current, then call bindData after onCreate, since
 * the pager reference is only assigned there. When the "cansave" extra is true, the save button is
 * shown. Confirming the save dialog downloads the URL at current through the download module,
 * copies the result into the "sallercall" folder on external storage, adds it to MediaStore and
 * broadcasts a media scan.
 */
package com.bravavan.weilieadviser.view.image_select;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dev.anybox.common.assist.DialogUtils;
import com.dev.anybox.common.utils.FileUtil;
import com.dev.anybox.common.utils.SDCardUtil;
import com.dev.anybox.common.utils.ToastUtil;
import com.dev.anybox.core.presenter.AnyboxBasePresenterCompl;
import com.dev.anybox.modules.download.ABDownloadItem;
import com.dev.anybox.modules.download.ABDownloadOperation;
import com.dev.anybox.modules.download.IABDownloadListener;
import com.bravavan.weilieadviser.R;
import com.bravavan.weilieadviser.core.base.BaseMVPActivity;
import com.bravavan.weilieadviser.view.image_select.widgets.PhotoPreview;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * Description  : 预览图片
 */
public class BasePhotoPreviewActivity extends BaseMVPActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener {
    @BindView(R.id.comm_tv_down_app)
    TextView commTvDownApp;

    /**
     * Stays false unless the launching intent carries a "cansave" extra.
     */
    protected boolean canSave = false;

    private RelativeLayout layoutTop;
    private ImageView btnBack;
    private TextView tvPercent;
    private ViewPager mViewPager;

    protected List<String> photos;
    protected boolean isUp;
    /**
     * Set by the caller for the first page and updated by onPageSelected. The save action reads it
     * to pick which URL to download.
     */
    protected int current;//current position

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent().getExtras().containsKey("cansave")){
            canSave=getIntent().getExtras().getBoolean("cansave",false);
        }
        // Android requires window features to be requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.imagepicker_photoview);
        ButterKnife.bind(this);
        layoutTop = findViewById(R.id.comm_layout_top_app);
        btnBack = findViewById(R.id.comm_btn_back_app);
        tvPercent = findViewById(R.id.comm_tv_percent_app);
        mViewPager = findViewById(R.id.comm_vp_base_app);

        btnBack.setOnClickListener(this);
        commTvDownApp.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(this);

        if(canSave) {
            commTvDownApp.setVisibility(View.VISIBLE);
        }else{
            commTvDownApp.setVisibility(View.GONE);
        }
    }

    @Override public AnyboxBasePresenterCompl initPresenter() {
        return null;
    }

    @Override public void onError(String msg) {

    }

    /**
     * Needs photos set beforehand, otherwise the pager has zero pages. setCurrentItem follows
     * setAdapter so the index is checked against the real page count.
     */
    protected void bindData() {
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(current);
    }

    private PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override public int getCount() {
            return photos == null ? 0 : photos.size();
        }

        @Override public View instantiateItem(ViewGroup container, int position) {
            // Each page is a new view that the adapter returns itself. That is why
            // isViewFromObject compares by identity and destroyItem removes that same object.
            PhotoPreview photoPreview = new PhotoPreview(getApplicationContext());
            container.addView(photoPreview);
            photoPreview.loadImage(photos.get(position));
            photoPreview.setOnClickListener(photoItemClickListener);
            return photoPreview;
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    private View.OnClickListener photoItemClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            isUp = !isUp;
        }
    };

    //保存图像到本地
    private void saveFaceImage(String filePath) {
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "sallercall";
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            // mkdir creates only the last folder level and its result is not checked.
            appDir.mkdir();
        }
        // A millisecond timestamp name keeps successive saves from overwriting each other.
        String fileName = System.currentTimeMillis() + ".jpg";
        File newfile = new File(appDir, fileName);
        try {
            FileUtil.copyFile(new File(filePath), newfile);
            // Registers the copied file in the system image store so galleries can list it.
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), newfile.getAbsolutePath(), newfile.getName(), null);
            ToastUtil.makeText(activity, "保存成功！");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //通知相册刷新
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newfile)));
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Selecting index 2 of 5 photos sets current to 2 and shows "3/5".
     */
    @Override public void onPageSelected(int position) {
        current = position;
        updatePercent();
    }

    @Override public void onPageScrollStateChanged(int state) {

    }

    protected void updatePercent() {
        // Shown as 1-based position over photos.size(), so photos must be non-null here.
        tvPercent.setText((current + 1) + "/" + photos.size());
    }

    @Override public void onClick(View v) {
        if(v.getId()==R.id.comm_btn_back_app){
            finish();
        }else if(v.getId()==R.id.comm_tv_down_app){
            // The dialog's confirm button starts the download; the cancel button has no handler.
            DialogUtils.showIOSDialog(activity, "", "保存图片到相册！",
                    "确定", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ABDownloadItem downloadItem=new ABDownloadItem();
                            downloadItem.setGroupId("shenhe");
                            downloadItem.setDownloadUrl(photos.get(current));
                            // The download goes to the main path plus "downImage/" plus the item's
                            // own id, and is later copied out by saveFaceImage.
                            downloadItem.setDownloadFilePath(SDCardUtil.getMainPath(activity)+"downImage/"+downloadItem.getItemId());
                            downloadItem.setPriority(ABDownloadItem.ABDownloadPriorityHigh);
                            ABDownloadOperation operation= ABDownloadOperation.operationWithItem(activity,downloadItem);
                            operation.startWithDownloadListener(new IABDownloadListener() {
                                @Override
                                public void onABDownloadProgress(long completedUnitCount, long totalUnitCount) {

                                }

                                @Override
                                public void onABDownloadFinished(String filePath, Exception error) {
                                    // Called whether or not error is set; a failed download has
                                    // no file to save.
                                    if (error != null) {
                                        ToastUtil.makeText(activity, "保存失败！");
                                        return;
                                    }
                                    // Only a finished download with no error reaches here, and
                                    // filePath is the downloaded file that gets copied into the
                                    // gallery folder.
                                    saveFaceImage(filePath);
                                }
                            });
                        }
                    }, null);
        }
    }
}
