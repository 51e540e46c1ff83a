/*
 * Callbacks through which ImagePickerView hands out image taps, add requests and remove requests;
 * the implementer changes the list and calls updateView to redraw.
 */
package com.bravavan.weilieadviser.view.imagePickerView;

import com.bravavan.weilieadviser.model.AuditImageInfo;

import java.util.ArrayList;
import java.util.List;

//图片选择器协议
public interface ImagePickerViewListener {

    //点击图片，放大
    void imageClickAction(ArrayList<String> imgStringList, int position);
    //代理中需要新增刷新当前view的操作，调用updateView方法即可
    void addImageAction(ImagePickerView imagePickerView, List<AuditImageInfo> imgList);
    void deleteImageAction(ImagePickerView imagePickerView, List<AuditImageInfo> imgList, AuditImageInfo imageInfo);

}
