/*
 * Robolectric tests for the points and game screens, each run against the stub server from
 * ServerTest. They cover the exchange and recharge lists, the dice and roulette games, and the
 * hotspot map. Most results arrive from network requests, so tests await a condition first. For
 * animated games they also advance the main looper's clock before checking the outcome. Server
 * randomness is pinned with LUCKY so the awarded prize is known in advance.
 */
package com.solvalor.wifi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.solvalor.wifi.R;
import com.solvalor.wifi.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class PointsAndGamesTest extends ServerTest {

    /** Always the last prize. */
    private static final Random LUCKY = new Random() {
        @Override
        public int nextInt(int bound) {
            // Always returns the highest allowed value; for a bound of 6 it returns 5. The dice
            // test expects the six face from this.
            return bound - 1;
        }
    };

    /**
     * Positions in the inner ListView include header rows added by the pull-to-refresh wrapper.
     * Callers therefore add getHeaderViewsCount() to an item index.
     */
    private static ListView list(android.app.Activity activity) {
        return ((com.handmark.pulltorefresh.library.PullToRefreshListView) activity
                .findViewById(R.id.pull_to_refresh_list_view)).getRefreshableView();
    }

    /**
     * Accepts the newest dialog and idles the main looper so the button's posted work runs before
     * the test goes on.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void exchangeListsItemsAndExchangesOrRefuses() throws Exception {
        loggedInUser();
        ExchangeActivity activity = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        ListView list = list(activity);
        // Waits for the three items from the stub server, after which the empty view must be
        // hidden.
        await(() -> activity.items.size() == 3);
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());

        // The third item is refused with the server's own message. The first succeeds, and the
        // stub's stored points drop to 50.
        shadowOf(list).performItemClick(list.getHeaderViewsCount() + 2);
        confirm();
        await(() -> "too few points".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        confirm();
        await(() -> activity.getString(R.string.exchange_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(50, server.users.get("alice").bonus);
    }

    @Test
    public void exchangeWithoutServerShowsFailedEmptyView() throws Exception {
        // With the server stopped, the load fails and the empty view shows the failure text. A new
        // stub on port 0, where the system picks a free port, is then assigned so the field points
        // at a running server again.
        server.stop();
        ExchangeActivity activity = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        TextView text = activity.findViewById(R.id.empty_view_text);
        await(() -> activity.getString(R.string.loading_failed).equals(text.getText().toString()));
        server = new com.solvalor.stubserver.StubServer(0).start();
    }

    @Test
    public void rechargeOrdersAndPaymentStaysUnpaid() throws Exception {
        loggedInUser();
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        ListView list = list(activity);
        await(() -> activity.items.size() == 2);
        // Counts payment orders before the tap so only orders made by this test are checked. The
        // new order string names the second item, and the stub records exactly one order.
        int before = PayTask.orders().size();
        shadowOf(list).performItemClick(list.getHeaderViewsCount() + 1);
        confirm();
        await(() -> PayTask.orders().size() > before);
        assertTrue(PayTask.orders().get(before).contains("subject=\"Week pass\""));
        assertEquals(1, server.orders.size());
    }

    @Test
    public void diceRollsToSixOnAWinAndRefusesWithoutChances() throws Exception {
        // Only one chance is given, so the second tap below is refused with the no-more-chance
        // toast.
        loggedInUser().diceTimes = 1;
        server.random = LUCKY;
        DiceActivity activity = Robolectric.buildActivity(DiceActivity.class).setup().get();
        activity.findViewById(R.id.dice_button_start).performClick();
        // rollCount turns positive once the server's roll arrives. Idling two seconds of looper
        // time then lets the dice animation end on the awarded face.
        await(() -> activity.rollCount > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(R.drawable.ic_game_dice_6,
                shadowOf(((ImageView) activity.findViewById(R.id.dice_image_view_dice)).getDrawable()).getCreatedFromResId());
        assertEquals(activity.getString(R.string.game_prize_format_dice, 40), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.dice_button_start).performClick();
        await(() -> activity.getString(R.string.game_no_more_chance).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rouletteShowsPrizesAndSpinsToTheAward() throws Exception {
        loggedInUser();
        server.random = LUCKY;
        RouletteActivity activity = Robolectric.buildActivity(RouletteActivity.class).setup().get();
        TextView third = activity.findViewById(R.id.roulette_prize_3);
        // The prize names come from the server, and the intro layout stays visible before the
        // spin.
        await(() -> "A power bank".equals(third.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.roulette_layout_intro).getVisibility());
        activity.findViewById(R.id.roulette_button_start).performClick();
        // prizeResult is set when the award arrives. Four seconds of looper time let the wheel
        // stop and show the prize toast, which names the last prize because of LUCKY.
        await(() -> activity.prizeResult != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(activity.getString(R.string.game_prize_format_roulette, "A power bank"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hotspotMapMarksTheDeviceAndNearbyHotspots() throws Exception {
        loggedInUser();
        Application app = (Application) context;
        // Fine location is granted and GPS enabled before setup so the activity can request
        // updates. The simulated fix is sent after setup so it reaches the activity's listener.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        HotspotActivity activity = Robolectric.buildActivity(HotspotActivity.class).setup().get();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.91);
        here.setLongitude(116.40);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(here);
        BaiduMap map = ((MapView) activity.findViewById(R.id.hotspot_map_view)).getMap();
        // Three overlays are expected: the device marker first, with the map centred on the
        // simulated fix, then the hotspot markers from the stub server, the first at latitude
        // 39.9087.
        await(() -> map.overlays.size() == 3);
        assertEquals(R.drawable.ic_map_marker_current, ((MarkerOptions) map.overlays.get(0)).icon.resourceId);
        assertEquals(39.91, map.center.latitude, 1e-9);
        assertEquals(39.9087, ((MarkerOptions) map.overlays.get(1)).position.latitude, 1e-6);
    }
}
