package com.galbelix.toolkit.share;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMWXHandler;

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
        controller.setShareContent(content.title);
        
        // An empty imageUrl counts as no image.
        if (content.hasImage()) {
            UMImage image = new UMImage(activity, content.imageUrl);
            controller.setShareMedia(image);
        } else {
            controller.setShareMedia((UMImage) null);
        }
        
        SocializeConfig wechatConfig = controller.getConfig();
        // A null config skips this setup, and the share below still runs.
        if (wechatConfig != null) {
            // Reads wechatAppId at share time, so setWechatAppId must run before share to take
            // effect.
            UMWXHandler weixinHandler = wechatConfig.supportWXCirclePlatform(activity, wechatAppId, content.text);
            weixinHandler.setToCircle(true);
            weixinHandler.setCircleTitle(content.title);
            weixinHandler.setWXTitle(content.title);
        }
        controller.openShare(activity, false);
    }

    /**
     * Initialize share controller.
     */
    private void initController() {
        // Built once per ShareManager with the fixed SHARE_TAG.
        controller = UMServiceFactory.getUMSocialService(SHARE_TAG, RequestType.SOCIAL);

        SocializeConfig config = controller.getConfig();
        if (config != null) {
            config.removePlatform(SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL, SHARE_MEDIA.QZONE, SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN);
            config.setPlatforms(SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT, SHARE_MEDIA.WEIXIN_CIRCLE);
        }
    }

    /**
     * Direct share information to other application or social network.
     *
     * @param activity the activity
     * @param content the share content
     */
    private void directShare(Activity activity, ShareContent content) {
        SocializeConfig wechatConfig = controller.getConfig();
        if (wechatConfig != null) {
            UMWXHandler weixinHandler = wechatConfig.supportWXCirclePlatform(activity, wechatAppId, content.text);
            weixinHandler.setToCircle(true);
            weixinHandler.setCircleTitle(content.title);
            weixinHandler.setWXTitle(content.title);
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
