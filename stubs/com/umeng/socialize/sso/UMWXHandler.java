/* Plain stand-in for the Umeng share SDK (a share service, not rebuilt): records the WeChat circle settings. */
package com.umeng.socialize.sso;

public class UMWXHandler {

    public final String appId;
    public final String contentUrl;
    public boolean toCircle;
    public String circleTitle;
    public String wxTitle;

    public UMWXHandler(String appId, String contentUrl) {
        this.appId = appId;
        this.contentUrl = contentUrl;
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    public void setCircleTitle(String title) {
        circleTitle = title;
    }

    public void setWXTitle(String title) {
        wxTitle = title;
    }
}
