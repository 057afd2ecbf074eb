package com.galbelix.toolkit.share;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.g;
import com.umeng.socialize.bean.l;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.c;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.y;

/**
 * The share manager.
 * Provide easy operations of social share.
 */
public class ShareManager {

    /** The share tag. */
    private static final String SHARE_TAG = "com.umeng.share";
    
    /** The wechat app id. */
    private static String wechatAppId = "YOUR_WECHAT_APP_ID";
    
    /** The umeng controller. */
    private UMSocialService controller = null;
    
    /**
     * Instantiates a new share manager.
     *
     * @param context the context
     */
    public ShareManager(Context context) {
        // The controller is built at construction, so share can be called right away.
        initController();
    }
    
    /**
     * Sets wechat application id.
     *
     * @param appConfig the new wechat app id
     */
    public static void setWechatAppId(AppConfig appConfig) {
        // Static, so the id applies to every instance for shares made after this call. appConfig
        // must not be null, and a null appId is stored as is.
        wechatAppId = appConfig.appId;
    }
    
    /**
     * Share information to other application or social network.
     *
     * @param activity the activity
     * @param content the share content
     */
    public void share(Activity activity, ShareContent content) {
        controller.a(content.title);
        
        // An empty imageUrl counts as no image.
        if (content.hasImage()) {
            UMImage image = new UMImage(activity, content.imageUrl);
            controller.a(image);
        } else {
            controller.a((UMImage) null);
        }
        
        l wechatConfig = controller.a();
        // A null config skips this setup, and the share below still runs.
        if (wechatConfig != null) {
            // Reads wechatAppId at share time, so setWechatAppId must run before share to take
            // effect.
            y weixinHandler = wechatConfig.b(activity, wechatAppId, content.text);
            weixinHandler.a(true);
            weixinHandler.d(content.title);
            weixinHandler.a(content.title);
        }
        controller.a(activity, false);
    }

    /**
     * Initialize share controller.
     */
    private void initController() {
        // Built once per ShareManager with the fixed SHARE_TAG.
        controller = c.a(SHARE_TAG, com.umeng.socialize.controller.a_2.SOCIAL);

        l config = controller.a();
        if (config != null) {
            config.c(g.SMS, g.EMAIL, g.QZONE, g.RENREN, g.DOUBAN);
            config.a(g.SINA, g.TENCENT, g.WEIXIN_CIRCLE);
        }
    }

    /**
     * Direct share information to other application or social network.
     *
     * @param activity the activity
     * @param content the share content
     */
    private void directShare(Activity activity, ShareContent content) {
        l wechatConfig = controller.a();
        if (wechatConfig != null) {
            y weixinHandler = wechatConfig.b(activity, wechatAppId, content.text);
            weixinHandler.a(true);
            weixinHandler.d(content.title);
            weixinHandler.a(content.title);
        }
    }
    
    /**
     * The wechat configuration information.
     */
    public static class AppConfig {
        
        /** The application id. */
        public String appId = null;
    }
    
    /**
     * The share content.
     */
    public static class ShareContent {
        
        /** The title. */
        public String title = null;
        
        /** The text content of the message. */
        public String text = null;
        
        /** The URL of the image. Null or empty for no image. */
        public String imageUrl = null;
        
        /**
         * Check if there is an image.
         *
         * @return true if there is an image.
         */
        public boolean hasImage() {
            // Both null and an empty string mean no image.
            return imageUrl != null && imageUrl.length() > 0;
        }
    }
}
