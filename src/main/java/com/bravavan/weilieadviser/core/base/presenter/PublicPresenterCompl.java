/*
 * Requests the "index"/"communal" info for a public view and sends out the parts of the reply.
 * After NetUtils.checkStatue accepts the response, the "upgrade_android" object is turned into an
 * UpdateInfo and passed to the view only when it has a URL. A "notice" object becomes a
 * MessageInfo and is passed to the view only if isShow() allows it. The view itself supplies the
 * caller parameter, and failures never reach it.
 */
package com.bravavan.weilieadviser.core.base.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.bravavan.weilieadviser.core.base.interfaces.MyHttpRequestCallBack;
import com.bravavan.weilieadviser.core.base.view.IBasePublicView;
import com.bravavan.weilieadviser.model.MessageInfo;
import com.bravavan.weilieadviser.model.MyHttpInfo;
import com.bravavan.weilieadviser.model.UpdateInfo;
import com.dev.anybox.common.log.Log;
import com.bravavan.weilieadviser.utils.NetUtils;
import com.bravavan.weilieadviser.utils.RequestUtils;
import com.bravavan.weilieadviser.utils.SystemUtils;

import java.util.TreeMap;
import com.dev.anybox.common.log.LogUtil;

public class PublicPresenterCompl<T> extends BasePresenterCompl <T> implements  IPublicPresenter {

    @Override
    public void getPublicInfo(final IBasePublicView view , String device_token) {
        TreeMap<String, String> initParams = new TreeMap<>();
        initParams.put("_c", "index");
        initParams.put("_a", "communal");
        initParams.put("devicetoken", device_token);
        initParams.put("phone_model", SystemUtils.getMobileModel());
        // This runs after the other four entries are in place, so the map the view receives
        // already holds them.
        initParams.put("caller", view.onCreateCaller(initParams));

        RequestUtils.getInstance().sendHttpPost(initParams, new MyHttpRequestCallBack() {
            @Override
            public void onSuccess(MyHttpInfo res) {
                // NetUtils.checkStatue receives the view as well, so any status handling for
                // rejected responses happens there, not here.
                if (NetUtils.checkStatue(res, view)) {
                    JSONObject updateObj = res.getData().getJSONObject("upgrade_android");
                    UpdateInfo ui = new UpdateInfo();
                    ui.fillThis(updateObj);
                    if (null != ui) {


                        // Catching here lets the notice and contact checks below still run if
                        // logging or the view's update handler throws.
                        try {
                            // Without a download URL the view gets no update info; the notice
                            // below is still handled.
                            if (TextUtils.isEmpty(ui.getUrl())) {

                                Log.e("UpdateInfo ", "下载地址为空");
                            } else {
                                Log.e("UpdateInfo ", "updateObj  " + updateObj.toString());
                                Log.e("UpdateInfo ", "UpdateInfo  " + ui.toString());
                                view.onLoadData(ui);
                            }
                        } catch (Exception e) {
                            LogUtil.e("updateObj  error !!!");
                            e.printStackTrace();
                        }
                    }

                    if (res.getData().containsKey("notice")) {


                        // The notice URL is stored as the message content, alongside the id and
                        // title.
                        JSONObject noticeObj = res.getData().getJSONObject("notice");
                        MessageInfo msgInfo = new MessageInfo();
                        msgInfo.setId(noticeObj.getString("notice_id"));
                        msgInfo.setContent(noticeObj.getString("notice_url"));
                        msgInfo.setTitle(noticeObj.getString("notice_title"));

                        // The view only hears about the notice when MessageInfo's isShow() returns
                        // true.
                        if (msgInfo.isShow()) {
                            view.onHasMustReadMsg(msgInfo);
                        }
                    }


                    if (res.getData().containsKey("contact_uploaded")
                            && !TextUtils.isEmpty(res.getData().getString("contact_uploaded"))
                            && Integer.parseInt(res.getData().getString("contact_uploaded")) == 1) {
                        //通讯录
                    }


                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                // On failure only the stack trace is printed; the view gets no progress or error
                // call.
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
