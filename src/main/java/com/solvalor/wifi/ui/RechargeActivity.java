/*
 * Lists recharge offers from RechargeApi in a pull-to-refresh list. At start the list is hidden
 * behind an EmptyView in its loading style. The download result goes to RechargeListCallback, and
 * showEmptyState chooses between the empty view and the list by whether the adapter holds items.
 * Tapping an item asks for confirmation through RechargeConfirmListener. loadPage requests a
 * RechargeOrder, and startPayment hands an order to PaymentHelper, whose result goes to
 * RechargeHandler.
 */
package com.solvalor.wifi.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvalor.wifi.R;
import com.solvalor.wifi.api.RechargeApi;
import com.solvalor.wifi.api.RechargeApi.RechargeItem;
import com.solvalor.wifi.api.RechargeApi.RechargeOrder;
import com.solvalor.wifi.app.BaseActivity;
import com.solvalor.wifi.helper.UiUtil;
import com.solvalor.wifi.widget.EmptyView;
import com.galbelix.toolkit.handler.ActivityHandler;
import com.galbelix.toolkit.payment.PaymentHelper;
import com.galbelix.toolkit.widget.ActionTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RechargeActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        EmptyView.OnEmptyViewEventListener, PullToRefreshBase.OnRefreshListener<ListView> {

    private ListView listView = null;
    private EmptyView emptyView = null;
    RechargeAdapter adapter = null;
    PullToRefreshListView refreshList = null;
    /**
     * Backing list of adapter, which reads it directly, so filling or clearing it changes what the
     * list shows after a notify.
     */
    final ArrayList<RechargeItem> items = new ArrayList<RechargeItem>();

    /**
     * Receives the payment result from the PaymentHelper.pay call in startPayment.
     */
    private final ActivityHandler paymentCallback = new RechargeHandler(this, this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recharge);
        initViews();
        loadRechargeList();
    }

    /**
     * Subtracts header views so list positions map to adapter indices; header and footer rows are
     * ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == listView) {
            int headerCount = listView.getHeaderViewsCount();
            int footerCount = listView.getFooterViewsCount();
            if (position >= headerCount && position < listView.getCount() - footerCount) {
                RechargeItem item = adapter.getItem(position - headerCount);
                showConfirmDialog(item);
            }
        }
    }

    /**
     * Switches the empty view back to its loading style before retrying, so the retry is visible
     * while it runs.
     */
    @Override
    public void onEmptyViewClick() {
        emptyView.setEmptyViewStyle(EmptyView.STYLE_LOADING);
        loadRechargeList();
    }

    /**
     * Reloads the whole list; this method does not end the pull indicator itself.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        loadRechargeList();
    }

    /**
     * The list starts hidden and the empty view shows the loading style until showEmptyState
     * decides otherwise.
     */
    private void initViews() {
        titleBar = (ActionTitleBar) findViewById(R.id.ft_action_title_bar);
        titleBar.setBackActionEnabled(true);
        titleBar.setOnActionTitleBarEventListener(this);
        titleBar.setTitleText(R.string.recharge);

        adapter = new RechargeAdapter(this, items);

        refreshList = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list_view);
        refreshList.setOnRefreshListener(this);
        refreshList.setVisibility(View.GONE);

        listView = refreshList.getRefreshableView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        emptyView = (EmptyView) findViewById(R.id.empty_view);
        emptyView.setOnEmptyViewEventListener(this);
        emptyView.setEmptyViewStyle(EmptyView.STYLE_LOADING);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the empty view only when the adapter has no items. With error true it shows the
     * failure text and the network-error image; with false it shows the no-data text and keeps
     * whatever image the view already holds. If items exist, the list is shown and error is
     * ignored.
     */
    final void showEmptyState(boolean error) {
        if (adapter.isEmpty()) {
            emptyView.setEmptyViewStyle(EmptyView.STYLE_GENERIC);
            if (error) {
                emptyView.setEmptyViewText(R.string.loading_failed);
                emptyView.setEmptyViewImage(R.drawable.ic_network_error);
            } else {
                emptyView.setEmptyViewText(R.string.load_empty_data);
            }
            emptyView.setVisibility(View.VISIBLE);
            refreshList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            refreshList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each load builds a new RechargeApi and passes it to the callback together with this
     * activity.
     */
    private void loadRechargeList() {
        RechargeApi api = new RechargeApi(this);
        api.downloadRechargeList(new RechargeListCallback(this, api));
    }

    /**
     * page goes to downloadRechargeOrder, and RechargeOrderCallback handles the result.
     */
    void loadPage(int page) {
        RechargeApi api = new RechargeApi(this);
        api.downloadRechargeOrder(page, new RechargeOrderCallback(this, api));
    }

    /**
     * Copies the order's subject, body, totalFee and outTradeNo into a PaymentOrder; the outcome
     * arrives at paymentCallback.
     */
    void startPayment(RechargeOrder order) {
        PaymentHelper helper = new PaymentHelper();
        PaymentHelper.PaymentOrder payment = new PaymentHelper.PaymentOrder();
        payment.subject = order.subject;
        payment.body = order.body;
        payment.price = order.totalFee;
        payment.orderId = order.outTradeNo;
        helper.pay(this, paymentCallback, payment);
    }

    /**
     * Titled with the item's name; only OK acts, through a RechargeConfirmListener that holds the
     * item.
     */
    private void showConfirmDialog(RechargeItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(item.name);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setMessage(R.string.dialog_message_recharge);
        builder.setPositiveButton(android.R.string.ok, new RechargeConfirmListener(this, item));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.create().show();
    }

    /**
     * Row adapter: the icon is loaded asynchronously by the shared ImageLoader singleton with
     * options built around ic_list_image_default, and the row also shows name, description and
     * formatted price.
     */
    class RechargeAdapter extends ArrayAdapter<RechargeItem> {

        private LayoutInflater inflater = null;
        private DisplayImageOptions imageOptions = null;

        private final ImageLoader imageLoader = ImageLoader.getInstance();

        public RechargeAdapter(Context context, ArrayList<RechargeItem> items) {
            super(context, 0, items);
            inflater = LayoutInflater.from(context);
            imageOptions = UiUtil.buildImageOptions(R.drawable.ic_list_image_default);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so every field is set again on each call to avoid stale
            // content from an earlier item.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_recharge, parent, false);
            }

            RechargeItem item = getItem(position);

            ImageView image = (ImageView) convertView.findViewById(R.id.recharge_image_icon);
            // No loading listener is passed; on a recycled row the same ImageView is rebound to
            // the new URL.
            imageLoader.displayImage(item.imageUrl, image, imageOptions, null);

            TextView text = (TextView) convertView.findViewById(R.id.recharge_text_name);
            text.setText(item.name);

            text = (TextView) convertView.findViewById(R.id.recharge_text_summary);
            text.setText(item.description);

            text = (TextView) convertView.findViewById(R.id.recharge_text_price);
            text.setText(UiUtil.formatPrice(item.price));

            return convertView;
        }
    }

}
