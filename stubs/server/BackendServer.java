package server;

import com.bu.buboo.api.ApiService;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import imcloud.ImCloud;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Stand-in for the app's backend, which can't be had: a small HTTP server on a free loopback port
 * that answers the ApiService paths the jobs call, and the log host's path, with the BaseBean
 * envelope {"code": 0, "data": ...}. Every answer is computed from {@link BackendState}.
 * Start it, then point the app at it with the system properties it sets (see {@link #start()}).
 */
public class BackendServer {
    /** Code of an answer to a request without a valid session token. */
    public static final int SESSION_EXPIRED = 10010003;

    /** One request: the caller's session (null when none), its headers, the query and the JSON body. */
    public static class Call {
        public final BackendState.User user;
        public final Headers headers;
        public final Map<String, String> query;
        public final JsonObject body;

        Call(BackendState.User user, Headers headers, Map<String, String> query, JsonObject body) {
            this.user = user;
            this.headers = headers;
            this.query = query;
            this.body = body;
        }

        public String string(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
    }

    /** The answer of one path: the data, or an {@link ApiError}. */
    public interface Route {
        Object answer(Call call);
    }

    /** A failure answer: the envelope carries this code and no data. */
    public static class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static final String LOG_PATH = "log/live-chat";
    /** The third-party pay page of an order (?orderNo=), on this server: it shows the order. */
    public static final String PAY_PAGE_PATH = "pay";
    /** The file host: uploads (a multipart form signed with an upload policy), and the stored files below MEDIA_PATH. */
    public static final String UPLOAD_PATH = "upload";
    public static final String MEDIA_PATH = "media/";

    private final Gson gson = new Gson();
    private final BackendState state = new BackendState();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Boolean> openRoutes = new HashMap<>();
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();
    private HttpServer http;

    public BackendServer() {
        open("postLogin", state::login);
        open("getVersion", call -> state.config());
        open(LOG_PATH, state::log);
        route("getMyUserInfo", call -> call.user);
        route("getStrategy", call -> state.strategy(call.user));
        route("getAppKeyRx", call -> state.imToken(call.query.get("appKey"), call.user));
        route("getUserInfo", call -> state.user(call.query.get("userId")));
        route("getUserString", call -> state.user(call.query.get("userId")).status);
        route("postProfileInfo", call -> state.chatWith(call.user, call.body.get("userId").getAsLong()));
        route("postAgoraToken", call -> state.openChannel(call.user, call.string("channelName"), call.string("toUserId")));
        route("postChannelFlag", call -> state.channel(call.string("channelName")).taken);
        route("postChannelStatus", call -> state.channel(call.string("channelName")).open);
        route("postNotDisturbRx", call -> state.setNotDisturb(call));
        route("postLogoutRx", call -> state.logout(call.headers.getFirst("Authorization")));
        route("deleteAccount", call -> state.deleteAccount(call.user));
        route("postFriendItemsRx", call -> state.blockList(call.user));
        route("postUserSimpleList", state::guardians);
        route("listStrings", call -> state.stringLists.get(call.body.get("type").getAsInt()));
        route("listQueryItems", call -> state.rooms());
        route("postFeedback", state::feedback);
        route("postAccountParam", call -> state.unblock(call.user, call.string("userId")));
        route("postAction", call -> state.follow(call.user, call.string("userId"), true));
        route("postAccountRequest", call -> state.follow(call.user, call.string("userId"), false));
        route("postCharge", state::sendGift);
        route("checkInvitation", call -> state.hasInvitation(call.query.get("invitationId")));
        open("getPayChannelsRx", call -> state.payChannels());
        route("listChatRecords", call -> state.promotions());
        route("postChatRecord", call -> state.promotion());
        route("listChatRecordsByDetail", call -> state.goods());
        route("listChatHistory", call -> state.vipPlans());
        route("getChatSettings", call -> state.chatSettings(call.user));
        route("postGuideList", call -> state.guideItems());
        route("getGiftList", call -> state.gifts());
        route("postCheckInfo", call -> state.checkInfo(call.user));
        route("postOrderInfoRx", call -> state.createOrder(call, call.string("payChannel"), getBaseUrl()));
        route("postOrderInfoRx2", call -> state.createOrder(call, "PP", getBaseUrl()));
        route("postVoidRx2", state::verifyPurchase);
        route("postBooleanBody2", state::payLog);
        route("requestHomeInfoRx", state::wall);
        route("postCharmRankRx", call -> state.rankBoard(call, true));
        route("postRichRankRx", call -> state.rankBoard(call, false));
        route("postCoupleRankRx", state::coupleBoard);
        open(PAY_PAGE_PATH, call -> state.order(call.query.get("orderNo")));
        route("getUploadPolicy", call -> state.uploadPolicy(call.user, getBaseUrl() + UPLOAD_PATH));
        open(UPLOAD_PATH, state::storeUpload);
        route("postSearch", call -> state.setAvatar(call.user, call.string("filename")));
        route("postRegisterRx", state::register);
        route("postProfileUpdate", state::updateProfile);
        route("listMediaItems", state::changeMedia);
    }

    /** Adds the answer of an ApiService method (by name) that needs a session. */
    public void route(String method, Route route) {
        routes.put(path(method), route);
    }

    /** Adds the answer of a path that needs no session. */
    public void open(String method, Route route) {
        route(method, route);
        openRoutes.put(path(method), true);
    }

    /** Makes the path of an ApiService method answer this failure code until cleared with null. */
    public void failWith(String method, Integer code) {
        if (code == null) {
            failures.remove(path(method));
        } else {
            failures.put(path(method), code);
        }
    }

    public BackendState getState() {
        return state;
    }

    /**
     * Listens on a free loopback port and points the app at it through the system properties
     * "buboo.api.url" and "buboo.log.url".
     */
    public BackendServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.createContext("/" + MEDIA_PATH, this::media);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        state.seed(getBaseUrl() + MEDIA_PATH);
        System.setProperty("buboo.api.url", getBaseUrl());
        System.setProperty("buboo.log.url", getBaseUrl());
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The path of an ApiService method, from its annotation; other names are paths already. */
    static String path(String method) {
        for (Method m : ApiService.class.getMethods()) {
            if (m.getName().equals(method)) {
                GET get = m.getAnnotation(GET.class);
                return get != null ? get.value() : m.getAnnotation(POST.class).value();
            }
        }
        return method;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        JsonObject envelope = new JsonObject();
        try {
            Route route = routes.get(path);
            if (route == null) {
                throw new ApiError(404, "no such path: " + path);
            }
            Integer failure = failures.get(path);
            if (failure != null) {
                throw new ApiError(failure, "failure set for " + path);
            }
            BackendState.User user = state.userByToken(exchange.getRequestHeaders().getFirst("Authorization"));
            if (user == null && !openRoutes.containsKey(path)) {
                throw new ApiError(SESSION_EXPIRED, "session expired");
            }
            Call call = new Call(user, exchange.getRequestHeaders(), query(exchange.getRequestURI().getRawQuery()), body(exchange));
            envelope.addProperty("code", 0);
            envelope.add("data", gson.toJsonTree(route.answer(call)));
        } catch (ApiError e) {
            envelope.addProperty("code", e.code);
            envelope.addProperty("msg", e.getMessage());
        }
        byte[] bytes = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A stored file, or 404. */
    private void media(HttpExchange exchange) throws IOException {
        byte[] file = state.file(exchange.getRequestURI().getPath().substring(MEDIA_PATH.length() + 1));
        exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (file != null) {
                out.write(file);
            }
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            return form(exchange.getRequestBody().readAllBytes(), type.substring(type.indexOf("boundary=") + 9));
        }
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonElement json = text.isEmpty() ? null : JsonParser.parseString(text);
        if (json != null && json.isJsonObject()) {
            return json.getAsJsonObject();
        }
        JsonObject wrapped = new JsonObject();
        if (json != null) {
            wrapped.add("items", json);
        }
        return wrapped;
    }

    /** A multipart form's parts by name: text as it is, a file (a part with a file name) base64-encoded. */
    private static JsonObject form(byte[] bytes, String boundary) {
        JsonObject form = new JsonObject();
        for (String part : new String(bytes, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find() || name.start() > head) {
                continue;
            }
            byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            form.addProperty(name.group(1), part.substring(0, head).contains("filename=")
                    ? Base64.getEncoder().encodeToString(value) : new String(value, StandardCharsets.UTF_8));
        }
        return form;
    }
}
