/*
 * Robolectric tests for the main screen. Each test builds MainActivity against the stub server
 * with a logged-in user and a faked Wi-Fi scan. It then drives the tab bar, pager, back key, new
 * intents and list taps, and checks the dialogs, toasts, started activities and stored state that
 * follow. scan and deviceWifi shape the WifiManager shadow before the activity is built, because
 * setup already reads it. openMain keeps the ActivityController so closeMain can tear it down
 * after each test. Dialog buttons post their work, so tests idle the main looper before checking
 * what that work did.
 */
package com.solvalor.wifi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galbelix.toolkit.widget.TabBar;
import com.galbelix.wifi.WifiData;
import com.solvalor.wifi.R;
import com.solvalor.wifi.ServerTest;
import com.solvalor.wifi.helper.AccountUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends ServerTest {

    /**
     * Builds one fake scan entry. The BSSID's last group is Math.abs(hashCode % 90 + 10): the
     * remainder lies in -89..89, so the result lies in 0..99 and depends only on the SSID. The two
     * scans with the same SSID therefore share one BSSID.
     */
    static ScanResult scan(String ssid, String capabilities, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = "00:11:22:33:44:" + Math.abs(ssid.hashCode() % 90 + 10);
        result.capabilities = capabilities;
        result.level = level;
        return result;
    }

    /** A device that sees two operator networks and three others, connected to one of the others. */
    static WifiManager deviceWifi(Context context) {
        // Enables Wi-Fi and installs six scans. Two use the operator SSID, at -50 and -80. Of the
        // four others, Cafe and Library are open and Home and Office use WPA2-PSK.
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setScanResults(Arrays.asList(scan("CMCC", "[ESS]", -50), scan("CMCC", "[ESS]", -80),
                scan("Home", "[WPA2-PSK-CCMP][ESS]", -60), scan("Cafe", "[ESS]", -70), scan("Office", "[WPA2-PSK-CCMP]", -90),
                scan("Library", "[ESS]", -65)));
        // Reports the device as connected to Cafe, with the same level as its scan. The tests
        // expect Cafe in the linked-network text, while the other list counts only three of the
        // four non-operator scans.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Cafe");
        shadowOf(info).setNetworkId(7);
        shadowOf(info).setRssi(-70);
        shadowOf(wifi).setConnectionInfo(info);
        return wifi;
    }

    /**
     * Set only by openMain. JUnit makes a fresh instance per test, so this stays null in tests
     * that build their activity directly.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity openMain() throws Exception {
        // The user and Wi-Fi fakes must be in place before setup, because setup runs the activity
        // through create, start and resume.
        loggedInUser();
        deviceWifi(context);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    @After
    public void closeMain() {
        if (controller != null) {
            // Runs the lifecycle down to destroy so the activity from one test does not outlive
            // it.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void tabsAndPagerFollowEachOther() throws Exception {
        MainActivity main = openMain();
        ViewPager pager = main.findViewById(R.id.main_view_pager);
        TabBar tabs = main.findViewById(R.id.main_tab_bar);
        // The Wi-Fi page is the start page and its tab starts selected.
        assertEquals(MainActivity.TAB_WIFI, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.main_tab_homepage).isSelected());

        // Both directions are checked: a tab click moves the pager, and a pager move selects the
        // matching tab.
        main.findViewById(R.id.main_tab_personal).performClick();
        assertEquals(MainActivity.TAB_PERSONAL, pager.getCurrentItem());
        pager.setCurrentItem(MainActivity.TAB_DISCOVERY);
        assertTrue(main.findViewById(R.id.main_tab_discovery).isSelected());
        assertEquals(MainActivity.TAB_DISCOVERY, tabs.getCurrentIndex());

        // On any tab but Wi-Fi, the back key returns to the Wi-Fi tab. Pressed again on that tab,
        // it raises the exit confirmation instead of closing.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.TAB_WIFI, pager.getCurrentItem());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.dialog_message_exit),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void offlineIntentRaisesDialogWhoseOkLogsOut() throws Exception {
        MainActivity main = openMain();
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("solvalor.extra.TAB_INDEX", MainActivity.TAB_PERSONAL);
        intent.putExtra("solvalor.extra.LINK_OFFLINE", true);
        // newIntent hands the extras to the running activity rather than starting a new one. The
        // extras switch to the personal tab and raise the offline dialog.
        controller.newIntent(intent);
        assertEquals(MainActivity.TAB_PERSONAL, ((ViewPager) main.findViewById(R.id.main_view_pager)).getCurrentItem());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.dialog_message_offine), shadowOf(dialog).getMessage().toString());
        // The positive button's work is posted, so the looper is idled before checking that the
        // account is logged out and the login screen was started.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(AccountUtil.isLoggedIn(context));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wifiPageSortsScanAndOpensLinkOrUnlock() throws Exception {
        MainActivity main = openMain();
        ListView operators = main.findViewById(R.id.wifi_list_operator);
        ListView others = main.findViewById(R.id.wifi_list_peripheral);
        // The two operator scans fill their own list. The other list holds three entries, and Cafe
        // appears as the linked network.
        assertEquals(2, operators.getAdapter().getCount());
        assertEquals(3, others.getAdapter().getCount());
        assertEquals("Cafe", ((TextView) main.findViewById(R.id.wifi_text_linked)).getText().toString());

        // Tapping an operator network starts LinkActivity, passing the chosen network as a
        // parcelable WifiItem extra.
        shadowOf(operators).performItemClick(0);
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(LinkActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("CMCC", ((WifiData.WifiItem) link.getParcelableExtra("solvalor.extra.WIFI_ITEM")).ssid);

        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The assertions rely on the list placing Home at position 0 and Library at position 2.
        // Secured Home opens a password dialog titled with its SSID, and open Library opens a join
        // confirmation.
        shadowOf(others).performItemClick(0);
        AlertDialog unlock = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Home", shadowOf(unlock).getTitle().toString());
        unlock.dismiss();
        shadowOf(others).performItemClick(2);
        AlertDialog join = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.dialog_message_link), shadowOf(join).getMessage().toString());
        join.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Confirming the join adds a configuration, and WifiManager stores its SSID wrapped in
        // double quotes.
        assertEquals("\"Library\"", wifi.getConfiguredNetworks().get(0).SSID);

        shadowOf(others).performItemClick(0);
        unlock = ShadowAlertDialog.getLatestAlertDialog();
        // addNetwork is made to fail before the password is confirmed. The page reports that
        // failure as an invalid-password toast.
        shadowOf(wifi).setAddNetworkFailure();
        ((EditText) unlock.findViewById(R.id.dialog_ediotr_password)).setText("12345678");
        unlock.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.wifi_invalid_password), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyOperatorListOpensHotspots() throws Exception {
        loggedInUser();
        WifiManager wifi = deviceWifi(context);
        // Replaces the scan so no operator SSID is seen, which leaves the empty operator view in
        // place. This activity has no controller, so closeMain skips it.
        shadowOf(wifi).setScanResults(Arrays.asList(scan("Cafe", "[ESS]", -70)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.wifi_layout_empty_operator).performClick();
        assertEquals(HotspotActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The discovery page's game row is found and clicked from the same activity without
        // changing tabs.
        main.findViewById(R.id.discovery_layout_game).performClick();
        assertEquals(GameActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void personalPageShowsMemberInfoAndLogsOut() throws Exception {
        MainActivity main = openMain();
        // Changes the stub's stored points after the first load, and pause and resume make the
        // page fetch again. await polls because the new value arrives only after that request
        // completes.
        server.users.get("alice").bonus = 321;
        controller.pause().resume();
        await(() -> "321".equals(((TextView) main.findViewById(R.id.personal_text_point)).getText().toString()));
        assertEquals("alice", ((TextView) main.findViewById(R.id.personal_text_name)).getText().toString());
        assertEquals("M000001", ((TextView) main.findViewById(R.id.personal_text_number)).getText().toString());

        main.findViewById(R.id.personal_layout_point).performClick();
        assertEquals(ExchangeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Tapping the avatar raises a logout confirmation. Its positive button clears the login
        // once the posted work has run.
        main.findViewById(R.id.personal_avatar_view).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(AccountUtil.isLoggedIn(context));
    }
}
