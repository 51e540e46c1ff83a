/*
 * Posts the given parameter map through RequestUtils and passes the returned JSON object, along
 * with the unchanged isAdd flag, to an expandable view. The view's progress indicator is turned on
 * before the request and off again in both the success and the failure callback.
 */
package com.bravavan.weilieadviser.core.base.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.bravavan.weilieadviser.core.base.interfaces.MyHttpRequestCallBack;
import com.bravavan.weilieadviser.core.base.view.IBaseExpandableView;
import com.bravavan.weilieadviser.model.MyHttpInfo;
import com.bravavan.weilieadviser.utils.RequestUtils;

import java.util.TreeMap;

public class BaseExpandablePresenterCompl  extends BasePresenterCompl<IBaseExpandableView> implements IBaseExpandablePrecenter {

    @Override
    public void loadData(TreeMap<String, String> initParams, final boolean isAdd) {
        mView.onShowProgress(true);
        RequestUtils.getInstance().sendHttpPost(initParams, new MyHttpRequestCallBack() {
            @Override
            public void onSuccess(MyHttpInfo res) {
                mView.onShowProgress(false);
                // A response with a false status or no data is dropped silently, so the view gets
                // no error call in that case.
                if (res.getStatus() && res.getData() != null) {
                    JSONObject job = res.getData();
                    if(null != job){
                        mView.onLoadData(job,isAdd);
                    }
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                mView.onShowProgress(false);
                // A failure with an empty message leaves the view without an error; the exception
                // is only printed.
                if (!TextUtils.isEmpty(msg)) {
                    mView.onError(msg);
                }
                if (null != e) {
                    e.printStackTrace();
                }
            }

        });

    }

    @Override
    public void loadData() {

    }
}
