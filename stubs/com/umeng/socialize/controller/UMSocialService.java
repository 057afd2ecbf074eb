/*
 * Plain stand-in for the Umeng share SDK (a share service, not rebuilt): records the content set and each
 * opening of the share panel, and shows nothing.
 */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {

    private final SocializeConfig config = new SocializeConfig();
    public String shareContent;
    public UMImage shareMedia;
    /** The contents shared through the panel, in order. */
    public final List<String> shared = new ArrayList<String>();

    public void setShareContent(String content) {
        shareContent = content;
    }

    public void setShareMedia(UMImage media) {
        shareMedia = media;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    /**
     * Only appends the current content to shared and ignores both arguments, while the real SDK
     * opens its share panel here.
     */
    public void openShare(Activity activity, boolean forceLogin) {
        shared.add(shareContent);
    }
}
