package com.jalnotor.trace.ui.pull_refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotor.trace.R;

/**
 * A vertical layout around a refreshable view: a header above it that opens as the view is
 * pulled down from its top, and a footer below it shown while more is loading. Pulling the header
 * past its height and letting go calls onPullDownToRefresh; with pull-load on, pulling up from the
 * end as far calls onPullUpToRefresh. The complete calls close the header and footer again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        /** 下拉刷新 */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /** 上拉加载更多 */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The header opens by half the distance dragged. */
    private static final float FRICTION = 2f;

    private final T refreshableView;
    private final View headerView;
    private final TextView headerStateText;
    private final TextView lastUpdatedText;
    private final TextView footerView;
    private final int headerHeight;
    private final int touchSlop;
    private OnRefreshListener<T> refreshListener;
    private boolean pullLoadEnabled;
    boolean scrollLoadEnabled;
    boolean hasMoreData = true;
    private boolean pullRefreshing;
    private boolean pullUpLoading;
    private float downY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise */
    private int pullDirection;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        headerHeight = (int) (60 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        headerView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
        headerStateText = headerView.findViewById(R.id.ui_pull_state_text);
        lastUpdatedText = headerView.findViewById(R.id.ui_pull_time_text);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
        footerView.setText(R.string.ui_pull_loading);
        footerView.setVisibility(GONE);
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Creates the view that this layout wraps. */
    protected abstract T createRefreshableView(Context context);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.refreshListener = listener;
    }

    /** 上拉加载：从末尾向上拉时加载更多 */
    public void setPullLoadEnabled(boolean enabled) {
        this.pullLoadEnabled = enabled;
    }

    /** 滚动加载：滚到末尾时加载更多(由列表类的子类检查) */
    public void setScrollLoadEnabled(boolean enabled) {
        this.scrollLoadEnabled = enabled;
    }

    /** With no more data, scrolling to the end loads nothing. */
    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        lastUpdatedText.setText(getContext().getString(R.string.ui_pull_last_updated, label));
    }

    /**
     * Opens the header and starts a pull-down refresh after the delay, as if the user had pulled.
     * The header opens at once; smoothScroll is not animated.
     */
    public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
        postDelayed(this::startRefreshing, delayMillis);
    }

    public void onPullDownRefreshComplete() {
        pullRefreshing = false;
        setHeaderHeight(0);
        headerStateText.setText(R.string.ui_pull_down);
    }

    public void onPullUpRefreshComplete() {
        pullUpLoading = false;
        footerView.setVisibility(GONE);
    }

    private void startRefreshing() {
        if (pullRefreshing) {
            return;
        }
        pullRefreshing = true;
        setHeaderHeight(headerHeight);
        headerStateText.setText(R.string.ui_pull_refreshing);
        if (refreshListener != null) {
            refreshListener.onPullDownToRefresh(this);
        }
    }

    /** Shows the footer and asks for more, unless a refresh or a load is already running. */
    void startLoading() {
        if (pullRefreshing || pullUpLoading) {
            return;
        }
        pullUpLoading = true;
        footerView.setVisibility(VISIBLE);
        if (refreshListener != null) {
            refreshListener.onPullUpToRefresh(this);
        }
    }

    private void setHeaderHeight(int height) {
        headerView.getLayoutParams().height = height;
        headerView.requestLayout();
    }

    /** The direction a drag of dy starts a pull in, or 0 when it starts none. */
    private int pullDirection(float dy) {
        if (Math.abs(dy) < touchSlop || pullRefreshing || pullUpLoading) {
            return 0;
        }
        if (dy > 0 && !refreshableView.canScrollVertically(-1)) {
            return 1;
        }
        if (dy < 0 && pullLoadEnabled && !refreshableView.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pullDirection = 0;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && pullDirection == 0) {
            pullDirection = pullDirection(event.getY() - downY);
        }
        return pullDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float distance = (event.getY() - downY) / FRICTION;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pullDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pullDirection == 0) {
                    pullDirection = pullDirection(event.getY() - downY);
                }
                if (pullDirection > 0) {
                    setHeaderHeight((int) Math.max(0, distance));
                    headerStateText.setText(distance > headerHeight ? R.string.ui_pull_release : R.string.ui_pull_down);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullDirection > 0) {
                    if (distance > headerHeight) {
                        startRefreshing();
                    } else {
                        setHeaderHeight(0);
                    }
                } else if (pullDirection < 0 && -distance > headerHeight) {
                    startLoading();
                }
                pullDirection = 0;
                return true;
        }
        return false;
    }
}
