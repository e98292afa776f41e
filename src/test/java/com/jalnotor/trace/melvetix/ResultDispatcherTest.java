/*
 * Checks the library's proxy-based async API. ResultDispatcher.newProxy wraps an implementation
 * class around a target activity or fragment; a call on the proxy returns null at once and runs
 * the real method on a thread other than the main one. The JSON text that the method returns
 * reaches the target's handleMessage as a Message whose what is the call's int argument and which
 * parseResult decodes. Since delivery is asynchronous, each test waits on a condition over the
 * recorded messages before asserting.
 */
package com.jalnotor.trace;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.jalnotor.trace.base.MyBaseActivity;
import com.melvetix.activity.BaseFragment;
import com.melvetix.net.AsyncApi;
import com.melvetix.net.JsonResult;
import com.melvetix.net.ResultDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;

/**
 * Job 22. The app has no AsyncApi caller, so this declares what one would: an API interface, its
 * ResultDispatcher implementation, and an activity and a fragment handling the result messages.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultDispatcherTest {

    /**
     * The int argument of each method is what the resulting message carries as its what.
     */
    public interface EchoApi extends AsyncApi {
        String echo(int what, String text);
    }

    /**
     * The constructor hands the target on to ResultDispatcher, which sends results to it.
     */
    public static class EchoApiImpl extends ResultDispatcher implements EchoApi {
        /**
         * This is volatile because the worker thread writes it and the test thread reads it.
         */
        static volatile Thread ranOn;

        public EchoApiImpl(Object target) {
            super(target);
        }

        @Override
        public String echo(int what, String text) {
            ranOn = Thread.currentThread();
            // The text is spliced in unescaped, so a quote in it makes the answer invalid JSON,
            // which the failure test relies on.
            return "{\"code\":200,\"success\":true,\"message\":\"" + text + "\"}";
        }
    }

    public static class HandlerActivity extends MyBaseActivity {
        final List<Message> got = new CopyOnWriteArrayList<>();

        @Override
        protected void initContentView(Bundle b) {
        }

        @Override
        protected void handleMessage(Message msg) {
            // A copy is kept because the dispatched message may be recycled once handleMessage
            // returns.
            got.add(Message.obtain(msg));
        }
    }

    public static class HandlerFragment extends BaseFragment {
        final List<Message> got = new CopyOnWriteArrayList<>();

        @Override
        protected int getLayoutId() {
            // Any layout from the app's resources will do here, as initData and initView do
            // nothing.
            return R.layout.progress;
        }

        @Override
        protected void initData(Bundle b) {
        }

        @Override
        protected void initView(View rootView, Bundle b) {
        }

        @Override
        protected void handleMessage(Message message) {
            got.add(Message.obtain(message));
        }
    }

    /** Raw: newProxy's typed result is the implementation class, which its proxy never is. */
    @SuppressWarnings("rawtypes")
    private static final Class IMPL = EchoApiImpl.class;

    @Test
    public void proxyCallRunsOnItsOwnThreadAndReachesTheActivityOrFragmentHandler() {
        // setup drives the activity through its lifecycle so that its handler can receive
        // messages.
        HandlerActivity activity = Robolectric.buildActivity(HandlerActivity.class).setup().get();
        EchoApi api = (EchoApi) ResultDispatcher.newProxy(IMPL, activity);
        // The proxy returns null; echo's string reaches the caller only as a message.
        assertNull(api.echo(7, "hi"));
        Host.waitFor("activity result", () -> !activity.got.isEmpty());
        // The implementation ran on a thread other than the main looper's.
        assertNotSame(Looper.getMainLooper().getThread(), EchoApiImpl.ranOn);
        Message m = activity.got.get(0);
        assertEquals(7, m.what);
        JsonResult r = ResultDispatcher.parseResult(m);
        assertTrue(r.isSuccess());
        assertEquals("hi", r.getMessage());

        HandlerFragment fragment = new HandlerFragment();
        // commitNow attaches the fragment synchronously, before the proxy call is made.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ((EchoApi) ResultDispatcher.newProxy(IMPL, fragment)).echo(9, "frag");
        Host.waitFor("fragment result", () -> !fragment.got.isEmpty());
        assertEquals(9, fragment.got.get(0).what);
        assertEquals("frag", ResultDispatcher.parseResult(fragment.got.get(0)).getMessage());
        // The activity still holds only its own message, so the fragment's result went only to the
        // fragment.
        assertEquals(1, activity.got.size());
    }

    @Test
    public void failedCallsAndTheTwoArgumentDispatcherStillAnswer() {
        HandlerActivity activity = Robolectric.buildActivity(HandlerActivity.class).setup().get();
        ((EchoApi) ResultDispatcher.newProxy(IMPL, activity)).echo(8, "\"");   // its answer is no JSON
        Host.waitFor("the failure", () -> !activity.got.isEmpty());
        assertEquals(8, activity.got.get(0).what);
        // An answer that fails to parse is still delivered under its what, as an unsuccessful
        // result.
        assertFalse(ResultDispatcher.parseResult(activity.got.get(0)).isSuccess());

        // The two-argument constructor is called with null; onResult then sends the given result
        // to the activity under what 5.
        new ResultDispatcher(activity, null).onResult(new JsonResult(), 5);
        // The size is 2 because the failure message from above came first.
        Host.waitFor("the dispatched result", () -> activity.got.size() == 2);
        assertEquals(5, activity.got.get(1).what);
    }
}
