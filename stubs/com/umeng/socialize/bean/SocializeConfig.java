/* Plain stand-in for the Umeng share SDK (a share service, not rebuilt): records the platforms offered. */
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.sso.UMWXHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {

    public final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>(Arrays.asList(SHARE_MEDIA.values()));
    public UMWXHandler wxHandler;

    public void removePlatform(SHARE_MEDIA... medias) {
        platforms.removeAll(Arrays.asList(medias));
    }

    public void setPlatforms(SHARE_MEDIA... medias) {
        platforms.removeAll(Arrays.asList(medias));
        platforms.addAll(0, Arrays.asList(medias));
    }

    public UMWXHandler supportWXCirclePlatform(Context context, String appId, String contentUrl) {
        wxHandler = new UMWXHandler(appId, contentUrl);
        return wxHandler;
    }
}
