/*
 * Shows one study task passed in as a StudyInfo extra, plays its voice recording through a shared
 * music player service, and lets the user photograph a result and submit it. Playback requests go
 * out as numeric action codes to the service, and the service's messages come back through
 * mPlayerListener into mHandler, which updates the icons, time labels and seek bar on the main
 * thread. Submitting is a chain: a photo sets imageFilePath, the upload button fetches a Qiniu
 * token and queues the file with QiniuUploadService, the service's UPLOAD_RESULT broadcast reaches
 * uploadReceiver, and a successful upload posts its key to the server and closes the screen. The
 * player listener is attached only between onResume and onPause, while the upload receiver stays
 * registered from init until onDestroy.
 */
package com.bravavan.weilieadviser.business.study;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.dev.anybox.common.assist.Check;
import com.dev.anybox.common.utils.FileUtil;
import com.dev.anybox.common.utils.SDCardUtil;
import com.dev.anybox.common.utils.ToastUtil;
import com.dev.anybox.core.interfaces.PermissionCallback;
import com.dev.anybox.core.presenter.AnyboxBasePresenterCompl;
import com.dev.anybox.modules.musicplayer.ABGsonHelper;
import com.dev.anybox.modules.musicplayer.ABMusicService;
import com.dev.anybox.modules.musicplayer.ABMusicServiceBean;
import com.dev.anybox.modules.musicplayer.ABSongBean;
import com.dev.anybox.modules.musicplayer.IABMusicPlayer;
import com.dev.anybox.modules.musicplayer.IABMusicPlayerListener;
import com.dev.anybox.modules.take_photo.CameraPhotoActivity;
import com.dev.anybox.views.ABButton;
import com.bravavan.weilieadviser.R;
import com.bravavan.weilieadviser.core.base.BaseMVPActivity;
import com.bravavan.weilieadviser.core.base.MyApplicationLike;
import com.bravavan.weilieadviser.core.base.interfaces.MyHttpRequestCallBack;
import com.bravavan.weilieadviser.model.FileInfo;
import com.bravavan.weilieadviser.model.MyHttpInfo;
import com.bravavan.weilieadviser.model.StudyInfo;
import com.bravavan.weilieadviser.model.UploadItemInfo;
import com.bravavan.weilieadviser.service.QiniuUploadService;
import com.bravavan.weilieadviser.utils.RequestUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.TreeMap;

public class StudyDetailActivity extends BaseMVPActivity {

    /**
     * Broadcast action the upload service is told to send when the queued file finishes; the same
     * string is set on the upload item and used in the receiver's filter.
     */
    public static final String UPLOAD_RESULT = "com.bravavan.weilieadviser.business.study.upload_result";

    /**
     * Placeholder until onCreate replaces it with the "StudyInfo" parcelable extra, which setData,
     * playMusic and the upload steps all read.
     */
    StudyInfo info=new StudyInfo();

    @BindView(R.id.study_title_tv)
    TextView studyTitleTv;
    @BindView(R.id.study_des_tv)
    TextView studyDesTv;
    @BindView(R.id.study_award_tv)
    TextView studyAwardTv;
    @BindView(R.id.study_record_img_iv)
    ImageView studyRecordImgIv;
    @BindView(R.id.study_reward_tv)
    TextView studyRewardTv;
    @BindView(R.id.study_btn_upload_tv)
    TextView studyBtnUploadTv;
    @BindView(R.id.music_play_iv)
    ImageView musicPlayIv;
    @BindView(R.id.music_cur_position_tv)
    TextView musicCurPositionTv;
    @BindView(R.id.music_cur_music_progress_pb)
    SeekBar musicCurMusicProgressPb;
    @BindView(R.id.music_duration_tv)
    TextView musicDurationTv;
    @BindView(R.id.study_detail_backward_btn)
    ABButton studyDetailBackwardBtn;
    @BindView(R.id.study_detail_fast_btn)
    ABButton studyDetailFastBtn;
    @BindView(R.id.study_detail_play_btn)
    ABButton studyDetailPlayBtn;
    @BindView(R.id.study_main_ll)
    LinearLayout studyMainLl;
    @BindView(R.id.study_award_ll)
    LinearLayout studyAwardLl;

    /**
     * Filled from the token request's response just before the upload is queued.
     */
    String uploadToken ="";
    /**
     * Cleared and refilled with a single item on each upload attempt, so only the latest photo is
     * queued.
     */
    ArrayList<UploadItemInfo> upLoadList=new ArrayList<>();

    /**
     * Set from the camera result's "SavePath" extra and used as the local file to upload.
     */
    String imageFilePath="";

    /**
     * Request code passed to the camera screen and matched again in onActivityResult.
     */
    int STUDY_RESULT_MAKEPHOTO = 4004;

    /**
     * Kept only so onDestroy can drop the reference to the last playback-start thread.
     */
    private Thread thread;

    private IABMusicPlayer mMusicPlayerService;
    private boolean isPlaying = false;

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.activity_study_detail);
        ButterKnife.bind(this);
        // Replaces the default StudyInfo before init, because setData reads its title, content and
        // award rule.
        info=getIntent().getParcelableExtra("StudyInfo");
        // Must follow ButterKnife.bind, since setData and the seek bar listener use the bound
        // views.
        init();
    }

    @Override
    public AnyboxBasePresenterCompl initPresenter() {
        // No presenter is used; all requests are made directly from this activity.
        return null;
    }

    private void init() {
        initGoBack();
        setTitle("任务详情");
        registerReceiver();
        // The player is shared through the application object, so playback state can outlive this
        // screen.
        mMusicPlayerService = MyApplicationLike.getInstance().getMusicPlayerService();
        setData();

        musicCurMusicProgressPb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for programmatic changes as well as drags, so the label follows both the
                // handler updates and the user. Progress is in milliseconds: 75000 shows "1:15".
                musicCurPositionTv.setText(progress / 1000 / 60 + ":" + progress / 1000 % 60);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (ABMusicService.MUSIC_CURRENT_ACTION == 255) {
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The new position is sent only when the drag ends, as a millisecond string, not
                // on every intermediate change.
                try {
                    int progress = seekBar.getProgress();
                    mMusicPlayerService.action(270, progress + "");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * @return void
     * @Description:注册上传结果的广播
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UPLOAD_RESULT);
        registerAppReceiver(uploadReceiver, filter);
    }

    private void setData() {
        studyTitleTv.setText(info.getTitle());
        studyDesTv.setText(info.getContent());
        if(!Check.isEmpty(info.getAwardRule())){
            // The award section is shown only for a non-empty rule; otherwise it keeps the
            // visibility set in the layout.
            studyAwardLl.setVisibility(View.VISIBLE);
            studyAwardTv.setText(info.getAwardRule());
        }
        // Initial duration label; the first progress message from the player overwrites it with
        // the real duration.
        musicDurationTv.setText("5:00");
    }

    @OnClick({R.id.music_play_iv, R.id.study_btn_upload_tv,R.id.study_detail_backward_btn,R.id.study_detail_fast_btn,R.id.study_detail_play_btn,R.id.study_record_img_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.music_play_iv:
                try {
                    onPlayBtnPress();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.study_btn_upload_tv:
                // Only starts the chain; the actual upload and the submission happen later in the
                // token callback and the broadcast receiver.
                getQiniuToken();
                break;
            case R.id.study_detail_backward_btn:
                // Steps back 10 seconds, to the start at most.
                int progress=Math.max(0, musicCurMusicProgressPb.getProgress()-10000);
                musicCurPositionTv.setText(progress / 1000 / 60 + ":" + progress / 1000 % 60);
                try {
                    mMusicPlayerService.action(270, progress + "");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.study_detail_fast_btn:
                // Moves 10 seconds forward from the seek bar's position, sent with the same code
                // as a drag. For example, 25000 becomes 35000 and the label shows "0:35".
                int progress2=musicCurMusicProgressPb.getProgress()+10000;
                musicCurPositionTv.setText(progress2 / 1000 / 60 + ":" + progress2 / 1000 % 60);
                try {
                    mMusicPlayerService.action(270, progress2 + "");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.study_detail_play_btn:
                try {
                    onPlayBtnPress();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.study_record_img_iv:
                selectImg();
                break;
        }
    }

    private String getPhotoPath() {
        String result = "";
        try {
            // The timestamp keeps each photo's file name distinct, such as study_<millis>.jpg
            // under the app's "study/" folder.
            String fileName = "study_" + System.currentTimeMillis() + ".jpg";
            File file = FileUtil.createFile(SDCardUtil.getMainPath(activity) + "study/",
                    fileName);
            result = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays an empty string if the file could not be created, since the exception is only
        // printed.
        return result;
    }

    private void selectImg(){
        onRequestPerimssion(PERMISSIONS_PHOTO, new PermissionCallback() {
            @Override
            public void onPermissionSuccess() {
                // Asks the camera screen for a 640 by 480 photo saved at a fresh path; the result
                // comes back in onActivityResult under STUDY_RESULT_MAKEPHOTO.
                CameraPhotoActivity.start(activity, getPhotoPath(), 640, 480, STUDY_RESULT_MAKEPHOTO, false, false);
            }

            @Override
            public void onPermissionFailed() {
                toast("您没有同意所有权限,该功能暂不能使用");
            }
        });
    }
    private void playMusic() {
        // The progress indicator stays up until the handler's first position message calls
        // onShowProgress(false).
        showProgress();
        // The request is built and sent off the main thread, and the caller returns at once.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Builds a one-song playlist starting at index 0 that points at the task's voice
                // URL rather than a local file, serialized to JSON for the service.
                ABMusicServiceBean musicServiceBean = new ABMusicServiceBean();
                musicServiceBean.position = 0;
                ABSongBean song = new ABSongBean();
                song.title = info.getTitle();
                song.file_path = "";
                song.file_link = info.getVoiceUrl();
                musicServiceBean.song_list.add(song);
                try {
                    mMusicPlayerService.action(255,
                            ABGsonHelper.getGson().toJson(musicServiceBean));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * @return void
     * @Description:音乐播放点击事件
     */
    private void onPlayBtnPress() throws RemoteException {
        // The choice depends on the service's static record of its last action code, not on the
        // isPlaying field. For codes 255 and 259 it sends the next code and swaps the icon and
        // label; for 260 or any other value it starts the song from scratch.
        switch (ABMusicService.MUSIC_CURRENT_ACTION) {
            case 255:
                mMusicPlayerService.action(259, "");
                musicPlayIv.setImageResource(R.drawable.music_stop);
                studyDetailPlayBtn.setText("播放");
                break;
            case 259:
                mMusicPlayerService.action(280, "");
                musicPlayIv.setImageResource(R.drawable.music_play);
                studyDetailPlayBtn.setText("暂停");
                break;
            case 260:
                playMusic();
                musicPlayIv.setImageResource(R.drawable.music_play);
                studyDetailPlayBtn.setText("暂停");
                break;
            default:
                // Unlike case 260, the icon and label are left unchanged here; the handler's 255
                // case updates them once the service reports back.
                playMusic();
                break;
        }
    }

    /**
     * Stub callbacks arrive on a binder thread, which is why the message is passed to mHandler
     * instead of touching views here.
     */
    IABMusicPlayerListener mPlayerListener = new IABMusicPlayerListener.Stub() {

        @Override
        public void action(int action, Message msg) throws RemoteException {
            // 播放服务的回调交给主线程的Handler处理
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Created with no Looper argument on the main thread, so it runs there, which lets
     * releaseHandlers find and clear it.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 257:
                    try {
                        ABSongBean songBean = (ABSongBean) mMusicPlayerService.getCurrentSongInfo().obj;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
                case 255: {
                    try {
                        // The icon and label are switched only when the service has a current song
                        // and its last action code is still 255.
                        ABSongBean songBean = (ABSongBean) mMusicPlayerService.getCurrentSongInfo().obj;
                        if (songBean != null) {
                            if (ABMusicService.MUSIC_CURRENT_ACTION == 255) {
                                musicPlayIv.setImageResource(R.drawable.music_play);
                                studyDetailPlayBtn.setText("暂停");
                            }
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 270: {
                    ((StudyDetailActivity) activity).onShowProgress(false);
                    // arg1 and arg2 carry the position and duration in milliseconds; they are
                    // turned into whole seconds for the labels. For example, 75000 and 300000 show
                    // "1:15" and "5:0".
                    int curPosition = msg.arg1 / 1000;
                    int duration = msg.arg2 / 1000;
                    musicCurPositionTv.setText(curPosition / 60 + ":" + curPosition % 60);
                    musicDurationTv.setText(duration / 60 + ":" + duration % 60);
                    // The max is set before the progress because a SeekBar clamps progress to its
                    // current max; a position beyond the old max would otherwise be cut short.
                    musicCurMusicProgressPb.setMax(msg.arg2);
                    musicCurMusicProgressPb.setProgress(msg.arg1);
                }
                break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    private void uploadStudyResult(String key){
        showProgress();
        // TreeMap keeps the keys sorted, so onCreateCaller sees the parameters in a fixed order;
        // "caller" is added afterwards and is not part of its own input.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("_c", "work");
        params.put("_a", "recordLearnUserSubmit");
        params.put("record_good_id", info.getId());
        params.put("url", key);

        params.put("caller", onCreateCaller(params));
        RequestUtils.getInstance().sendHttpPost(params, new MyHttpRequestCallBack() {
            @Override
            public void onSuccess(MyHttpInfo responseInfo) {
                onShowProgress(false);
                if(responseInfo.getStatus()){
                    // The screen closes only when the server reports success; on a false status it
                    // stays open so the user can try again.
                    StudyDetailActivity.this.finish();
                    ToastUtil.makeText(activity,"提交成功！");
                }else{
                    ToastUtil.makeText(activity,"提交失败！");
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                onShowProgress(false);
                ToastUtil.makeText(activity, msg);
                if (e != null) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(msg)) {
                    onError(msg);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Re-attached on each resume because onPause detaches it. The icon is then synced,
            // since playback may have changed while the screen was hidden.
            mMusicPlayerService.registerListener(mPlayerListener);
            ABSongBean songBean = (ABSongBean) mMusicPlayerService.getCurrentSongInfo().obj;
            if (songBean != null) {
                if (ABMusicService.MUSIC_CURRENT_ACTION == 255) {
                    musicPlayIv.setImageResource(R.drawable.music_play);
                    studyDetailPlayBtn.setText("暂停");
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Paired with the registration in onResume, so the service stops calling into this
            // screen while it is not in the foreground.
            mMusicPlayerService.unregisterListener(mPlayerListener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String message) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in init; after this point no upload result reaches this
        // screen.
        unregisterReceiver(uploadReceiver);
        try {
            // Action 260 is sent whenever the service has recorded any action other than -1, so
            // leaving the screen ends its playback.
            if (ABMusicService.MUSIC_CURRENT_ACTION != -1) {
                mMusicPlayerService.action(260, "");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Clears queued messages so that no player update reaches the views after destruction.
        releaseHandlers();
        if (thread != null) {
            thread = null;
        }
    }

    /**
     * Uses reflection over this class's declared fields to find every Handler-typed field. Only
     * handlers bound to the main Looper are cleared, and removeCallbacksAndMessages(null) drops
     * all of their pending callbacks and messages.
     */
    private void releaseHandlers() {
        Class<?> cls = getClass();
        Field[] fields;
        try {
            fields = cls.getDeclaredFields();
            if (fields != null && fields.length > 0) {
                for (Field field : fields) {
                    field.setAccessible(true);

                    // get Handler type data member
                    if (Handler.class.isAssignableFrom(field.getType())) {
                        Handler handler = (Handler) field.get(this);
                        if (handler != null && handler.getLooper() == Looper.getMainLooper()) {
                            handler.removeCallbacksAndMessages(null);
                        }
                        // Access is restored only for Handler fields; other fields keep the
                        // accessible flag set in the loop.
                        field.setAccessible(false);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description:接收上传服务发送的广播
     */
    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (UPLOAD_RESULT.equals(intent.getAction())) {

                UploadItemInfo uii = intent.getParcelableExtra("com.bravavan.weilieadviser.service.QiniuUploadService.upload");
                // The extra is the upload item the service finished with. Its key is what the
                // server submission stores as "url".
                if (uii.isUploaded()) {
                    uploadStudyResult(uii.getUploadKey());
                } else {
                    ToastUtil.makeText(activity, "上传失败！");
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed camera result updates the path; a cancelled capture leaves the previous
        // photo in place.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == STUDY_RESULT_MAKEPHOTO) {
                imageFilePath= data.getStringExtra("SavePath");
                // Shows the saved photo in the record image so the user sees what will be
                // uploaded.
                Glide.with(activity).load(imageFilePath).into(studyRecordImgIv);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @return void
     * @Description:获取七牛上传需要的Token
     */
    private void getQiniuToken() {
        onShowProgress(true);
        final TreeMap<String, String> params = new TreeMap<>();
        params.put("_c", "index");
        params.put("_a", "getQiniuToken");
        // The signature is computed over the sorted parameters before "caller" itself is added,
        // the same way as in uploadStudyResult.
        params.put("caller", onCreateCaller(params));
        RequestUtils.getInstance().sendHttpPost(params, new MyHttpRequestCallBack() {
            @Override
            public void onSuccess(MyHttpInfo responseInfo) {
                onShowProgress(false);
                if (responseInfo.getStatus()) {
                    JSONObject job = responseInfo.getData();
                    uploadToken = job.getString("token");

                    FileInfo selFile = new FileInfo();
                    selFile.setLocalPath(imageFilePath);
                    // The item carries the task id and UPLOAD_RESULT, so the service's broadcast
                    // can be matched by uploadReceiver.
                    UploadItemInfo itemInfo = new UploadItemInfo("", selFile);
                    itemInfo.setId(info.getId());
                    itemInfo.setUploadResult(UPLOAD_RESULT);
                    upLoadList.clear();
                    upLoadList.add(itemInfo);
                    // Only queues the upload; the outcome arrives later as the UPLOAD_RESULT
                    // broadcast, not through this callback.
                    QiniuUploadService.addUploadInfo(activity, upLoadList, uploadToken);
                } else {
                    ToastUtil.makeText(activity, "获取七牛Token失败");
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                onShowProgress(false);
                ToastUtil.makeText(activity, msg);
                if (e != null) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(msg)) {
                    onError(msg);
                }
            }
        });
    }
}
