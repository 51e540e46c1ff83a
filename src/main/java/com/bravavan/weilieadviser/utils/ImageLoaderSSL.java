/*
 * Wraps a Universal Image Loader downloader whose only code is a constructor passing the context
 * and the connect and read timeouts on to BaseImageDownloader, adding no behaviour of its own.
 */
package com.bravavan.weilieadviser.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * Universal Image Loader 的下载器
 */
public class ImageLoaderSSL {

    /**
     * 按给定的连接和读取超时（毫秒）下载图片，http 和 https 都走系统的连接
     */
    public static class AuthImageDownloader extends BaseImageDownloader {

        public AuthImageDownloader(Context context, int connectTimeout, int readTimeout) {
            super(context, connectTimeout, readTimeout);
        }
    }
}
