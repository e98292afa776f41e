/*
 * Stand-in for the app's own server, which can't be had here. A small program on the JDK's HTTP
 * server that keeps its data in memory and serves every endpoint of the app's Retrofit interfaces
 * (com.jalnotor.trace.network.api) with the JSON that BaseReponse and the entities read. Its
 * settings are in stubs/server/settings.json (or the file named by -Dstub.settings).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    static final Gson GSON = new GsonBuilder().setDateFormat(DATE_FORMAT).disableHtmlEscaping().create();

    /** 业务错误码（HTTP 状态仍为 200） */
    static final int OK = 200;
    static final int NOT_LOGGED_IN = 401;
    static final int FORBIDDEN = 403;
    static final int NOT_FOUND = 404;
    static final int NOT_REGISTERED = 104;
    static final int ERROR = 500;

    static JsonObject settings;
    private static final List<Route> routes = new ArrayList<>();

    /**
     * Starts the server once per JVM on 127.0.0.1 at the settings' port and returns its base URL.
     * Its threads are daemons, so it does not keep the JVM alive. The URL is also kept in a system
     * property, so a copy of this class in another class loader (a second Robolectric sandbox)
     * does not start a second server. Time is read through Date, not System.currentTimeMillis,
     * which Robolectric replaces with its own clock in the classes it loads.
     */
    public static synchronized String start() {
        if (System.getProperty("stubserver.url") != null) {
            return System.getProperty("stubserver.url");
        }
        try {
            String path = System.getProperty("stub.settings", "stubs/server/settings.json");
            settings = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
            int port = settings.get("port").getAsInt();
            AccountRoutes.register();
            FriendRoutes.register();
            RecordRoutes.register();
            // Without TCP_NODELAY every reply on a kept-alive connection waits for a delayed ACK.
            System.setProperty("sun.net.httpserver.nodelay", "true");
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", StubServer::handle);
            server.createContext("/download/", StubServer::download);
            server.createContext("/h5/", StubServer::page);
            // The dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            String url = "http://127.0.0.1:" + port + "/";
            System.setProperty("stubserver.url", url);
            System.out.println("[stub-server] listening on " + url);
            return url;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.sleep(Long.MAX_VALUE);
    }

    /** For tests: the verification code last sent to the phone, or null. */
    public static String lastCode(String phone) {
        Store.Code code = Store.codes.get(phone);
        return code == null ? null : code.code;
    }

    /** A business error: answered as {code, msg} with HTTP 200. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface Handler {
        JsonObject handle(Request r);
    }

    static class Route {
        String method;
        String[] parts;
        Handler handler;
    }

    static void route(String method, String pattern, Handler handler) {
        Route route = new Route();
        route.method = method;
        route.parts = pattern.split("/");
        route.handler = handler;
        routes.add(route);
    }

    /** One request: its path variables, query, body and the member of its token. */
    static class Request {
        String method;
        String ip;
        String token;
        String body;
        Map<String, String> path = new HashMap<>();
        Map<String, String> query;

        String query(String name) {
            String value = query.get(name);
            return value == null || value.isEmpty() ? null : value;
        }

        Long queryLong(String name) {
            String value = query(name);
            return value == null ? null : parseLong(value);
        }

        Long pathLong(String name) {
            return parseLong(path.get(name));
        }

        /** An @FormUrlEncoded field. */
        String form(String name) {
            return parseParams(body).get(name);
        }

        /** A @Body, sent as JSON. */
        <T> T json(Class<T> type) {
            T value = body.isEmpty() ? null : GSON.fromJson(body, type);
            if (value == null) {
                throw new Fail(ERROR, "请求内容为空");
            }
            return value;
        }

        /** The member of the Authorization token; without one, the business error 401. */
        Store.Member member() {
            Long id = token == null ? null : Store.tokens.get(token);
            Store.Member member = id == null ? null : Store.memberById(id);
            if (member == null) {
                throw new Fail(NOT_LOGGED_IN, "请先登录");
            }
            return member;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject reply;
        try {
            Request r = new Request();
            r.method = exchange.getRequestMethod();
            r.ip = exchange.getRemoteAddress().getAddress().getHostAddress();
            r.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            r.query = parseParams(exchange.getRequestURI().getRawQuery());
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("Bearer ")) {
                auth = auth.substring(7);
            }
            r.token = auth;
            Route route = match(r, exchange.getRequestURI().getRawPath());
            if (route == null) {
                status = 404;
                reply = envelope(NOT_FOUND, "接口不存在");
            } else {
                reply = route.handler.handle(r);
            }
        } catch (Fail f) {
            reply = envelope(f.code, f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = envelope(ERROR, "请求错误：" + e.getMessage());
        }
        send(exchange, status, "application/json;charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * GET of the newest package's updateUrl: the build's own package (the file named by the
     * settings' packageFile, which aapt writes under target/). Any other path is not found.
     */
    private static void download(HttpExchange exchange) throws IOException {
        String updateUrl = settings.getAsJsonObject("appPackage").get("updateUrl").getAsString();
        Path file = Paths.get(settings.get("packageFile").getAsString());
        if (!URI.create(updateUrl).getPath().equals(exchange.getRequestURI().getPath()) || !Files.isRegularFile(file)) {
            handle(exchange);
            return;
        }
        send(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(file));
    }

    /** GET h5/NAME.html: a plain page titled with its name. */
    private static void page(HttpExchange exchange) throws IOException {
        Matcher m = Pattern.compile("/h5/(\\w+)\\.html").matcher(exchange.getRequestURI().getPath());
        if (!m.matches()) {
            handle(exchange);
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + m.group(1)
                + "</title></head><body><h1>" + m.group(1) + "</h1></body></html>";
        send(exchange, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Route match(Request r, String rawPath) {
        String[] parts = rawPath.replaceAll("^/+|/+$", "").split("/");
        for (Route route : routes) {
            if (!route.method.equals(r.method) || route.parts.length != parts.length) continue;
            Map<String, String> vars = new HashMap<>();
            boolean same = true;
            for (int i = 0; i < parts.length && same; i++) {
                String part = URLDecoder.decode(parts[i], StandardCharsets.UTF_8);
                if (route.parts[i].startsWith("{")) {
                    vars.put(route.parts[i].substring(1, route.parts[i].length() - 1), part);
                } else {
                    same = route.parts[i].equals(part);
                }
            }
            if (same) {
                r.path = vars;
                return route;
            }
        }
        return null;
    }

    static Map<String, String> parseParams(String text) {
        Map<String, String> params = new HashMap<>();
        if (text == null || text.isEmpty()) return params;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    static Long parseLong(String value) {
        try {
            return Long.valueOf(value);
        } catch (NumberFormatException e) {
            throw new Fail(ERROR, "参数错误：" + value);
        }
    }

    /** A success with data. */
    static JsonObject ok(Object data) {
        JsonObject reply = envelope(OK, "操作成功");
        reply.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return reply;
    }

    /** A success with a list: the rows and their total. */
    static JsonObject rows(Object rows, int total) {
        JsonObject reply = envelope(OK, "操作成功");
        reply.add("rows", rows instanceof JsonElement ? (JsonElement) rows : GSON.toJsonTree(rows));
        reply.addProperty("total", total);
        return reply;
    }

    static JsonObject envelope(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }

    static String format(Date date) {
        return new SimpleDateFormat(DATE_FORMAT).format(date);
    }

    /** Text in "yyyy-MM-dd HH:mm:ss"; null stays null. */
    static Date parseDate(String text) {
        if (text == null) return null;
        try {
            return new SimpleDateFormat(DATE_FORMAT).parse(text);
        } catch (ParseException e) {
            throw new Fail(ERROR, "时间格式错误：" + text);
        }
    }

    static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
