/*
 * Checks how MonitorService reacts to its first heartbeat reply, with the logged-in user's server
 * record set up for each case. The cases are a normal reply, a session taken over by another
 * device, an expired plan, and a plan close to its end. poll starts the service with a 60-second
 * interval and waits until the heartbeat reply file appears in the app's cache. It then collects
 * the broadcasts whose action starts with "solvalor.action.WLAN". Each test then checks those
 * broadcasts, the next started activity and the posted notifications.
 */
package com.solvalor.wifi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.solvalor.stubserver.StubServer;
import com.solvalor.wifi.ServerTest;
import com.solvalor.wifi.manager.CachesManager;
import com.solvalor.wifi.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MonitorTest extends ServerTest {

    /** Starts the monitor, lets its first heartbeat come back, and returns the link actions it broadcast. */
    private List<Intent> poll() throws Exception {
        Application app = (Application) context;
        File reply = new File(CachesManager.getPathName(context, 35) + CachesManager.getFileName(35));
        // Deleted first so that the file appearing marks this run's heartbeat, not one left from
        // an earlier run.
        reply.delete();
        // The interval extra is 60000; startCommand passes flags 0 and start id 1.
        Robolectric.buildService(MonitorService.class,
                new Intent().putExtra("solvalor.extra.TIME_INTERVAL", 60000)).create().startCommand(0, 1);
        await(reply::exists);
        List<Intent> sent = new ArrayList<>();
        // Keeps only link actions; any other broadcast the app sent is ignored.
        for (Intent intent : shadowOf(app).getBroadcastIntents())
            if (intent.getAction() != null && intent.getAction().startsWith("solvalor.action.WLAN"))
                sent.add(intent);
        return sent;
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void normalHeartbeatDoesNothing() throws Exception {
        loggedInUser();
        // A normal heartbeat produces no link broadcast, opens no activity and posts no
        // notification.
        assertTrue(poll().isEmpty());
        assertNull(shadowOf((Application) context).getNextStartedActivity());
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void loginOnAnotherDeviceTakesTheUserOffline() throws Exception {
        StubServer.User user = loggedInUser();
        // The server now reports a latest session different from the one the app holds, which must
        // produce WLAN_OFFLINE and open MainActivity with the LINK_OFFLINE extra.
        user.latestSession = "another device";
        assertEquals("solvalor.action.WLAN_OFFLINE", poll().get(0).getAction());
        Intent main = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("solvalor.extra.LINK_OFFLINE", false));
    }

    @Test
    public void expiredPlanEndsTheLink() throws Exception {
        // A plan end one second in the past must produce WLAN_EXPIRED and an activity start
        // carrying LINK_EXPIRED.
        loggedInUser().planEnd = System.currentTimeMillis() - 1000;
        assertEquals("solvalor.action.WLAN_EXPIRED", poll().get(0).getAction());
        assertTrue(shadowOf((Application) context).getNextStartedActivity().getBooleanExtra("solvalor.extra.LINK_EXPIRED", false));
    }

    @Test
    public void planRunningOutWarnsOnce() throws Exception {
        // A plan ending in 20 minutes must leave exactly one notification after the first
        // heartbeat.
        loggedInUser().planEnd = System.currentTimeMillis() + 20 * 60000;
        poll();
        assertEquals(1, shadowOf(notifications()).size());
    }
}
