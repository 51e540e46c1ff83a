package com.bravavan.weilieadviser.core.base;

import android.widget.TextView;

import com.dev.anybox.interfaces.PopupMenuListener;
import com.dev.anybox.views.PopupMenu;
import com.umeng.socialize.UMShareListener;
import com.bravavan.weilieadviser.model.ShareInfo;
import com.bravavan.weilieadviser.model.ShareParams;
import com.bravavan.weilieadviser.model.ShareType;

/**
 * Screen that shares to WeChat: share2WeChat lets the adviser pick a friend or moments, then hands
 * the share to the subclass's shareToWechat or shareToWechatMoments.
 */
public abstract class BaseShareActivity extends BaseMVPActivity {

    /**
     * URL shares a link card, and IMAGE shares a network image.
     */
    public enum MEDIA_TYPE {
        IMAGE, URL
    }

    public enum SHARE_TYPE {
        WEIXIN, WEIXIN_CIRCLE
    }

    /**
     * The target chosen in the latest share2WeChat.
     */
    protected SHARE_TYPE shareType;

    /**
     * The subclass's shareToWechat and shareToWechatMoments report the outcome; listener is not
     * called.
     */
    public void share2WeChat(final MEDIA_TYPE mediaType, final ShareInfo shareInfo, UMShareListener listener) {
        // Menu order matters: index 0 means a friend, and any other index means moments.
        PopupMenu.newMenu(activity).initMenu("分享到", new String[]{"微信好友", "微信朋友圈"}, false, new PopupMenuListener() {
            @Override
            public void onClickItem(TextView view, int index, Object object) {
                ShareParams params = new ShareParams();
                // Anything other than URL is shared as a network image.
                params.shareType = mediaType == MEDIA_TYPE.URL ? ShareType.LINK : ShareType.NETWORK_IMAGE;
                params.title = shareInfo.getShareTitle();
                params.text = shareInfo.getShareContent();
                params.link = shareInfo.getShareLink();
                params.image = shareInfo.getShareImage();
                if (index == 0) {
                    // shareType is set before the subclass is called, so it already names the
                    // target while the share runs.
                    shareType = SHARE_TYPE.WEIXIN;
                    shareToWechat(params);
                } else {
                    shareType = SHARE_TYPE.WEIXIN_CIRCLE;
                    shareToWechatMoments(params);
                }
            }
        }).show(getWindow().getDecorView());
    }

    public abstract void shareToWechat(ShareParams shareParams);

    public abstract void shareToWechatMoments(ShareParams shareParams);
}
