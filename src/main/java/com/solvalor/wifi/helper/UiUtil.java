/*
 * Small UI helpers: a network check that can show a toast, starting an Activity by class, image
 * options, price text and screen size text.
 */
package com.solvalor.wifi.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;

import com.galbelix.toolkit.util.ImageOptionsFactory;
import com.galbelix.toolkit.util.NetworkChecker;
import com.galbelix.toolkit.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.solvalor.wifi.R;

import java.util.Locale;

/**
 * 界面工具
 */
public class UiUtil {

    /** 网络可用时返回 true, 不可用时按需提示 */
    public static boolean checkNetwork(Context context, boolean showToast) {
        boolean available = NetworkChecker.isNetworkAvailable(context);
        if (!available && showToast) {
            // Shows a toast only when offline and asked to, so background checks can stay silent.
            ToastUtils.showToast(context, R.string.network_unavailable);
        }
        return available;
    }

    public static void startActivity(Context context, Class<?> activityClass) {
        // No NEW_TASK flag is added, so the context should be an Activity.
        context.startActivity(new Intent(context, activityClass));
    }

    public static DisplayImageOptions buildImageOptions(int defaultResId) {
        return ImageOptionsFactory.buildImageOptions(defaultResId);
    }

    public static String formatPrice(float price) {
        // Locale.US keeps a dot as the decimal mark, so 9.5f gives 9.50.
        return String.format(Locale.US, "%.2f", price);
    }

    /** 屏幕分辨率, 如 720x1280 */
    public static String getScreenSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Uses the current orientation's pixels, so the same screen gives 1280x720 in landscape.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
