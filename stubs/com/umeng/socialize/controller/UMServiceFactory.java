/* Plain stand-in for the Umeng share SDK (a share service, not rebuilt): one service per tag. */
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {

    private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();

    public static synchronized UMSocialService getUMSocialService(String tag, RequestType type) {
        UMSocialService service = SERVICES.get(tag);
        if (service == null) {
            service = new UMSocialService();
            SERVICES.put(tag, service);
        }
        return service;
    }
}
