/*
 * Supplies a ScrollView as the view that the pull-to-refresh layout wraps.
 */
package com.jalnotor.trace.ui.pull_refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Pull-to-refresh around a ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context) {
        // Runs from the base constructor, before any field of this class would be set, so it must
        // not depend on them.
        return new ScrollView(context);
    }
}
