/*
 * Replacement for ViewFlow (org.taptwo, not served by any registry): shows one adapter page at a time (following
 * the adapter's changes),
 * moves on a horizontal swipe or on its own timer, keeps its parent pager and scroll view from taking
 * the swipe, and tells its indicator.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ScrollView;

public class ViewFlow extends FrameLayout {

    private static final int AUTO_INTERVAL_MS = 3000;
    private static final int SWIPE_DISTANCE = 40;

    private Adapter adapter;
    private FlowIndicator indicator;
    private ViewPager parentViewPager;
    private ScrollView parentScrollView;
    private int position;
    private boolean autoPollingEnabled;
    private boolean autoRunning;
    private float downX;

    private final Runnable autoFlow = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getCount() > 0)
                setSelection((position + 1) % adapter.getCount());
            postDelayed(this, AUTO_INTERVAL_MS);
        }
    };

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            setSelection(Math.min(position, adapter.getCount() - 1));
        }
    };

    public void setAdapter(Adapter adapter, int initialPosition) {
        if (this.adapter != null)
            this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        position = initialPosition;
        setSelection(initialPosition);
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setFlowIndicator(FlowIndicator indicator) {
        this.indicator = indicator;
        notifyIndicator();
    }

    /**
     * Swaps in a freshly built page as the only child, with no animation, whereas the library's
     * ViewFlow keeps neighbouring pages loaded and scrolls between them.
     */
    public void setSelection(int position) {
        if (adapter == null || position < 0 || position >= adapter.getCount())
            return;
        this.position = position;
        removeAllViews();
        addView(adapter.getView(position, null, this));
        notifyIndicator();
    }

    public int getSelectedItemPosition() {
        return position;
    }

    public View getSelectedView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    public void setAutoPollingEnabled(boolean enabled) {
        autoPollingEnabled = enabled;
    }

    public boolean isAutoFlowRunning() {
        return autoRunning;
    }

    public void startAutoFlowTimer() {
        if (autoPollingEnabled && !autoRunning) {
            autoRunning = true;
            postDelayed(autoFlow, AUTO_INTERVAL_MS);
        }
    }

    public void stopAutoFlowTimer() {
        autoRunning = false;
        removeCallbacks(autoFlow);
    }

    public void setParentViewPager(ViewPager pager) {
        parentViewPager = pager;
    }

    public void setParentScrollView(ScrollView scrollView) {
        parentScrollView = scrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            holdParents(true);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > SWIPE_DISTANCE) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            holdParents(true);
            return true;
        case MotionEvent.ACTION_UP:
            float distance = event.getX() - downX;
            if (adapter != null && Math.abs(distance) > SWIPE_DISTANCE) {
                int count = adapter.getCount();
                setSelection(((distance < 0 ? position + 1 : position - 1) + count) % count);
            }
            holdParents(false);
            return true;
        case MotionEvent.ACTION_CANCEL:
            holdParents(false);
            return true;
        default:
            return true;
        }
    }

    private void holdParents(boolean hold) {
        if (parentViewPager != null)
            parentViewPager.requestDisallowInterceptTouchEvent(hold);
        if (parentScrollView != null)
            parentScrollView.requestDisallowInterceptTouchEvent(hold);
    }

    private void notifyIndicator() {
        if (indicator != null && adapter != null)
            indicator.onSwitched(position, adapter.getCount());
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoFlowTimer();
        super.onDetachedFromWindow();
    }
}
