package com.bravavan.weilieadviser.model;

/**
 * What one WeChat share needs; the media type is a ShareType value (LINK or NETWORK_IMAGE), the
 * scene is chosen by the WechatHelper method it is handed to.
 */
public class ShareParams {
    public int shareType = ShareType.UNKOWN;
    public String title = "";
    public String text = "";
    public String link = "";
    /**
     * An image URL (http or https): the shared image, or the link's thumbnail.
     */
    public String image = "";
}
