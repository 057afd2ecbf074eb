package com.solvalor.wifi.helper;

import android.content.Context;

import com.solvalor.wifi.api.ResultParser;
import com.galbelix.toolkit.util.Downloader;
import com.galbelix.toolkit.util.Downloader.RequestConfig;
import com.galbelix.toolkit.util.Downloader.ResponseCallback;

/**
 * 下载程序。
 */
public class UpgradeDownloader extends Downloader {

    /**
     * 下载后，如结果需要则自动登录。
     */
    @Override
    public void download(Context context, RequestConfig config, ResponseCallback callback) {
        setEnabled(false);
        super.download(context, config, callback);
        if (ResultParser.checkSpecialCode(context, config)) {
            new AccountUtil(context).autoLogin();
        }
    }
}
