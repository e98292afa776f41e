/*
 * Base fragment that must live in a BaseActivity: attaching binds the host and throws
 * ClassCastException otherwise. onCreate copies the host's handler, wires the fragment's own
 * handler and calls initData once. onCreateView inflates the layout once and caches it.
 * onViewCreated runs initView and the lazy-load hooks once, guarded by the initialized flag, so
 * recreating the view on the same instance reuses both the view and the setup. setUserVisibleHint
 * then starts or stops lazy loading as visibility changes.
 */
package com.melvetix.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melvetix.handler.MessageHandler;
import com.melvetix.util.Logger;

@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
public abstract class BaseFragment extends Fragment {

    private String tagName;
    // Created on the main looper in the constructor; its callback is set only in onCreate.
    protected MessageHandler myHandler;//自己的handler
    public BaseActivity baseActivity;
    protected MessageHandler activityHandler;//所在activity的handler
    protected View rootView;
    private boolean initialized = false;//标记是否已经进行过初始化
    // Set true together with initialized in onViewCreated and never reset here.
    public boolean uiInitialized = false;//标记ui是否已经进行过初始化
    protected boolean userVisible;

    public BaseFragment() {
        tagName = getClass().getSimpleName();
        myHandler = new MessageHandler(Looper.getMainLooper());
    }

    protected abstract int getLayoutId();

    /**
     * 初始化数据
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 初始化view。
     * 所有ui的初始化都应该放在这里
     */
    protected abstract void initView(View rootView, Bundle savedInstanceState);


    private Handler initActivityHandler() {
        // Reads baseActivity, so bindActivity must already have run in onAttach; this is a
        // snapshot and does not follow a later BaseActivity.setHandler call.
        activityHandler = baseActivity.handler;
        return activityHandler;
    }

    private void initMyHandler() {
        this.myHandler.setCallback(new MessageHandler.Callback() {
            @Override
            public void handleMessage(Message message) {
                BaseFragment.this.handleMessage(message);
            }
        });
    }

    // Default no-op: messages forwarded from myHandler do nothing unless a subclass overrides
    // this.
    @Deprecated //该方法已废弃
    protected void handleMessage(Message message) {
    }

    /**
     * 自己的handler
     */
    public MessageHandler getHandler() {
        return this.myHandler;
    }

    /**
     * 懒加载开始，在ui初始化好之后调用
     */
    public void lazyLoadStart() {
        Logger.d(tagName, "懒加载开始....");
    }

    /**
     * 懒加载停止
     */
    protected void lazyLoadStop() {
        Logger.d(tagName, "懒加载结束----");
    }

    protected void onLazyLoad() {

    }

    /**
     * 分发懒加载
     */
    protected void dispatchLazyLoad() {
        // Needs both flags: a visible hint that arrives before onViewCreated sets initialized does
        // nothing here, but onViewCreated then calls lazyLoadStart itself.
        if (initialized && userVisible) {
            lazyLoadStart();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d(tagName, "onActivityCreated...");
    }

    @Override
    @TargetApi(23)
    public void onAttach(Context context) {
        bindActivity(context);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d(tagName, "onCreate...");
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // initialized becomes true only in onViewCreated, so a second onCreate on an instance
        // whose view was already built skips initData and the handler setup.
        if (!initialized) {
            Logger.d(tagName, "初始化：ActivityHandler、MyHandler、initData");
            initActivityHandler();
            initMyHandler();
            initData(getArguments());
        } else {
            Logger.d(tagName, "初始化过，不用重复初始化：ActivityHandler、MyHandler、initData");
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.d(tagName, "onCreateView...");
        // The cached rootView is returned on later calls instead of inflating again, so view state
        // survives view recreation.
        if (rootView == null) {
            Logger.d(tagName, "当前view不存在，需要重新加载");
            // Forces the host into portrait whenever a fresh view is inflated.
            baseActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            rootView = inflater.inflate(getLayoutId(), container, false);
            // Returning true consumes touches that reach the root, so they do not fall through to
            // views underneath it.
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return true;
                }
            });
        } else {
            Logger.d(tagName, "当前view存在，不需要重新加载");
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        Logger.d(tagName, "onDestroy...");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Logger.d(tagName, "onDestroyView...");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Logger.d(tagName, "onDetach...");
        super.onDetach();
    }

    @Override
    public void onPause() {
        Logger.d(tagName, "onPause...");
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.d(tagName, "onResume...");
        super.onResume();
    }

    @Override
    public void onStart() {
        Logger.d(tagName, "onStart...");
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger.d(tagName, "onStop...");
        super.onStop();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Logger.d(tagName, "onViewCreated...");
        if (!initialized) {
            Logger.d(tagName, "初始化ui：initView、setListener、onLazyLoad");
            // Gets the cached rootView, which is the same object onCreateView returned as view.
            initView(rootView, savedInstanceState);
            initialized = true;
            uiInitialized = true;
            onLazyLoad();
            // Called whatever the visibility hint is, right after initialization.
            lazyLoadStart();
        } else {
            Logger.d(tagName, "初始化过，不用初始化ui：initView、setListener、onLazyLoad");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.d(tagName, "setUserVisibleHint : " + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // Stored before dispatchLazyLoad, which reads it.
        this.userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            dispatchLazyLoad();
        } else {
            lazyLoadStop();
        }
    }


    public void setHandler(MessageHandler handler) {
        this.myHandler = handler;
    }

    // Checks getActivity(), not the context argument; a host that does not extend BaseActivity
    // throws here, before super.onAttach runs.
    protected void bindActivity(Context context) {
        Logger.d(tagName, "onAttach...");
        if (this.getActivity() instanceof BaseActivity) {
            this.baseActivity = (BaseActivity) this.getActivity();
        } else {
            throw new ClassCastException("activity must extends BaseActivity");
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 this overload also binds the activity.
        if (Build.VERSION.SDK_INT < 23) {
            bindActivity(activity);
        }
    }

    // Returns null until onCreateView has inflated rootView; otherwise the result is cast to
    // whatever T the caller expects.
    protected <T extends View> T findView(int id) {
        if (null == rootView) {
            return null;
        }
        return rootView.findViewById(id);
    }


}
