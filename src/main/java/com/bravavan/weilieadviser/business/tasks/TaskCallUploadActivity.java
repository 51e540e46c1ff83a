/*
 * Drives one round of outbound calling: it fetches a contact from the server, dials it, reads the
 * call's duration back from the device call log, and submits the chosen call outcome. A pending
 * record of the dialed contact lives in the "Upload_New" storage group. Every screen path treats a
 * non-empty DATA_MOBILE there as a dialed call not yet submitted, so the record survives leaving
 * and re-entering the app. Dialing writes the record, returning to the foreground restores it and
 * polls the call log, and a submit or "next" wipes it before the next contact loads. Outcome
 * options come from a separate request and are drawn as two checkbox groups, and exactly one group
 * may have selections on submit; a per-day counter kept in storage is shown in the title.
 */
package com.bravavan.weilieadviser.business.tasks;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.dev.anybox.common.assist.Check;
import com.dev.anybox.common.assist.DialogUtils;
import com.dev.anybox.common.utils.TimeUtil;
import com.dev.anybox.common.utils.ToastUtil;
import com.dev.anybox.core.interfaces.PermissionCallback;
import com.dev.anybox.core.presenter.AnyboxBasePresenterCompl;
import com.showjoy.android.storage.SHStorageManager;
import com.bravavan.weilieadviser.R;
import com.bravavan.weilieadviser.core.base.BaseMVPActivity;
import com.bravavan.weilieadviser.core.base.interfaces.MyHttpRequestCallBack;
import com.bravavan.weilieadviser.model.CallInfo;
import com.bravavan.weilieadviser.model.CallRecordInfo;
import com.bravavan.weilieadviser.model.CheckInfo;
import com.bravavan.weilieadviser.model.MyHttpInfo;
import com.bravavan.weilieadviser.model.TaskInfo;
import com.bravavan.weilieadviser.utils.BaseConfig;
import com.dev.anybox.common.log.LogUtil;
import com.dev.anybox.common.utils.ConvertUtil;
import com.bravavan.weilieadviser.utils.RequestUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TaskCallUploadActivity extends BaseMVPActivity {

    @BindView(R.id.work_call_name_tv)
    TextView workCallNameTv;
    @BindView(R.id.work_call_mobile_tv)
    TextView workCallMobileTv;
    @BindView(R.id.work_call_time_tv)
    TextView workCallTimeTv;
    @BindView(R.id.work_call_object_tv)
    TextView workCallObjectTv;
    @BindView(R.id.work_call_time_len_tv)
    TextView workCallTimeLenTv;
    @BindView(R.id.work_call_btn_tv)
    TextView workCallBtnTv;
    @BindView(R.id.work_call_yes_view_ll)
    LinearLayout workCallYesViewLl;
    @BindView(R.id.work_call_yes_ll)
    LinearLayout workCallYesLl;
    @BindView(R.id.work_call_no_view_ll)
    LinearLayout workCallNoViewLl;
    @BindView(R.id.work_call_no_ll)
    LinearLayout workCallNoLl;
    @BindView(R.id.work_get_next_ll)
    TextView workGetNextLl;
    @BindView(R.id.work_call_time_len_ll)
    LinearLayout workCallTimeLenLl;
    /**
     * Contact currently on screen; it is filled by the server request or rebuilt from the pending
     * record, and its id is sent as resume_id on submit.
     */
    CallInfo callInfo = null;


    /**
     * Call-log provider queried by getCallRecord; the columns array below is its projection, so
     * every column read from the cursor must be listed there.
     */
    private Uri callUri = CallLog.Calls.CONTENT_URI;
    private String[] columns = {CallLog.Calls.CACHED_NAME // 通话记录的联系人
            , CallLog.Calls.NUMBER// 通话记录的电话号码
            , CallLog.Calls.DATE// 通话记录的日期
            , CallLog.Calls.DURATION// 通话时长
            , CallLog.Calls.TYPE};// 通话类型

    private ContentResolver resolver;
    /**
     * Outcome options for a call that got through and for one that did not. getCallTypeData
     * replaces both lists wholesale, so views built from the older lists no longer touch the
     * current ones.
     */
    private ArrayList<CheckInfo> checkYesInfos = new ArrayList<>();
    private ArrayList<CheckInfo> checkNoInfos = new ArrayList<>();
    private ArrayList<CheckBox> checkBoxes = new ArrayList<>();
    private TaskInfo taskInfo = null;
    /**
     * Call-log entry matched to the pending dial; its duration fills the duration label and its
     * fields become the callData JSON on submit.
     */
    private CallRecordInfo recordInfo = null;
    /**
     * Count of submissions made today, read from the CALLNUM group under today's date string and
     * shown in the title.
     */
    private int callNum = 0;
    /**
     * Number of checkboxes per row in the outcome grids.
     */
    private int lineNum = 2;
    Handler mHandler = new Handler();
    /**
     * Number of call-log polls runer has made since the last dial; it is reset to 0 only just
     * before dialing.
     */
    Integer num=0;
    /**
     * Polls the call log for the pending dial. On a match it stores the duration and redraws from
     * storage; otherwise it shows the fetching text if a dial is pending and retries after one
     * second. Starting from num 0, misses raise num to 1 through 5 and repost only while num is
     * below 5, so at most five misses happen before polling stops.
     */
    Runnable runer = new Runnable() {
        @Override
        public void run() {
            recordInfo = getCallRecord();
            if (recordInfo != null) {
                // The duration goes into storage first because getNoUpload fills the duration
                // label from DATA_TIME_LEN, not from recordInfo.
                SHStorageManager.putToDisk("Upload_New", "DATA_TIME_LEN", recordInfo.getDuration()+"");
                getNoUpload();
            } else {
                String mobile = SHStorageManager.get("Upload_New", "DATA_MOBILE", "");
                if (!Check.isEmpty(mobile))
                    workCallTimeLenTv.setText("通话时长获取中");
                num++;
                if (num<5)
                    mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_call_upload);
        ButterKnife.bind(this);
        // The counter key is today's date string, so the count starts again at 0 each new day.
        callNum = SHStorageManager.get("CALLNUM", TimeUtil.getCurrentTimeInString(TimeUtil.DATE_FORMAT_DATE), 0);
        setTitle("今日拨打"+callNum+"个");
        navigationBar.setLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving with a pending record asks for confirmation; the record stays in storage
                // either way, so it is restored the next time the screen opens.
                String mobile = SHStorageManager.get("Upload_New", "DATA_MOBILE", "");
                final boolean[] noupload = {false};
                if (!Check.isEmpty(mobile)) {
                    DialogUtils.showIOSDialog(activity, "", "当前拨打数据还未提交，不提交不记工作量，是否确定退出？", "确定", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, null);
                } else {
                    finish();
                }
            }
        });
        navigationBar.setRightBtn("下一条", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming skips the current contact, because getNextData wipes the pending
                // record without sending anything.
                DialogUtils.showIOSDialog(activity, "", "如果有未提交数据将被忽略，不计费？", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getNextData();
                    }
                }, null);
            }
        });
        // TaskInfo may be absent; getCallNumServer then sends no task_id.
        taskInfo = getIntent().getParcelableExtra("TaskInfo");
        workCallBtnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRequestPerimssion(BaseConfig.PERMISSIONS_CALL_PHONE, new PermissionCallback() {
                    @Override
                    public void onPermissionSuccess() {
                        // Orange text marks that dialing was started; getNextData sets it back to
                        // white.
                        workCallBtnTv.setTextColor(getResources().getColor(R.color.orange));
                        String mobile = SHStorageManager.get("Upload_New", "DATA_MOBILE", "");
                        // With a pending record, the saved contact and call time are kept as they
                        // are. Without one, the current contact is saved first, so the call-log
                        // search after the call has a number and a start time to match.
                        if (!Check.isEmpty(mobile)) {
                            DialogUtils.showIOSDialog(activity, "提示", "当前有已拨打数据未提交确定要重新拨打吗？", "确定", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Resetting num and cancelling any queued poll lets a fresh
                                    // run of up to five polls start when the user returns from the
                                    // call.
                                    num = 0;
                                    mHandler.removeCallbacks(runer);
                                    callPhone(workCallMobileTv.getText().toString().trim());
                                }
                            }, null);
                        } else {
                            // Must run before callPhone so that DATA_CALL_TIME is earlier than the
                            // call's call-log entry.
                            saveNoUpload();
                            num = 0;
                            mHandler.removeCallbacks(runer);
                            callPhone(workCallMobileTv.getText().toString().trim());
                        }
                    }

                    @Override
                    public void onPermissionFailed() {
                        DialogUtils.showIOSDialog(activity, "", "您没有同意拨打电话权限,是进入设置界面设置？", "确定", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                goIntentSetting();
                            }
                        }, null);
                    }
                });
            }
        });
        workGetNextLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label still shows a placeholder while no duration is known, and submitting
                // then sends an empty callData, so the user is asked first.
                String timelen = workCallTimeLenTv.getText().toString().trim();
                if (callInfo != null && !Check.isEmpty(callInfo.getMobile()) && (timelen.equals("待拨打") || timelen.equals("通话时长获取中")))
                    DialogUtils.showIOSDialog(activity, "", "当前电话还未拨打或者还未获取到通话时长，是否继续提交？", "确定", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            uploadDataToServer();

                        }
                    }, null);
                else
                    uploadDataToServer();
            }
        });
        // On start, a pending record with a call time is restored, with one call-log lookup,
        // instead of fetching a new contact that would overwrite the data on screen.
        String mobile = SHStorageManager.get("Upload_New", "DATA_MOBILE", "");
        String callTime = SHStorageManager.get("Upload_New", "DATA_CALL_TIME", "");
        if (!Check.isEmpty(mobile) && !Check.isEmpty(callTime)) {
            recordInfo = getCallRecord();
            if (recordInfo != null)
                SHStorageManager.putToDisk("Upload_New", "DATA_TIME_LEN", recordInfo.getDuration()+"");
            getNoUpload();
        } else
            getCallNumServer();
        // Outcome options are fetched in both branches, alongside the contact request.
        getCallTypeData();
    }

    @Override
    public void applicationDidEnterForeground() {
        // Returning from the dialer lands here; the short delay comes before the first call-log
        // poll.
        mHandler.postDelayed(runer, 300);
        getNoUpload();
        // Options are reloaded only if a group is still empty, for example after an earlier
        // request failed.
        if (Check.isEmpty(checkYesInfos) || Check.isEmpty(checkNoInfos))
            getCallTypeData();
        callNum = SHStorageManager.get("CALLNUM", TimeUtil.getCurrentTimeInString(TimeUtil.DATE_FORMAT_DATE), 0);
        setTitle("今日拨打"+callNum+"个");

    }

    @Override
    public void applicationDidEnterBackground() {
    }

    /**
     * Rebuilds both outcome grids from the current lists in rows of lineNum checkboxes. There are
     * ceil(size / lineNum) rows, and row i starts at item i*lineNum and breaks after lineNum
     * items, so 5 items with lineNum 2 give rows [0,1], [2,3] and [4]. The group containers are
     * only ever made visible here, never hidden.
     */
    public void makeCallResuiltView() {
        if (checkYesInfos.size() > 0)
            workCallYesViewLl.setVisibility(View.VISIBLE);
        workCallYesLl.removeAllViews();
        for (int i = 0; i < Math.ceil((float) checkYesInfos.size() / (float) lineNum); i++) {
            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams llLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llLp.setMargins(0, ConvertUtil.dip2px(activity, 3), 0, ConvertUtil.dip2px(activity, 3));
            workCallYesLl.addView(linearLayout, llLp);
            for (int j = i * lineNum; j < checkYesInfos.size(); j++) {
                final CheckInfo checkInfo = checkYesInfos.get(j);
                CheckBox checkBox = new CheckBox(activity);
                LinearLayout.LayoutParams checkBoxLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                checkBox.setText(checkInfo.getTitle());
                checkBox.setTextSize(18);
                // The tag holds the option id; the checked state itself is kept on the CheckInfo.
                checkBox.setTag(checkInfo.getId());
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Toggles the model instead of copying isChecked, so box and model stay in
                        // step only while the model starts out unchecked like the new box.
                        checkInfo.setChecked(!checkInfo.isChecked());
                    }
                });
                linearLayout.addView(checkBox, checkBoxLp);
                if(j == i * lineNum + (lineNum - 1))
                    break;
            }
        }

        if (checkNoInfos.size() > 0)
            workCallNoViewLl.setVisibility(View.VISIBLE);
        workCallNoLl.removeAllViews();
        for (int i = 0; i < Math.ceil((float) checkNoInfos.size() / (float) lineNum); i++) {
            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams llLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llLp.setMargins(0, ConvertUtil.dip2px(activity, 3), 0, ConvertUtil.dip2px(activity, 3));
            workCallNoLl.addView(linearLayout, llLp);
            for (int j = i * lineNum; j < checkNoInfos.size(); j++) {
                final CheckInfo checkInfo = checkNoInfos.get(j);
                CheckBox checkBox = new CheckBox(activity);
                LinearLayout.LayoutParams checkBoxLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                checkBox.setText(checkInfo.getTitle());
                checkBox.setTextSize(18);
                checkBox.setTag(checkInfo.getId());
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Same toggling rule as in the first group.
                        checkInfo.setChecked(!checkInfo.isChecked());
                    }
                });
                linearLayout.addView(checkBox, checkBoxLp);
                if(j == i * lineNum + (lineNum - 1))
                    break;
            }
        }
    }

    @Override
    public AnyboxBasePresenterCompl initPresenter() {
        // No presenter is used; every request is made directly from this activity.
        return null;
    }

    public void callPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        // onActivityResult checks for request code 10002 to read the duration after the call.
        startActivityForResult(intent, 10002);
    }

    private void goIntentSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Opens this app's own details page in system settings so the call permission can be
        // granted by hand; a failed start is only logged.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK for request 10002 is handled; the call-log read is wrapped because
        // querying the provider can throw a SecurityException when access is denied.
        if (resultCode == RESULT_OK && requestCode == 10002)
            try {
                recordInfo = getCallRecord();
                if (recordInfo != null) {
                    // Unlike runer, this path sets the label directly as well as storing the
                    // duration.
                    workCallTimeLenTv.setText(recordInfo.getDuration()+"");
                    SHStorageManager.putToDisk("Upload_New", "DATA_TIME_LEN", recordInfo.getDuration()+"");
                }
            }catch (Exception e){
                e.printStackTrace();
                LogUtil.e("有未通过的权限");
            }
    }

    /**
     * Requests the next contact to call and shows it with the duration label set to the
     * to-be-dialed text. A false status shows the server message and leaves the screen unchanged.
     */
    public void getCallNumServer() {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("_c", "outbound");
        map.put("_a", "desk");
        if (taskInfo != null)
            map.put("task_id", taskInfo.getId());
        map.put("t", TimeUtil.getCurrentTimeInLong() + "");
        // caller is computed by onCreateCaller from the map as filled so far, so other parameters
        // are put in before it.
        map.put("caller", onCreateCaller(map));
        onShowProgress(true);
        RequestUtils.getInstance().sendHttpPost(map, new MyHttpRequestCallBack() {
            @Override
            public void onSuccess(MyHttpInfo resInfo) {
                onShowProgress(false);
                // callInfo is replaced only on a successful status, so a refused request keeps the
                // previous contact object.
                if (resInfo.getStatus()) {
                    callInfo = new CallInfo();
                    callInfo.fillThis(resInfo.getData());
                    workCallNameTv.setText(callInfo.getName());
                    workCallMobileTv.setText(callInfo.getMobile());
                    workCallTimeTv.setText(callInfo.getTime());
                    workCallObjectTv.setText(callInfo.getTitle());
                    workCallTimeLenTv.setText("待拨打");
                } else {
                    DialogUtils.showIOSDialog(activity, "提示", resInfo.getMsg(), "确定", null);
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                onShowProgress(false);
                if (e != null)
                    e.printStackTrace();
                if (!TextUtils.isEmpty(msg)) {
                    DialogUtils.showIOSDialog(activity, "", msg, "确定", null);
                }
            }

        });
    }

    /**
     * Loads the two outcome groups from yesStateDes and noStateDes and redraws the grids.
     */
    public void getCallTypeData() {
        final TreeMap<String, String> map = new TreeMap<>();
        map.put("_c", "outbound");
        map.put("_a", "callLog");
        map.put("caller", onCreateCaller(map));
        onShowProgress(true);
        RequestUtils.getInstance().sendHttpPost(map, new MyHttpRequestCallBack() {
            @Override
            public void onSuccess(MyHttpInfo resInfo) {
                onShowProgress(false);
                if (resInfo.getStatus()) {
                    checkYesInfos = CheckInfo.fillList(resInfo.getData().getJSONArray("yesStateDes"));
                    checkNoInfos = CheckInfo.fillList(resInfo.getData().getJSONArray("noStateDes"));
                    makeCallResuiltView();
                } else {
                    DialogUtils.showIOSDialog(activity, "提示", resInfo.getMsg(), "确定", null);
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                onShowProgress(false);
                if (e != null)
                    e.printStackTrace();
                if (!TextUtils.isEmpty(msg))
                    DialogUtils.showIOSDialog(activity, "", msg, "确定", null);
            }

        });
    }

    /**
     * Sends the selected outcome for the current contact. Exactly one group must have a selection;
     * that group's ids go as state_list, together with callData built from the matched call-log
     * entry.
     */
    public void uploadDataToServer() {
        String yesStr = CheckInfo.getSelectChecked(checkYesInfos);
        String noStr = CheckInfo.getSelectChecked(checkNoInfos);
        if (Check.isEmpty(yesStr) && Check.isEmpty(noStr))
            DialogUtils.showIOSDialog(activity, "", "必须选择一个沟通结果提交！", "确定", null);
        else if (!Check.isEmpty(yesStr) && !Check.isEmpty(noStr))
            DialogUtils.showIOSDialog(activity, "", "不可以两种互斥沟通结果提交！", "确定", null);
        else {
            String timelen=workCallTimeLenTv.getText().toString().trim();
            String callStr = "";
            if (recordInfo != null) {
                JSONObject object = new JSONObject();
                object.put("destNumber", recordInfo.getMobile());
                // telCreateTime is the value from TimeUtil.getLongTime for the call date, divided
                // by 1000.
                object.put("telCreateTime", TimeUtil.getLongTime(recordInfo.getDate())/1000 + "");
                object.put("telTimeCount", recordInfo.getDuration() + "");
                callStr = object.toJSONString();
            }
            // A placeholder label means no duration was obtained for this contact, so callData is
            // sent empty whatever recordInfo holds.
            if (timelen.equals("待拨打"))
                callStr = "";
            if (timelen.equals("通话时长获取中"))
                callStr = "";
            final TreeMap<String, String> map = new TreeMap<>();
            map.put("_c", "outbound");
            map.put("_a", "doCallLog");
            // By the checks above, exactly one of the two strings is non-empty here, and that one
            // is sent.
            map.put("state_list", Check.isEmpty(yesStr) ? noStr : yesStr);
            if (callInfo != null)
                map.put("resume_id", callInfo.getId());
            map.put("callData", callStr);
            map.put("caller", onCreateCaller(map));
            // The daily counter is re-read from storage and incremented when the request is sent,
            // before any response, so a failed request still counts.
            callNum = SHStorageManager.get("CALLNUM", TimeUtil.getCurrentTimeInString(TimeUtil.DATE_FORMAT_DATE), 0);
            callNum++;
            SHStorageManager.putToDisk("CALLNUM", TimeUtil.getCurrentTimeInString(TimeUtil.DATE_FORMAT_DATE), callNum);
            setTitle("今日拨打"+callNum+"个");
            onShowProgress(true);
            RequestUtils.getInstance().sendHttpPost(map, new MyHttpRequestCallBack() {
                @Override
                public void onSuccess(MyHttpInfo resInfo) {
                    onShowProgress(false);
                    if (resInfo.getStatus()) {
                        getNextData();
                        ToastUtil.makeText(activity, "提交成功");
                    } else {
                        // A refused submit still lets the user move on, which discards the pending
                        // record.
                        DialogUtils.showIOSDialog(activity, "提示", resInfo.getMsg(), "取下一条", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getNextData();
                            }
                        }, null);
                    }
                }

                @Override
                public void onFailure(Exception e, String msg) {
                    onShowProgress(false);
                    if (e != null)
                        e.printStackTrace();
                    if (!TextUtils.isEmpty(msg))
                        if (msg.indexOf("并发") >= 0) {
                            DialogUtils.showIOSDialog(activity, "", msg, "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getNextData();
                                }
                            });
                        } else {
                            DialogUtils.showIOSDialog(activity, "", msg, "确定", null);
                        }

                }
            });
        }
    }

    /**
     * Resets the screen and storage for a fresh contact. It clears the selections and redraws the
     * grids, deletes the pending-record group, blanks the labels, reloads the options if a group
     * is empty and requests the next contact.
     */
    private void getNextData() {
        workCallBtnTv.setTextColor(getResources().getColor(R.color.white));
        CheckInfo.clearAllCheck(checkYesInfos);
        CheckInfo.clearAllCheck(checkNoInfos);
        makeCallResuiltView();
        // Both the cache and disk copies are dropped, so later reads of DATA_MOBILE return empty
        // and the screen no longer counts as pending.
        SHStorageManager.clearCache("Upload_New");
        SHStorageManager.removeFromDisk("Upload_New");
        workCallNameTv.setText("");
        workCallMobileTv.setText("");
        workCallTimeTv.setText("");
        workCallObjectTv.setText("");
        workCallTimeLenTv.setText("");
        if (Check.isEmpty(checkYesInfos) || Check.isEmpty(checkNoInfos))
            getCallTypeData();
        getCallNumServer();
    }

    /**
     * Matches 11-digit numbers with the listed prefixes. 13812345678 passes via 13[0-9] plus eight
     * digits, while 14612345678 fails because the 14 prefix allows only 5 or 7 after it.
     */
    public static boolean isMobileNO(String mobiles) {
        Pattern p = Pattern.compile("^(13[0-9]|14[57]|15[0-35-9]|17[6-8]|18[0-9])[0-9]{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }
    @Override
    public void onError(String msg) {
        ToastUtil.makeText(activity,msg);
    }
    /**
     * Replaces any earlier pending record with the current contact and the present time as
     * DATA_CALL_TIME; with no contact it only clears the group. DATA_TIME_LEN is not written here,
     * so it stays empty until a call-log match.
     */
    private void saveNoUpload() {
        SHStorageManager.removeFromDisk("Upload_New");
        SHStorageManager.clearCache("Upload_New");
        if (callInfo != null) {
            SHStorageManager.putToDisk("Upload_New", "DATA_NAME", callInfo.getName());
            SHStorageManager.putToDisk("Upload_New", "DATA_MOBILE", callInfo.getMobile());
            SHStorageManager.putToDisk("Upload_New", "DATA_TIME", callInfo.getTime());
            SHStorageManager.putToDisk("Upload_New", "DATA_CLASS", callInfo.getTitle());
            SHStorageManager.putToDisk("Upload_New", "DATA_CALL_TIME", TimeUtil.getStringDate());
            SHStorageManager.putToDisk("Upload_New", "DATA_ID", callInfo.getId());
        }
    }

    /**
     * A new CallInfo replaces the current one only when storage holds a pending record, so the
     * contact on screen is kept otherwise.
     */
    private void getNoUpload() {
        String name = SHStorageManager.get("Upload_New", "DATA_NAME", "");
        String mobile = SHStorageManager.get("Upload_New", "DATA_MOBILE", "");
        // A record counts as present only when DATA_MOBILE is non-empty; the other fields default
        // to empty strings.
        if (!Check.isEmpty(mobile)) {
            callInfo = new CallInfo();
            callInfo.setName(name);
            workCallNameTv.setText(name);
            callInfo.setMobile(mobile);
            workCallMobileTv.setText(mobile);
            String time = SHStorageManager.get("Upload_New", "DATA_TIME", "");
            callInfo.setTime(time);
            workCallTimeTv.setText(time);
            String object = SHStorageManager.get("Upload_New", "DATA_CLASS", "");
            callInfo.setTitle(object);
            workCallObjectTv.setText(object);
            String timelen = SHStorageManager.get("Upload_New", "DATA_TIME_LEN", "");
            // An empty DATA_TIME_LEN blanks the duration label, which matches neither placeholder
            // text, so a later submit does not prompt.
            workCallTimeLenTv.setText(timelen);
            String id = SHStorageManager.get("Upload_New", "DATA_ID", "");
            callInfo.setId(id);
        }
    }

    // Finds the latest outgoing call to the saved number made after the saved call time.
    private CallRecordInfo getCallRecord() {
        // Without both a saved number and a call time there is nothing to match, so null is
        // returned without a query.
        String mobile = SHStorageManager.get("Upload_New", "DATA_MOBILE", "");
        String callTime = SHStorageManager.get("Upload_New", "DATA_CALL_TIME", "");
        if (Check.isEmpty(callTime) || Check.isEmpty(mobile))
            return null;
        resolver = getContentResolver();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
        }
        // Rows are sorted newest first, so the first matching row is the latest call and the loop
        // can return at once.
        Cursor cursor = resolver.query(callUri, columns, null, null, CallLog.Calls.DATE + " DESC");
        ArrayList<CallRecordInfo> infos = new ArrayList<>();
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
            String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
            long dateLong = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = sdf.format(new Date(dateLong));
            sdf = new SimpleDateFormat("HH:mm");
            String time = sdf.format(new Date(dateLong));
            int duration = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.DURATION));
            int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
            SimpleDateFormat sdfd = new SimpleDateFormat("dd");
            String now = sdfd.format(new Date());
            sdfd = new SimpleDateFormat("dd");
            String callDay = sdfd.format(new Date(dateLong));
            switch (type) {
                case CallLog.Calls.MISSED_TYPE:
                    break;
                case CallLog.Calls.OUTGOING_TYPE:
                    break;
            }
            // Dates are compared as text, which orders correctly only while the saved call time
            // has the same yyyy-MM-dd HH:mm:ss layout. The number must equal the saved one
            // exactly, with no normalising of spaces or prefixes.
            if (type == CallLog.Calls.OUTGOING_TYPE && date.compareTo(callTime) >= 0 && number.equals(mobile)) {
                CallRecordInfo info = new CallRecordInfo();
                // Contacts without a cached name get a placeholder label.
                if (name == null) {
                    name = "未备注联系人";
                }
                info.setName(name);
                info.setMobile(number);
                info.setDate(date);
                info.setDuration(duration);
                info.setType(type);
                info.setTime(time);
                // The cursor is closed on both the match path and the end-of-rows path.
                cursor.close();
                return info;
            }
        }
        cursor.close();
        return null;
    }

    // The hardware back key is ignored; leaving goes through the navigation bar.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK ? false : super.onKeyDown(keyCode, event);
    }
}
