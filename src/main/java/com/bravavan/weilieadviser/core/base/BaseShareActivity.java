package com.bravavan.weilieadviser.core.base;

import android.widget.TextView;

import com.dev.anybox.interfaces.PopupMenuListener;
import com.dev.anybox.views.PopupMenu;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.bravavan.weilieadviser.Helper.WechatHelper;
import com.bravavan.weilieadviser.model.ShareInfo;
import com.bravavan.weilieadviser.model.ShareParams;
import com.bravavan.weilieadviser.model.ShareType;
import com.bravavan.weilieadviser.utils.SucceedAndFailedHandler;

/**
 * Screen that shares to WeChat: share2WeChat lets the adviser pick a friend or moments, then hands
 * the share to shareToWechat or shareToWechatMoments, which a subclass may override.
 */
public abstract class BaseShareActivity extends BaseMVPActivity {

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
    private UMShareListener shareListener;

    public void share2WeChat(final MEDIA_TYPE mediaType, final ShareInfo shareInfo, UMShareListener listener) {
        shareListener = listener;
        PopupMenu.newMenu(activity).initMenu("分享到", new String[]{"微信好友", "微信朋友圈"}, false, new PopupMenuListener() {
            @Override
            public void onClickItem(TextView view, int index, Object object) {
                ShareParams params = new ShareParams();
                params.shareType = mediaType == MEDIA_TYPE.URL ? ShareType.LINK : ShareType.NETWORK_IMAGE;
                params.title = shareInfo.getShareTitle();
                params.text = shareInfo.getShareContent();
                params.link = shareInfo.getShareLink();
                params.image = shareInfo.getShareImage();
                if (index == 0) {
                    shareType = SHARE_TYPE.WEIXIN;
                    shareToWechat(params);
                } else {
                    shareType = SHARE_TYPE.WEIXIN_CIRCLE;
                    shareToWechatMoments(params);
                }
            }
        }).show(getWindow().getDecorView());
    }

    public void shareToWechat(ShareParams shareParams) {
        SHARE_MEDIA media = SHARE_MEDIA.WEIXIN;
        shareListener.onStart(media);
        WechatHelper.getInstance().shareWechat(shareParams, tell(media));
    }

    public void shareToWechatMoments(ShareParams shareParams) {
        SHARE_MEDIA media = SHARE_MEDIA.WEIXIN_CIRCLE;
        shareListener.onStart(media);
        WechatHelper.getInstance().shareWechatMoments(shareParams, tell(media));
    }

    private SucceedAndFailedHandler tell(final SHARE_MEDIA media) {
        final UMShareListener listener = shareListener;
        return new SucceedAndFailedHandler() {
            @Override
            public void onSuccess(Object code) {
                listener.onResult(media);
            }

            @Override
            public void onFailure(int code) {
                if (code == BaseResp.ErrCode.ERR_USER_CANCEL)
                    listener.onCancel(media);
                else
                    listener.onError(media, new Exception("微信分享失败：" + code));
            }
        };
    }
}
