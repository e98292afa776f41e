/*
 * Wraps a plain ListView in the pull-to-refresh layout and adds load-on-scroll, which starts a
 * load when the list's last item comes into view.
 */
package com.jalnotor.trace.ui.pull_refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. With scroll-load on, scrolling the list to its last item
 * while there is more data calls onPullUpToRefresh.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ListView holds one scroll listener, so a caller that sets its own on
        // getRefreshableView replaces this one.
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A count above zero keeps an empty list from loading. With first 10, 5 visible
                // and 15 in all, 10 + 5 reaches 15 and a load starts; startLoading ignores it
                // while one is already running.
                if (scrollLoadEnabled && hasMoreData && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    startLoading();
                }
            }
        });
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        return new ListView(context);
    }
}
