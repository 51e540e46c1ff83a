/*
 * Sends a list request through RequestUtils and passes the resulting JSON object, along with the
 * unchanged isAdd flag, to a recycler-list view. Both callbacks first hide progress and end the
 * refresh, so the list never stays in a refreshing state after a reply or a failure. Any unusable
 * response becomes an error on the view.
 */
package com.bravavan.weilieadviser.core.base.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.bravavan.weilieadviser.core.base.interfaces.MyHttpRequestCallBack;
import com.bravavan.weilieadviser.core.base.view.IBaseRecyclerListView;
import com.bravavan.weilieadviser.model.MyHttpInfo;
import com.bravavan.weilieadviser.utils.RequestUtils;

import java.util.TreeMap;

public class BaseRecyclerListPresenterCompl extends BasePresenterCompl<IBaseRecyclerListView> implements IBaseRecyclerListPrecenter {


    @Override
    public void loadData(TreeMap<String, String> initParams, final boolean isAdd) {
        mView.onShowProgress(true);
        // The view derives the caller value from the map before it is sent, and the caller's own
        // map is modified in place.
        initParams.put("caller", mView.onCreateCaller(initParams));
        RequestUtils.getInstance().sendHttpPost(initParams, new MyHttpRequestCallBack() {
            @Override
            public void onSuccess(MyHttpInfo res) {
                mView.onShowProgress(false);
                mView.onEndRefresh();
                // A false status, null data or a null job each show the server message, or a fixed
                // fallback text when that message is empty.
                if (res.getStatus()) {
                    if (res.getData() != null) {
                        JSONObject job = res.getData();
                        if (null != job) {
                            mView.onLoadData(job, isAdd);
                        } else {
                            mView.onError(TextUtils.isEmpty(res.getMsg()) ? "网络不给力~~" : res.getMsg());
                        }
                    } else {
                        mView.onError(TextUtils.isEmpty(res.getMsg()) ? "网络不给力~~" : res.getMsg());
                    }

                } else {
                    mView.onError(TextUtils.isEmpty(res.getMsg()) ? "网络不给力~~" : res.getMsg());
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                mView.onShowProgress(false);
                mView.onEndRefresh();
                // Only a non-empty failure message reaches the view; a null exception is skipped
                // instead of printed.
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
