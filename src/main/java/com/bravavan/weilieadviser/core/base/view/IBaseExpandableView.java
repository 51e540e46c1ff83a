/*
 * View contract that receives the loaded JSON object along with a pass-through flag for expandable
 * lists.
 */
package com.bravavan.weilieadviser.core.base.view;

import com.alibaba.fastjson.JSONObject;

public interface IBaseExpandableView extends IBaseView {

    void onLoadData(JSONObject data, boolean isAdd);


    boolean setGroupIndicatorNull();

    boolean expandAllGroup();
}
