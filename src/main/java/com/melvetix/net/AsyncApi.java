package com.melvetix.net;

/**
 * 异步调用
 */
public interface AsyncApi extends ResultCallback {

    /**
     * 获取代理的回调方法，如果指定了回调参数，就返回回调参数，否则返回自己
     */
    public ResultCallback getCallback();

    /**
     * 创建代理，通过代理调用的方法在独立线程中运行，调用不阻塞，直接返回
     */
    public AsyncApi createProxy();

}
