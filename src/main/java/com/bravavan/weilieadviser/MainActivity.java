/*
 * Home screen with four entry buttons. onCreate wires the buttons and asks the presenter for
 * public info with the device token. The presenter answers through onLoadData for the update check
 * and through onHasMustReadMsg for a must-read notice. Each button first calls isLogin with
 * REQUEST_LOGIN and does nothing more when that returns false; otherwise it opens its list or
 * upload screen.
 */
package com.bravavan.weilieadviser;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bravavan.weilieadviser.business.share.ShareListActivity;
import com.bravavan.weilieadviser.business.study.StudyListActivity;
import com.bravavan.weilieadviser.business.tasks.TaskListActivity;
import com.bravavan.weilieadviser.business.workupload.WorkUploadActivity;
import com.bravavan.weilieadviser.core.base.BaseLoginActivity;
import com.bravavan.weilieadviser.core.base.PubWebviewActivity;
import com.bravavan.weilieadviser.core.base.presenter.PublicPresenterCompl;
import com.bravavan.weilieadviser.core.base.view.IBasePublicView;
import com.bravavan.weilieadviser.model.AccountInfo;
import com.bravavan.weilieadviser.model.MessageInfo;
import com.bravavan.weilieadviser.model.UpdateInfo;
import com.bravavan.weilieadviser.service.DownloadService;
import com.dev.anybox.common.assist.DialogUtils;
import com.dev.anybox.common.utils.AppUtil;

/**
 * 首页：四个任务入口（需要登录），启动时检查更新和必读公告
 */
public class MainActivity extends BaseLoginActivity<IBasePublicView, PublicPresenterCompl<IBasePublicView>>
        implements IBasePublicView, View.OnClickListener {

    /**
     * Request code passed to the base class's isLogin check.
     */
    private static final int REQUEST_LOGIN = 108;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTitle(getString(R.string.app_name));
        findViewById(R.id.main_task_list_btn).setOnClickListener(this);
        findViewById(R.id.main_share_list_btn).setOnClickListener(this);
        findViewById(R.id.main_study_list_btn).setOnClickListener(this);
        findViewById(R.id.main_work_upload_btn).setOnClickListener(this);
        // Runs on each creation, so the update prompt and the must-read notice can appear again
        // after the activity is recreated.
        mPresenter.getPublicInfo(this, AccountInfo.getInstance().getDeviceToken(activity));
    }

    @Override
    public PublicPresenterCompl<IBasePublicView> initPresenter() {
        return new PublicPresenterCompl<>();
    }

    @Override
    public void onClick(View v) {
        // A false result stops here, so no screen opens on this tap.
        if (!isLogin(REQUEST_LOGIN)) {
            return;
        }
        // Ids are compared in an if chain; a view with none of the four ids does nothing.
        int id = v.getId();
        if (id == R.id.main_task_list_btn) {
            startActivity(new Intent(activity, TaskListActivity.class));
        } else if (id == R.id.main_share_list_btn) {
            startActivity(new Intent(activity, ShareListActivity.class));
        } else if (id == R.id.main_study_list_btn) {
            startActivity(new Intent(activity, StudyListActivity.class));
        } else if (id == R.id.main_work_upload_btn) {
            startActivity(new Intent(activity, WorkUploadActivity.class));
        }
    }

    /**
     * 服务器上的版本比本应用新时，提示下载安装
     */
    @Override
    public void onLoadData(final UpdateInfo updateInfo) {
        // UpdateInfo.versionNumber turns the installed version name into a number, which is
        // compared with the server's latest version.
        int current = UpdateInfo.versionNumber(AppUtil.getVersionName(activity));
        // An equal or lower server version means no dialog: with server 12 and installed 12, this
        // returns.
        if (updateInfo.getLatestversion() <= current) {
            return;
        }
        // The confirm button starts DownloadService with the url and the isFoucusUpdate extra; the
        // cancel button gets a null listener.
        DialogUtils.showDefaultDialog(activity, "发现新版本", updateInfo.getMsg(), "立即更新", "以后再说",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity, DownloadService.class);
                        intent.putExtra("url", updateInfo.getUrl());
                        intent.putExtra("isFoucusUpdate", updateInfo.getIsfocusupdate());
                        startService(intent);
                    }
                }, null);
    }

    /**
     * 必读公告在网页中打开
     */
    @Override
    public void onHasMustReadMsg(MessageInfo msgInfo) {
        Intent intent = new Intent(activity, PubWebviewActivity.class);
        // The notice's content is used as the page address, and PubWebviewActivity reads these url
        // and title extras.
        intent.putExtra("url", msgInfo.getContent());
        intent.putExtra("title", msgInfo.getTitle());
        startActivity(intent);
    }
}
