/*
 * Turns the member-info-changed broadcast into a callback. The owner builds it with a context and
 * a listener and then calls registerAction to register it on that context, after which onReceive
 * passes matching broadcasts to the listener.
 */
package com.jalnotor.trace.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class MemberInfoChangeBroadcastReceiver extends BroadcastReceiver {

    MemberInfoChangeBroadcastReceiver receiver;

    Context context;
    MemberInfoChangeListener listener;

    public MemberInfoChangeBroadcastReceiver(Context context,
                                             MemberInfoChangeListener listener){
        super();
        this.context=context;
        this.listener=listener;
    }

    /**
     * Each call adds a filter for one action, and onReceive ignores any action other than the
     * member-info one, so other actions registered here cause no callback.
     */
    public void registerAction(String action){
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action.equals("com.positioning.ACTION_MEMBER_INFO_CHANGE"))
        {
            // With a null listener, a matching broadcast does nothing.
            if(listener!=null)
                listener.onMemberInfoChanged();
        }
    }


    public interface MemberInfoChangeListener{
        void onMemberInfoChanged();
    }
}
