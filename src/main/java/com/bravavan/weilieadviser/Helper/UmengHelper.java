/*
 * Initializes Umeng analytics from the single shared instance. It passes the app context, the
 * configured app key, the application's channel id and the phone device type.
 */
package com.bravavan.weilieadviser.Helper;

import com.bravavan.weilieadviser.core.base.MyApplicationLike;
import com.bravavan.weilieadviser.utils.BaseConfig;
import com.bravavan.weilieadviser.utils.GlobalConfig;
import com.umeng.commonsdk.UMConfigure;

/**
 * 友盟统计初始化
 */
public class UmengHelper {

    private static final UmengHelper instance = new UmengHelper();

    public static UmengHelper getInstance() {
        return instance;
    }

    public void initUmeng() {
        // The final null argument leaves the SDK's push secret unset.
        UMConfigure.init(GlobalConfig.getAppContext(), BaseConfig.UMENG_APP_KEY, MyApplicationLike.CHANNELID,
                UMConfigure.DEVICE_TYPE_PHONE, null);
    }
}
