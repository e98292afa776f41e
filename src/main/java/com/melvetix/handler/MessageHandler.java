package com.melvetix.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 把收到的每条消息交给回调的Handler。
 * Posted Runnables run as usual; only messages reach the callback.
 */
public class MessageHandler extends Handler {

    private Callback callback;

    public MessageHandler(Looper looper) {
        super(looper);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive before a callback is set are dropped.
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }

    /**
     * 消息回调
     */
    public interface Callback {
        void handleMessage(Message message);
    }
}
