/*
 * Drives LinkActivity and the app's shared WifiLinkManager through connect, disconnect and retry
 * flows against the stub server. device sets the connectivity, telephony and Wi-Fi shadows to a
 * given network state and broadcasts CONNECTIVITY_ACTION, so the link manager reacts as it would
 * to a real change. connect fixes the expected order. A tap moves the link to CHECKING, a switch
 * to mobile data alone moves it to LINKING, and joining the SSID from openLink moves it to
 * CONNECTED. Tests check link states, the state text, the server's portal clients and sessions,
 * started services, toasts and sound playback.
 */
package com.solvalor.wifi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.galbelix.wifi.WifiData;
import com.galbelix.wifi.WifiLinkManager;
import com.solvalor.wifi.R;
import com.solvalor.wifi.ServerTest;
import com.solvalor.wifi.app.WifiApp;
import com.solvalor.wifi.service.MonitorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LinkTest extends ServerTest {

    /** Reports the networks as a device would, and sends the connectivity broadcast. */
    void device(String wifiSsid, boolean mobile) {
        // A null SSID means no Wi-Fi link; the active network is Wi-Fi when present, else mobile
        // when on, else none.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = network(ConnectivityManager.TYPE_WIFI, wifiSsid != null);
        NetworkInfo mobileInfo = network(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileInfo);
        shadowOf(cm).setActiveNetworkInfo(wifiSsid != null ? wifiInfo : mobile ? mobileInfo : null);
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(mobile);
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // Without Wi-Fi, the SSID and network id are "<unknown ssid>" and -1, the values Android
        // reports when not connected; a connected network gets id 3.
        shadowOf(info).setSSID(wifiSsid == null ? "<unknown ssid>" : wifiSsid);
        shadowOf(info).setNetworkId(wifiSsid == null ? -1 : 3);
        shadowOf(info).setRssi(-60);
        shadowOf(wifi).setConnectionInfo(info);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idles so the registered receivers handle the broadcast before the method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NetworkInfo network(int type, boolean connected) {
        // Arguments are detailed state, type, subtype 0, available, and connected.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
    }

    private LinkActivity openLink() {
        // The target network is passed to the activity through the WIFI_ITEM extra.
        WifiData.WifiItem item = new WifiData.WifiItem();
        item.ssid = "CMCC";
        Intent intent = new Intent(context, LinkActivity.class).putExtra("solvalor.extra.WIFI_ITEM", item);
        return Robolectric.buildActivity(LinkActivity.class, intent).setup().get();
    }

    private WifiLinkManager link() {
        // Reached through the app instance, so the activity and the test see the same link manager
        // state.
        return WifiApp.getInstance(context).getWifiManager().getLinkManager();
    }

    private String state(LinkActivity activity) {
        return ((TextView) activity.findViewById(R.id.link_text_state)).getText().toString();
    }

    @Test
    public void connectRunsEachStepToOnlineThenDisconnects() throws Exception {
        // Counts MediaPlayer creations through the shadow's create listener; the one-element array
        // lets the lambda change it.
        int[] sounds = new int[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds[0]++);
        LinkActivity activity = connectOnline();
        assertTrue(link().isConnected());
        assertEquals(activity.getString(R.string.link_state_transferring), state(activity));
        // The user's mobile is listed among the portal clients after connecting and must be gone
        // after disconnecting.
        assertTrue(server.portalClients.contains(server.users.get("alice").mobile));
        assertEquals(1, sounds[0]);
        // Connecting starts MonitorService with a 60000 interval.
        Intent monitor = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MonitorService.class.getName(), monitor.getComponent().getClassName());
        assertEquals(60000, monitor.getIntExtra("solvalor.extra.TIME_INTERVAL", 0));

        // Tapping the action button while online disconnects, ending in IDLE with the success
        // toast.
        activity.findViewById(R.id.link_button_action).performClick();
        await(() -> link().getState() == WifiLinkManager.STATE_IDLE);
        assertFalse(server.portalClients.contains(server.users.get("alice").mobile));
        assertEquals(activity.getString(R.string.link_state_disconnect_success), ShadowToast.getTextOfLatestToast());
    }

    /** Logs in, opens the link screen and connects; the link sound is registered for the host's player. */
    private LinkActivity connectOnline() throws Exception {
        // Registers the link sound with a 200 ms duration; the shadow player rejects data sources
        // it has no media info for.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/"
                + R.raw.sound_wifi_link), new ShadowMediaPlayer.MediaInfo(200, 0));
        loggedInUser();
        device("Cafe", false);
        LinkActivity activity = openLink();
        connect(activity);
        return activity;
    }

    private void connect(LinkActivity activity) throws Exception {
        activity.findViewById(R.id.link_button_action).performClick();
        // CHECKING is reached synchronously within the click.
        assertEquals(WifiLinkManager.STATE_CHECKING, link().getState());

        device(null, true);
        await(() -> link().getState() == WifiLinkManager.STATE_LINKING);
        assertEquals(activity.getString(R.string.link_state_connecting), state(activity));

        device("CMCC", false);
        await(() -> link().getState() == WifiLinkManager.STATE_CONNECTED);
    }

    @Test
    public void disconnectRetriesGiveUpAfterThreeAndTheNextDisconnectRetriesAgain() throws Exception {
        LinkActivity activity = connectOnline();
        View action = activity.findViewById(R.id.link_button_action);
        // A copy of the sessions is kept for restoring; clearing them makes the server refuse
        // disconnect requests.
        Map<String, String> sessions = new HashMap<>(server.sessions);
        server.sessions.clear();
        // Trace: each of three taps enters WAITING, 20 seconds pass, and a retry is still pending;
        // the fourth tap goes straight to IDLE.
        for (int attempt = 0; attempt < 3; attempt++) {
            action.performClick();
            await(() -> link().getState() == WifiLinkManager.STATE_WAITING);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
            assertTrue(link().isPending());
        }
        action.performClick();
        assertEquals(WifiLinkManager.STATE_IDLE, link().getState());

        // With sessions restored, the link reconnects; one refused disconnect followed by a
        // successful one shows the attempt count starts over.
        server.sessions.putAll(sessions);
        device("Cafe", false);
        connect(activity);
        server.sessions.clear();
        action.performClick();
        await(() -> link().getState() == WifiLinkManager.STATE_WAITING);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        server.sessions.putAll(sessions);
        action.performClick();
        await(() -> link().getState() == WifiLinkManager.STATE_IDLE);
        assertFalse(server.portalClients.contains(server.users.get("alice").mobile));
    }

    @Test
    public void killedMonitorRestartsAndExpiryTearsTheLinkDown() throws Exception {
        connectOnline();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Cleared so the next check sees only the service started in answer to the broadcast.
        shadowOf(app).clearStartedServices();
        context.sendBroadcast(new Intent("solvalor.action.SERVICE_KILLED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MonitorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        context.sendBroadcast(new Intent("solvalor.action.WLAN_EXPIRED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WifiLinkManager.STATE_IDLE, link().getState());
    }

    @Test
    public void refusedConnectDataLeavesRetryThatResumes() throws Exception {
        loggedInUser();
        // Mobile data only and no sessions on the server, so the connect-data request is refused
        // and a retry is left pending.
        device(null, true);
        LinkActivity activity = openLink();
        server.sessions.clear();
        activity.findViewById(R.id.link_button_action).performClick();
        await(link()::isPending);
        assertEquals(activity.getString(R.string.link_state_distribute_failed), state(activity));
        assertEquals(activity.getString(R.string.retry),
                ((TextView) activity.findViewById(R.id.link_button_action)).getText().toString());

        // Stores a fresh session, so the retry tap now gets as far as LINKING.
        loggedInUser();
        activity.findViewById(R.id.link_button_action).performClick();
        await(() -> link().getState() == WifiLinkManager.STATE_LINKING);
    }

    @Test
    public void loggedOutUserIsSentToLogin() {
        // No one is logged in, so tapping the action opens LoginActivity with a prompt toast.
        LinkActivity activity = openLink();
        activity.findViewById(R.id.link_button_action).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(activity.getString(R.string.account_require_login), ShadowToast.getTextOfLatestToast());
    }
}
