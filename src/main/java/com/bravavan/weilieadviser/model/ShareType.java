/*
 * Plain int codes for share kinds, from -1 for unknown through 2, with no enum or checking.
 */
package com.bravavan.weilieadviser.model;

/**
 * 分享的类型
 */


public class ShareType {

    public static final int UNKOWN = -1;
    /**
     * 没有图片的类型
     */
    public static final int LINK = 0;
    /**
     * 网络图片类型
     */
    public static final int NETWORK_IMAGE = 1;

    public static final int LOCAL_IMAGE = 2;

}
