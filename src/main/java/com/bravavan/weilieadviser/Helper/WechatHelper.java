/*
 * Shares a link card or a network picture to a WeChat chat or to moments, and reports the outcome
 * to a SucceedAndFailedHandler. shareWechat and shareWechatMoments differ only in the scene they
 * pass to share. share downloads the image on a new thread and then posts send to the main thread.
 * send builds the message, registers one observer on the shared WechatObservable and sends the
 * request. That observer later fires once with WeChat's errCode and removes itself, so the reply
 * path and every share meet in the one observable held by the single helper.
 */
package com.bravavan.weilieadviser.Helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bravavan.weilieadviser.core.base.MyApplicationLike;
import com.bravavan.weilieadviser.model.ShareParams;
import com.bravavan.weilieadviser.model.ShareType;
import com.bravavan.weilieadviser.observable.WechatObservable;
import com.bravavan.weilieadviser.observable.WechatObserver;
import com.bravavan.weilieadviser.utils.SucceedAndFailedHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shares to WeChat through the WeChat SDK. WeChat answers in wxapi.WXEntryActivity, which hands the
 * answer's errCode to getObservable(); the share's handler hears it through a WechatObserver.
 */
public class WechatHelper {
    /**
     * The app's id on the WeChat open platform.
     */
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Width in pixels of a link's thumbnail; the height follows the picture's aspect ratio.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Created lazily under the class lock in getInstance, so every caller shares one observable.
     */
    private static WechatHelper instance;
    /**
     * listen clears this before adding, so after each send it holds only that share's observer.
     */
    private final WechatObservable observable = new WechatObservable();
    /**
     * Takes the result of the download thread back to the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized WechatHelper getInstance() {
        if (instance == null)
            instance = new WechatHelper();
        return instance;
    }

    public WechatObservable getObservable() {
        return observable;
    }

    /**
     * Builds a fresh API handle and registers the app id on every call; send calls it for each
     * share with the application context.
     */
    public static IWXAPI createApi(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID, false);
        api.registerApp(WX_APP_ID);
        return api;
    }

    /**
     * Shares to a WeChat friend (the session).
     */
    public void shareWechat(ShareParams shareParams, SucceedAndFailedHandler handler) {
        share(shareParams, SendMessageToWX.Req.WXSceneSession, handler);
    }

    /**
     * Shares to WeChat moments (the timeline).
     */
    public void shareWechatMoments(ShareParams shareParams, SucceedAndFailedHandler handler) {
        share(shareParams, SendMessageToWX.Req.WXSceneTimeline, handler);
    }

    /**
     * The image (the shared picture, or the link's thumbnail) is fetched off the main thread; the
     * request is then sent from the main thread.
     */
    private void share(final ShareParams params, final int scene, final SucceedAndFailedHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking network read that returns null when there is no http image or the fetch
                // fails; send decides per share type what null means.
                final byte[] image = download(params.image);
                // send runs on the main thread, so building the request and any failure send
                // reports happen there.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        send(params, scene, image, handler);
                    }
                });
            }
        }).start();
    }

    private void send(ShareParams params, int scene, byte[] image, SucceedAndFailedHandler handler) {
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = params.title;
        msg.description = params.text;
        // Any type other than LINK is sent as a picture, which needs the downloaded bytes.
        if (params.shareType == ShareType.LINK) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = params.link;
            msg.mediaObject = webpage;
            // The thumbnail is optional for a link: without the image the card has none.
            Bitmap bmp = image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
            if (bmp != null) {
                // Keeps the aspect ratio at width 150: a 600x400 picture gives 150*400/600 = 100.
                // The inner max(1, ...) stops a zero width from dividing by zero, and the outer
                // one turns a 3000x10 strip's 0 into 1.
                int height = Math.max(1, THUMB_SIZE * bmp.getHeight() / Math.max(1, bmp.getWidth()));
                msg.setThumbImage(Bitmap.createScaledBitmap(bmp, THUMB_SIZE, height, true));
            }
        } else {
            // Without bytes there is nothing to share, so the handler fails at once with ERR_COMM
            // and no request goes out.
            if (image == null) {
                handler.onFailure(BaseResp.ErrCode.ERR_COMM);
                return;
            }
            msg.mediaObject = new WXImageObject(image);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A millisecond timestamp gives each request its own transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;

        // Listening starts before sendReq. When sendReq returns false no reply will come, so the
        // observer is removed and the failure is reported here instead.
        final WechatObserver observer = listen(handler);
        if (!createApi(MyApplicationLike.getInstance().getApplication()).sendReq(req)) {
            observable.deleteObserver(observer);
            handler.onFailure(BaseResp.ErrCode.ERR_SENT_FAILED);
        }
    }

    /**
     * Only the latest share listens: an earlier share that WeChat never answered is dropped.
     */
    private WechatObserver listen(final SucceedAndFailedHandler handler) {
        observable.deleteObservers();
        WechatObserver observer = new WechatObserver() {
            @Override
            public void handleStateChange(int errCode) {
                // Removing itself first means each observer fires at most once, even if another
                // errCode arrives later.
                observable.deleteObserver(this);
                // Only ERR_OK counts as success; any other code, such as a cancel, reaches
                // onFailure unchanged.
                if (errCode == BaseResp.ErrCode.ERR_OK)
                    handler.onSuccess(errCode);
                else
                    handler.onFailure(errCode);
            }
        };
        observable.addObserver(observer);
        return observer;
    }

    private static byte[] download(String url) {
        // Only addresses starting with http are fetched; null, local paths and other schemes give
        // null.
        if (url == null || !url.startsWith("http"))
            return null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Five-second connect and read limits keep the share thread from hanging; a timeout
            // throws and ends in null.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // Any status but 200 gives null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Copies the body in 8 KB chunks until read returns -1 at end of stream.
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            // Every failure, such as a bad URL, an I/O error or a timeout, is logged and turned
            // into null, which send handles.
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early null return for a non-200 status.
            if (conn != null)
                conn.disconnect();
        }
    }
}
