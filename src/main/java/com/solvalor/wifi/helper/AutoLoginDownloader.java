/*
 * A NetworkClient whose download runs the base download and then checks the request for a special
 * result code. When the code is found, it starts an auto login to renew the session.
 */
package com.solvalor.wifi.helper;

import android.content.Context;

import com.solvalor.wifi.api.ResultParser;
import com.galbelix.toolkit.util.NetworkClient;
import com.galbelix.toolkit.util.NetworkClient.RequestConfig;
import com.galbelix.toolkit.util.NetworkClient.ResponseCallback;

/**
 * 下载程序。
 */
public class AutoLoginDownloader extends NetworkClient {

    /**
     * 下载后，如结果需要则自动登录。
     */
    @Override
    public void download(Context context, RequestConfig config, ResponseCallback callback) {
        setEnabled(false);
        super.download(context, config, callback);
        if (ResultParser.checkSpecialCode(context, config)) {
            // autoLogin is asynchronous and does not repeat this download.
            new AccountUtil(context).autoLogin();
        }
    }
}
