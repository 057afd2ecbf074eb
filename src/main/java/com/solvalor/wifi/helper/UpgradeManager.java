/*
 * Checks whether a newer build of the running app exists, offers it in a dialog, downloads the
 * package behind a progress dialog that cannot be cancelled, and opens the system installer.
 * checkUpgrade sends the installed version code through UpgradeApi, and the callback parses the
 * reply and hands it to onUpgradeData. onUpgradeData picks one of four outcomes: a failure toast,
 * the fatal-error page, the upgrade dialog, or an "already newest" toast. Confirming the dialog
 * calls download, which fills the three view fields and passes this manager to DownloadListener;
 * installApk takes the finished file path. Every toast and dialog attaches to the single activity
 * captured when the manager is created.
 */
package com.solvalor.wifi.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galbelix.toolkit.activity.ActivityStack;
import com.galbelix.toolkit.util.NetworkClient;
import com.galbelix.toolkit.util.NetworkClient.RequestConfig;
import com.galbelix.toolkit.util.NetworkClient.ResponseCallback;
import com.galbelix.toolkit.util.StringUtils;
import com.galbelix.toolkit.util.ToastUtils;
import com.solvalor.wifi.R;
import com.solvalor.wifi.api.UpgradeApi;
import com.solvalor.wifi.manager.CachesManager;
import com.solvalor.wifi.ui.FatalErrorActivity;

import java.io.File;

/**
 * 检查新版本, 下载并安装。
 */
public class UpgradeManager {

    /**
     * Read once, when the manager is constructed. If another activity comes to the top later,
     * dialogs and intents still go to this one.
     */
    private final Activity activity = ActivityStack.getInstance().currentActivity();

    /**
     * These stay null until download inflates the progress view. Reading them before a download
     * has started gives null.
     */
    ProgressBar progressBar = null;
    TextView progressText = null;
    AlertDialog downloadDialog = null;

    /**
     * @param manual 用户手动检查时提示检查中、失败和已是最新版本
     */
    public void checkUpgrade(final boolean manual) {
        // Only a manual check shows the "checking" toast. An automatic check gives no feedback
        // unless it finds something.
        if (manual) {
            ToastUtils.showToast(activity, R.string.upgrade_checking);
        }
        final UpgradeApi api = new UpgradeApi(activity);
        api.downloadUpgradeData(getVersionCode(), new ResponseCallback() {
            @Override
            public void onProgress(RequestConfig config, long current, long total) {
            }

            @Override
            public void onSuccess(RequestConfig config) {
                // parseUpgradeData may hand over null. onUpgradeData treats null as a failed
                // check, so this callback needs no check of its own.
                onUpgradeData(api.parseUpgradeData(config), manual);
            }

            @Override
            public void onFailure(RequestConfig config, Exception e) {
                // A failed automatic check stays silent. Only a user-started check reports the
                // failure.
                if (manual) {
                    ToastUtils.showToast(activity, R.string.download_fail);
                }
            }
        });
    }

    /**
     * Branch order matters. A null result counts as failure first, and a fatal flag wins over any
     * version comparison. The dialog appears only for a strictly greater code: with 12 installed,
     * 13 from the server opens it, while 12 leads only to the manual "already newest" toast.
     */
    void onUpgradeData(final UpgradeApi.UpgradeInfo info, boolean manual) {
        if (info == null) {
            if (manual) {
                ToastUtils.showToast(activity, R.string.download_fail);
            }
        } else if (info.fatalError) {
            Intent intent = new Intent(activity, FatalErrorActivity.class);
            // The page URL travels only as an extra under this literal key, so the receiving
            // activity must read the same key.
            intent.putExtra("solvalor.extra.PAGE_URL", info.fatalUrl);
            activity.startActivity(intent);
        } else if (info.versionCode > getVersionCode()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.upgrade_new_version) + " " + info.version);
            builder.setMessage(info.intro);
            builder.setPositiveButton(R.string.upgrade_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    download(info.downUrl);
                }
            });
            // A forced update cannot be dismissed with Back. Its negative button finishes every
            // activity in the stack, so the user can only upgrade or leave the app.
            if (info.forceUpdate) {
                builder.setCancelable(false);
                builder.setNegativeButton(R.string.upgrade_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityStack.getInstance().finishAll();
                    }
                });
            } else {
                // A null listener makes the negative button just close the dialog, and the check
                // ends there.
                builder.setNegativeButton(R.string.upgrade_cancel, null);
            }
            builder.show();
        } else if (manual) {
            ToastUtils.showToast(activity, R.string.upgrade_already_newest);
        }
    }

    /**
     * The progress dialog is not cancellable, so it stays up until something dismisses
     * downloadDialog. The file goes into the upgrade cache directory, named after the last path
     * segment of the URL: a URL ending in "/app-2.apk" is saved as "app-2.apk".
     */
    private void download(String url) {
        View view = View.inflate(activity, R.layout.dialog_view_upgrade, null);
        progressBar = (ProgressBar) view.findViewById(R.id.upgrade_progress_bar);
        progressText = (TextView) view.findViewById(R.id.upgrade_progress_text);
        downloadDialog = new AlertDialog.Builder(activity).setTitle(R.string.upgrade_downloading).setView(view)
                .setCancelable(false).show();

        RequestConfig config = new RequestConfig();
        config.url = url;
        config.pathName = CachesManager.getPathName(activity, CachesManager.TYPE_UPGRADE);
        config.fileName = StringUtils.getFileName(url);
        new NetworkClient().download(activity, config, new DownloadListener(this));
    }

    /**
     * Expects the full path of the downloaded package. It builds a file URI with the APK MIME
     * type, and NEW_TASK starts the installer in its own task.
     */
    void installApk(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * A lookup failure yields 0, so any server versionCode above 0 then counts as newer and opens
     * the upgrade dialog.
     */
    private int getVersionCode() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
