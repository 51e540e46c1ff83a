/*
 * Application entry point that starts the Tinker loader with MyApplicationLike as its delegate.
 */
package com.bravavan.weilieadviser.core.base;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class MyTinkerApplication extends TinkerApplication {
    public MyTinkerApplication() {
        // The delegate is named by a string, so moving or renaming MyApplicationLike requires
        // changing it here.
        super(ShareConstants.TINKER_ENABLE_ALL, "com.bravavan.weilieadviser.core.base.MyApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
