/*
 * Shows one share task with its title, description, reward text, award rules and an editable
 * message beside a live preview, then shares it to WeChat and reports the share to the server.
 * onCreate takes the task from the intent, sends a detail request, and fills the screen from the
 * intent copy right away. When the detail request returns data, info is rebuilt from it and the
 * screen is filled again. Share type 20 is shown as an image grid; any other type becomes a link
 * card with an editable title. Each successful share posts its target, "10" or "20", through
 * shareResult.
 */
package com.bravavan.weilieadviser.business.share;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dev.anybox.common.log.Log;
import com.dev.anybox.common.utils.ToastUtil;
import com.dev.anybox.core.presenter.AnyboxBasePresenterCompl;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.bravavan.weilieadviser.Helper.WechatHelper;
import com.bravavan.weilieadviser.R;
import com.bravavan.weilieadviser.business.share.adapter.ShareImgsAdapter;
import com.bravavan.weilieadviser.core.base.BaseShareActivity;
import com.bravavan.weilieadviser.core.base.interfaces.MyHttpRequestCallBack;
import com.bravavan.weilieadviser.model.AccountInfo;
import com.bravavan.weilieadviser.model.MyHttpInfo;
import com.bravavan.weilieadviser.model.ShareInfo;
import com.bravavan.weilieadviser.model.ShareParams;
import com.bravavan.weilieadviser.utils.CommonUtils;
import com.bravavan.weilieadviser.utils.GoUtils;
import com.bravavan.weilieadviser.utils.RequestUtils;
import com.bravavan.weilieadviser.utils.SucceedAndFailedHandler;
import com.bravavan.weilieadviser.view.recyclerview.YSFullyGridLayoutManager;

import java.util.TreeMap;

public class ShareDetailActivity extends BaseShareActivity {
    @BindView(R.id.share_title_tv)
    TextView shareTitleTv;
    @BindView(R.id.share_des_tv)
    TextView shareDesTv;
    @BindView(R.id.share_edit_content_et)
    EditText shareEditContentEt;
    @BindView(R.id.share_edit_title_et)
    EditText shareEditTitleEt;
    @BindView(R.id.share_preview_content_et)
    TextView sharePreviewContentEt;
    @BindView(R.id.share_preview_imgs_rv)
    RecyclerView sharePreviewImgsRv;
    @BindView(R.id.share_preview_imgs_ll)
    LinearLayout sharePreviewImgsLl;
    @BindView(R.id.share_preview_icon_iv)
    ImageView sharePreviewIconIv;
    @BindView(R.id.share_preview_linktext_tv)
    TextView sharePreviewLinktextTv;
    @BindView(R.id.share_preview_link_ll)
    LinearLayout sharePreviewLinkLl;
    @BindView(R.id.share_btn_share_tv)
    TextView shareBtnShareTv;
    @BindView(R.id.share_reward_tv)
    TextView shareRewardTv;
    @BindView(R.id.share_edit_title_ll)
    LinearLayout shareEditTitleLl;
    @BindView(R.id.share_masseur_header_iv)
    ImageView shareMasseurHeaderIv;
    @BindView(R.id.share_masseur_name_iv)
    TextView shareMasseurNameIv;
    @BindView(R.id.share_main_ll)
    LinearLayout shareMainLl;
    @BindView(R.id.share_edit_title_tv)
    TextView shareEditTitleTv;
    @BindView(R.id.share_award_tv)
    TextView shareAwardTv;
    /**
     * The task being shown. The intent extra replaces it in onCreate, and each detail response
     * that carries data replaces it again. Click handlers read it when they run, so they always
     * see the latest copy.
     */
    ShareInfo info = new ShareInfo();

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.activity_share_detail);
        ButterKnife.bind(this);
        info = getIntent().getParcelableExtra("ShareInfo");
        init();
    }

    /**
     * No presenter: this screen sends its own requests through RequestUtils.
     */
    @Override
    public AnyboxBasePresenterCompl initPresenter() {
        return null;
    }

    /**
     * setData runs right after the request is sent, so the screen first shows the task from the
     * intent, and the response may redraw it later.
     */
    private void init() {
        initGoBack();
        setTitle("任务详情");
        getShareDetail();
        setData();
    }

    /**
     * Needs info to already hold the id taken from the intent extra.
     */
    private void getShareDetail() {
        showProgress();
        TreeMap<String, String> params = new TreeMap<>();
        params.put("_c", "share");
        params.put("_a", "shareDetail");
        params.put("id", info.getId());
        params.put("caller", onCreateCaller(params));
        RequestUtils.getInstance().sendHttpPost(params, new MyHttpRequestCallBack() {
            @Override
            public void onSuccess(MyHttpInfo responseInfo) {
                onShowProgress(false);
                if (responseInfo.getStatus()) {
                    JSONObject job = responseInfo.getData();
                    // A true status with no data object shows the server message instead of
                    // redrawing.
                    if (job == null) {
                        onShowProgress(false);
                        ToastUtil.makeText(activity, responseInfo.getMsg());
                    } else {
                        info = new ShareInfo(responseInfo.getData());
                        setData();
                    }
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                onShowProgress(false);
                // onError is overridden below with an empty body, so this toast is the only
                // feedback the user sees.
                ToastUtil.makeText(activity, msg);
                if (e != null)
                    e.printStackTrace();
                if (!TextUtils.isEmpty(msg))
                    onError(msg);
            }
        });
    }

    /**
     * Runs from init and again after each detail response, so every text and visibility is set
     * again from the current info on each call.
     */
    private void setData() {
        setRightBtn();
        // Share state "3" hides the share button, and any other state shows it, so a redraw also
        // restores it when the state changes.
        if (info.getShareState().equals("3")) {
            shareBtnShareTv.setVisibility(View.GONE);
        } else {
            shareBtnShareTv.setVisibility(View.VISIBLE);
        }

        shareRewardTv.setText(info.getStateDes());
        shareTitleTv.setText(info.getTitle());
        shareDesTv.setText(info.getDes());
        shareEditContentEt.setText(info.getShareContent());
        sharePreviewContentEt.setText(info.getShareContent());
        shareAwardTv.setText(info.getAwardRule());

        // The name shown comes from the signed-in account, not from the task.
        shareMasseurNameIv.setText(AccountInfo.getInstance().getUserName(activity));

        shareEditContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies each edit into the preview so the preview matches the text that will be
                // shared.
                sharePreviewContentEt.setText(s);
            }
        });


        // Type 20 is the image layout: no title editor and no link card, just a grid of the task
        // images.
        if (info.getShareType() == 20) {
            shareEditTitleLl.setVisibility(View.GONE);
            sharePreviewImgsLl.setVisibility(View.VISIBLE);
            sharePreviewLinkLl.setVisibility(View.GONE);

            // Three columns, vertical, not reversed.
            YSFullyGridLayoutManager manager = new YSFullyGridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false);
            sharePreviewImgsRv.setLayoutManager(manager);

            final ShareImgsAdapter adapter = new ShareImgsAdapter(info.getShareImages());
            sharePreviewImgsRv.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            shareEditTitleTv.setText("你要说的话，内容可编辑:");
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Opens the full list at the tapped position; info is read at tap time, so a
                    // later redraw's images are used.
                    GoUtils.GoPhotoPreviewActivity(activity, info.getShareImages(), position, true);
                }
            });
        } else {
            shareEditTitleLl.setVisibility(View.VISIBLE);
            sharePreviewImgsLl.setVisibility(View.GONE);
            sharePreviewLinkLl.setVisibility(View.VISIBLE);
            // The link card uses the first image as its icon only when the list has one; otherwise
            // the icon view is left as it is.
            if (info.getShareImages().size() > 0)
                Glide.with(activity).load(info.getShareImages().get(0)).into(sharePreviewIconIv);
            shareEditTitleEt.setText(info.getShareTitle());
            sharePreviewLinktextTv.setText(info.getShareTitle());

            shareEditTitleEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Mirrors the edited title into the link card text.
                    sharePreviewLinktextTv.setText(s);
                }
            });
        }
    }

    @OnClick({R.id.share_btn_share_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.share_btn_share_tv:
                // A fresh ShareInfo holds only what the share needs, built from the edited fields
                // rather than the server copy.
                ShareInfo shareInfo = new ShareInfo();
                // An image share sends image 0; a link share sends it as its icon only when it has
                // one.
                if (info.getShareType() == 20) {
                    shareInfo.setShareImage(info.getShareImages().get(0));
                } else {
                    if (info.getShareImages().size() > 0)
                        shareInfo.setShareImage(info.getShareImages().get(0));
                    shareInfo.setShareLink(info.getShareLink());
                }
                // For image shares the title editor is hidden, yet its text is still read and
                // sent.
                shareInfo.setShareTitle(shareEditTitleEt.getText().toString().trim());
                shareInfo.setShareContent(shareEditContentEt.getText().toString().trim());
                shareInfo.setType(info.getType());
                // The trimmed message is also placed on the clipboard, and a toast tells the user
                // so.
                CommonUtils.copyString(activity,shareEditContentEt.getText().toString().trim());
                ToastUtil.makeText(activity, "分享内容已复制到剪切板");
                // Type 20 is shared as an image; every other type is shared as a URL with the link
                // set above.
                share2WeChat(info.getShareType() == 20 ? MEDIA_TYPE.IMAGE : MEDIA_TYPE.URL, shareInfo, new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        toast("分享成功");
                        Log.e(TAG, "分享 " + share_media.name());
                        // Maps the inherited shareType to the report code: "10" for the WeChat
                        // circle, "20" for anything else. These are the same codes used by
                        // shareToWechatMoments and shareToWechat.
                        shareResult(shareType == SHARE_TYPE.WEIXIN_CIRCLE ? "10" : "20");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        toast("分享失败");
                        Log.e(TAG, "分享失败 " + share_media.name());
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        toast("取消分享");
                    }
                });
                break;
        }
    }

    /**
     * Records that this task was shared, sending the task id and the target code. A success only
     * hides progress.
     */
    private void shareResult(String shareType) {
        showProgress();
        TreeMap<String, String> params = new TreeMap<>();
        params.put("_c", "share");
        params.put("_a", "shareUserAdd");
        params.put("share_id", info.getId());
        params.put("type", shareType);
        params.put("caller", onCreateCaller(params));
        RequestUtils.getInstance().sendHttpPost(params, new MyHttpRequestCallBack() {
            @Override
            public void onSuccess(MyHttpInfo responseInfo) {
                onShowProgress(false);
                if (responseInfo.getStatus()) {

                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                onShowProgress(false);
                ToastUtil.makeText(activity, msg);
                if (e != null)
                    e.printStackTrace();
                if (!TextUtils.isEmpty(msg))
                    onError(msg);
            }
        });
    }

    /**
     * On success reports code "10"; the failure error code is not used, and nothing is reported.
     */
    @Override
    public void shareToWechatMoments(ShareParams shareParams) {
        WechatHelper.getInstance().shareWechatMoments(shareParams, new SucceedAndFailedHandler() {
            @Override
            public void onSuccess(Object obj) {
                toast("分享成功");
                shareResult("10");
            }

            @Override
            public void onFailure(int errorCode) {
                toast("分享失败");
            }
        });
    }

    /**
     * On success reports code "20"; a failure only shows a toast.
     */
    @Override
    public void shareToWechat(ShareParams shareParams) {
        WechatHelper.getInstance().shareWechat(shareParams, new SucceedAndFailedHandler() {
            @Override
            public void onSuccess(Object obj) {
                toast("分享成功");
                shareResult("20");
            }

            @Override
            public void onFailure(int errorCode) {
                toast("分享失败");
            }
        });
    }

    /**
     * Opens the receipt screen with info as it stands at click time. Because setData calls this,
     * each redraw registers the button again.
     */
    private void setRightBtn() {
        initRightBtn("回执", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoUtils.GoShareReceiptActivity(activity, info);
            }
        });
    }

    /**
     * Left empty, so callbacks that route errors here add nothing beyond their own toast.
     */
    @Override
    public void onError(String msg) {

    }
}
