/*
 * Application delegate loaded by the Tinker loader; it sets up process-wide services once in
 * onCreate. It stores itself as the singleton and publishes the application context, then starts
 * binding the music service. After that come device and version info, crash reporting and
 * upgrades, the image loader, the HTTP client, Umeng and the storage manager. initBase must run
 * before initBugly, because the crash-report strategy reads CHANNELID and VERSION_NAME.
 * onBaseContextAttached installs MultiDex and then Tinker, before onCreate. The music player
 * interface becomes available only after the asynchronous service connection completes.
 */
package com.bravavan.weilieadviser.core.base;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.support.multidex.MultiDex;

import com.dev.anybox.common.utils.AppUtil;
import com.dev.anybox.modules.musicplayer.ABMusicService;
import com.dev.anybox.modules.musicplayer.IABMusicPlayer;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.showjoy.android.storage.SHStorageManager;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.bravavan.weilieadviser.Helper.UmengHelper;
import com.bravavan.weilieadviser.MainActivity;
import com.bravavan.weilieadviser.model.AccountInfo;
import com.bravavan.weilieadviser.utils.GlobalConfig;
import com.bravavan.weilieadviser.utils.ImageLoaderSSL.AuthImageDownloader;
import com.bravavan.weilieadviser.utils.NetUtils;
import com.bravavan.weilieadviser.utils.RequestUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyApplicationLike extends DefaultApplicationLike {
    /**
     * 打开测试域名
     */
    @Deprecated
    public static final boolean DOMAIN_TEST = false;
    public static final boolean DEVELOPER_DEBUG_MODE = false;// 开发者模式
    /**
     * This default is replaced in initBase by getChannel's value.
     */
    public static String CHANNELID = "A_200_100";
    public static String DEVICE_ID = "";
    public static String VERSION_NAME = "";
    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static MyApplicationLike mInstance = null;
    /**
     * Null until onServiceConnected runs; binding is asynchronous, so callers of
     * getMusicPlayerService must handle null.
     */
    private IABMusicPlayer mMusicPlayerService;
    /**
     * Of these three, only nullOption is assigned in this class, in initImageloader.
     */
    public static DisplayImageOptions nullOption;
    public static DisplayImageOptions headImgOption;
    public static DisplayImageOptions bigImgOption;

    public MyApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        GlobalConfig.setAppContext(getApplication());
        // Binding is started before the other setup steps but completes later, on the service
        // connection callback.
        bindMusicPlayService();

        initBase();
        initBugly();
        initDatabase();
        initImageloader();
        initHttp();
        initUmeng();

        SHStorageManager.init(getApplication());
    }

    private void initBase() {
        VERSION_NAME = AppUtil.getVersionName(getApplication());
        DEVICE_ID = NetUtils.getDeviceId(getApplication());
        CHANNELID = MyApplicationLike.getChannel(getApplication());
    }


    public static MyApplicationLike getInstance() {
        return mInstance;
    }


    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        MultiDex.install(base);
        // you must install multiDex whatever tinker is installed!
        //Beta.installTinker()必须在loadDex之后操作
        //用于tinker的热更新
        Beta.installTinker(this);
    }

    // 用于tinker的热更新
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    private void initBugly() {
        /* ****************** 热更新设置 **************************/

        Beta.autoInit = true;
        //设置开启自动检查升级
        Beta.autoCheckUpgrade = true;
        // The upgrade module starts 3 × 1000 = 3000 ms after startup.
        Beta.initDelay = 3 * 1000;

        // 定义弹出新版本的页面，如果没有定义，则可能不会弹页面
        Beta.canShowUpgradeActs.add(MainActivity.class);
        // 不弹出新版本提示的页面
        Beta.canNotShowUpgradeActs.add(SplashActivity.class);

        CrashReport.setIsDevelopmentDevice(getApplication(), DEVELOPER_DEBUG_MODE);

        // 调试时，将第三个参数改为true
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplication());
        // Channel and version come from initBase, which runs first in onCreate.
        strategy.setAppChannel(CHANNELID);
        strategy.setAppVersion(VERSION_NAME);
        Bugly.init(getApplication(), "YOUR_BUGLY_APP_ID", DEVELOPER_DEBUG_MODE, strategy);

        // The crash-report user id is the device id, or the account uid when logged in. A failure
        // while reading either is printed and sent as a caught exception, and it does not stop
        // startup.
        try {
            String id = NetUtils.getDeviceId(getApplication());
            if (AccountInfo.getInstance().isLogin(getApplication())) {
                id = AccountInfo.getInstance().getUid(getApplication());
            }

            CrashReport.setUserId(id);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    private void initUmeng() {
        UmengHelper.getInstance().initUmeng();
    }

    private void initHttp() {
        // 全局设置
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60000, TimeUnit.MILLISECONDS)
                .readTimeout(60000, TimeUnit.MILLISECONDS)
                .build();
        OkHttpUtils.initClient(okHttpClient);

        // 请求工具初始化
        RequestUtils.initialize(getApplication());
    }

    private void initDatabase() {
    }

    private void initImageloader() {
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplication(), "weilieadviser/imgCache");

        MemoryCache cacheMem = null;
        // One eighth of the maximum heap; for example, a 256 MB heap gives a 32 MB image memory
        // cache.
        int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);

        // LruMemoryCache is used on Gingerbread and later; older devices get LRULimitedMemoryCache
        // of the same size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            cacheMem = new LruMemoryCache(memoryCacheSize);
        } else {
            cacheMem = new LRULimitedMemoryCache(memoryCacheSize);
        }

        // Images in memory are held at up to 480×800 and written to disk at up to 720×1280 with no
        // post-processor. Five threads serve requests in LIFO order, so the newest request loads
        // first. Each image is kept in memory at one size only. The disk cache uses hashed file
        // names and a 500-file, 200×1024×1024 = 209,715,200-byte limit.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplication())
                .memoryCacheExtraOptions(480, 800) // default = device screen dimensions
                .diskCacheExtraOptions(720, 1280, null)
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 2) // default
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(cacheMem)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheFileCount(500)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                // 200m
                .diskCacheSize(200 * 1024 * 1024)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDecoder(new BaseImageDecoder(false)).defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new AuthImageDownloader(getApplication(), 5000, 30000))
                .build();

        ImageLoader.getInstance().init(config);

        // Images are cached in memory and on disk, EXIF orientation is applied, the view is
        // cleared before loading and images are scaled exactly. RGB_565 uses 2 bytes per pixel
        // instead of 4 and has no alpha.
        nullOption = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    private void bindMusicPlayService() {
        Intent musicPlayerService = new Intent(getApplication(), ABMusicService.class);
        // BIND_AUTO_CREATE starts the service if it is not running and keeps it alive while bound.
        getApplication().bindService(musicPlayerService, mServiceConnection, Context.BIND_AUTO_CREATE);
    }


    ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // A lost connection is answered by binding again at once.
            bindMusicPlayService();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the binder in the IABMusicPlayer interface; from here on getMusicPlayerService
            // returns non-null.
            mMusicPlayerService = IABMusicPlayer.Stub.asInterface(service);
            linkSuccess = true;
        }
    };
    static boolean linkSuccess;

    public IABMusicPlayer getMusicPlayerService() {
        return mMusicPlayerService;
    }

    /**
     * The context is ignored, and the same fixed channel string is always returned.
     */
    public static String getChannel(Context mContext) {
        return "A_105_100";
    }
}
