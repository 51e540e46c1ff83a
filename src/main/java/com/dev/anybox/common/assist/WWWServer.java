package com.dev.anybox.common.assist;

import android.content.Context;
import android.os.RemoteException;

import com.dev.anybox.common.log.Log;
import com.dev.anybox.common.utils.ZipUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.servDroid.helper.IServiceHelper;
import org.servDroid.helper.ServiceHelper;
import org.servDroid.server.service.params.ServerParams;

public class WWWServer {

    private static final Object syncObj = new Object();

    /**
     * volatile, so under double-checked locking a thread that sees a non-null instance also sees
     * it fully constructed.
     */
    private static volatile WWWServer instance = null;
    private static Context mContext;
    private static ServiceHelper serviceHelper = null;

    private WWWServer(Context context){
        mContext = context;
    }

    /**
     * The null check is repeated inside the lock, so concurrent first calls construct one
     * instance; the context from the first call is kept.
     */
    public static WWWServer getInstance(Context context) {
        if (instance == null) {
            synchronized (syncObj) {
                if (instance == null)
                    instance = new WWWServer(context);
            }
            return instance;
        } else {
            return instance;
        }
    }

    /**
     * 初始化服务
     * @param listener
     */
    public void initWebServer(IServiceHelper.ServerStatusListener listener){
        // The helper is created once and reused, but each call still adds the given listener and
        // connects again.
        if (serviceHelper == null){
            serviceHelper = new ServiceHelper(mContext);
        }
        serviceHelper.addServerStatusListener(listener);
        serviceHelper.connect();
    }

    /**
     * 启动服务
     * @param rootFile
     */
    public void startWebServer(final String rootFile){
        try {
            // initWebServer must have run first; otherwise serviceHelper is null, and the failure
            // lands in the generic catch below, where it is only logged.
            copyWWWFileToPath(rootFile);
            String path = rootFile + "/www";
            ServerParams serverParams = new ServerParams(path,
                    path + "/error",
                    30, true,
                    8080, 10);
            serviceHelper.startServer(serverParams);
            serviceHelper.getServiceController().setVibrate(true);
            // Blocks the calling thread for half a second after the start request.
            Thread.sleep(500);
        } catch (RemoteException e) {
            Log.e("Error starting the server",e);
        } catch (InterruptedException e) {
            Log.e("Warning starting the server",e);
        } catch (Exception e) {
            Log.e("Error starting the server",e);
        }
    }

    private static void copyWWWFileToPath(String sdCardRoot) {//将zip包拷贝到目标目录并解压
        try {
            // index.html under www marks an earlier unpack, so the copy runs only when that file
            // is absent; an archive that does not yield www/index.html is copied and unpacked
            // again on every start.
            if (!new File(sdCardRoot + "/www/index.html").exists()) {
                InputStream is = mContext.getAssets().open("www.zip");
                File filedir = new File(sdCardRoot);
                if (!filedir.exists()) {
                    filedir.mkdirs();
                }

                /**
                 * 将www.zip拷贝到目标目录中
                 */
                FileOutputStream fos = new FileOutputStream(sdCardRoot + "/www.zip");
                byte[] buffer = new byte[400000];
                int count = 0;

                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }

                fos.close();
                is.close();

                try {
                    // Unzip errors are printed and swallowed, so startWebServer still goes on to
                    // start the server.
                    ZipUtil.UnZipFolder(sdCardRoot + "/www.zip", sdCardRoot);
                } catch(Exception e1) {
                    e1.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
