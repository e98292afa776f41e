package com.melvetix.net;

/**
 * 异步调用方法的参数接口
 */
public interface ResultCallback {

    /**
     * 服务器返回的结果
     */
    public void onResult(JsonResult result, int what);

}
