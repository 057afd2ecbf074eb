/*
 * Relays download callbacks into the UpgradeManager it is given, using that manager's progressBar,
 * progressText and downloadDialog fields directly. Progress updates the bar and the size text,
 * success closes the dialog and hands the saved file to installApk, and failure logs the
 * exception, closes the dialog and shows a toast.
 */
package com.solvalor.wifi.helper;

import android.util.Log;

import com.galbelix.toolkit.util.Logger;
import com.galbelix.toolkit.util.ToastUtils;
import com.galbelix.toolkit.util.NetworkClient.RequestConfig;
import com.galbelix.toolkit.util.NetworkClient.ResponseCallback;
import com.solvalor.wifi.R;

import java.util.Locale;

/**
 * 响应监听器。
 */
class DownloadListener implements ResponseCallback {

    final UpgradeManager dialog;

    DownloadListener(UpgradeManager dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgress(RequestConfig config, long current, long total) {
        // The percentage is computed in float and then truncated, e.g. 5242880 of 20971520 bytes
        // gives 0.25 * 100, so 25.
        dialog.progressBar.setProgress((int) ((float) current / total * 100));
        dialog.progressBar.invalidate();
        // Shows the same byte counts in megabytes with two decimals, e.g. "5.00MB / 20.00MB";
        // Locale.US keeps the decimal separator a dot.
        final String curSize = String.format(Locale.US, "%.2fMB / %.2fMB", (float) current / (1024 * 1024),
                (float) total / (1024 * 1024));
        dialog.progressText.setText(curSize);
        dialog.progressText.invalidate();
    }

    @Override
    public void onSuccess(RequestConfig config) {
        dialog.downloadDialog.dismiss();
        // The path is a plain concatenation, so config.pathName must already end with a separator.
        dialog.installApk(config.pathName + config.fileName);
    }

    @Override
    public void onFailure(RequestConfig config, Exception e) {
        Logger.log(this, Log.ERROR, "Download software failed. Exception: " + e);
        dialog.downloadDialog.dismiss();
        ToastUtils.showToast(dialog.downloadDialog.getContext(), R.string.download_fail);
    }
}
