package com.melvetix.net;

import com.melvetix.util.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class ApiInvocationHandler implements InvocationHandler {

    private AsyncApi target;

    public ApiInvocationHandler(AsyncApi target) {
        this.target = target;
    }

    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {

        // Each call gets its own thread. The caller always receives null, and the result, or the
        // failure, arrives only through the callback.
        Thread t = new Thread() {
            public void run() {
                try {
                    Object result = method.invoke(target, args);
                    if (result != null) {

                        // The method's return value is treated as JSON text for a JsonResult.
                        JsonResult jsonResult = JsonResult.fromJson(result.toString());

                        Logger.log("代理请求服务端返回信息：", jsonResult.toJson());
                        // The first argument carries the request code, parsed from its toString().
                        // A method with no arguments leaves args null; that fails as below.
                        if (args[0] != null) {
                            int what = Integer.valueOf(args[0].toString());
                            // The callback runs on this worker thread; ResultDispatcher.onResult
                            // hands the result to a Handler.
                            target.getCallback().onResult(jsonResult, what);
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A failed call is answered too: not successful, with the error as its message.
                    JsonResult failure = new JsonResult();
                    failure.setMessage(String.valueOf(ex));
                    target.getCallback().onResult(failure, requestCode(args));
                }
            }
        };
        t.start();
        return null;
    }

    /** The request code in the first argument, or -1 where there is none. */
    private static int requestCode(Object[] args) {
        try {
            return Integer.valueOf(args[0].toString());
        } catch (Exception e) {
            return -1;
        }
    }

}
