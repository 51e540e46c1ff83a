/*
 * View contract that receives loaded JSON and is told when each request ends.
 */
package com.bravavan.weilieadviser.core.base.view;

import com.alibaba.fastjson.JSONObject;

public interface IBaseRecyclerListView extends IBaseView {

    void onEndRefresh();

    void onLoadData(JSONObject data, boolean isAdd);
}
