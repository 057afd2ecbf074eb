/*
 * Base screen for a paged, pull-to-refresh list. onCreate builds the views and then, when autoLoad
 * is set, calls loadData and loadPage(FIRST_PAGE), both empty hooks that a subclass fills.
 * Pull-to-refresh, a tap on the empty view and reaching the last row each call loadPage again; the
 * last-row case runs only while a footer exists and loading is false. Subclasses bracket requests
 * with beginLoading and endLoading, which switches between the list and the empty view and stops
 * the refresh indicator. Rows come from the shared items list and are rendered by ItemAdapter
 * through getItemLayoutId and bindItemView.
 */
package com.galbelix.toolkit.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galbelix.toolkit.resources.ResourceUtils;
import com.galbelix.toolkit.util.ImageOptionsFactory;
import com.galbelix.toolkit.util.StringFormatter;
import com.galbelix.toolkit.widget.ActionTitleBar;
import com.galbelix.toolkit.widget.EmptyView;
import com.galbelix.toolkit.widget.SpinnerGroup;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 允许列表刷新和自动加载的Activity
 * </p>
 */
public class RefreshableListActivity<T>
        extends RootActivity
        implements AdapterView.OnItemClickListener,
        EmptyView.OnEmptyViewEventListener,
        SpinnerGroup.OnSpinnerGroupEventListener,
        PullToRefreshBase.OnLastItemVisibleListener,
        PullToRefreshBase.OnRefreshListener<ListView>
{
    /**
     * 第一页
     */
    public static final int FIRST_PAGE = 1;

    /**
     * 当前页
     */
    protected int page = FIRST_PAGE;

    /**
     * 正在加载
     */
    protected boolean loading = false;

    /**
     * 允许刷新
     */
    protected boolean pullEnabled = true;

    /**
     * 自动加载
     */
    protected boolean autoLoad = true;

    /**
     * 存在底部视图
     */
    protected boolean hasFooter = true;

    /**
     * 显示全部视图
     */
    protected boolean showFullText = false;

    /**
     * 列表视图
     */
    protected ListView listView = null;

    /**
     * 空视图
     */
    protected EmptyView emptyView = null;

    /**
     * 数据适配器
     */
    protected ItemAdapter adapter = null;

    /**
     * 分组按钮
     */
    protected SpinnerGroup spinnerGroup = null;

    /**
     * 底部按钮
     */
    protected RelativeLayout footerLayout = null;

    /**
     * 列表控件
     */
    protected PullToRefreshListView pullToRefreshListView = null;

    /**
     * 图片显示配置
     */
    protected DisplayImageOptions displayOptions = null;

    /**
     * 图片加载器
     */
    protected final ImageLoader imageLoader = ImageLoader
            .getInstance();

    /**
     * 列表数据
     */
    protected final ArrayList<T> items = new ArrayList<T>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Runs before setContentView and initViews, so a subclass can set pullEnabled, hasFooter
        // or autoLoad here and initViews will apply them.
        prepareView();

        // An overriding layout must still provide every view id that initViews looks up by name.
        setContentView(getLayoutId());

        initViews();

        onViewsReady();

        // Built after onViewsReady, so an override of getDefaultImageResId can use state set
        // there; until this point displayOptions is null.
        initImageOptions();

        setCustomDialogs(true);

        // Creates the options menu, so the menu key and the title bar's menu action both toggle it
        // on this screen.
        setMenuEnabled(true);

        // autoLoad gates both loadData and the first page request.
        if (autoLoad)
        {
            loadData();

            loadPage(FIRST_PAGE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
        if (parent == listView)
        {
            int headCount = listView.getHeaderViewsCount();
            int footCount = listView.getFooterViewsCount();

            // Positions include header and footer rows. With one header, three items and a footer,
            // getCount is 5, so positions 1 to 3 are accepted and shifted to adapter indexes 0 to
            // 2, while taps on the header or footer are ignored.
            if (position >= headCount
                    && position < listView.getCount() - footCount)
            {
                position -= headCount;
                onItemClicked(position, adapter.getItem(position));
            }
        }
    }

    @Override
    public void onButtonChecked(int id, int position)
    {
        // Any spinner-group selection, whatever its id and position, reloads from page 0 rather
        // than FIRST_PAGE; isFirstPage treats both values as the first page.
        loadPage(0);
    }

    @Override
    public void onLastItemVisible()
    {
        // 滑动到底部时加载下一页
        if (hasFooter && !loading)
        {
            // This class never changes the page field, so a subclass must record the loaded page
            // for the next scroll to request the page after it. The loading check blocks repeat
            // requests only if the subclass calls beginLoading.
            loadPage(page + 1);
        }
    }

    @Override
    public void onEmptyViewClick()
    {
        // Switches to the loading style at once, so the tap shows feedback before any data
        // arrives.
        emptyView.setEmptyViewStyle(EmptyView.STYLE_LOADING);

        loadData();

        // 重新加载第一页数据
        loadPage(FIRST_PAGE);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // While pulling is disabled, a refresh callback is ignored.
        if (pullEnabled)
        {
            // 重新加载第一页数据
            loadPage(FIRST_PAGE);
        }
    }

    /**
     * 准备视图
     */
    protected void prepareView()
    {
        // hook method
    }

    /**
     * 获取布局资源
     * 
     * @return 布局id
     */
    protected int getLayoutId()
    {
        // The layout is resolved by name at run time, so renaming the layout file also requires
        // changing this string.
        return ResourceUtils.getLayoutRes(this, "ft_activity_refreshable_list");
    }

    /**
     * 初始化视图控件
     */
    protected void initViews()
    {
        // titleBar is RootActivity's field, so assigning it here lets RootActivity's setTitle and
        // menu anchoring work. Registering this activity as the listener sends back and menu
        // actions to RootActivity.onAction.
        titleBar = (ActionTitleBar) StringFormatter.findView(this,
                "ft_action_title_bar");

        titleBar.setTitleText(getTitle());
        titleBar.setBackActionEnabled(true);
        titleBar.setOnActionTitleBarEventListener(this);

        spinnerGroup = (SpinnerGroup) StringFormatter.findView(this,
                "ft_spinnder_group");
        spinnerGroup.setEventListener(this);

        emptyView = (EmptyView) StringFormatter.findView(this, "ft_empty_view");
        emptyView.setOnEmptyViewEventListener(this);
        // Starts in the loading style; updateEmptyView later switches it to the content style with
        // an empty-data or error message.
        emptyView.setEmptyViewStyle(EmptyView.STYLE_LOADING);

        // The footer is inflated even when hasFooter is false, because updateFooter and
        // setFooterEnabled still use footerLayout.
        footerLayout = (RelativeLayout) StringFormatter.inflateLayout(
                this, "ft_list_footer_load");
        // The adapter wraps the items list itself, so changes to items appear after
        // notifyDataSetChanged is called on the adapter.
        adapter = new ItemAdapter(this, items);
        pullToRefreshListView = (PullToRefreshListView) StringFormatter
                .findView(this, "ft_pull_to_refresh_list_view");

        pullToRefreshListView.setEmptyView(emptyView);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnLastItemVisibleListener(this);

        // Only the disabled state is pushed to the widget here; otherwise the widget keeps its own
        // default.
        if (!pullEnabled)
        {
            pullToRefreshListView
                    .setPullToRefreshEnabled(pullEnabled);
        }

        listView = pullToRefreshListView.getRefreshableView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // hasFooter is read only once here. Turning it on later through setFooterEnabled does not
        // add the footer back.
        if (hasFooter)
        {
            listView.addFooterView(footerLayout);
            listView.setFooterDividersEnabled(true);
        }
    }

    /**
     * 视图初始化完毕
     */
    protected void onViewsReady()
    {
        // hook method
    }

    /**
     * 更新空视图
     * 
     * @param hasError 有错
     */
    protected void updateEmptyView(boolean hasError)
    {
        // The choice depends on adapter.isEmpty, so the message appears only when no rows are
        // loaded at all. A failed later page keeps the existing rows on screen.
        if (adapter.isEmpty())
        {
            listView.setVisibility(View.GONE);

            emptyView.setVisibility(View.VISIBLE);
            emptyView.setEmptyViewStyle(EmptyView.STYLE_CONTENT);

            // The error case sets both text and image; the empty-data case sets only the text.
            if (hasError)
            {
                int textId = ResourceUtils.getStringRes(this,
                        "ft_loading_failed");
                emptyView.setEmptyViewText(textId);

                int imageId = ResourceUtils.getDrawableRes(this,
                        "ft_ic_network_error");
                emptyView.setEmptyViewImage(imageId);
            }
            else
            {
                int textId = ResourceUtils.getStringRes(this,
                        "ft_load_empty_data");
                emptyView.setEmptyViewText(textId);
            }
        }
        else
        {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 更新底部视图状态
     * 
     * @param hasMore true-隐藏加载进度
     */
    protected void updateFooter(boolean hasMore)
    {
        // Footer children are looked up on every call. Passing true hides the progress row and
        // shows the end-of-list text only when showFullText is set; passing false shows the
        // progress row and hides the text.
        View progressView = StringFormatter.findChildView(footerLayout,
                "ft_list_layout_progress");
        TextView textView = (TextView) StringFormatter.findChildView(
                footerLayout, "ft_list_footer_text_full");

        if (hasMore)
        {
            progressView.setVisibility(View.GONE);
            textView.setVisibility(showFullText ? View.VISIBLE : View.GONE);
        }
        else
        {
            progressView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取默认图像id
     * 
     * @return 图像id
     */
    protected int getDefaultImageResId()
    {
        // Read only once, in onCreate through initImageOptions, so later changes do not affect
        // displayOptions.
        return 0;
    }

    /**
     * 获取列表项布局id
     * 
     * @return 布局id
     */
    protected int getItemLayoutId()
    {
        // Used by ItemAdapter only when a row view has to be inflated; recycled rows keep the
        // layout they were created with.
        return ResourceUtils.getLayoutRes(this, "ft_list_item_simple");
    }

    /**
     * 绑定条目视图和数据
     * 
     * @param position 位置
     * @param view 条目视图
     */
    protected void bindItemView(int position, View view)
    {
        // The default binding shows item.toString() in the ft_simple_item_title view, so a null
        // element throws NullPointerException. A custom row layout without that id also needs this
        // method overridden.
        Object item = adapter.getItem(position);

        TextView title = (TextView) view.findViewById(ResourceUtils
                .getIdRes(this, "ft_simple_item_title"));
        title.setText(item.toString());
    }

    /**
     * 条目已被点击
     * 
     * @param position 位置
     * @param item 条目
     */
    protected void onItemClicked(int position, T item)
    {
        // hook method
    }

    /**
     * 加载数据
     */
    protected void loadData()
    {
        // hook method
    }

    /**
     * 加载页面
     * 
     * @param page 页号
     */
    protected void loadPage(int page)
    {
        // hook method
    }

    /**
     * 加载图片
     * 
     * @param view 图像视图
     * @param url 图像地址
     */
    protected void loadImage(ImageView view, String url)
    {
        // Uses the shared loader with the displayOptions built in onCreate; the null fills the
        // loading-listener argument, so no progress callbacks are reported.
        imageLoader.displayImage(url, view,
                displayOptions, null);
    }

    /**
     * 设置是否允许拉动刷新
     * 
     * @param enabled true-允许
     */
    protected void setPullEnabled(boolean enabled)
    {
        // Can be called before initViews, for example in prepareView, where only the flag is
        // stored and initViews applies it. After initViews, the value goes straight to the widget.
        this.pullEnabled = enabled;

        if (pullToRefreshListView != null)
        {
            pullToRefreshListView.setPullToRefreshEnabled(pullEnabled);
        }
    }

    /**
     * 设置是否开启自动加载
     * 
     * @param enabled true-允许
     */
    protected void setAutoLoad(boolean enabled)
    {
        // Read only in onCreate, so changing it after onCreate has no effect; set it in
        // prepareView.
        this.autoLoad = enabled;
    }

    /**
     * 设置是否允许底部
     * 
     * @param enabled true-允许
     */
    protected void setFooterEnabled(boolean enabled)
    {
        // Before initViews, only the flag changes and the footer is never added. Afterwards, false
        // removes the footer and true leaves the list unchanged.
        this.hasFooter = enabled;

        if (!hasFooter && listView != null)
        {
            listView.removeFooterView(footerLayout);
        }
    }

    /**
     * 开始加载
     */
    protected void beginLoading()
    {
        // Set before a request starts, so onLastItemVisible does not begin another page load in
        // the meantime.
        loading = true;
    }

    /**
     * 完成加载
     * 
     * @param hasError 有错
     */
    protected void endLoading(boolean hasError)
    {
        // Must be called after the views exist, since pullToRefreshListView is used directly; it
        // also ends any refresh indicator started by a pull.
        loading = false;

        updateEmptyView(hasError);

        // 关闭刷新状态
        pullToRefreshListView.onRefreshComplete();
    }

    /**
     * 是否在加载
     * 
     * @return true-加载中
     */
    protected boolean isLoading()
    {
        return loading;
    }

    /**
     * 是否是第一页数据
     * 
     * @return 第一页
     */
    protected boolean isFirstPage()
    {
        // Both 0, which onButtonChecked uses, and FIRST_PAGE count as the first page; the field it
        // reads is never changed by this class after initialisation.
        return page == 0 || page == FIRST_PAGE;
    }

    /**
     * 初始化默认图片显示参数
     */
    private void initImageOptions()
    {
        displayOptions = ImageOptionsFactory.buildImageOptions(getDefaultImageResId());
    }

    /**
     * 条目数据适配器
     */
    protected class ItemAdapter
            extends ArrayAdapter<T>
    {
        private RefreshableListActivity owner;

        private LayoutInflater inflater = null;

        public ItemAdapter(Context context, List<T> objects)
        {
            // Resource id 0 is passed because getView inflates rows itself and never uses
            // ArrayAdapter's own layout.
            super(context, 0, objects);

            // owner is the enclosing activity, so row layout and binding follow the subclass
            // overrides of getItemLayoutId and bindItemView.
            owner = RefreshableListActivity.this;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Recycled rows are reused as they are, so bindItemView must set every field it shows,
            // or values from another position remain.
            if (convertView == null)
            {
                convertView = inflater.inflate(owner.getItemLayoutId(),
                        parent, false);
            }

            owner.bindItemView(position, convertView);

            return convertView;
        }
    }
}
