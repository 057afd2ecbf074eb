/*
 * Lists items that can be redeemed for points and lets the user redeem one. Loading goes through
 * ExchangeApi to ExchangeListCallback, which gets this activity along with the package-visible
 * adapter, refreshList, items and updateEmptyState. updateEmptyState switches between the
 * pull-to-refresh list and an EmptyView in its loading, empty or failed state. Tapping a data row
 * opens a confirm dialog, and its OK listener leads to exchangeItem, which shows progress and
 * sends the redemption to ExchangeActionCallback. A load starts on create, on an empty-view click
 * and on pull-to-refresh.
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
import com.solvalor.wifi.api.ExchangeApi;
import com.solvalor.wifi.api.ExchangeApi.ExchangeItem;
import com.solvalor.wifi.app.BaseActivity;
import com.solvalor.wifi.helper.UiUtil;
import com.solvalor.wifi.widget.EmptyView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galbelix.toolkit.widget.ActionTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 积分兑换界面。
 */
public class ExchangeActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, EmptyView.OnEmptyViewEventListener,
        PullToRefreshBase.OnRefreshListener<ListView> {

    ExchangeAdapter adapter = null;
    PullToRefreshListView refreshList = null;

    private ListView listView = null;
    private EmptyView emptyView = null;

    /**
     * The same list object is handed to the adapter, so filling it and notifying the adapter
     * changes what the list shows. It is final so that link is never replaced.
     */
    final ArrayList<ExchangeItem> items = new ArrayList<ExchangeItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        initViews();
        loadItems();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (parent == listView) {
            // Positions include header and footer rows of the pull-to-refresh list. Taps outside
            // the data rows are ignored, and the position is shifted back by the header count;
            // with one header, position 1 maps to item 0.
            final int headerLen = listView.getHeaderViewsCount();
            final int footerLen = listView.getFooterViewsCount();

            if (position >= headerLen && position < listView.getCount() - footerLen) {
                ExchangeItem item = adapter.getItem(position - headerLen);
                showExchangeDialog(item);
            }
        }
    }

    @Override
    public void onEmptyViewClick() {
        // Switches back to the loading style before retrying, so the failed or empty message does
        // not stay on screen during the new request.
        emptyView.setEmptyViewStyle(EmptyView.STYLE_LOADING);
        loadItems();
    }

    /** @Override PullToRefreshBase.OnRefreshListener */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The pull gesture runs the same full reload as the first load.
        loadItems();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        titleBar = (ActionTitleBar) findViewById(R.id.ft_action_title_bar);
        titleBar.setBackActionEnabled(true);
        titleBar.setOnActionTitleBarEventListener(this);
        titleBar.setTitleText(R.string.exchange);

        // The adapter is created before the list view exists and is bound to it below. The list
        // stays hidden and the empty view shows loading until updateEmptyState sees the result.
        adapter = new ExchangeAdapter(this, items);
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
     * 根据列表项的个数显示或隐藏列表与空项目视图。
     * 
     * @param failed
     *            是否需要显示“加载失败”空项目视图。
     */
    final void updateEmptyState(boolean failed) {
        // Decided only by the adapter's item count. With zero items, a failed load shows the
        // loading_failed text and network-error image, and any other result shows the no-data
        // text. With one or more items, the list is shown and the empty view hidden, whatever
        // failed says.
        if (adapter.isEmpty()) {
            emptyView.setEmptyViewStyle(EmptyView.STYLE_GENERIC);
            if (failed) {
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
     * 请求兑换项目列表。
     */
    private void loadItems() {
        final ExchangeApi exchangeApi = new ExchangeApi(this);
        // A new ExchangeApi per request, also passed to the callback along with this activity.
        exchangeApi.requestExchangeItems(new ExchangeListCallback(this, exchangeApi));
    }

    /**
     * 兑换物品动作
     */
    void exchangeItem(int id) {
        // id is passed straight to ExchangeApi.exchangeItem; a separate ExchangeApi is made for
        // each redemption.
        final ExchangeApi exchangeApi = new ExchangeApi(this);
        showProgress(false);
        exchangeApi.exchangeItem(id, new ExchangeActionCallback(this, exchangeApi));
    }

    /**
     * 显示兑换物品的对话框
     */
    private void showExchangeDialog(ExchangeItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(item.name);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setMessage(R.string.dialog_message_exchange);

        // OK hands the chosen item to ExchangeConfirmListener. Cancel has no listener, so it only
        // closes the dialog.
        builder.setPositiveButton(android.R.string.ok, new ExchangeConfirmListener(this, item));
        builder.setNegativeButton(android.R.string.cancel, null);

        builder.create().show();
    }

    /**
     * 礼品列表适配器。
     */
    class ExchangeAdapter extends ArrayAdapter<ExchangeItem> {

        private LayoutInflater inflater = null;
        private DisplayImageOptions imageOptions = null;
        private final ImageLoader imageLoader = ImageLoader.getInstance();

        public ExchangeAdapter(Context context, ArrayList<ExchangeItem> items) {
            // Resource id 0 because getView inflates its own row layout. The list given is the
            // activity's items, which the adapter uses as its data.
            super(context, 0, items);
            inflater = LayoutInflater.from(context);
            // The default list image resource goes to UiUtil.buildImageOptions, and the options it
            // returns are used for every row.
            imageOptions = UiUtil.buildImageOptions(R.drawable.ic_list_image_default);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // Recycled rows are reused, and only missing ones are inflated. Every view is set
            // again below, so nothing from the row's previous item is left showing.
            if (view == null) {
                view = inflater.inflate(R.layout.list_item_exchange, parent, false);
            }

            ExchangeItem item = getItem(position);
            ImageView imageIcon = (ImageView) view.findViewById(R.id.exchange_image_icon);
            // The item's image is loaded into the icon using the shared options and no load
            // listener.
            imageLoader.displayImage(item.image, imageIcon, imageOptions, null);

            TextView textName = (TextView) view.findViewById(R.id.exchange_text_name);
            textName.setText(item.name);
            TextView textSummary = (TextView) view.findViewById(R.id.exchange_text_summary);
            textSummary.setText(item.description);
            TextView textPoint = (TextView) view.findViewById(R.id.exchange_text_point);
            // price is shown as its plain String.valueOf text, with no unit.
            textPoint.setText(String.valueOf(item.price));

            return view;
        }

    }

}
