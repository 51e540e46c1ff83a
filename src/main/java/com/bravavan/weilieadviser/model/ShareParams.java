package com.bravavan.weilieadviser.model;

/**
 * What one WeChat share needs; the media type is a ShareType value (LINK, NETWORK_IMAGE or
 * LOCAL_IMAGE), the scene is chosen by the WechatHelper method it is handed to.
 */
public class ShareParams {
    public int shareType = ShareType.UNKOWN;
    public String title = "";
    public String text = "";
    public String link = "";
    /**
     * An image URL or a local file path: the shared image, or the link's thumbnail.
     */
    public String image = "";
}
