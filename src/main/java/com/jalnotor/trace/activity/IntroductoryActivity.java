/*
 * Shows a three-page intro in a ViewPager with a row of dot indicators, then opens the splash
 * screen. initContentView builds the pages and dots, installs the adapter and page listener, and
 * then binds the buttons. setupButtons looks its buttons up inside the inflated page views, so it
 * must run after initPages. Page changes only update which dot is highlighted.
 */
package com.jalnotor.trace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.jalnotor.trace.R;
import com.jalnotor.trace.adapter.ViewPagerAdapter;
import com.jalnotor.trace.base.MyBaseActivity;
import com.jalnotor.trace.util.StatusBarUtils;
import com.jalnotor.trace.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class IntroductoryActivity extends MyBaseActivity {

    private List<View> pageViews;
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;

    private Button openButton;

    private Button firstNextButton;

    private Button secondNextButton;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.introductory);

        StatusBarUtils.setStatusBar(this);
        initPages();
        setupAdapter();
        setupButtons();
    }

    private void setupButtons() {
        // The buttons are found inside each page view, not the activity layout, because they
        // belong to the inflated pages. Pages 0 and 1 use the same btn_next id.
        openButton = (Button) pageViews.get(2).findViewById(R.id.btn_open);
        firstNextButton = (Button) pageViews.get(0).findViewById(R.id.btn_next);
        secondNextButton = (Button) pageViews.get(1).findViewById(R.id.btn_next);
        openButton.setOnClickListener(view -> {
            if (Utils.isFastClick(view)) {
                return;
            }

            // The splash screen is started and this screen is finished, so back does not return to
            // the intro.
            startActivity(new Intent(IntroductoryActivity.this, SplashScreenActivity.class));
            finish();

        });
        firstNextButton.setOnClickListener(v -> {
            // Scrolling right moves the pager to the following page, just like a swipe.
            viewPager.arrowScroll(View.FOCUS_RIGHT);
        });
        secondNextButton.setOnClickListener(v -> {
            viewPager.arrowScroll(View.FOCUS_RIGHT);
        });
    }

    private void initPages() {

        viewPager = findViewById(R.id.introductory_viewPager);

        indicatorLayout = findViewById(R.id.viewGroup);

        pageViews = new ArrayList<>();

        pageViews.add(createPageView(R.layout.introductory_1));
        pageViews.add(createPageView(R.layout.introductory_2));
        pageViews.add(createPageView(R.layout.introductory_3));

        // 导航原点
        for (int i = 0; i < pageViews.size(); i++) {
            ImageView shiftIndicatorImage = new ImageView(this);
            // These 7x7 pixel params are replaced by the wrap-content LinearLayout params passed
            // to addView below.
            shiftIndicatorImage.setLayoutParams(new ViewGroup.LayoutParams(7, 7));

            // The first dot starts highlighted because the pager opens on page 0 and
            // onPageSelected does not fire for that page.
            if (i == 0) {
                shiftIndicatorImage.setImageResource(R.mipmap.icon_point_pre);
            } else {
                shiftIndicatorImage.setImageResource(R.mipmap.icon_point);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 15;
            params.rightMargin = 15;
            indicatorLayout.addView(shiftIndicatorImage, params);
        }

    }

    private void setupAdapter() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    private View createPageView(int resId) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // With a null parent, the page's root layout attributes have no parent params to apply to
        // when it is inflated.
        return inflater.inflate(resId, null);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateIndicator(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private void updateIndicator(int position) {
        // 导航原点
        for (int i = 0; i < pageViews.size(); i++) {
            // Dots are looked up by child position, so the indicator layout must hold exactly the
            // dots added in initPages, one per page.
            ImageView shiftIndicatorImage = (ImageView) indicatorLayout.getChildAt(i);
            shiftIndicatorImage.setBackground(null);
            if (i == position) {
                shiftIndicatorImage.setImageResource(R.mipmap.icon_point_pre);
            } else {
                shiftIndicatorImage.setImageResource(R.mipmap.icon_point);
            }
        }
    }

}
