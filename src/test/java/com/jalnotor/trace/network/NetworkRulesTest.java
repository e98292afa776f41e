/*
 * Tests two network pieces. BaseResponseObserver sorts each parsed reply into a success,
 * business-error or network-error callback and toasts code 2000 replies. The interceptor from
 * NetworkInterceptors adds a channel header when AppConfig.enabled is off, and time, secret and
 * Authorization headers when it is on; it also refuses a second request to a URL while the first
 * is still in flight. A local HttpServer records each request's headers, and a pair of latches
 * holds /slow open. The static AppConfig fields are saved first and restored in finally.
 */
package com.jalnotor.trace.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalnotor.trace.AppConfig;
import com.jalnotor.trace.util.SpUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;

import okhttp3.*;
import okio.ByteString;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {

    @Test
    public void observerRoutesSuccessBusinessAndNetworkErrors() {
        List<String> calls = new ArrayList<>();
        BaseResponseObserver<String> observer = new BaseResponseObserver<String>() {
            public void onSuccess(BaseReponse<String> r) { calls.add("ok " + r.getData()); }
            public void onBusinessError(BaseReponse r) { calls.add("business " + r.getCode()); }
            public void onNetworkError(Throwable t, boolean b) { calls.add("network " + b); }
        };
        // Code 200 goes to onSuccess with the parsed data.
        observer.onNext(reply("{code:200,data:'x'}"));
        // Code 500 is a business error with no toast.
        observer.onNext(reply("{code:500,msg:'boom'}"));
        assertEquals(0, ShadowToast.shownToastCount());
        // Code 2000 without msg toasts the fixed text, and with msg toasts that msg; both still
        // call onBusinessError.
        observer.onNext(reply("{code:2000}"));
        assertEquals("非法请求，请尝试强制退出应用重新进入。", ShadowToast.getTextOfLatestToast());
        observer.onNext(reply("{code:2000,msg:'签名错误'}"));
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast());
        // The list below expects false for a ConnectException and true for a plain IOException.
        observer.onError(new ConnectException());
        observer.onError(new IOException());
        assertEquals(List.of("ok x", "business 500", "business 2000", "business 2000", "network false", "network true"), calls);
    }

    private static BaseReponse<String> reply(String json) {
        // Gson's fromJson parses leniently, which is why the unquoted keys and single quotes above
        // are accepted; the TypeToken subclass keeps the generic type.
        return new Gson().fromJson(json, new TypeToken<BaseReponse<String>>() { }.getType());
    }

    @Test
    public void interceptorHeadersAndDuplicateRefusal() throws Exception {
        List<com.sun.net.httpserver.Headers> seen = new CopyOnWriteArrayList<>();
        // arrived fires once /slow reaches the server, and release lets it answer.
        CountDownLatch arrived = new CountDownLatch(1), release = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is then read back for the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets other requests be served while the /slow handler is blocked.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            seen.add(exchange.getRequestHeaders());
            if (exchange.getRequestURI().getPath().equals("/slow")) {
                arrived.countDown();
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
            // A length of -1 means the response has no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Saved so that the finally block can undo the changes to the statics.
        boolean enabled = AppConfig.enabled;
        String appKey = AppConfig.appKey;
        // A network interceptor sees the request as it is sent, so its headers are the ones the
        // server records.
        OkHttpClient client = new OkHttpClient.Builder().addNetworkInterceptor(NetworkInterceptors.createRequestInterceptor()).build();
        try {
            AppConfig.enabled = false;
            get(client, base + "/plain");
            for (String name : List.of("time", "secret", "Authorization")) {
                assertNull(name, seen.get(0).getFirst(name));
            }
            assertEquals(AppConfig.channel.getCode(), seen.get(0).getFirst("channel"));

            AppConfig.enabled = true;
            AppConfig.appKey = "key-t2";
            // The interceptor is expected to read the token from this preference key.
            SpUtils.putString(RuntimeEnvironment.getApplication(), "KEY_MEMBER_TOKEN", "token-t2");
            get(client, base + "/signed");
            String time = seen.get(1).getFirst("time");
            // secret is the MD5 hex of time followed by appKey, for example md5 of the time value
            // joined to "key-t2".
            assertEquals(ByteString.encodeUtf8(time + "key-t2").md5().hex(), seen.get(1).getFirst("secret"));
            assertEquals("token-t2", seen.get(1).getFirst("Authorization"));

            // The first /slow runs on another thread so the test can fire duplicates while it is
            // held.
            CompletableFuture<Integer> first = CompletableFuture.supplyAsync(() -> get(client, base + "/slow"));
            // Waiting until it reaches the server guarantees that it is in flight when the
            // duplicates go out.
            assertTrue(arrived.await(10, TimeUnit.SECONDS));
            for (int i = 0; i < 2; i++) { // a refused duplicate leaves the guard up for the next one
                // The refusal surfaces as an IOException from execute.
                assertThrows(IOException.class, () -> client.newCall(new Request.Builder().url(base + "/slow").build()).execute());
            }
            release.countDown();
            assertEquals(200, (int) first.get(10, TimeUnit.SECONDS));
            // The three are /plain, /signed and the first /slow.
            assertEquals(3, seen.size()); // the refused duplicate never reached the server
            // Once the first /slow has finished, a new one is let through.
            assertEquals(200, get(client, base + "/slow"));
        } finally {
            AppConfig.enabled = enabled;
            AppConfig.appKey = appKey;
            // Released again in case an early failure left the handler waiting.
            release.countDown();
            server.stop(0);
        }
    }

    private static int get(OkHttpClient client, String url) {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.code();
        } catch (IOException e) {
            // Wrapping the checked exception lets this helper be used inside the supplyAsync
            // lambda.
            throw new AssertionError(e);
        }
    }
}
