/* Plain stand-in for the Umeng share SDK (a share service, not rebuilt): an image to share, by URL. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public final String imageUrl;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
