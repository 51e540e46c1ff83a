/*
 * Keeps one shared instance that posts form requests through OkHttpUtils and converts each reply
 * into a MyHttpInfo for the caller's callback. initialize must run before getInstance, which
 * otherwise throws IllegalStateException. The Context from the first initialize call is kept for
 * reading the stored server address and the login state. The send methods that use the stored
 * address call getServerUrl first, then blank out empty values in the map, log the address with
 * the pairs appended, and post the map as form fields. A reply succeeds only when its code is
 * 10000; every other outcome, including parse and transport errors, ends in onFailure with a short
 * message.
 */
package com.bravavan.weilieadviser.utils;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravavan.weilieadviser.core.base.interfaces.MyHttpRequestCallBack;
import com.bravavan.weilieadviser.core.base.interfaces.MyHttpRequestProgressCallBack;
import com.bravavan.weilieadviser.model.AccountInfo;
import com.bravavan.weilieadviser.model.MyHttpInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import com.dev.anybox.common.log.Log;
import com.dev.anybox.common.log.LogUtil;

/**
 * 请求接口类
 */
public class RequestUtils implements BaseConfig, UrlConfig {

  private static final String     TAG      = RequestUtils.class.getSimpleName();
  /**
   * Created once by initialize; later initialize calls change neither this nor mContext.
   */
  private static       RequestUtils instance = null;
  private static Context mContext;
  /**
   * Per-instance and mutable: setServerUrl and setUrlPath change the address used by every later
   * request on the shared instance.
   */
  private String serverUrl = UrlConfig.SERVERURL;
  private String urlPath   = UrlConfig.URL_SALER;

  public RequestUtils() {
  }

  public void setServerUrl(String url) {
    this.serverUrl = url;
  }

  public void setUrlPath(String urlPath) {
    this.urlPath = urlPath;
  }

  public String getCurrentUrl() {
    return serverUrl + urlPath;
  }

  /**
   * 初始化请求类
   */
  public static synchronized void initialize(Context context) {
    if (instance == null) {
      instance = new RequestUtils();
      mContext = context;
    }
  }

  /**
   * 获取RequestUtil对象
   *
   * @return RequestUtil对象
   */
  public static RequestUtils getInstance() {
    if (instance == null) {
      LogUtil.e("RequestUtils未初始化");
      throw new IllegalStateException("RequestUtils未初始化");
    }
    return instance;
  }

  /**
   * 发送http请求
   *
   * @param map   请求所带的参数
   * @param myReq 请求回调
   */
  public void sendHttpPost(@NonNull TreeMap<String, String> map, @NonNull MyHttpRequestCallBack myReq) {
    // getServerUrl may fill an empty serverUrl from stored preferences and may reset urlPath, so
    // it must run before the two are joined.
    getServerUrl();
    String url = this.serverUrl + urlPath;
    sendHttpPost(url, map, myReq);
  }
  /**
   * 发送http请求
   *
   * @param url   请求地址
   * @param map   请求所带的参数
   * @param myReq 请求回调
   */
  public void sendHttpPost(String url, @NonNull TreeMap<String, String> map, @NonNull MyHttpRequestCallBack myReq) {
    // finalUrl is only logged: url followed directly by the a=1&b=2 text. The request itself goes
    // to url, and the map travels as form fields.
    String finalUrl = url + getUrl(map);
    Log.e(TAG, finalUrl);
    // Null or empty values become empty strings before params receives the map. Putting an
    // existing key does not change the TreeMap's structure, so this is allowed inside the keySet
    // loop.
    for (String key : map.keySet()) {
      if (TextUtils.isEmpty(map.get(key))) {
        map.put(key, "");
      }
    }
    PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url);
    postFormBuilder.params(map).build().execute(getRequestCallBack(myReq));
  }


  public void sendFilePost(@NonNull TreeMap<String, String> map, String fileKey, @NonNull File file, @NonNull
      MyHttpRequestProgressCallBack myReq) {
    getServerUrl();
    for (String key : map.keySet()) {
      if (TextUtils.isEmpty(map.get(key))) {
        map.put(key, "");
      }
    }
    String finalUrl = this.serverUrl + this.urlPath + getUrl(map);
    Log.e(TAG, finalUrl);
    try {
      // The upload uses 300-second connect and read timeouts. The file is sent under fileKey with
      // its own name.
      PostFormBuilder postFormBuilder = OkHttpUtils.post().url(this.serverUrl + this.urlPath);
      RequestCall build = postFormBuilder.params(map).addFile(fileKey, file.getName(), file).build();
      build.connTimeOut(300 * 1000).readTimeOut(300 * 1000).execute(getRequestCallBack(myReq));

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void sendFilesPost(@NonNull TreeMap<String, String> map, @NonNull TreeMap<String, String> fileGroup, @NonNull
      MyHttpRequestProgressCallBack myReq) {
    getServerUrl();
    for (String key : map.keySet()) {
      if (TextUtils.isEmpty(map.get(key))) {
        map.put(key, "");
      }
    }
    String finalUrl = this.serverUrl + this.urlPath + getUrl(map);
    Log.e(TAG, finalUrl);
    try {
      PostFormBuilder postFormBuilder = OkHttpUtils.post().url(this.serverUrl + this.urlPath);
      postFormBuilder.params(map);
      // Each fileGroup value is a file path, and its key becomes the form field name.
      for (String fileKey : fileGroup.keySet()) {
        File file = new File(fileGroup.get(fileKey));
        postFormBuilder.addFile(fileKey, file.getName(), file);
      }
      RequestCall build = postFormBuilder.build();
      build.connTimeOut(300 * 1000).readTimeOut(300 * 1000).execute(getRequestCallBack(myReq));
      Log.e(TAG, this.serverUrl + this.urlPath + getUrl(map));
    } catch (Exception e) {
      e.printStackTrace();
    }

  }


  /**
   * Reads the stored server_url only while serverUrl is empty, keeping the current value as the
   * default. It then sets urlPath to URL_SALER when the account is logged in as an employee;
   * otherwise urlPath keeps its value. Exceptions from the account check are printed and ignored.
   */
  private void getServerUrl() {
    if (TextUtils.isEmpty(serverUrl) && mContext!= null) {
      serverUrl = (String) SpUtils.get(mContext, "server_url", serverUrl);
    }
    try {
      if (AccountInfo.getInstance().isLogin(mContext) && AccountInfo.getInstance().isEmploye(mContext))
        setUrlPath(UrlConfig.URL_SALER);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * 取消网络请求
   *
   * @param url 请求地址
   */
  protected void stopNetWorkTask(@NonNull String url) {
    // Collects the queued and running calls and cancels each whose request URL equals the parsed
    // url. When HttpUrl.parse returns null, no call matches.
    Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
    List<Call> calls = new ArrayList<>(dispatcher.queuedCalls());
    calls.addAll(dispatcher.runningCalls());
    HttpUrl target = HttpUrl.parse(url);
    for (Call call : calls) {
      if (call.request().url().equals(target)) {
        call.cancel();
      }
    }
  }

  /**
   * 取消网络请求
   *
   * @param tag 请求的tag
   */
  protected void stopNetWorkTask(@NonNull Object tag) {
    OkHttpUtils.getInstance().cancelTag(tag);
  }

  /**
   * Joins the pairs as a=1&b=2 for the log lines. An empty map gives an empty string.
   */
  private String getUrl(TreeMap<String, String> map) {
    String paramsStr = "";
    Integer intNum = 0;
    for (String mapKey : map.keySet()) {
      if (intNum == 0) {
        paramsStr += mapKey + "=" + map.get(mapKey);
      } else {
        paramsStr += "&" + mapKey + "=" + map.get(mapKey);
      }
      intNum++;
    }
    return paramsStr;
  }

  /**
   * 设置请求回调
   *
   * @param myReq 请求回调
   */
  private StringCallback getRequestCallBack(final MyHttpRequestCallBack myReq) {
    return new StringCallback() {
      @Override
      public void inProgress(float progress, long total, int id) {
        super.inProgress(progress, total, id);
        // Progress reaches only progress-aware callbacks; plain callbacks never see it.
        if (myReq instanceof MyHttpRequestProgressCallBack) {
          ((MyHttpRequestProgressCallBack) myReq).onProgress(progress);
        }

      }

      @Override
      public void onError(Call call, Exception error, int id) {
        // A null error, or one without a message, gets the generic text even if it is an
        // IOException. IOException or NetworkErrorException with a message gets the network text.
        // Other errors pass their own message. onFailure receives error unchanged, possibly null.
        String msg;
        if (error == null || TextUtils.isEmpty(error.getMessage())) {
          msg = "网络不给力!";
        } else if (error instanceof IOException || error instanceof NetworkErrorException) {
          msg = "网络异常!";
        } else {
          msg = error.getMessage();
        }
        if (error != null) {
          error.printStackTrace();
        }
        myReq.onFailure(error, msg);
      }

      @Override
      public void onResponse(@NonNull String json, int id) {
        try {
          // Non-JSON text, or a code that is not numeric, throws and ends in the catch with a
          // generic message. A reply without code fails with a generic text.
          JSONObject response = JSON.parseObject(json);
          if (response.containsKey("code")) {
            int code = Integer.parseInt(response.getString("code"));
            JSONObject data = response.getJSONObject("data");
            String msg = response.getString("msg");
            MyHttpInfo responseInfo = new MyHttpInfo();
            responseInfo.setCode(code);
            responseInfo.setData(data);
            responseInfo.setMsg(msg);
            // 10000 为请求成功
            if (code == 10000) {
              responseInfo.setStatus(true);
              myReq.onSuccess(responseInfo);
            } else {
              responseInfo.setStatus(false);
              // For any code other than 10000, the built MyHttpInfo is not passed on; the callback
              // gets only the server's msg, which may be null.
              myReq.onFailure(null, msg);
            }
          } else {
            myReq.onFailure(null, "网络不给力");
          }

        } catch (Exception e) {
          Log.e("request", json);
          myReq.onFailure(e, "网络不给力~");
          e.printStackTrace();
        }
      }
    };
  }

}
