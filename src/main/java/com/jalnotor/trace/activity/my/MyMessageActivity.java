/*
 * Hosts a two-tab message screen. For each title in tabTitles, a MessageFragment is created with
 * that title as its tabName argument. The fragments go to a FragmentPageAdapter on the ViewPager,
 * and SlideTabView binds the same titles to that pager. Closing the screen always returns result
 * code 100.
 */
package com.jalnotor.trace.activity.my;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melvetix.activity.BaseFragment;
import com.jalnotor.trace.R;
import com.jalnotor.trace.adapter.FragmentPageAdapter;
import com.jalnotor.trace.base.MyBaseActivity;
import com.jalnotor.trace.emergency.MessageFragment;
import com.jalnotor.trace.ui.SlideTabView;
import com.jalnotor.trace.util.TitleBarHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyMessageActivity extends MyBaseActivity {

    private ViewPager viewPager;
    private SlideTabView tabView;
    private FragmentPageAdapter pagerAdapter;
    /**
     * Order matters here: page i of the pager shows the fragment built from title i, because both
     * lists are filled in the same order.
     */
    private List<String> tabTitles = Arrays.asList("好友消息", "系统消息");
    private List<Fragment> fragments = new ArrayList<>();

    private BaseFragment createTabFragment(String name) {
        MessageFragment fragment = new MessageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tabName", name);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs before the adapter is created in initContentView, so the pager starts with one page per
     * title.
     */
    private void loadFragments() {
        for (String tabTitle : tabTitles) {
            fragments.add(createTabFragment(tabTitle));
        }
    }

    @Override
    public void finish() {
        // Every exit, including the back key, returns code 100 with an empty intent, so the
        // calling screen's onActivityResult runs each time.
        Intent intent = new Intent();
//        回调onActivityResult
        setResult(100, intent);
        super.finish();
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.my_message);
        new TitleBarHelper().setupTitle(this, "消息");

        loadFragments();

        viewPager = findViewById(R.id.viewPager);
        tabView = findViewById(R.id.tab);
        pagerAdapter = new FragmentPageAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);
        tabView.setupTabs(tabTitles, viewPager);
        // The listener's methods are empty, so page changes trigger no extra work here.
        tabView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

}
