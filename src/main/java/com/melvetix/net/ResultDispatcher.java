/*
 * Carries the results of asynchronous API calls back to a screen. A proxy from createProxy or
 * newProxy runs each call on its own thread and passes the JsonResult and request code to
 * getCallback. By default that callback is this dispatcher, whose onResult posts them to the
 * target's Handler for parseResult to read.
 */
package com.melvetix.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melvetix.activity.BaseActivity;
import com.melvetix.activity.BaseFragment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;

/**
 * 异步调用分发返回结果
 */
public class ResultDispatcher implements AsyncApi {

    Object target;          // 执行异步后的结果反馈目标
    ResultCallback callback;         // 异步返回后的回调代理对象

    public static final String RESULT_KEY = "result";

    public ResultDispatcher(Object target, ResultCallback callback) {
        this.target = target;
        this.callback = callback;
    }


    public static JsonResult parseResult(Message msg) {
        return (JsonResult) msg.getData().getSerializable(RESULT_KEY);
    }

    @Override
    public ResultCallback getCallback() {
        return callback == null ? this : callback;
    }

    public ResultDispatcher(Object target) {
        this.target = target;
    }


    @Override
    public AsyncApi createProxy() {
        ApiInvocationHandler handler = new ApiInvocationHandler(this);
        return (AsyncApi) Proxy.newProxyInstance(ResultDispatcher.class.getClassLoader(),
                ResultDispatcher.class.getInterfaces(), handler);
    }

    @Override
    public void onResult(JsonResult result, int what) {

        Bundle bundle = new Bundle();
        bundle.putSerializable(RESULT_KEY, result);

        Handler handler = null;

        // Only a BaseActivity or BaseFragment target supplies a Handler; for any other target the
        // result is dropped.
        if(target instanceof BaseActivity){

            handler = ((BaseActivity)target).getHandler();

        }else if(target instanceof BaseFragment){

            handler = ((BaseFragment)target).getHandler();

        }

        if (handler != null) {

            // The request code becomes the message's what, so the handler can tell calls apart.
            Message msg = handler.obtainMessage(what);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    public static <T extends AsyncApi> T newProxy(Class<T> cls, Object target) {
        try {
            // The class needs a public constructor taking Object; any failure here prints the
            // stack trace and yields null. The proxy implements only the interfaces the class
            // itself declares.
            Constructor<T> ctor = cls.getConstructor(Object.class);
            AsyncApi api = ctor.newInstance(target);
            ApiInvocationHandler handler = new ApiInvocationHandler(api);
            return (T) Proxy.newProxyInstance(api.getClass().getClassLoader(),
                    api.getClass().getInterfaces(), handler);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
