/*
 * A vertical widget that shows a list of AuditImageInfo thumbnails plus an add button, and passes
 * every user action to an ImagePickerViewListener without changing the list itself. init inflates
 * the frame once, and each updateView call rebuilds one item view per list entry from scratch. The
 * add, image and remove click handlers all read the shared imgList field, so they always see the
 * list from the latest updateView call. Show mode is read only inside updateView, so setShowMode
 * must come before the updateView call it should affect.
 */
package com.bravavan.weilieadviser.view.imagePickerView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravavan.weilieadviser.R;
import com.bravavan.weilieadviser.core.base.MyApplicationLike;
import com.bravavan.weilieadviser.model.AuditImageInfo;

import java.util.ArrayList;
import java.util.List;

//图片选择控件，不处理任何逻辑问题

public class ImagePickerView extends LinearLayout {

    LinearLayout commonImagePickerContentLl;
    RelativeLayout commonImagePickerAddRl;

    /**
     * Nothing in this class sets the add button visible again, so once updateView hides it,
     * setting this back to false leaves it hidden.
     */
    private boolean isShowMode = false;

    public boolean isShowMode() {
        return isShowMode;
    }

    public void setShowMode(boolean showMode) {
        isShowMode = showMode;
    }

    private Context mContext;
    private LayoutInflater mInflater;
    private ImagePickerViewListener mListener;

    /**
     * Starts empty so an add click before the first updateView passes an empty list. updateView
     * later swaps in the caller's list, which may be null.
     */
    private List<AuditImageInfo> imgList = new ArrayList<>();

    public ImagePickerView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ImagePickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ImagePickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Every click handler calls the listener without a null check, so set it before the view can
     * be clicked.
     */
    public void setmListener(ImagePickerViewListener mListener) {
        this.mListener = mListener;
    }

    private void init() {
        setOrientation(VERTICAL);
        //填充布局
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with a null parent and then added with addView, so the layout_
        // attributes on the XML root are not applied.
        View bgView = mInflater.inflate(R.layout.common_image_picker_view, null);

        commonImagePickerContentLl = bgView.findViewById(R.id.common_image_picker_content_Ll);
        commonImagePickerAddRl = bgView.findViewById(R.id.common_image_picker_add_rl);
        //事件处理
        commonImagePickerAddRl.setOnClickListener(addAction());
        addView(bgView);
    }

    @NonNull
    private OnClickListener addAction() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the live list, not a copy.
                mListener.addImageAction(ImagePickerView.this, imgList);
            }
        };
    }

    /**
     * Replaces the shown images with tpList, which is kept by reference and not copied. A null
     * or empty list clears the old item views.
     */
    public void updateView(List<AuditImageInfo> tpList) {

        if (isShowMode()) {
            //只是展示模式
            commonImagePickerAddRl.setOnClickListener(null);
            commonImagePickerAddRl.setVisibility(GONE);
        }

        this.imgList = tpList;
        // Clearing first stops repeated updateView calls from piling up duplicate item views.
        commonImagePickerContentLl.removeAllViews();
        if (imgList != null) {
            for (int i = 0; i < imgList.size(); i++) {

                AuditImageInfo imageInfo = imgList.get(i);

                View view = LayoutInflater.from(mContext).inflate(R.layout.common_image_picker_item_view, null);
                ImageView contentIv = view.findViewById(R.id.common_image_picker_item_img_iv);

                if (imageInfo.isLocal()) {
                    ImageLoader.getInstance().displayImage("file://" + imageInfo.getUrl(), contentIv);
                } else {
                    ImageLoader.getInstance().displayImage(imageInfo.getUrl(), contentIv, MyApplicationLike.headImgOption);
                }
                contentIv.setOnClickListener(contentImgClickAction(i));
                ImageView removeIv = view.findViewById(R.id.common_image_picker_item_remove_iv);
                if (isShowMode()) {
                    removeIv.setVisibility(GONE);
                } else {
                    // The handler captures the item object rather than its index, so the listener
                    // is told exactly which entry to remove.
                    removeIv.setOnClickListener(removeAction(imageInfo));
                }
                commonImagePickerContentLl.addView(view);
            }
        }
    }

    @NonNull
    private OnClickListener contentImgClickAction(final int position) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<String> imgStringList = new ArrayList<>();
                for (int i = 0; i < imgList.size(); i++) {
                    //全部的pic转成string
                    AuditImageInfo imageInfo = imgList.get(i);
                    if (imageInfo.isLocal()) {
                        imgStringList.add("file://" + imageInfo.getUrl());
                    } else {
                        imgStringList.add(imageInfo.getUrl());
                    }
                }

                mListener.imageClickAction(imgStringList, position);
            }
        };
    }

    @NonNull
    private OnClickListener removeAction(final AuditImageInfo imageInfo) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.deleteImageAction(ImagePickerView.this, imgList, imageInfo);
            }
        };
    }

}
