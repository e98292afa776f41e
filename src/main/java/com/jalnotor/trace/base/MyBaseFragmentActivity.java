/*
 * Base activity for screens that hold fragments in one container given by getContainerId.
 * addFragment adds a fragment under a numeric tag the first time, and after that it only shows the
 * fragment and hides the current one, so both stay alive. replaceFragment swaps the container
 * content onto the back stack, and popFragment unwinds that stack.
 */
package com.jalnotor.trace.base;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melvetix.activity.BaseFragment;

@SuppressLint("ResourceAsColor")
public abstract class MyBaseFragmentActivity extends MyBaseActivity {

    protected FragmentManager fragmentManager;// Fragment管理者（负责 Fragment 跳转）


    protected abstract int getContainerId();// 容器ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate because that call runs initContentView, where subclasses
        // may already use fragmentManager.
        fragmentManager = getSupportFragmentManager();
        super.onCreate(savedInstanceState);

    }


    /**
     * 在多个fragment中切换显示
     */

    public void addFragment(BaseFragment fragment, BaseFragment currentFragment,
                            int tag) {
        if (fragment != null) {
            if (!fragment.uiInitialized) {

                BaseFragment existingFragment = (BaseFragment) fragmentManager
                        .findFragmentByTag("" + tag);
                // The int tag is stored as a string, so tag 2 is looked up as "2"; the fragment is
                // added only when no fragment under that tag is attached.
                if (existingFragment == null || !existingFragment.isAdded()) {
                    try {
                        // Runs pending transactions first so that earlier adds are visible before
                        // this add.
                        fragmentManager.executePendingTransactions();
                        if (currentFragment == null) {
                            fragmentManager
                                    .beginTransaction()
                                    .add(getContainerId(), fragment, "" + tag)
                                    .show(fragment)
                                    .commit();

                        } else {
                            fragmentManager
                                    .beginTransaction()
                                    .add(getContainerId(), fragment, "" + tag)
                                    .show(fragment).hide(currentFragment)
                                    .commit();
                        }

                        fragmentManager.beginTransaction().commitAllowingStateLoss();
                    } catch (IllegalStateException e) {
                        // An IllegalStateException, such as one for a fragment already added,
                        // falls back to show and hide instead of crashing.
                        AppLogger.log("Fragment already added 出现了，这里不让退出");
                        switchFragment(fragment, currentFragment);
                    }

                } else {
                    switchFragment(fragment, currentFragment);
                }

            } else {
                switchFragment(fragment, currentFragment);
            }

        }

    }

    private void switchFragment(BaseFragment fragment, BaseFragment currentFragment) {
        if (currentFragment == null) {

            fragmentManager.beginTransaction().show(fragment).commit();
        } else {

            fragmentManager.beginTransaction().show(fragment)
                    .hide(currentFragment).commit();
        }
    }

    public  void replaceFragment(BaseFragment newFragment) {

        if (newFragment != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();

            // Commits even after state is saved, and names the back stack entry after the fragment
            // class.
            ft.replace(getContainerId(), newFragment).addToBackStack(
                    newFragment.getClass().getSimpleName()).commitAllowingStateLoss();
        }
    }

    public void popFragment() {
        // With one entry or none, the activity finishes instead of popping the last replaced
        // fragment.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            finish();
        }
    }

}
