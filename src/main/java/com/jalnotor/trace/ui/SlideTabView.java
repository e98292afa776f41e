/*
 * Lays out equal-width text tabs in a row and draws a theme-coloured bar under them that tracks a
 * ViewPager. setupTabs builds the tabs and registers a page listener on the pager. Scroll
 * callbacks store the page and the fraction scrolled and then redraw. A selected page recolours
 * the tabs. Each callback is also forwarded to the listener given to setOnPageChangeListener.
 * dispatchDraw reads the stored page and fraction to place the bar.
 */
package com.jalnotor.trace.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalnotor.trace.R;

import java.util.List;

/**
 * A row of tabs over a ViewPager, with an underline that slides with the pages. Tapping a tab
 * selects its page, and the selected tab follows the pager.
 */
public class SlideTabView extends LinearLayout {

    private final Paint indicatorPaint = new Paint();
    /**
     * Bar thickness in pixels, 2 dp.
     */
    private final float indicatorHeight;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /** 当前页及其滑动偏移，用于画下划线 */
    private int indicatorPosition;
    /**
     * Fraction from 0 to 1 that the pager has moved from indicatorPosition towards the next page.
     */
    private float indicatorOffset;

    public SlideTabView(Context context) {
        this(context, null);
    }

    public SlideTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        indicatorPaint.setColor(context.getColor(R.color.app_theme_color));
        indicatorHeight = 2 * getResources().getDisplayMetrics().density;
    }

    public void setupTabs(List<String> titles, ViewPager viewPager) {
        // Earlier tabs are dropped, so every child is one of the TextViews added here, which
        // selectTab relies on when it casts.
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            final int index = i;
            tab.setOnClickListener(view -> viewPager.setCurrentItem(index));
            // Width 0 with weight 1 splits the row evenly between the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        selectTab(viewPager.getCurrentItem());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicatorPosition = position;
                indicatorOffset = positionOffset;
                invalidate();
                // The forwarding listener is read at each callback, so it may be set before or
                // after setupTabs.
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /** Page changes of the pager are passed on to this listener. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(getContext().getColor(i == position ? R.color.app_theme_color : R.color.app_text_color2));
        }
        indicatorPosition = position;
        indicatorOffset = 0;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children puts the bar on top of the tabs.
        super.dispatchDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        // The bar spans one tab width and starts at page plus offset tab widths: with 3 tabs
        // across 300 px, page 1 scrolled halfway gives left 150 and right 250.
        float tabWidth = (float) getWidth() / getChildCount();
        float left = (indicatorPosition + indicatorOffset) * tabWidth;
        canvas.drawRect(left, getHeight() - indicatorHeight, left + tabWidth, getHeight(), indicatorPaint);
    }
}
