/*
 * Builds the Wi-Fi home page as a custom LinearLayout that, once inflated, wires up a rotating
 * banner strip, a row for the active connection and two lists built from the latest scan: one for
 * networks that WifiLinkManager.isCmccOperator accepts, and one for the rest. refreshWifi is the
 * central step. It asks for a scan, rebuilds both backing lists in place and switches each list
 * against its empty placeholder. It runs at inflation and on pull-to-refresh, and a Timer posts
 * MSG_REFRESH_WIFI to the handler every three seconds. Taps open LinkActivity or a link/password
 * dialog, and stop() ends the timer and the banner rotation.
 */
package com.solvalor.wifi.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvalor.wifi.R;
import com.solvalor.wifi.helper.UiUtil;
import com.galbelix.toolkit.widget.ActionTitleBar;
import com.galbelix.toolkit.widget.NonScrollListView;
import com.galbelix.wifi.SignalUtil;
import com.galbelix.wifi.WifiData;
import com.galbelix.wifi.WifiHelper;
import com.galbelix.wifi.WifiLinkManager;
import com.galbelix.wifi.WifiSecurity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class PagerLayoutWifi extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<ScrollView> {

    /**
     * Message code that RefreshTask sends to handler on each tick of timer.
     */
    static final int MSG_REFRESH_WIFI = 1;

    /**
     * Milliseconds between RefreshTask runs, so the refresh message is posted every 3 seconds; the
     * banner ViewFlow paces itself through its own auto-flow timer.
     */
    private static final long BANNER_PERIOD_MS = 3000;

    /**
     * Drawables that loadBanners copies into banners, one banner page each, in this order.
     */
    private static final int[] BANNER_IMAGES = new int[]{
            R.drawable.img_home_banner_1,
            R.drawable.img_home_banner_2,
            R.drawable.img_home_banner_3,
    };

    /**
     * Indexed by signal level for secured networks; rssiIconRes falls back to entry 0 when a
     * locked level is out of range.
     */
    private static final int[] LOCKED_RSSI_ICONS = new int[]{
            R.drawable.ic_wifi_locked_rssi_0,
            R.drawable.ic_wifi_locked_rssi_1,
            R.drawable.ic_wifi_locked_rssi_2,
            R.drawable.ic_wifi_locked_rssi_3,
            R.drawable.ic_wifi_locked_rssi_4,
    };

    /**
     * Same five-entry layout for open networks, indexed by the level from SignalUtil.toLevel.
     */
    private static final int[] UNLOCKED_RSSI_ICONS = new int[]{
            R.drawable.ic_wifi_unlocked_rssi_0,
            R.drawable.ic_wifi_unlocked_rssi_1,
            R.drawable.ic_wifi_unlocked_rssi_2,
            R.drawable.ic_wifi_unlocked_rssi_3,
            R.drawable.ic_wifi_unlocked_rssi_4,
    };

    /**
     * One banner page for BannerAdapter; imageRes stays 0 until loadBanners sets it.
     */
    public static class BannerItem {

        public int imageRes = 0;

    }

    /**
     * One timer per view. stop() cancels it for good, and a cancelled Timer throws
     * IllegalStateException if scheduled again, so startBannerTimer can only run before stop().
     */
    private final Timer timer = new Timer();
    private RefreshTask refreshTask = null;

    /**
     * Backing list handed to bannerAdapter; loadBanners refills it in place so the adapter sees
     * the change.
     */
    private final ArrayList<BannerItem> banners = new ArrayList<BannerItem>();

    /**
     * Backing lists shared with operatorAdapter and peripheralAdapter. refreshWifi clears and
     * refills these same objects and then notifies the adapters, so they must not be swapped for
     * new lists.
     */
    private final ArrayList<WifiData.WifiItem> operatorItems = new ArrayList<WifiData.WifiItem>();
    private final ArrayList<WifiData.WifiItem> peripheralItems = new ArrayList<WifiData.WifiItem>();

    /**
     * Receives MSG_REFRESH_WIFI from RefreshTask, which itself runs on the Timer's own thread.
     */
    private final Handler handler = new WifiHandler(this);

    /**
     * Null until initWifiHelper runs; refreshWifi, onClick and the item click paths all
     * dereference it, so they rely on onFinishInflate having completed.
     */
    WifiHelper wifiHelper = null;

    private ActionTitleBar titleBar = null;
    private TextView linkedSsidText = null;
    private ImageView linkedRssiImage = null;
    private LinearLayout currentLayout = null;
    private RelativeLayout linkedLayout = null;
    private RelativeLayout operatorEmptyLayout = null;
    private RelativeLayout peripheralEmptyLayout = null;

    private ViewFlow bannerFlow = null;
    private BannerAdapter bannerAdapter = null;
    private CircleFlowIndicator flowIndicator = null;

    private NonScrollListView operatorList = null;
    private NonScrollListView peripheralList = null;
    private WifiItemAdapter operatorAdapter = null;
    private WifiItemAdapter peripheralAdapter = null;

    private PullToRefreshScrollView refreshView = null;

    public PagerLayoutWifi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerLayoutWifi(Context context) {
        this(context, null);
    }

    /**
     * Runs once the children exist, and edit mode skips it. Order matters: initViews creates
     * bannerAdapter and every view that loadBanners and refreshWifi touch, and initWifiHelper must
     * come before refreshWifi because that call dereferences wifiHelper.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (!isInEditMode()) {
            initViews();
            loadBanners();
            // Schedules the first RefreshTask with no delay, so a refresh message is queued at
            // once on top of the direct refreshWifi call below.
            startBannerTimer();
            initWifiHelper();
            refreshWifi();
        }
    }

    /**
     * The linked row opens LinkActivity only when wifiHelper reports the current network as the
     * operator's; taps on other connections do nothing. The item is read fresh, so if the
     * connection has dropped since the last refresh the extra is null.
     */
    @Override
    public void onClick(View v) {
        if (v == linkedLayout) {
            if (wifiHelper.isCurrentCmcc()) {
                Intent i = new Intent(getContext(), LinkActivity.class);
                i.putExtra("solvalor.extra.WIFI_ITEM", getConnectedWifiItem());
                getContext().startActivity(i);
            }
        } else if (v == operatorEmptyLayout) {
            UiUtil.startActivity(getContext(), HotspotActivity.class);
        }
    }

    /**
     * Maps list positions to adapter indices by subtracting headers and rejecting footer rows.
     * With one header and two items, positions 1 and 2 give items 0 and 1, while 0 and 3 are
     * ignored. Operator rows go straight to LinkActivity; peripheral rows open a dialog.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == operatorList) {
            int headerCount = operatorList.getHeaderViewsCount();
            int footerCount = operatorList.getFooterViewsCount();
            if (position >= headerCount && position < operatorList.getCount() - footerCount) {
                WifiData.WifiItem item = operatorAdapter.getItem(position - headerCount);
                Intent i = new Intent(getContext(), LinkActivity.class);
                i.putExtra("solvalor.extra.WIFI_ITEM", item);
                getContext().startActivity(i);
            }
        } else if (parent == peripheralList) {
            int headerCount = peripheralList.getHeaderViewsCount();
            int footerCount = peripheralList.getFooterViewsCount();
            if (position >= headerCount && position < peripheralList.getCount() - footerCount) {
                WifiData.WifiItem item = peripheralAdapter.getItem(position - headerCount);
                // A secured network without a saved configuration needs a password first
                if (item.enabled && !wifiHelper.hasConfiguredNetwork(item.ssid)) {
                    showUnlockDialog(item);
                } else {
                    // Reached for open networks, since item.enabled holds WifiSecurity.isSecured,
                    // and for secured ones that already have a saved configuration.
                    showLinkDialog(item);
                }
            }
        }
    }

    /**
     * The refresh runs synchronously, so the pull indicator can be closed right after it;
     * this.refreshView is needed because the parameter shadows the field.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        refreshWifi();
        this.refreshView.onRefreshComplete();
    }

    /**
     * Inflates with no parent. The cast requires pager_layout_wifi's root to be this class, and
     * inflating it triggers onFinishInflate and the whole setup.
     */
    public static PagerLayoutWifi create(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return (PagerLayoutWifi) inflater.inflate(R.layout.pager_layout_wifi, null);
    }

    /**
     * Valid only after inflation, because bannerFlow is assigned in initViews.
     */
    public void setParentViewPager(ViewPager viewPager) {
        bannerFlow.setParentViewPager(viewPager);
    }

    /**
     * Ends both periodic sources: the refresh Timer and the ViewFlow's auto-flow. No new
     * MSG_REFRESH_WIFI is posted after this, though one already queued in the handler can still
     * arrive.
     */
    public void stop() {
        timer.cancel();
        bannerFlow.stopAutoFlowTimer();
    }

    /**
     * Looks up and wires every child view; all later methods rely on these fields, so this must
     * run first.
     */
    private void initViews() {
        titleBar = (ActionTitleBar) findViewById(R.id.ft_action_title_bar);
        titleBar.setTitleText(R.string.app_name);

        bannerAdapter = new BannerAdapter(getContext(), banners);

        refreshView = (PullToRefreshScrollView) findViewById(R.id.pull_to_refresh_scroll_view);
        refreshView.setOnRefreshListener(this);
        refreshView.setScrollingWhileRefreshingEnabled(true);

        flowIndicator = (CircleFlowIndicator) findViewById(R.id.home_layout_view_flow_indicator);
        bannerFlow = (ViewFlow) findViewById(R.id.home_layout_view_flow);
        bannerFlow.setAutoPollingEnabled(true);
        bannerFlow.setAdapter(bannerAdapter, 0);
        bannerFlow.setFlowIndicator(flowIndicator);
        bannerFlow.setParentScrollView(refreshView.getRefreshableView());
        bannerFlow.startAutoFlowTimer();

        currentLayout = (LinearLayout) findViewById(R.id.wifi_layout_current);

        linkedLayout = (RelativeLayout) findViewById(R.id.wifi_layout_linked);
        linkedLayout.setOnClickListener(this);
        operatorEmptyLayout = (RelativeLayout) findViewById(R.id.wifi_layout_empty_operator);
        operatorEmptyLayout.setOnClickListener(this);
        peripheralEmptyLayout = (RelativeLayout) findViewById(R.id.wifi_layout_empty_peripheral);
        linkedSsidText = (TextView) findViewById(R.id.wifi_text_linked);
        linkedRssiImage = (ImageView) findViewById(R.id.wifi_image_rssi_linked);

        operatorAdapter = new WifiItemAdapter(getContext(), operatorItems);
        peripheralAdapter = new WifiItemAdapter(getContext(), peripheralItems);
        operatorList = (NonScrollListView) findViewById(R.id.wifi_list_operator);
        operatorList.setAdapter(operatorAdapter);
        operatorList.setOnItemClickListener(this);
        peripheralList = (NonScrollListView) findViewById(R.id.wifi_list_peripheral);
        peripheralList.setAdapter(peripheralAdapter);
        peripheralList.setOnItemClickListener(this);
    }

    /**
     * Starts the refresh ticks, not the banner rotation: RefreshTask runs now and then every
     * BANNER_PERIOD_MS (3000 ms) on the Timer thread.
     */
    private void startBannerTimer() {
        refreshTask = new RefreshTask();
        timer.schedule(refreshTask, 0, BANNER_PERIOD_MS);
    }

    private void initWifiHelper() {
        wifiHelper = new WifiHelper(getContext());
    }

    /**
     * Rebuilds the page from WifiHelper state: first the linked row from the active connection,
     * then both lists from getScanResults, which is read right after asking for a scan.
     */
    final void refreshWifi() {
        wifiHelper.scan();

        // Empty when not connected. Blank scan SSIDs are skipped below, so in that case no scanned
        // network matches it and every non-operator network is listed.
        String connectedSsid = "";
        // Holds the connection's signal level from SignalUtil.toLevel, used as an index into the
        // icon arrays.
        int securityLevel = 0;
        WifiInfo wifi = wifiHelper.getActiveConnection();
        if (wifi != null) {
            // The platform can wrap SSIDs in double quotes; stripping makes this comparable with
            // the stripped scan SSIDs below.
            connectedSsid = WifiHelper.stripQuotes(wifi.getSSID());
            linkedSsidText.setText(connectedSsid);
            if (WifiLinkManager.isCmccSsid(connectedSsid)) {
                linkedSsidText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_operator_cmcc, 0, 0, 0);
            } else {
                linkedSsidText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_wifi_generic, 0, 0, 0);
            }

            securityLevel = SignalUtil.toLevel(wifi.getRssi());
            // The linked row always uses the open-network icon set.
            linkedRssiImage.setImageResource(rssiIconRes(securityLevel, false));

            currentLayout.setVisibility(VISIBLE);
        } else {
            currentLayout.setVisibility(GONE);
        }

        List<ScanResult> scanResults = wifiHelper.getScanResults();
        // Both lists are emptied before the null check; with a null scan list the block below is
        // skipped, including the visibility changes and adapter notifications.
        operatorItems.clear();
        peripheralItems.clear();
        if (scanResults != null) {
            for (int i = 0; i < scanResults.size(); i++) {
                ScanResult result = scanResults.get(i);
                String peripheralSsid = WifiHelper.stripQuotes(result.SSID);
                // Blank SSIDs are dropped before any item is built.
                if (peripheralSsid.length() > 0) {
                    // The item keeps the raw SSID while the matching below uses the stripped one.
                    // enabled records whether the network is secured, and getView later passes it
                    // to rssiIconRes as the locked flag.
                    WifiData.WifiItem item = new WifiData.WifiItem();
                    item.priority = SignalUtil.toLevel(result.level);
                    item.networkId = wifiHelper.findNetworkId(peripheralSsid);
                    item.enabled = WifiSecurity.isSecured(result);
                    item.ssid = result.SSID;
                    // The connected network is shown separately, so it is left out of the peripheral list
                    if (WifiLinkManager.isCmccOperator(result.SSID)) {
                        operatorItems.add(item);
                    } else if (!peripheralSsid.equals(connectedSsid)) {
                        peripheralItems.add(item);
                    }
                }
            }

            // isEmpty reads the backing list directly, so it already reflects this scan before
            // notifyDataSetChanged is called.
            if (operatorAdapter.isEmpty()) {
                operatorEmptyLayout.setVisibility(VISIBLE);
                operatorList.setVisibility(GONE);
            } else {
                operatorEmptyLayout.setVisibility(GONE);
                operatorList.setVisibility(VISIBLE);
            }

            if (peripheralAdapter.isEmpty()) {
                peripheralEmptyLayout.setVisibility(VISIBLE);
                peripheralList.setVisibility(GONE);
            } else {
                peripheralEmptyLayout.setVisibility(GONE);
                peripheralList.setVisibility(VISIBLE);
            }

            operatorAdapter.notifyDataSetChanged();
            peripheralAdapter.notifyDataSetChanged();
        }

        bannerFlow.requestFocus();
    }

    /**
     * Picks the signal icon for a level, from LOCKED_RSSI_ICONS when locked and from
     * UNLOCKED_RSSI_ICONS otherwise. For example, level 3 with locked true gives
     * ic_wifi_locked_rssi_3, and a locked level of 7 or -1 falls back to entry 0.
     */
    private int rssiIconRes(int level, boolean locked) {
        if (locked) {
            if (level < 0 || level >= LOCKED_RSSI_ICONS.length) {
                return LOCKED_RSSI_ICONS[0];
            } else {
                return LOCKED_RSSI_ICONS[level];
            }
        } else {
            if (level < 0 || level >= UNLOCKED_RSSI_ICONS.length) {
                return LOCKED_RSSI_ICONS[0];
            } else {
                return UNLOCKED_RSSI_ICONS[level];
            }
        }
    }

    /**
     * Rebuilds banners from BANNER_IMAGES, one item per drawable, giving three pages; it needs the
     * bannerAdapter that initViews creates.
     */
    private void loadBanners() {
        banners.clear();

        for (int i = 0; i < BANNER_IMAGES.length; i++) {
            BannerItem item = new BannerItem();
            item.imageRes = BANNER_IMAGES[i];
            banners.add(item);
        }

        bannerAdapter.notifyDataSetChanged();
    }

    /**
     * Confirmation dialog for networks that need no password step; the OK action belongs to
     * WifiToggleListener, which gets this view and the item.
     */
    private void showLinkDialog(WifiData.WifiItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(item.ssid);
        builder.setMessage(R.string.dialog_message_link);
        builder.setPositiveButton(android.R.string.ok, new WifiToggleListener(this, item));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.create().show();
    }

    /**
     * Inflates dialog_view_unlock with no parent as the dialog body and passes that same view,
     * with the item, to WifiPasswordListener for the OK button.
     */
    private void showUnlockDialog(WifiData.WifiItem item) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.dialog_view_unlock, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(item.ssid);
        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok, new WifiPasswordListener(this, view, item));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.create().show();
    }

    /**
     * Builds an item from the live connection rather than from scan data: the stripped SSID, the
     * platform networkId and the signal level as priority, with enabled left at its default.
     * Returns null when not connected.
     */
    private WifiData.WifiItem getConnectedWifiItem() {
        WifiData.WifiItem item = null;
        WifiInfo wifi = wifiHelper.getActiveConnection();
        if (wifi != null) {
            item = new WifiData.WifiItem();
            item.ssid = WifiHelper.stripQuotes(wifi.getSSID());
            item.networkId = wifi.getNetworkId();
            item.priority = SignalUtil.toLevel(wifi.getRssi());
        }
        return item;
    }

    /**
     * Row adapter used by both lists; the icon, name and signal image are set from the item on
     * every getView call.
     */
    private class WifiItemAdapter extends ArrayAdapter<WifiData.WifiItem> {

        private LayoutInflater inflater = null;

        public WifiItemAdapter(Context context, ArrayList<WifiData.WifiItem> items) {
            super(context, 0, items);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates with attachToRoot false so the list attaches the row itself; recycled
                // rows skip this.
                convertView = inflater.inflate(R.layout.list_item_wifi, parent, false);
            }

            WifiData.WifiItem item = getItem(position);

            ImageView iconView = (ImageView) convertView.findViewById(R.id.wifi_item_image_view_icon);
            // The operator icon is chosen from the SSID stored on the item, which is the raw scan
            // SSID.
            if (WifiLinkManager.isCmccSsid(item.ssid)) {
                iconView.setImageResource(R.drawable.ic_operator_cmcc);
            } else {
                iconView.setImageResource(R.drawable.ic_wifi_generic);
            }

            TextView text = (TextView) convertView.findViewById(R.id.wifi_item_name);
            text.setText(item.ssid);

            ImageView image = (ImageView) convertView.findViewById(R.id.wifi_item_image_view_rssi);
            // priority carries the signal level and enabled carries the secured flag, so secured
            // networks show the locked icons.
            image.setImageResource(rssiIconRes(item.priority, item.enabled));

            return convertView;
        }
    }

    /**
     * Runs on the Timer's background thread, so it only posts MSG_REFRESH_WIFI to handler and
     * touches no views.
     */
    private final class RefreshTask extends TimerTask {
        @Override
        public void run() {
            handler.obtainMessage(MSG_REFRESH_WIFI).sendToTarget();
        }
    }

    /**
     * Feeds banner pages to bannerFlow; each page is a single ImageView.
     */
    private class BannerAdapter extends ArrayAdapter<BannerItem> {

        private LayoutInflater inflater = null;

        public BannerAdapter(Context context, ArrayList<BannerItem> items) {
            super(context, 0, items);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The cast below requires viewflow_item_homepage's root to be an ImageView.
                convertView = inflater.inflate(R.layout.viewflow_item_homepage, null);
            }

            BannerItem item = getItem(position);

            ImageView view = (ImageView) convertView;
            view.setImageResource(item.imageRes);

            return convertView;
        }

    }

}
