/*
 * Tests the share feature against the server with a signed-in account: the list, the detail
 * screen's preview, sending a link to WeChat, and the receipt upload. WeChat is simulated in two
 * halves. The test installs a package under its name so that share intents resolve, and answer()
 * sends responses back into WXEntryActivity as WeChat would. Detail screens are built from the
 * server's seeded shares through seeded(index); index 0 has id 201 and index 1 has id 202.
 */
package com.bravavan.weilieadviser.business.share;

import static com.dev.anybox.modules.take_photo.PhotoTestSupport.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.bravavan.weilieadviser.Helper.WechatHelper;
import com.bravavan.weilieadviser.R;
import com.bravavan.weilieadviser.model.ShareInfo;
import com.bravavan.weilieadviser.testsupport.AppTestSupport;
import com.bravavan.weilieadviser.utils.BaseConfig;
import com.bravavan.weilieadviser.wxapi.WXEntryActivity;
import com.dev.anybox.modules.take_photo.PhotoTestSupport;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.Map;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    /**
     * Share intents must target this package, and the link test installs a package under this
     * name.
     */
    private static final String WECHAT = "com.tencent.mm";
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        AppTestSupport.signIn();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void listShowsSharesAndRowOpensDetail() {
        ShareListActivity list = Robolectric.setupActivity(ShareListActivity.class);
        // Waits for the three seeded shares to load; the layout call makes the RecyclerView create
        // its row views.
        AppTestSupport.waitFor(() -> list.getDataSize() == 3);
        RecyclerView rv = list.findViewById(R.id.common_recyclerview);
        AppTestSupport.layout(rv);
        // With no scrolling, the second child is adapter position 1, which is share 202.
        View row = rv.getChildAt(1);
        assertEquals("春季购房节活动页", ((TextView) row.findViewById(R.id.item_share_title_tv)).getText().toString());

        AppTestSupport.tap(rv, row);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ShareDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("202", ((ShareInfo) next.getParcelableExtra("ShareInfo")).getId());
    }

    @Test
    public void imageShareShowsGridAndLivePreview() {
        ShareDetailActivity detail = detail(0);
        assertEquals(View.VISIBLE, detail.sharePreviewImgsLl.getVisibility());
        assertEquals(View.GONE, detail.sharePreviewLinkLl.getVisibility());
        assertEquals(3, detail.sharePreviewImgsRv.getAdapter().getItemCount());
        // The preview mirrors the edit field at once; the test checks right away, with no wait.
        detail.shareEditContentEt.setText("我的推荐语");
        assertEquals("我的推荐语", detail.sharePreviewContentEt.getText().toString());
    }

    @Test
    public void linkShareReportsOnlyWhatWechatSent() {
        // Installs a package with WeChat's name plus one activity under it, so the app sees it as
        // installed and share intents can be started.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WECHAT;
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = WECHAT;
        shadowOf(app.getPackageManager()).installPackage(wechat);
        ActivityInfo entry = new ActivityInfo();
        entry.packageName = WECHAT;
        entry.name = "com.tencent.mm.plugin.base.stub.WXEntryActivity";
        shadowOf(app.getPackageManager()).addOrUpdateActivity(entry);

        ShareDetailActivity detail = detail(1);
        assertEquals(View.VISIBLE, detail.sharePreviewLinkLl.getVisibility());
        detail.shareEditTitleEt.setText("新标题");
        assertEquals("新标题", detail.sharePreviewLinktextTv.getText().toString());

        // Besides sending, a share to friends puts the share's text on the clipboard.
        share(detail, "微信好友");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("点开看看春季购房节的优惠", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A cancelled answer shows the failure toast and is never reported to the server; the
        // count of 2 below would otherwise be 3.
        answer(BaseResp.ErrCode.ERR_USER_CANCEL);
        AppTestSupport.waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));

        share(detail, "微信好友");
        answer(BaseResp.ErrCode.ERR_OK);
        share(detail, "微信朋友圈");
        answer(BaseResp.ErrCode.ERR_OK);
        // Only the two OK answers are reported, in order: type 20 for a friend share and 10 for a
        // Moments share.
        AppTestSupport.waitFor(() -> AppTestSupport.requests("share", "shareUserAdd").size() == 2);
        List<Map<String, String>> added = AppTestSupport.requests("share", "shareUserAdd");
        assertEquals("202", added.get(0).get("share_id"));
        assertEquals("20", added.get(0).get("type"));
        assertEquals("10", added.get(1).get("type"));

        // a link share without images still goes out, with no icon
        detail.info.getShareImages().clear();
        // share() asserts that the intent reached WeChat's package, so this passes only if the
        // share without images is still sent.
        share(detail, "微信好友");
    }

    @Test
    public void receiptUploadsPickedImageAndFailsWithoutOne() throws Exception {
        // Photo permissions are granted up front, so the image picker is not held up by a
        // permission request.
        shadowOf(app).grantPermissions(BaseConfig.PERMISSIONS_PHOTO);
        File picked = new File(app.getFilesDir(), "DCIM/receipt.jpg");
        // Registers one 300x400 image with the test media provider, so the picker has something to
        // pick.
        PhotoTestSupport.MediaProvider.register().addImage(picked, 300, 400);
        Intent intent = new Intent(app, ShareReceiptActivity.class).putExtra("ShareInfo", seeded(0));
        ShareReceiptActivity receipt = Robolectric.buildActivity(ShareReceiptActivity.class, intent).setup().get();
        assertEquals("2019-03-01 -- 2019-03-31", receipt.shareTimeTv.getText().toString());

        // Tapping share before picking an image makes the upload fail with a toast, and no receipt
        // is posted.
        receipt.shareBtnTv.performClick();
        AppTestSupport.runUploadService();
        AppTestSupport.waitFor(() -> "上传失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppTestSupport.requests("share", "shareReceipt").isEmpty());

        receipt.shareImgIv.performClick();
        PhotoTestSupport.pickFirstImage(receipt);
        receipt.shareBtnTv.performClick();
        AppTestSupport.runUploadService();

        AppTestSupport.waitFor(receipt::isFinishing);
        // The receipt's url is the key sent in the first upload, which ties the receipt to the
        // uploaded file.
        Map<String, String> posted = AppTestSupport.requests("share", "shareReceipt").get(0);
        assertEquals("201", posted.get("share_id"));
        assertEquals(AppTestSupport.requests("qiniu", "upload").get(0).get("key"), posted.get("url"));
    }

    private ShareInfo seeded(int index) {
        return new ShareInfo(server.seed().getJSONArray("shares").getJSONObject(index));
    }

    private ShareDetailActivity detail(int index) {
        Intent intent = new Intent(app, ShareDetailActivity.class).putExtra("ShareInfo", seeded(index));
        ShareDetailActivity detail = Robolectric.buildActivity(ShareDetailActivity.class, intent).setup().get();
        // Waits until the detail holds images whose first entry starts with http, so previews and
        // shares use loaded data.
        AppTestSupport.waitFor(() -> detail.info.getShareImages().size() > 0
                && detail.info.getShareImages().get(0).startsWith("http"));
        return detail;
    }

    /** Taps share, picks the target in the menu and waits for the request to reach WeChat. */
    private void share(ShareDetailActivity detail, String target) {
        // Each share waits until the share button is enabled again before tapping it.
        AppTestSupport.waitFor(() -> detail.shareBtnShareTv.isEnabled());
        detail.shareBtnShareTv.performClick();
        // The share menu opens in its own window; reflection reads WindowManagerGlobal's private
        // mViews list of root views, and the last entry is the newest window.
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        clickText(windows.get(windows.size() - 1), target);
        // A one-element array lets the lambda store the intent; each getNextStartedActivity call
        // also removes it from the queue.
        Intent[] sent = new Intent[1];
        AppTestSupport.waitFor(() -> (sent[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(WECHAT, sent[0].getComponent().getPackageName());
    }

    /** WeChat's answer, as WeChat delivers it to the app's WXEntryActivity. */
    private void answer(int errCode) {
        // errCode alone decides whether the app treats the share as sent, cancelled or failed.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        // toBundle writes the response fields into the bundle that becomes the intent's extras.
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=" + WechatHelper.WX_APP_ID;
        Intent intent = new Intent(app, WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", WECHAT)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, Build.SDK_INT, WECHAT));
        // Building and setting up WXEntryActivity with this intent hands it the response the same
        // way a launch from WeChat would.
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }
}
