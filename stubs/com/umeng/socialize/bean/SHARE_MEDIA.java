/* Plain stand-in for the Umeng share SDK (a share service, not rebuilt): the share platforms. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SMS, EMAIL, QZONE, RENREN, DOUBAN, SINA, TENCENT, WEIXIN_CIRCLE
}
