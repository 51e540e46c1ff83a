/*
 * Holds the signed-in account's profile, permission flags, scores and tip texts in one shared
 * object, and backs many of those fields with a key-value store named "weilieadviser_login" that
 * is reached through SpUtils. Each setter that takes a Context updates the field and writes the
 * matching key. Many getters return the cached field and reload it from that key when it is empty
 * or zero, so values can be recovered after a restart. fillBlind and fillEmploye copy server JSON
 * through those setters, loginOut resets the login-related subset, and isLogin decides sign-in
 * from the uid alone. The FAQ and hx fields live only in memory, and every field of this class is
 * written to and read from a Parcel in one fixed order.
 */
package com.bravavan.weilieadviser.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.bravavan.weilieadviser.utils.BaseConfig;
import com.dev.anybox.common.log.LogUtil;
import com.bravavan.weilieadviser.utils.SpUtils;

import java.util.TreeMap;

/**
 * The uid, token, userName, faceUrl, mobile and IDCard fields used below are inherited from
 * UserInfo, which also writes and reads its own part of the Parcel before this class's part.
 */
public class AccountInfo extends UserInfo implements BaseConfig {
    /**
     * Created eagerly when the class loads and returned by getInstance. The constructor is public,
     * so further instances can exist. Those instances read and write the same stored keys but keep
     * their own in-memory fields.
     */
    private static AccountInfo instance = new AccountInfo();

    /**
     * A Boolean wrapper rather than a primitive, so it is parceled with writeValue/readValue.
     * isEmploye(Context) replaces it with the stored value on every call.
     */
    private Boolean isEmploye = false;
    private String deviceToken = "";
    /**
     * Although deprecated, it is still persisted under user_solt, parceled and printed by
     * toString.
     */
    @Deprecated
    private String solt = "";
    private String memberId = "";
    private String applyId = "";
    private int role = 0;
    /**
     * reckonTime and userInfo start at 1, while the other int counters start at 0.
     */
    private int reckonTime = 1;
    private int userInfo = 1;
    /**
     * The in-memory default is 0, but getSignIn falls back to 1 when the key is missing. On a
     * fresh install, signIn == 0 triggers a read of user_signin, the key is absent, and 1 is
     * cached and returned.
     */
    private int signIn = 0;
    private int recommend = 0;
    private int guarantee = 0;
    private int training = 0;
    private int integral = 0;
    private int payment = 0;
    private int welfare = 0;
    private int expand = 0;
    private String disNumber = "";
    private String levelName = "";
    private String normalScore = "0";//普通人才点
    private String yearScore = "0";//年累计收入，即人才点
    private String exchangeScore = "0";//可兑换人才点
    private String totalScore = "0";//累计获得人才点
    private String companyName = "";
    private int maxDepend = 0;
    private int maxCharge = 0;
    private String guaranteeTip = "";
    private String integralTip = "";
    private String signTip = "";
    private String expandTip = "";
    private String taskdetailTip = "";
    private String misstionShare = "";//任务分享
    private String misstionUnshare = "";//任务不分享
    private String superior = "";
    private boolean isUC = false;
    /**
     * TreeMap keeps entries ordered by their Integer key. Both maps go through the Parcel as
     * Serializable objects rather than entry by entry.
     */
    private TreeMap<Integer, String> interviewState = new TreeMap<>();
    private TreeMap<Integer, String> signState = new TreeMap<>();
    private String hxUserName = "";
    /**
     * Never written to the store, so it survives only in memory or through a Parcel. writeToParcel
     * copies it unmasked, unlike toString.
     */
    private String hxPwd = "";
    /**
     * The faq_ fields are filled only by fillFAQInfo or the Parcel constructor. None of them is
     * persisted.
     */
    private String faq_name = ""; //名字
    private String faq_headimg = ""; //头像
    private String faq_praise = ""; //点赞
    private String faq_adopt = ""; //采纳
    private String faq_question = "";
    private String faq_answer = ""; //回答
    private String faq_adoptRate = ""; //回答采纳率

    public static AccountInfo getInstance() {
        return instance;
    }

    /**
     * Every field keeps its declared default here. Persisted values appear only when a Context
     * getter pulls them from the store.
     */
    public AccountInfo() {

    }

    /**
     * 0 counts as empty, so the stored value is read then.
     */
    public int getRole(Context context) {
        if (role == 0) {
            role = (int) SpUtils.get(context, "user_role", 0, "weilieadviser_login");
        }
        return role;
    }

    /**
     * Memory and storage are updated together, so a getRole after a restart returns this value.
     * Setting 0 makes getRole consult storage again, and storage then also holds 0.
     */
    public void setRole(Context context, int role) {
        this.role = role;
        SpUtils.set(context, "user_role", role, "weilieadviser_login");
    }

    /**
     * expand follows the same rule as role: 0 is treated as not loaded, so a genuine 0 causes a
     * store read on every call.
     */
    public int getExpand(Context context) {
        if (expand == 0) {
            expand = (int) SpUtils.get(context, "user_expand", 0, "weilieadviser_login");
        }
        return expand;
    }

    public void setExpand(Context context, int expand) {
        this.expand = expand;
        SpUtils.set(context, "user_expand", expand, "weilieadviser_login");
    }

    /**
     * An empty cached string, including one set deliberately to "", triggers a read of
     * user_missionsharenum with default "". Until a non-empty value is stored, the store is read
     * on every call.
     */
    public String getMisstionShare(Context context) {
        if (TextUtils.isEmpty(misstionShare)) {
            misstionShare = (String) SpUtils.get(context, "user_missionsharenum", "", "weilieadviser_login");
        }
        return misstionShare;
    }

    /**
     * The value goes to both the field and user_missionsharenum. getMisstionShare reads the same
     * key, so the two key strings must stay identical.
     */
    public void setMisstionShare(Context context, String misstionShare) {
        this.misstionShare = misstionShare;
        SpUtils.set(context, "user_missionsharenum", misstionShare, "weilieadviser_login");
    }

    public String getMisstionUnshare(Context context) {
        if (TextUtils.isEmpty(misstionUnshare)) {
            misstionUnshare = (String) SpUtils.get(context, "user_missionunsharenum", "", "weilieadviser_login");
        }
        return misstionUnshare;
    }

    public void setMisstionUnshare(Context context, String misstionUnshare) {
        this.misstionUnshare = misstionUnshare;
        SpUtils.set(context, "user_missionunsharenum", misstionUnshare, "weilieadviser_login");
    }

    /**
     * Same lazy-reload pattern as the other string getters: the key is user_company and the
     * fallback is "".
     */
    public String getCompanyName(Context context) {
        if (TextUtils.isEmpty(companyName)) {
            companyName = (String) SpUtils.get(context, "user_company", "", "weilieadviser_login");
        }
        return companyName;
    }

    public void setCompanyName(Context context, String companyName) {
        this.companyName = companyName;
        SpUtils.set(context, "user_company", companyName, "weilieadviser_login");
    }

    public String getExpandTip(Context context) {
        if (TextUtils.isEmpty(expandTip)) {
            expandTip = (String) SpUtils.get(context, "user_expandtip", "", "weilieadviser_login");
        }
        return expandTip;
    }

    public void setExpandTip(Context context, String expandTip) {
        this.expandTip = expandTip;
        SpUtils.set(context, "user_expandtip", expandTip, "weilieadviser_login");
    }

    public String getTaskdetailTip(Context context) {
        if (TextUtils.isEmpty(taskdetailTip)) {
            taskdetailTip = (String) SpUtils.get(context, "user_taskdetailtip", "", "weilieadviser_login");
        }
        return taskdetailTip;
    }

    public void setTaskdetailTip(Context context, String taskdetailTip) {
        this.taskdetailTip = taskdetailTip;
        SpUtils.set(context, "user_taskdetailtip", taskdetailTip, "weilieadviser_login");
    }

    /**
     * Unlike the other getters, this one reads user_employe (default false) on every call and
     * overwrites the field. Only the stored value is therefore ever returned. The cast requires
     * the store to hand back a Boolean for a Boolean default.
     */
    public boolean isEmploye(Context context) {
        isEmploye = (Boolean) SpUtils.get(context, "user_employe", false, "weilieadviser_login");
        return isEmploye;
    }


    /**
     * Called with false by loginOut and with true by fillEmploye, so the stored flag follows the
     * last login path used.
     */
    public void setEmploye(Context context, boolean employe) {
        isEmploye = employe;
        SpUtils.set(context, "user_employe", employe, "weilieadviser_login");
    }

    public String getMemberId(Context context) {
        if (TextUtils.isEmpty(memberId)) {
            memberId = (String) SpUtils.get(context, "user_memberid", "", "weilieadviser_login");
        }
        return memberId;
    }

    public void setMemberId(Context context, String memberId) {
        this.memberId = memberId;
        SpUtils.set(context, "user_memberid", memberId, "weilieadviser_login");
    }

    /**
     * Reloads from user_devicetoken only while the cached token is empty. A token set through
     * setDeviceToken is served from memory afterwards.
     */
    public String getDeviceToken(Context context) {
        if (TextUtils.isEmpty(deviceToken)) {
            deviceToken = (String) SpUtils.get(context, "user_devicetoken", "", "weilieadviser_login");
        }
        return deviceToken;
    }

    public void setDeviceToken(Context context, String deviceToken) {
        SpUtils.set(context, "user_devicetoken", deviceToken, "weilieadviser_login");
        this.deviceToken = deviceToken;
    }

    /**
     * The inherited uid is cached here after the first non-empty read. isLogin depends entirely on
     * this result.
     */
    public String getUid(Context context) {
        if (TextUtils.isEmpty(uid)) {
            uid = (String) SpUtils.get(context, "user_uid", "", "weilieadviser_login");
        }
        return uid;
    }

    /**
     * Storage is written before the field. Either order leaves both holding the same value once
     * the method returns.
     */
    public void setUid(Context context, String uid) {
        SpUtils.set(context, "user_uid", uid, "weilieadviser_login");
        this.uid = uid;
    }

    public String getToken(Context context) {
        if (TextUtils.isEmpty(token)) {
            token = (String) SpUtils.get(context, "user_token", "", "weilieadviser_login");
        }
        return token;
    }

    public void setToken(Context context, String token) {
        SpUtils.set(context, "user_token", token, "weilieadviser_login");
        this.token = token;
    }

    /**
     * Persists under user_name. Both fillBlind ("real_name") and fillEmploye ("name") feed this
     * setter.
     */
    public void setUserName(Context context, String userName) {
        SpUtils.set(context, "user_name", userName, "weilieadviser_login");
        this.userName = userName;
    }

    public String getUserName(Context context) {
        if (TextUtils.isEmpty(userName)) {
            userName = (String) SpUtils.get(context, "user_name", "", "weilieadviser_login");
        }
        return userName;
    }

    /**
     * Reloads the inherited faceUrl from user_faceurl while it is empty. loginOut clears it
     * through setFaceUrl.
     */
    public String getFaceUrl(Context context) {
        if (TextUtils.isEmpty(faceUrl)) {
            faceUrl = (String) SpUtils.get(context, "user_faceurl", "", "weilieadviser_login");
        }
        return faceUrl;
    }

    public void setFaceUrl(Context context, String faceUrl) {
        SpUtils.set(context, "user_faceurl", faceUrl, "weilieadviser_login");
        this.faceUrl = faceUrl;
    }

    /**
     * The key is spelled user_mobil here and in getMobile. Changing one spelling without the other
     * would make the stored number unreachable.
     */
    public void setMobile(Context context, String mobile) {
        SpUtils.set(context, "user_mobil", mobile, "weilieadviser_login");
        this.mobile = mobile;
    }

    public String getMobile(Context context) {
        if (TextUtils.isEmpty(mobile)) {
            mobile = (String) SpUtils.get(context, "user_mobil", "", "weilieadviser_login");
        }
        return mobile;
    }

    /**
     * Deprecated but still functional: it writes user_solt and updates the field that getSolt
     * caches.
     */
    @Deprecated
    public void setSolt(Context context, String solt) {
        SpUtils.set(context, "user_solt", solt, "weilieadviser_login");
        this.solt = solt;
    }

    @Deprecated
    public String getSolt(Context context) {
        if (TextUtils.isEmpty(solt)) {
            solt = (String) SpUtils.get(context, "user_solt", "", "weilieadviser_login");
        }
        return solt;
    }

    /**
     * Key user_level with fallback "". Note that the setter's parameter is lower-case levelname.
     */
    public String getLevelName(Context context) {
        if (TextUtils.isEmpty(levelName)) {
            levelName = (String) SpUtils.get(context, "user_level", "", "weilieadviser_login");
        }
        return levelName;
    }

    public void setLevelName(Context context, String levelname) {
        SpUtils.set(context, "user_level", levelname, "weilieadviser_login");
        this.levelName = levelname;
    }

    public String getApplyId(Context context) {
        if (TextUtils.isEmpty("" + applyId)) {
            applyId = (String) SpUtils.get(context, "user_applyid", "", "weilieadviser_login");
        }
        return applyId;
    }

    /**
     * loginOut clears this through here, which resets both the field and user_applyid to "".
     */
    public void setApplyId(Context context, String applyId) {
        this.applyId = applyId;
        SpUtils.set(context, "user_applyid", applyId, "weilieadviser_login");
    }

    public String getDisNumber(Context context) {
        if (TextUtils.isEmpty("" + disNumber)) {
            disNumber = (String) SpUtils.get(context, "user_disnumber", "", "weilieadviser_login");
        }
        return disNumber;
    }

    public void setDisNumber(Context context, String disNumber) {
        this.disNumber = disNumber;
        SpUtils.set(context, "user_disnumber", disNumber, "weilieadviser_login");
    }

    public String getIdCard(Context context) {
        if (TextUtils.isEmpty("" + IDCard)) {
            IDCard = (String) SpUtils.get(context, "user_idcard", "", "weilieadviser_login");
        }
        return IDCard;
    }

    /**
     * Writes the inherited IDCard field and the user_idcard key.
     */
    public void setIdCard(Context context, String IDCard) {
        this.IDCard = IDCard;
        SpUtils.set(context, "user_idcard", IDCard, "weilieadviser_login");
    }

    public String getYearScore(Context context) {
        if (TextUtils.isEmpty("" + yearScore)) {
            yearScore = (String) SpUtils.get(context, "user_accyear", "0", "weilieadviser_login");
        }
        return yearScore;
    }

    /**
     * Scores are kept as strings, so callers must parse them. The field defaults to "0" rather
     * than "".
     */
    public void setYearScore(Context context, String yearScore) {
        this.yearScore = yearScore;
        SpUtils.set(context, "user_accyear", yearScore, "weilieadviser_login");
    }

    public String getNormalScore(Context context) {
        if (TextUtils.isEmpty("" + normalScore)) {
            normalScore = (String) SpUtils.get(context, "user_acccur", "0", "weilieadviser_login");
        }
        return normalScore;
    }

    public void setNormalScore(Context context, String normalScore) {
        this.normalScore = normalScore;
        SpUtils.set(context, "user_acccur", normalScore, "weilieadviser_login");
    }

    public String getExchangeScore(Context context) {
        if (TextUtils.isEmpty("" + exchangeScore)) {
            exchangeScore = (String) SpUtils.get(context, "user_accfreeze", "", "weilieadviser_login");
        }
        return exchangeScore;
    }

    public void setExchangeScore(Context context, String exchangeScore) {
        this.exchangeScore = exchangeScore;
        SpUtils.set(context, "user_accfreeze", exchangeScore, "weilieadviser_login");
    }

    public String getTotalScore(Context context) {
        if (TextUtils.isEmpty("" + totalScore)) {
            totalScore = (String) SpUtils.get(context, "user_totalscore", "", "weilieadviser_login");
        }
        return totalScore;
    }

    public void setTotalScore(Context context, String totalScore) {
        this.totalScore = totalScore;
        SpUtils.set(context, "user_totalscore", totalScore, "weilieadviser_login");
    }

    /**
     * Zero counts as not loaded. A stored 0 means every call reads the store again and returns 0.
     */
    public int getSignIn(Context context) {
        if (signIn == 0) {
            signIn = (int) SpUtils.get(context, "user_signin", 1, "weilieadviser_login");
        }
        return signIn;
    }

    /**
     * Storage is written first, then the field, matching the other identity setters.
     */
    public void setSignIn(Context context, int signIn) {
        SpUtils.set(context, "user_signin", signIn, "weilieadviser_login");
        this.signIn = signIn;
    }

    public int getReckonTime(Context context) {
        if (TextUtils.isEmpty("" + reckonTime)) {
            reckonTime = (int) SpUtils.get(context, "user_reckontime", 0, "weilieadviser_login");
        }
        return reckonTime;
    }

    /**
     * Persists under user_reckontime. The field starts at 1 in a new instance.
     */
    public void setReckonTime(Context context, int reckonTime) {
        this.reckonTime = reckonTime;
        SpUtils.set(context, "user_reckontime", reckonTime, "weilieadviser_login");
    }

    public int getUserInfo(Context context) {
        if (TextUtils.isEmpty("" + userInfo)) {
            userInfo = (int) SpUtils.get(context, "user_userinfo", 0, "weilieadviser_login");
        }
        return userInfo;
    }

    public void setUserInfo(Context context, int userInfo) {
        this.userInfo = userInfo;
        SpUtils.set(context, "user_userinfo", userInfo, "weilieadviser_login");
    }

    /**
     * recommend, guarantee, training, integral, payment and welfare all follow this pattern: 0
     * means not loaded and the store fallback is 0. A permission that really is 0 costs a store
     * read per call and still yields 0.
     */
    public int getRecommend(Context context) {
        if (recommend == 0) {
            recommend = (int) SpUtils.get(context, "user_recommend", 0, "weilieadviser_login");
        }
        return recommend;
    }

    public void setRecommend(Context context, int recommend) {
        this.recommend = recommend;
        SpUtils.set(context, "user_recommend", recommend, "weilieadviser_login");
    }

    public int getGuarantee(Context context) {
        if (guarantee == 0) {
            guarantee = (int) SpUtils.get(context, "user_guarantee", 0, "weilieadviser_login");
        }
        return guarantee;
    }

    public void setGuarantee(Context context, int guarantee) {
        this.guarantee = guarantee;
        SpUtils.set(context, "user_guarantee", guarantee, "weilieadviser_login");
    }

    public int getTraining(Context context) {
        if (training == 0) {
            training = (int) SpUtils.get(context, "user_training", 0, "weilieadviser_login");
        }
        return training;
    }

    public void setTraining(Context context, int training) {
        this.training = training;
        SpUtils.set(context, "user_training", training, "weilieadviser_login");
    }

    public int getIntegral(Context context) {
        if (integral == 0) {
            integral = (int) SpUtils.get(context, "user_integral", 0, "weilieadviser_login");
        }
        return integral;
    }

    public void setIntegral(Context context, int integral) {
        this.integral = integral;
        SpUtils.set(context, "user_integral", integral, "weilieadviser_login");
    }

    public int getPayment(Context context) {
        if (payment == 0) {
            payment = (int) SpUtils.get(context, "user_payment", 0, "weilieadviser_login");
        }
        return payment;
    }

    public void setPayment(Context context, int payment) {
        this.payment = payment;
        SpUtils.set(context, "user_payment", payment, "weilieadviser_login");
    }

    public int getWelfare(Context context) {
        if (welfare == 0) {
            welfare = (int) SpUtils.get(context, "user_welfare", 0, "weilieadviser_login");
        }
        return welfare;
    }

    public void setWelfare(Context context, int welfare) {
        this.welfare = welfare;
        SpUtils.set(context, "user_welfare", welfare, "weilieadviser_login");
    }

    /**
     * The limit is loaded the same way. Key user_maxcharge, fallback 0.
     */
    public int getMaxCharge(Context context) {
        if (maxCharge == 0) {
            maxCharge = (int) SpUtils.get(context, "user_maxcharge", 0, "weilieadviser_login");
        }
        return maxCharge;
    }

    public void setMaxCharge(Context context, int maxCharge) {
        this.maxCharge = maxCharge;
        SpUtils.set(context, "user_maxcharge", maxCharge, "weilieadviser_login");
    }

    /**
     * The limit is loaded the same way. Key user_maxdepend, fallback 0.
     */
    public int getMaxDepend(Context context) {
        if (maxDepend == 0) {
            maxDepend = (int) SpUtils.get(context, "user_maxdepend", 0, "weilieadviser_login");
        }
        return maxDepend;
    }

    public void setMaxDepend(Context context, int maxDepend) {
        this.maxDepend = maxDepend;
        SpUtils.set(context, "user_maxdepend", maxDepend, "weilieadviser_login");
    }

    /**
     * Tip texts reload while empty. If the store holds "", the store is read on every call and ""
     * is returned.
     */
    public String getGuaranteeTip(Context context) {
        if (TextUtils.isEmpty(guaranteeTip)) {
            guaranteeTip = (String) SpUtils.get(context, "user_guaranteetip", "", "weilieadviser_login");
        }
        return guaranteeTip;
    }

    public void setGuaranteeTip(Context context, String guaranteeTip) {
        this.guaranteeTip = guaranteeTip;
        SpUtils.set(context, "user_guaranteetip", guaranteeTip, "weilieadviser_login");
    }

    public String getIntegralTip(Context context) {
        if (TextUtils.isEmpty(integralTip)) {
            integralTip = (String) SpUtils.get(context, "user_integraltip", "", "weilieadviser_login");
        }
        return integralTip;
    }

    public void setIntegralTip(Context context, String integralTip) {
        this.integralTip = integralTip;
        SpUtils.set(context, "user_integraltip", integralTip, "weilieadviser_login");
    }

    public String getSignTip(Context context) {
        if (TextUtils.isEmpty(signTip)) {
            signTip = (String) SpUtils.get(context, "user_signtip", "", "weilieadviser_login");
        }
        return signTip;
    }

    public void setSignTip(Context context, String signTip) {
        this.signTip = signTip;
        SpUtils.set(context, "user_signtip", signTip, "weilieadviser_login");
    }

    /**
     * Plain field access with no Context. The value is lost on a process restart unless the object
     * was rebuilt from a Parcel.
     */
    public String getHxPwd() {
        return hxPwd;
    }

    public void setHxPwd(String hxPwd) {
        this.hxPwd = hxPwd;
    }

    public String getHxUserName() {
        return hxUserName;
    }

    public void setHxUserName(String hxUserName) {
        this.hxUserName = hxUserName;
    }

    public String getSuperior() {
        return superior;
    }

    /**
     * Writes user_superior as well as the field.
     */
    public void setSuperior(Context context, String superior) {
        this.superior = superior;
        SpUtils.set(context, "user_superior", superior, "weilieadviser_login");
    }

    /**
     * The faq_ accessors are plain in-memory getters and setters. fillFAQInfo is the bulk entry
     * point for them.
     */
    public String getFaq_name() {
        return faq_name;
    }

    public void setFaq_name(String faq_name) {
        this.faq_name = faq_name;
    }

    public String getFaq_headimg() {
        return faq_headimg;
    }

    public void setFaq_headimg(String faq_headimg) {
        this.faq_headimg = faq_headimg;
    }

    public String getFaq_praise() {
        return faq_praise;
    }

    public void setFaq_praise(String faq_praise) {
        this.faq_praise = faq_praise;
    }

    public String getFaq_adopt() {
        return faq_adopt;
    }

    public void setFaq_adopt(String faq_adopt) {
        this.faq_adopt = faq_adopt;
    }

    public String getFaq_question() {
        return faq_question;
    }

    public void setFaq_question(String faq_question) {
        this.faq_question = faq_question;
    }

    public String getFaq_answer() {
        return faq_answer;
    }

    public void setFaq_answer(String faq_answer) {
        this.faq_answer = faq_answer;
    }

    public String getFaq_adoptRate() {
        return faq_adoptRate;
    }

    public void setFaq_adoptRate(String faq_adoptRate) {
        this.faq_adoptRate = faq_adoptRate;
    }

    /**
     * Signed in means a non-empty uid from memory or store. After loginOut, setUid("") empties
     * both, so getUid rereads "" and this returns false.
     */
    public boolean isLogin(Context context) {
        return !TextUtils.isEmpty(getUid(context));
    }

    /**
     * Clears uid, role, applyId, memberId, userName, token, faceUrl and the employee flag in
     * memory and in storage. Fields such as mobile, deviceToken, scores and tips keep their
     * values. Clearing uid alone is what makes isLogin false.
     */
    public void loginOut(Context context) {
        setUid(context, "");
        setRole(context, 0);
        setApplyId(context, "");
        setMemberId(context, "");
        setUserName(context, "");
        setToken(context, "");
        setFaceUrl(context,"");
        setEmploye(context, false);
    }

    /**
     * Null input is ignored. For each key present, a null or empty value is stored as "", and
     * absent keys leave the current value untouched. Example: {"id":"7","token":null} sets uid to
     * "7" and token to "", while mobile and name stay as they were.
     */
    public void fillBlind(Context context, JSONObject job) {
        if (job != null) {
            if (job.containsKey("id")) {
                setUid(context, TextUtils.isEmpty(job.getString("id")) ? "" : job.getString("id"));
            }
            if (job.containsKey("mobile")) {
                setMobile(context, TextUtils.isEmpty(job.getString("mobile")) ? "" : job.getString("mobile"));
            }
            if (job.containsKey("real_name")) {
                setUserName(context, TextUtils.isEmpty(job.getString("real_name")) ? "" : job.getString("real_name"));
            }
            if (job.containsKey("token")) {
                setToken(context, TextUtils.isEmpty(job.getString("token")) ? "" : job.getString("token"));
            }
        }
    }


    /**
     * Prints only this class's fields. Inherited ones such as uid, token and mobile are not
     * included.
     */
    @Override
    public String toString() {
        return "AccountInfo{" +
                "isEmploye=" + isEmploye +
                ", deviceToken='" + deviceToken + '\'' +
                ", solt='" + solt + '\'' +
                ", memberId='" + memberId + '\'' +
                ", applyId='" + applyId + '\'' +
                ", role=" + role +
                ", reckonTime=" + reckonTime +
                ", userInfo=" + userInfo +
                ", signIn=" + signIn +
                ", recommend=" + recommend +
                ", guarantee=" + guarantee +
                ", training=" + training +
                ", integral=" + integral +
                ", payment=" + payment +
                ", welfare=" + welfare +
                ", expand=" + expand +
                ", disNumber='" + disNumber + '\'' +
                ", levelName='" + levelName + '\'' +
                ", normalScore='" + normalScore + '\'' +
                ", yearScore='" + yearScore + '\'' +
                ", exchangeScore='" + exchangeScore + '\'' +
                ", totalScore='" + totalScore + '\'' +
                ", companyName='" + companyName + '\'' +
                ", maxDepend=" + maxDepend +
                ", maxCharge=" + maxCharge +
                ", guaranteeTip='" + guaranteeTip + '\'' +
                ", integralTip='" + integralTip + '\'' +
                ", signTip='" + signTip + '\'' +
                ", expandTip='" + expandTip + '\'' +
                ", taskdetailTip='" + taskdetailTip + '\'' +
                ", misstionShare='" + misstionShare + '\'' +
                ", misstionUnshare='" + misstionUnshare + '\'' +
                ", superior='" + superior + '\'' +
                ", isUC=" + isUC +
                ", interviewState=" + interviewState +
                ", signState=" + signState +
                ", hxUserName='" + hxUserName + '\'' +
                // the password is masked so it never ends up in logs
                ", hxPwd='" + (TextUtils.isEmpty(hxPwd) ? "" : "***") + '\'' +
                ", faq_name='" + faq_name + '\'' +
                ", faq_headimg='" + faq_headimg + '\'' +
                ", faq_praise='" + faq_praise + '\'' +
                ", faq_adopt='" + faq_adopt + '\'' +
                ", faq_question='" + faq_question + '\'' +
                ", faq_answer='" + faq_answer + '\'' +
                ", faq_adoptRate='" + faq_adoptRate + '\'' +
                '}';
    }

    /**
     * Handles the employee login response. id, role, name, mobile and token are copied where
     * present, and the employee flag is then forced to true whenever job is non-null, even if no
     * key matched.
     */
    public void fillEmploye(Context context, JSONObject job) {

        if (job != null) {
            // Logs only the key names, not the values, before anything is applied.
            LogUtil.e("fillEmploye " + job.keySet());
            if (job.containsKey("id")) {
                setUid(context, TextUtils.isEmpty(job.getString("id")) ? "" : job.getString("id"));
            }
            if (job.containsKey("role")) {
                // A missing or empty role becomes 0. A non-numeric string such as "admin" makes
                // Integer.parseInt throw NumberFormatException, which leaves the fields set so far
                // in place and skips the rest, including setEmploye.
                setRole(context, TextUtils.isEmpty(job.getString("role")) ? 0 : Integer.parseInt(job.getString("role")));
            }
            if (job.containsKey("name")) {
                setUserName(context, TextUtils.isEmpty(job.getString("name")) ? "" : job.getString("name"));
            }
            if (job.containsKey("mobile")) {
                setMobile(context, TextUtils.isEmpty(job.getString("mobile")) ? "" : job.getString("mobile"));
            }
            if (job.containsKey("token")) {
                setToken(context, TextUtils.isEmpty(job.getString("token")) ? "" : job.getString("token"));
            }
            setEmploye(context, true);
            LogUtil.e("fillEmploye " + job.keySet());
            // The logged toString includes hxPwd masked, but it prints the other fields in full.
            LogUtil.e("fillEmploye " + toString());
        }
    }

    /**
     * Copies FAQ statistics into memory only, with no Context and no storage. Keys that are absent
     * keep their previous value. The "sales" key supplies faq_name. Conversion of each value is
     * left to json2String.
     */
    public void fillFAQInfo(JSONObject json) {
        if (json != null) {
            if (json.containsKey("sales")) {
                faq_name = json2String(json, "sales"); //名字
            }

            if (json.containsKey("headimg")) {
                faq_headimg = json2String(json, "headimg");
            }


            if (json.containsKey("praise")) {
                faq_praise = json2String(json, "praise");
            }

            if (json.containsKey("adopt")) {
                faq_adopt = json2String(json, "adopt");
            }

            if (json.containsKey("question")) {
                faq_question = json2String(json, "question");
            }

            if (json.containsKey("answer")) {
                faq_answer = json2String(json, "answer");
            }

            if (json.containsKey("adoptRate")) {
                faq_adoptRate = json2String(json, "adoptRate");
            }
        }

    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in AccountInfo(Parcel) field for field.
     * Inserting, removing or swapping one call shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first because the Parcel constructor calls super(in) before
        // reading this class's fields.
        super.writeToParcel(dest, flags);
        // writeValue tags the type, so a null Boolean survives the round trip. readValue restores
        // it.
        dest.writeValue(this.isEmploye);
        dest.writeString(this.deviceToken);
        dest.writeString(this.solt);
        dest.writeString(this.memberId);
        dest.writeString(this.applyId);
        dest.writeInt(this.role);
        dest.writeInt(this.reckonTime);
        dest.writeInt(this.userInfo);
        dest.writeInt(this.signIn);
        dest.writeInt(this.recommend);
        dest.writeInt(this.guarantee);
        dest.writeInt(this.training);
        dest.writeInt(this.integral);
        dest.writeInt(this.payment);
        dest.writeInt(this.welfare);
        dest.writeInt(this.expand);
        dest.writeString(this.disNumber);
        dest.writeString(this.levelName);
        dest.writeString(this.normalScore);
        dest.writeString(this.yearScore);
        dest.writeString(this.exchangeScore);
        dest.writeString(this.totalScore);
        dest.writeString(this.companyName);
        dest.writeInt(this.maxDepend);
        dest.writeInt(this.maxCharge);
        dest.writeString(this.guaranteeTip);
        dest.writeString(this.integralTip);
        dest.writeString(this.signTip);
        dest.writeString(this.expandTip);
        dest.writeString(this.taskdetailTip);
        dest.writeString(this.misstionShare);
        dest.writeString(this.misstionUnshare);
        dest.writeString(this.superior);
        // Stored as one byte, 1 or 0, and decoded by comparing with 0 on read.
        dest.writeByte(this.isUC ? (byte) 1 : (byte) 0);
        // Each map is written as one Serializable object. A non-null map is read back as a TreeMap
        // with the same entries.
        dest.writeSerializable(this.interviewState);
        dest.writeSerializable(this.signState);
        dest.writeString(this.hxUserName);
        // Written unmasked, so whatever receives the Parcel sees the password.
        dest.writeString(this.hxPwd);
        dest.writeString(this.faq_name);
        dest.writeString(this.faq_headimg);
        dest.writeString(this.faq_praise);
        dest.writeString(this.faq_adopt);
        dest.writeString(this.faq_question);
        dest.writeString(this.faq_answer);
        dest.writeString(this.faq_adoptRate);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, after the parent has
     * consumed its own part.
     */
    protected AccountInfo(Parcel in) {
        super(in);
        // Restores the Boolean with the boot class loader, which is enough for a platform type.
        this.isEmploye = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.deviceToken = in.readString();
        this.solt = in.readString();
        this.memberId = in.readString();
        this.applyId = in.readString();
        this.role = in.readInt();
        this.reckonTime = in.readInt();
        this.userInfo = in.readInt();
        this.signIn = in.readInt();
        this.recommend = in.readInt();
        this.guarantee = in.readInt();
        this.training = in.readInt();
        this.integral = in.readInt();
        this.payment = in.readInt();
        this.welfare = in.readInt();
        this.expand = in.readInt();
        this.disNumber = in.readString();
        this.levelName = in.readString();
        this.normalScore = in.readString();
        this.yearScore = in.readString();
        this.exchangeScore = in.readString();
        this.totalScore = in.readString();
        this.companyName = in.readString();
        this.maxDepend = in.readInt();
        this.maxCharge = in.readInt();
        this.guaranteeTip = in.readString();
        this.integralTip = in.readString();
        this.signTip = in.readString();
        this.expandTip = in.readString();
        this.taskdetailTip = in.readString();
        this.misstionShare = in.readString();
        this.misstionUnshare = in.readString();
        this.superior = in.readString();
        this.isUC = in.readByte() != 0;
        // Unchecked cast. It only succeeds because writeToParcel stored TreeMap instances at this
        // position.
        this.interviewState = (TreeMap<Integer, String>) in.readSerializable();
        this.signState = (TreeMap<Integer, String>) in.readSerializable();
        this.hxUserName = in.readString();
        this.hxPwd = in.readString();
        this.faq_name = in.readString();
        this.faq_headimg = in.readString();
        this.faq_praise = in.readString();
        this.faq_adopt = in.readString();
        this.faq_question = in.readString();
        this.faq_answer = in.readString();
        this.faq_adoptRate = in.readString();
    }

    /**
     * The Android framework uses this to rebuild instances, for example from Intent extras. Each
     * rebuilt object is separate from the shared getInstance object.
     */
    public static final Parcelable.Creator<AccountInfo> CREATOR = new Parcelable.Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, so the field order rule applies here too.
            return new AccountInfo(source);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            // Returns an array of nulls with the requested length, as Parcelable.Creator requires.
            return new AccountInfo[size];
        }
    };
}
