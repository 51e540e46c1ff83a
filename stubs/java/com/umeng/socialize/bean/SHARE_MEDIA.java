// Stand-in for the Umeng share SDK's platform type (com.umeng.socialize.bean.SHARE_MEDIA), written
// from this project's callers: the WeChat share targets.
package com.umeng.socialize.bean;

/**
 * Only the two WeChat targets exist here, while Umeng's SHARE_MEDIA lists many more platforms.
 */
public enum SHARE_MEDIA {
    /** a WeChat friend or group */
    WEIXIN,
    /** WeChat moments */
    WEIXIN_CIRCLE
}
