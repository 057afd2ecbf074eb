/*
 * Robolectric tests for the settings screens and the pages they lead to: entrance rows, the sound
 * switch, cache clearing, upgrade checks, the fatal error page, feedback, about and rules, and the
 * generic web page. Each test builds one activity and clicks its views. It then checks the next
 * started activity, dialogs, toasts, files or the stub server's records. confirm and started
 * shorten the two commonest checks. Upgrade and feedback results come back from the server, so
 * those steps await a condition rather than assert at once.
 */
package com.solvalor.wifi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galbelix.toolkit.util.StorageUtils;
import com.galbelix.toolkit.util.StringUtils;
import com.solvalor.wifi.R;
import com.solvalor.wifi.ServerTest;
import com.solvalor.wifi.manager.CachesManager;
import com.solvalor.wifi.manager.ConfigManager;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ServerTest {

    /**
     * Accepts the newest dialog and idles the main looper so the button's posted work has run.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only the start
     * caused by the click just before it.
     */
    private static String started(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void entranceRowsOpenTheirScreens() {
        SettingsEntranceActivity activity = Robolectric.buildActivity(SettingsEntranceActivity.class).setup().get();
        activity.findViewById(R.id.settings_layout_generic).performClick();
        assertEquals(SettingsGenericActivity.class.getName(), started(activity));
        activity.findViewById(R.id.settings_layout_change_password).performClick();
        assertEquals(PasswordChangeActivity.class.getName(), started(activity));
        activity.findViewById(R.id.settings_layout_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), started(activity));
        activity.findViewById(R.id.settings_layout_about).performClick();
        assertEquals(AboutActivity.class.getName(), started(activity));
    }

    @Test
    public void linkSoundSettingIsStoredAtOnce() {
        SettingsGenericActivity activity = Robolectric.buildActivity(SettingsGenericActivity.class).setup().get();
        CheckBox box = activity.findViewById(R.id.settings_generic_check_box_sound);
        // Sound is on by default. One tap on the row toggles it and writes the setting at once,
        // which a new ConfigManager reads back without the screen being left.
        assertTrue(box.isChecked());
        activity.findViewById(R.id.settings_generic_layout_sound).performClick();
        assertFalse(new ConfigManager(context).loadSettingsConfig().notifySoundEnabled);
    }

    @Test
    public void clearCacheShowsSizeAndDeletes() throws Exception {
        SettingsEntranceActivity activity = Robolectric.buildActivity(SettingsEntranceActivity.class).setup().get();
        // With nothing cached, the tap reports completion at once and shows no dialog.
        activity.findViewById(R.id.settings_layout_clear_cache).performClick();
        assertEquals(activity.getString(R.string.settings_clear_cache_done), ShadowToast.getTextOfLatestToast());

        String root = CachesManager.getCacheRootPath(context);
        new File(root, "splash").mkdirs();
        // new char[2048] holds NUL characters; replacing them with x writes a 2048-character file
        // under the cache root, so the cache has a size to show.
        StringUtils.writeTextFile(new String(new char[2048]).replace('\0', 'x'), root + "splash/splash.j");
        activity.findViewById(R.id.settings_layout_clear_cache).performClick();
        // The dialog message carries the formatted size of the whole cache root, and confirming
        // deletes the file.
        assertEquals(activity.getString(R.string.dialog_message_clear_cache_format,
                StorageUtils.formatSize(StorageUtils.getSize(root))),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        assertFalse(new File(root, "splash/splash.j").exists());
    }

    @Test
    public void upgradeOffersNewVersionAndDownloadsIt() throws Exception {
        SettingsEntranceActivity activity = Robolectric.buildActivity(SettingsEntranceActivity.class).setup().get();
        // The stub offers version 2.0, and confirming downloads it and starts an install intent
        // for the file. peek waits for the start without removing it, then get takes it.
        activity.findViewById(R.id.settings_layout_check_upgrade).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.upgrade_new_version) + " 2.0",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        confirm();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file must match the stub's 64 KiB package in length.
        assertTrue(new File(install.getData().getPath()).length() == 64 * 1024);

        // A forced update turns the negative button into the exit action. The dialog is then
        // dismissed so it no longer counts as the newest one.
        server.forceUpdate = true;
        activity.findViewById(R.id.settings_layout_check_upgrade).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE) != null
                && activity.getString(R.string.upgrade_exit).contentEquals(
                        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText()));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // With the server reporting version code 1 the app is current, so only a toast appears.
        server.versionCode = 1;
        activity.findViewById(R.id.settings_layout_check_upgrade).performClick();
        await(() -> activity.getString(R.string.upgrade_already_newest).equals(ShadowToast.getTextOfLatestToast()));

        // When the server sends a fatal page URL, the check starts FatalErrorActivity. Built from
        // that same intent, it loads the URL into its WebView.
        server.fatalUrl = server.getUrl() + "/pages/fatal";
        activity.findViewById(R.id.settings_layout_check_upgrade).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent fatal = shadowOf(activity).getNextStartedActivity();
        assertEquals(FatalErrorActivity.class.getName(), fatal.getComponent().getClassName());
        FatalErrorActivity page = Robolectric.buildActivity(FatalErrorActivity.class, fatal).setup().get();
        assertEquals(server.fatalUrl, shadowOf((WebView) page.findViewById(R.id.fatal_web_view)).getLastLoadedUrl());

        // Clears the fatal URL and offers 3.0. Stopping the server after the dialog appears makes
        // the download fail, which shows a toast and closes the dialog.
        server.fatalUrl = null;
        server.versionCode = 3;
        activity.findViewById(R.id.settings_layout_check_upgrade).performClick();
        await(() -> (activity.getString(R.string.upgrade_new_version) + " 3.0").equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        server.stop();
        confirm();
        await(() -> activity.getString(R.string.download_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void fatalPageBackClosesEveryScreenAndExits() {
        // An entrance screen stays below the fatal page so the test can see that the back key
        // finishes every open activity.
        SettingsEntranceActivity below = Robolectric.buildActivity(SettingsEntranceActivity.class).setup().get();
        Intent intent = new Intent(below, FatalErrorActivity.class).putExtra("solvalor.extra.PAGE_URL", "about:blank");
        FatalErrorActivity page = Robolectric.buildActivity(FatalErrorActivity.class, intent).setup().get();
        final int[] exitStatus = {-1};
        // The security manager records System.exit's status and throws, so the exit cannot end the
        // test JVM. checkPermission is empty so every other check passes. The manager is removed
        // in finally, even when onKeyDown throws.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } finally {
            System.setSecurityManager(null);
        }
        // Back on the fatal page must finish both the page and the screen below it and ask to exit
        // with status 0.
        assertTrue(page.isFinishing() && below.isFinishing());
        assertEquals(0, exitStatus[0]);
    }

    @Test
    public void feedbackChecksContentAndPosts() throws Exception {
        loggedInUser();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Empty feedback is refused with a toast before any request is sent. With content, the
        // post completes and the screen finishes. The stub records the entry as user name, colon
        // and content.
        activity.findViewById(R.id.feedback_button_commit).performClick();
        assertEquals(activity.getString(R.string.feedback_invalid_content), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.feedback_editor_content)).setText("Fast and simple");
        activity.findViewById(R.id.feedback_button_commit).performClick();
        await(activity::isFinishing);
        assertEquals("alice: Fast and simple", server.feedback.get(0));
    }

    @Test
    public void aboutShowsVersionAndIntroAndShares() throws Exception {
        loggedInUser();
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Version and intro come from the app. The custom title button shares the share_content
        // text through the social service stub and reports the share to the server, which the
        // await counts.
        assertEquals(activity.getString(R.string.about_version_format, "1.0"),
                ((TextView) activity.findViewById(R.id.about_text_version)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.about_text_intro)).getText().toString().startsWith("Solvalor Wi-Fi"));
        activity.findViewById(R.id.ft_action_title_button_custom).performClick();
        assertEquals(activity.getString(R.string.share_content),
                UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL).shared.get(0));
        await(() -> server.shares.size() == 1);

        RulesActivity rules = Robolectric.buildActivity(RulesActivity.class).setup().get();
        assertTrue(((TextView) rules.findViewById(R.id.rules_text_intro)).getText().toString().startsWith("1. Points"));
    }

    @Test
    public void webpageLoadsOrShowsEmptyViewThatRetries() {
        // The active network is saved before being cleared so it can be restored later. With no
        // network at setup, the page shows its empty view instead of loading.
        Intent intent = new Intent(context, WebpageActivity.class).putExtra("solvalor.extra.TITLE", "Help")
                .putExtra("solvalor.extra.PAGE_URL", "http://127.0.0.1/help");
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo active = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        WebpageActivity activity = Robolectric.buildActivity(WebpageActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        WebView web = activity.findViewById(R.id.webpage_web_view);

        shadowOf(cm).setActiveNetworkInfo(active);
        // Tapping the empty view retries: the URL is loaded and the content layout is shown.
        activity.findViewById(R.id.empty_view_generic_layout).performClick();
        assertEquals("http://127.0.0.1/help", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webpage_layout_content).getVisibility());

        // While the WebView can go back, the back key steps back in its history and the activity
        // stays open. Once it cannot, back finishes the activity.
        shadowOf(web).setCanGoBack(true);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(web).setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
