package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import javax.imageio.ImageIO;

import imcloud.ImCloud;
import io.rong.message.CommandMessage;

/**
 * The backend stand-in's data, in memory: seeded once with users, broadcasters with tags and
 * photos, goods, config values and strategy. Requests read and change it; field names are the
 * JSON keys of the app's beans.
 */
public class BackendState {

    /** A user of the app, or a broadcaster. */
    public static class User {
        public String userId;
        public String nickname;
        public String avatarUrl;
        public Integer availableCoins;
        public Integer level;
        public Integer gender;
        public Integer age;
        public String country;
        public String birthday;
        public String about = "";
        public List<Map<String, Object>> mediaList = new ArrayList<>();
        public Boolean vip = false;
        public String vipExpiryTime = "0";
        public Boolean recharge = false;
        public boolean switchNotDisturbCall;
        public boolean switchNotDisturbIm;
        public String email = "";
        public String rongcloudToken;
        public String rcToken;
        transient String deviceId;
        transient List<String> tags = new ArrayList<>();
        /** Online status; the IM chats this user may still open and the broadcasters already chatted with. */
        public transient String status = "online";
        public transient int chatBalance = 3;
        public transient List<Long> chatted = new ArrayList<>();
        /** The broadcasters this user blocked, newest last. */
        public transient List<String> blocked = new ArrayList<>();
        /** The users this user follows. */
        public transient List<String> followed = new ArrayList<>();
        /** The free calls left: a call the server matched and that was connected uses one. */
        public transient int freeCalls = 1;
    }

    /** A coin package; while promoted it has a deadline. */
    public static class Goods {
        public String code;
        public Integer exchangeCoin;
        public Integer extraCoin;
        public String discount;
        public Boolean promotion;
        public String tags;
        public String price;
        public Integer capableRechargeNum;
        public Long surplusMillisecond;
        transient long promotionEnd;
    }

    /**
     * An order: goods (or a VIP plan, then a subscription), channel, user and the amount to pay (the
     * price); third-party ones have a pay page.
     */
    public static class Order {
        public String orderNo;
        public String goodsCode;
        public boolean subscription;
        public String payChannel;
        public String userId;
        public String paidAmount;
        public String requestUrl;
    }

    /** Coins a user gave a broadcaster in gifts this month; the leaderboards are summed from these. */
    public static class Gift {
        public final String userId;
        public final String broadcasterId;
        public final int coins;
        /** When it was given. */
        public long time = System.currentTimeMillis();

        Gift(String userId, String broadcasterId, int coins) {
            this.userId = userId;
            this.broadcasterId = broadcasterId;
            this.coins = coins;
        }
    }

    /** A report of a user, with its reason, by the reporter. */
    public static class Report {
        public final String reporterId;
        public final String userId;
        public final String reason;

        Report(String reporterId, String userId, String reason) {
            this.reporterId = reporterId;
            this.userId = userId;
            this.reason = reason;
        }
    }

    /** The coins left that a gift's charge answers when the coins do not cover it (as the app reads it). */
    public static final int COINS_SHORT = -343273;

    /** Whether the app may sell through Google Play (CheckInfo.canGP). */
    public volatile boolean canGP = true;
    /** The strategy's switchStrongGuide: guide users to the partner app. */
    public volatile boolean switchStrongGuide = false;

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> usersByDevice = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final List<Goods> goods = new ArrayList<>();
    /** The VIP plans: subscriptions, named by their tags (the period). */
    private final List<Goods> vipPlans = new ArrayList<>();
    private final List<Map<String, Object>> gifts = new ArrayList<>();
    private final Map<String, String> config = new LinkedHashMap<>();
    private final java.util.Set<String> invitations = new java.util.HashSet<>();
    private final List<JsonObject> logLines = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<JsonObject> payLogs = new ArrayList<>();
    private int nextOrderNo = 1;
    private final List<String> wallTags = Arrays.asList("Popular", "New", "Nearby");
    private final List<Gift> given = new ArrayList<>();
    private final List<Report> reports = new ArrayList<>();
    private int nextUserId = 20001;
    /** Stored files by their key (uploads, and the pictures handed out); the signatures of the upload policies given, with their user. */
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> signatures = new HashMap<>();
    private long nextMediaId = 1;
    private String mediaBase;

    /**
     * Seeds the data once; media URLs point below mediaBase (on this server).
     */
    public synchronized void seed(String mediaBase) {
        this.mediaBase = mediaBase;
        config.put("rck", "stand-in-rck");
        config.put("rc_app_key", "stand-in-app-key");
        config.put("rc_area_code", "SG");
        config.put("rtck", "stand-in-rtck");
        config.put("translate_type", "1");
        config.put("glt", "stand-in-glt");
        config.put("microsoft_translation_key", "stand-in-translation-key");
        config.put("hack_revenue_factor_FB", "1");
        config.put("hack_revenue_factor_AF", "1");
        config.put("tpp_open_type", "1");

        String[][] broadcasters = {
                {"10101", "Lina", "US", "Popular"}, {"10102", "Maya", "IN", "Popular"},
                {"10103", "Sofia", "BR", "New"}, {"10104", "Aisha", "ID", "New"},
                {"10105", "Mei", "PH", "Nearby"}, {"10106", "Nora", "US", "Nearby"}};
        for (String[] b : broadcasters) {
            User u = new User();
            u.userId = b[0];
            u.nickname = b[1];
            u.country = b[2];
            u.gender = 2;
            u.age = 22 + users.size();
            u.level = 3;
            u.availableCoins = 0;
            u.avatarUrl = picture("avatar/" + b[0] + ".png");
            u.tags.add(b[3]);
            Map<String, Object> photo = new HashMap<>();
            photo.put("mediaId", Long.parseLong(b[0]) * 10);
            photo.put("mediaType", "photo");
            photo.put("mediaUrl", picture("photo/" + b[0] + ".png"));
            u.mediaList.add(photo);
            users.put(u.userId, u);
        }
        String[][] accounts = {{"10000", "Customer Service"}, {"10001", "Official"}};
        for (String[] a : accounts) {
            User u = new User();
            u.userId = a[0];
            u.nickname = a[1];
            u.avatarUrl = picture("avatar/" + a[0] + ".png");
            users.put(u.userId, u);
        }

        String[][] fans = {{"30001", "Leo"}, {"30002", "Omar"}, {"30003", "Raj"}, {"30004", "Ken"}};
        for (String[] f : fans) {
            User u = new User();
            u.userId = f[0];
            u.nickname = f[1];
            u.avatarUrl = picture("avatar/" + f[0] + ".png");
            users.put(u.userId, u);
        }
        String[][] sent = {{"30001", "10101", "1500"}, {"30002", "10102", "1100"}, {"30003", "10103", "800"},
                {"30004", "10104", "600"}, {"30001", "10102", "300"}, {"30002", "10106", "250"}, {"30003", "10105", "200"}};
        for (String[] g : sent) {
            recordGift(g[0], g[1], Integer.parseInt(g[2]));
        }

        addGoods("coins_100", 100, 0, "1.00", false, "", "0.99", 0L);
        addGoods("coins_550", 500, 50, "1.00", false, "Hot", "4.99", 0L);
        addGoods("coins_1200_promo", 1000, 200, "0.85", true, "Limited", "8.49", 24 * 60 * 60 * 1000L);
        String[][] plans = {{"vip_month", "1 Month", "9.99"}, {"vip_quarter", "3 Months", "24.99"}, {"vip_year", "12 Months", "79.99"}};
        for (String[] p : plans) {
            Goods plan = new Goods();
            plan.code = p[0];
            plan.tags = p[1];
            plan.price = p[2];
            plan.promotion = false;
            vipPlans.add(plan);
        }
        String[][] giftList = {{"rose", "10"}, {"kiss", "20"}, {"qiaokeli", "30"}, {"xiong", "60"},
                {"xiangshui", "99"}, {"huangguan", "199"}, {"paoche", "520"}, {"youlun", "999"}};
        for (String[] g : giftList) {
            Map<String, Object> gift = new HashMap<>();
            gift.put("code", g[0]);
            gift.put("coinPrice", Integer.parseInt(g[1]));
            gifts.add(gift);
        }
    }

    /**
     * The address of a picture that this server hands out, stored (once) as a small solid-colour
     * PNG, each in a hue of its own (golden-ratio steps), so that pictures tell apart.
     */
    private String picture(String key) {
        files.computeIfAbsent(key, k -> {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.getHSBColor(files.size() * 0.618f % 1, 0.5f, 0.85f));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", png);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return png.toByteArray();
        });
        return mediaBase + key;
    }

    private void addGoods(String code, int coins, int extra, String discount, boolean promotion, String tags,
                          String price, long promotionMillis) {
        Goods g = new Goods();
        g.code = code;
        g.exchangeCoin = coins;
        g.extraCoin = extra;
        g.discount = discount;
        g.promotion = promotion;
        g.tags = tags;
        g.price = price;
        g.capableRechargeNum = promotion ? 1 : 0;
        g.promotionEnd = promotion ? System.currentTimeMillis() + promotionMillis : 0;
        goods.add(g);
    }

    public synchronized User userByToken(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        String userId = tokens.get(authorization.substring("Bearer ".length()));
        return userId == null ? null : users.get(userId);
    }

    /** Device login: finds the user of this device, or creates one, and opens a new session. */
    public synchronized Map<String, String> login(BackendServer.Call call) {
        String deviceId = call.string("deviceId");
        if (deviceId == null || deviceId.isEmpty()) {
            throw new BackendServer.ApiError(400, "deviceId missing");
        }
        User user = usersByDevice.get(deviceId);
        if (user == null) {
            user = new User();
            user.userId = String.valueOf(nextUserId++);
            user.nickname = "User" + user.userId;
            user.availableCoins = 100;
            user.level = 1;
            // A starter profile, as the nickname; registration replaces it. No birthday (nor age) until
            // registration saves one: a user without a birthday is led through the guide and registration.
            user.gender = 1;
            user.country = "US";
            user.deviceId = deviceId;
            user.rongcloudToken = ImCloud.get().issueToken(config.get("rck"), user.userId);
            user.rcToken = ImCloud.get().issueToken(config.get("rc_app_key"), user.userId);
            users.put(user.userId, user);
            usersByDevice.put(deviceId, user);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.userId);
        Map<String, String> result = new HashMap<>();
        result.put("token", token);
        result.put("userId", user.userId);
        return result;
    }

    /** Ends every session of this user, so that its next request is answered with code 10010003. */
    public synchronized void expireSessions(String userId) {
        tokens.values().removeIf(userId::equals);
    }

    public synchronized Map<String, Object> config() {
        List<Map<String, String>> items = new ArrayList<>();
        for (Map.Entry<String, String> e : config.entrySet()) {
            Map<String, String> item = new HashMap<>();
            item.put("name", e.getKey());
            item.put("data", e.getValue());
            items.add(item);
        }
        Map<String, Object> result = new HashMap<>();
        result.put("items", items);
        return result;
    }

    /** Any user, broadcaster or account by id. */
    public synchronized User user(String userId) {
        User user = users.get(userId);
        if (user == null) {
            throw new BackendServer.ApiError(404, "no such user: " + userId);
        }
        return user;
    }

    /**
     * The IM chat allowance after the user writes to a broadcaster: a new broadcaster takes one of
     * the chats left, while any remain.
     */
    public synchronized Map<String, Object> chatWith(User user, long broadcasterId) {
        if (!user.chatted.contains(broadcasterId) && user.chatBalance > 0) {
            user.chatted.add(broadcasterId);
            user.chatBalance--;
        }
        Map<String, Object> result = new HashMap<>();
        result.put("broadcasterIds", new ArrayList<>(user.chatted));
        result.put("balance", user.chatBalance);
        return result;
    }

    /** A video channel between a caller and the broadcaster matched with them. */
    public static class Channel {
        public final String name;
        public final User partner;
        public final boolean taken;
        public boolean open = true;

        Channel(String name, User partner, boolean taken) {
            this.name = name;
            this.partner = partner;
            this.taken = taken;
        }
    }

    private final Map<String, Channel> channels = new HashMap<>();
    private int nextMatch;

    /**
     * Matches the caller with the next broadcaster who takes calls (not set to not-disturb for
     * calls), or calls the one asked for if they take calls; the broadcaster takes it while online. Answers the channel's token and the broadcaster.
     * A matched call that is taken uses one of the caller's free calls while some remain; the
     * caller is told the count left (the "flashChatFreeTimes" event, through the IM service).
     */
    public synchronized Map<String, Object> openChannel(User caller, String name, String toUserId) {
        List<User> free = new ArrayList<>();
        for (User u : users.values()) {
            if (!u.tags.isEmpty() && !u.switchNotDisturbCall) {
                free.add(u);
            }
        }
        User partner = toUserId != null ? users.get(toUserId) : free.isEmpty() ? null : free.get(nextMatch++ % free.size());
        if (!free.contains(partner) || name == null) {
            throw new BackendServer.ApiError(404, "no broadcaster free");
        }
        channels.put(name, new Channel(name, partner, "online".equals(partner.status)));
        if (toUserId == null && channels.get(name).taken && caller.freeCalls > 0) {
            caller.freeCalls--;
            ImCloud.get().deliver("10001", caller.userId, CommandMessage.obtain("responseEvent",
                    "{\"command\":\"flashChatFreeTimes\",\"data\":{\"freeTimes\":" + caller.freeCalls + "}}"));
        }
        Map<String, Object> token = new HashMap<>();
        token.put("token", UUID.randomUUID().toString());
        token.put("channelName", name);
        token.put("userId", partner.userId);
        token.put("nickname", partner.nickname);
        token.put("avatarUrl", partner.avatarUrl);
        return token;
    }

    public synchronized Channel channel(String name) {
        Channel channel = channels.get(name);
        if (channel == null) {
            throw new BackendServer.ApiError(404, "no such channel: " + name);
        }
        return channel;
    }

    /** The broadcaster leaves the call: the channel closes. */
    public synchronized void closeChannelWith(String partnerId) {
        for (Channel c : channels.values()) {
            if (c.partner.userId.equals(partnerId)) {
                c.open = false;
            }
        }
    }

    /** The server's string lists by type: 1 holds the quick replies. */
    public final Map<Integer, List<String>> stringLists = new HashMap<>(
            Collections.singletonMap(1, Arrays.asList("Hi!", "Nice to meet you", "Are you free for a video call?")));

    /** The rooms open now: one per online broadcaster. */
    public synchronized List<Map<String, Object>> rooms() {
        List<Map<String, Object>> rooms = new ArrayList<>();
        for (User u : users.values()) {
            if (!u.tags.isEmpty() && "online".equals(u.status)) {
                Map<String, Object> room = new HashMap<>();
                room.put("userId", u.userId);
                room.put("nickname", u.nickname);
                rooms.add(room);
            }
        }
        return rooms;
    }

    /** Sets both not-disturb switches of the user. */
    public synchronized boolean setNotDisturb(BackendServer.Call call) {
        call.user.switchNotDisturbCall = call.body.get("switchNotDisturbCall").getAsBoolean();
        call.user.switchNotDisturbIm = call.body.get("switchNotDisturbIm").getAsBoolean();
        return true;
    }

    /** Ends the session of this Authorization header. */
    public synchronized boolean logout(String authorization) {
        return tokens.remove(authorization.substring("Bearer ".length())) != null;
    }

    /** Deletes the account: its device signs in as a new user next time. */
    public synchronized boolean deleteAccount(User user) {
        usersByDevice.remove(user.deviceId);
        return true;
    }

    /** The users this user blocked, in the order blocked. */
    public synchronized List<Map<String, Object>> blockList(User user) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (String id : user.blocked) {
            User b = users.get(id);
            Map<String, Object> item = new HashMap<>();
            item.put("broadcasterId", b.userId);
            item.put("nickName", b.nickname);
            item.put("avatar", b.avatarUrl);
            item.put("age", b.age);
            item.put("gender", b.gender);
            item.put("registerCountry", b.country);
            items.add(item);
        }
        return items;
    }

    /** A block ("Block") or a report ("Report", with its reason) of a user by the caller. */
    public synchronized boolean feedback(BackendServer.Call call) {
        User target = user(call.string("userId"));
        if ("Block".equals(call.string("type"))) {
            if (!call.user.blocked.contains(target.userId)) {
                call.user.blocked.add(target.userId);
            }
        } else if ("Report".equals(call.string("type"))) {
            reports.add(new Report(call.user.userId, target.userId, call.string("reason")));
        } else {
            throw new BackendServer.ApiError(400, "unknown feedback type");
        }
        return true;
    }

    public synchronized List<Report> reports() {
        return new ArrayList<>(reports);
    }

    public synchronized boolean unblock(User user, String userId) {
        return user.blocked.remove(userId);
    }

    /** Follows (or unfollows) a user. */
    public synchronized boolean follow(User user, String userId, boolean follow) {
        user(userId);
        user.followed.remove(userId);
        if (follow) {
            user.followed.add(userId);
        }
        return true;
    }

    /** An IM token of the user for this IM app key, from the IM service; none for no key. */
    public String imToken(String appKey, User user) {
        return appKey == null || appKey.isEmpty() ? null : ImCloud.get().issueToken(appKey, user.userId);
    }

    /** A new invitation (such as a special offer) that the invitation check knows. */
    public synchronized String createInvitation() {
        String id = UUID.randomUUID().toString();
        invitations.add(id);
        return id;
    }

    public synchronized boolean hasInvitation(String invitationId) {
        return invitations.contains(invitationId);
    }

    public synchronized Map<String, Object> strategy(User user) {
        Map<String, Object> s = new HashMap<>();
        s.put("reviewPkg", false);
        s.put("userServiceAccountId", "10000");
        s.put("topOfficialUserIds", Collections.singletonList("10001"));
        s.put("reviewOfficialBlacklistUserIds", new ArrayList<>());
        List<Map<String, Object>> tags = new ArrayList<>();
        for (String tag : wallTags) {
            Map<String, Object> t = new HashMap<>();
            t.put("tagName", tag);
            t.put("subTagList", Collections.singletonList("All"));
            tags.add(t);
        }
        s.put("broadcasterWallTagList", tags);
        List<String> regions = new ArrayList<>();
        for (User u : users.values()) {
            if (!u.tags.isEmpty() && !regions.contains(u.country)) {
                regions.add(u.country);
            }
        }
        s.put("broadcasterWallRegions", regions);
        Map<String, Object> flashChat = new HashMap<>();
        flashChat.put("freeCall", true);
        flashChat.put("residueFreeCallTimes", user.freeCalls);
        s.put("flashChatConfig", flashChat);
        s.put("genderMatchCoin", Collections.singletonMap("femaleCoins", 60));
        s.put("imSessionBroadcasterIds", new ArrayList<>(user.chatted));
        s.put("imSessionBalance", user.chatBalance);
        s.put("switchStrongGuide", switchStrongGuide);
        return s;
    }

    /**
     * A page of the broadcaster wall: the broadcasters of the tag (and sub-tag, unless "All") in
     * the region (all when empty), but those the caller blocked.
     */
    public synchronized Map<String, Object> wall(BackendServer.Call call) {
        String tag = call.string("tag");
        String subTag = call.string("subTag");
        String region = call.string("region");
        int page = call.body.get("page").getAsInt();
        int size = call.body.get("pageSize").getAsInt();
        List<Map<String, Object>> all = new ArrayList<>();
        for (User u : users.values()) {
            if (u.tags.contains(tag) && ("All".equals(subTag) || u.tags.contains(subTag))
                    && (region == null || region.isEmpty() || region.equals(u.country)) && !call.user.blocked.contains(u.userId)) {
                Map<String, Object> item = new HashMap<>();
                item.put("broadcasterId", u.userId);
                item.put("broadcasterName", u.nickname);
                item.put("avatarThumbUrl", u.avatarUrl);
                item.put("country", u.country);
                all.add(item);
            }
        }
        int from = Math.min(all.size(), (page - 1) * size);
        return Collections.singletonMap("list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
    }

    /** Records a gift's coins from a user to a broadcaster. */
    public synchronized Gift recordGift(String userId, String broadcasterId, int coins) {
        Gift gift = new Gift(userId, broadcasterId, coins);
        given.add(gift);
        return gift;
    }

    /**
     * A broadcaster's guardians: the users by the coins they gave the broadcaster in the range
     * ("week": the last 7 days, "month": the last 30, "all"), most first.
     */
    public synchronized List<Map<String, Object>> guardians(BackendServer.Call call) {
        String broadcasterId = call.string("userId");
        int days = "week".equals(call.string("range")) ? 7 : "month".equals(call.string("range")) ? 30 : -1;
        long since = days < 0 ? Long.MIN_VALUE : System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
        Map<String, Integer> sums = new LinkedHashMap<>();
        for (Gift g : given) {
            if (g.broadcasterId.equals(broadcasterId) && g.time >= since) {
                sums.merge(g.userId, g.coins, Integer::sum);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String userId : sums.keySet()) {
            Map<String, Object> row = rankRow(userId, 0);
            row.put("coins", sums.get(userId));
            rows.add(row);
        }
        rows.sort((a, b) -> (Integer) b.get("coins") - (Integer) a.get("coins"));
        return rows;
    }

    /** The keys of this month's gifts by their summed coins, most first. */
    private List<String> ranking(Function<Gift, String> key, Map<String, Integer> sums) {
        for (Gift g : given) {
            if (YearMonth.from(Instant.ofEpochMilli(g.time).atZone(ZoneId.systemDefault())).equals(YearMonth.now())) {
                sums.merge(key.apply(g), g.coins, Integer::sum);
            }
        }
        List<String> keys = new ArrayList<>(sums.keySet());
        keys.sort((a, b) -> sums.get(b) - sums.get(a));
        return keys;
    }

    private Map<String, Object> rankRow(String userId, int sort) {
        User u = users.get(userId);
        Map<String, Object> row = new HashMap<>();
        row.put("userId", u.userId);
        row.put("nickname", u.nickname);
        row.put("avatar", u.avatarUrl);
        row.put("sort", sort);
        return row;
    }

    private Map<String, Object> board(List<Object> rows, int myRank) {
        LocalDate now = LocalDate.now();
        Map<String, Object> result = new HashMap<>();
        result.put("rankData", rows);
        result.put("sortNo", myRank > 0 ? String.valueOf(myRank) : "");
        result.put("monthName", now.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + now.getYear());
        return result;
    }

    /**
     * This month's charm board (broadcasters by coins received, charm true) or rich board (users
     * by coins given): the first rows asked for ("size") and the caller's own rank.
     */
    public synchronized Map<String, Object> rankBoard(BackendServer.Call call, boolean charm) {
        List<String> ids = ranking(g -> charm ? g.broadcasterId : g.userId, new LinkedHashMap<>());
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < Math.min(ids.size(), call.body.get("size").getAsInt()); i++) {
            rows.add(rankRow(ids.get(i), i + 1));
        }
        return board(rows, ids.indexOf(call.user.userId) + 1);
    }

    /** This month's couple board: user and broadcaster pairs by the coins given within the pair. */
    public synchronized Map<String, Object> coupleBoard(BackendServer.Call call) {
        List<String> pairs = ranking(g -> g.userId + "/" + g.broadcasterId, new LinkedHashMap<>());
        List<Object> rows = new ArrayList<>();
        int myRank = 0;
        for (int i = 0; i < pairs.size(); i++) {
            String[] pair = pairs.get(i).split("/");
            if (myRank == 0 && pair[0].equals(call.user.userId)) {
                myRank = i + 1;
            }
            if (i < call.body.get("size").getAsInt()) {
                Map<String, Object> row = new HashMap<>();
                row.put("sort", i + 1);
                row.put("userModel", rankRow(pair[0], i + 1));
                row.put("broadcastetModel", rankRow(pair[1], i + 1));
                rows.add(row);
            }
        }
        return board(rows, myRank);
    }

    public synchronized Map<String, Object> payChannels() {
        Map<String, Object> result = new HashMap<>();
        result.put("extra", Collections.singletonMap("chooseChannel", "GP"));
        List<Map<String, Object>> channels = new ArrayList<>();
        String[][] list = {{"Google Play", "GP", "0"}, {"PayPal", "PP", "1"}, {"Card", "CARD", "0"}};
        for (String[] c : list) {
            Map<String, Object> channel = new HashMap<>();
            channel.put("title", c[0]);
            channel.put("payChannel", c[1]);
            channel.put("jumpType", Integer.parseInt(c[2]));
            channel.put("checkBox", c[1].equals("GP"));
            channel.put("iconUrl", picture("pay/" + c[1] + ".png"));
            channels.add(channel);
        }
        result.put("channelList", channels);
        return result;
    }

    private Goods withCountdown(Goods g) {
        g.surplusMillisecond = g.promotion ? Math.max(0, g.promotionEnd - System.currentTimeMillis()) : null;
        return g;
    }

    /** All goods, with the countdown of those on promotion. */
    public synchronized List<Goods> goods() {
        for (Goods g : goods) {
            withCountdown(g);
        }
        return new ArrayList<>(goods);
    }

    /** The goods on promotion. */
    public synchronized List<Goods> promotions() {
        List<Goods> result = new ArrayList<>();
        for (Goods g : goods) {
            if (g.promotion) {
                result.add(withCountdown(g));
            }
        }
        return result;
    }

    /** The current promotion, or null when none is running. */
    public synchronized Goods promotion() {
        for (Goods g : goods) {
            if (g.promotion && g.promotionEnd > System.currentTimeMillis()) {
                return withCountdown(g);
            }
        }
        return null;
    }

    public synchronized List<Goods> vipPlans() {
        return new ArrayList<>(vipPlans);
    }

    /**
     * Charges the caller num of a gift (coinPrice each) to a broadcaster and records it; answers
     * the coins left, or COINS_SHORT, charging nothing, when they do not cover it.
     */
    public synchronized Map<String, Integer> sendGift(BackendServer.Call call) {
        User to = user(call.string("broadcasterId"));
        int num = call.body.get("num").getAsInt();
        Map<String, Object> gift = null;
        for (Map<String, Object> g : gifts) {
            if (g.get("code").equals(call.string("giftCode"))) {
                gift = g;
            }
        }
        if (gift == null || num < 1) {
            throw new BackendServer.ApiError(400, "unknown gift or count");
        }
        int cost = (Integer) gift.get("coinPrice") * num;
        if (call.user.availableCoins < cost) {
            return Collections.singletonMap("coins", COINS_SHORT);
        }
        call.user.availableCoins -= cost;
        recordGift(call.user.userId, to.userId, cost);
        return Collections.singletonMap("coins", call.user.availableCoins);
    }

    /** The gift catalogue. */
    public synchronized List<Map<String, Object>> gifts() {
        return new ArrayList<>(gifts);
    }

    public synchronized Map<String, Object> chatSettings(User user) {
        return Collections.singletonMap("coins", user.availableCoins);
    }

    /** Guide items shown beside the goods: one per promoted goods item. */
    public synchronized List<Map<String, String>> guideItems() {
        List<Map<String, String>> items = new ArrayList<>();
        for (Goods g : goods) {
            if (g.promotion) {
                Map<String, String> item = new HashMap<>();
                item.put("bizType", "3");
                item.put("pic", picture("guide/" + g.code + ".png"));
                items.add(item);
            }
        }
        return items;
    }

    /** The traffic-guide settings: whether Google Play may be used, and the partner app to guide to. */
    public synchronized Map<String, Object> checkInfo(User user) {
        Map<String, Object> info = new HashMap<>();
        info.put("canGP", canGP);
        info.put("inPkgName", "Buboo Partner");
        info.put("inIcon", picture("partner/icon.png"));
        info.put("content", "Get free coins in our partner app!");
        info.put("rewardCoins", 250);
        info.put("inviteCode", "P" + user.userId);
        info.put("source", 1);
        info.put("url", mediaBase + "partner/download");
        return info;
    }

    /**
     * Records an order of the caller for a goods item or VIP plan on a channel, to pay its price; a
     * channel other than Google Play ("GP") gets the pay page on this server.
     */
    public synchronized Order createOrder(BackendServer.Call call, String payChannel, String baseUrl) {
        Goods item = null;
        List<Goods> items = new ArrayList<>(goods);
        items.addAll(vipPlans);
        for (Goods g : items) {
            if (g.code.equals(call.string("goodsCode"))) {
                item = g;
            }
        }
        if (item == null || payChannel == null) {
            throw new BackendServer.ApiError(400, "unknown goods or channel");
        }
        Order order = new Order();
        order.orderNo = "BO" + (nextOrderNo++);
        order.goodsCode = item.code;
        order.subscription = vipPlans.contains(item);
        order.payChannel = payChannel;
        order.userId = call.user.userId;
        order.paidAmount = item.price;
        if (!"GP".equals(payChannel)) {
            order.requestUrl = baseUrl + BackendServer.PAY_PAGE_PATH + "?orderNo=" + order.orderNo;
        }
        orders.put(order.orderNo, order);
        return order;
    }

    public synchronized Order order(String orderNo) {
        return orders.get(orderNo);
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    /**
     * Purchase check: an order unknown to the caller is refused. A known one is not confirmed
     * either: the stand-in holds no store key to check the purchase's signature, so no purchase
     * is verified and nothing is credited.
     */
    public synchronized boolean verifyPurchase(BackendServer.Call call) {
        Order order = orders.get(call.string("orderNo"));
        if (order == null || !order.userId.equals(call.user.userId)) {
            throw new BackendServer.ApiError(400, "unknown order");
        }
        return false;
    }

    /** Keeps a payment log (the steps of one payment) with its sender. */
    public synchronized boolean payLog(BackendServer.Call call) {
        call.body.addProperty("user_id", call.user.userId);
        payLogs.add(call.body);
        return true;
    }

    /** Keeps the log entries sent to the log host, each with the sender's user and device. */
    public boolean log(BackendServer.Call call) {
        JsonElement items = call.body.get("items");
        if (items == null || !items.isJsonArray()) {
            throw new BackendServer.ApiError(400, "log entries missing");
        }
        for (JsonElement e : items.getAsJsonArray()) {
            JsonObject line = e.getAsJsonObject();
            line.addProperty("user_id", call.headers.getFirst("user_id"));
            line.addProperty("device_id", call.headers.getFirst("device-id"));
            logLines.add(line);
        }
        return true;
    }

    public List<JsonObject> getLogLines() {
        synchronized (logLines) {
            return new ArrayList<>(logLines);
        }
    }

    private static void setBirthday(User user, String birthday) {
        try {
            user.age = Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears();
        } catch (DateTimeParseException | NullPointerException e) {
            throw new BackendServer.ApiError(400, "birthday is no date: " + birthday);
        }
        user.birthday = birthday;
    }

    /** Registration: the user's profile as filled in (birthday yyyy-MM-dd, gender 1 male, 2 female). */
    public synchronized boolean register(BackendServer.Call call) {
        setBirthday(call.user, call.string("birthday"));
        call.user.nickname = call.string("nickName");
        call.user.gender = call.body.get("gender").getAsInt();
        call.user.country = call.string("country");
        return true;
    }

    /** The profile edit: nickname, birthday, country and about. */
    public synchronized boolean updateProfile(BackendServer.Call call) {
        setBirthday(call.user, call.string("birthday"));
        call.user.nickname = call.string("nickname");
        call.user.country = call.string("country");
        call.user.about = call.string("about");
        return true;
    }

    /**
     * A new upload policy of the user: uploads go to the host into the user's folder, signed with
     * a signature kept for the user.
     */
    public synchronized Map<String, String> uploadPolicy(User user, String host) {
        String dir = "upload/" + user.userId + "/";
        Map<String, String> policy = new HashMap<>();
        policy.put("host", host);
        policy.put("accessKeyId", "stand-in-oss");
        policy.put("dir", dir);
        policy.put("policy", Base64.getEncoder().encodeToString(("{\"dir\":\"" + dir + "\"}").getBytes(StandardCharsets.UTF_8)));
        policy.put("signature", UUID.randomUUID().toString());
        policy.put("callback", "");
        signatures.put(policy.get("signature"), user.userId);
        return policy;
    }

    /** Stores an upload signed by a policy given here, under its key in the policy's folder: answers its name and URL. */
    public synchronized Map<String, String> storeUpload(BackendServer.Call call) {
        String userId = signatures.get(call.string("signature"));
        String key = call.string("key");
        if (userId == null || key == null || !key.startsWith("upload/" + userId + "/") || call.string("file") == null) {
            throw new BackendServer.ApiError(403, "upload not allowed");
        }
        files.put(key, Base64.getDecoder().decode(call.string("file")));
        Map<String, String> stored = new HashMap<>();
        stored.put("filename", key);
        stored.put("url", mediaBase + key);
        return stored;
    }

    public synchronized byte[] file(String key) {
        return files.get(key);
    }

    /** Makes an uploaded file the user's avatar. */
    public synchronized Map<String, Object> setAvatar(User user, String filename) {
        if (filename == null || !files.containsKey(filename)) {
            throw new BackendServer.ApiError(404, "no such file: " + filename);
        }
        user.avatarUrl = mediaBase + filename;
        return new HashMap<>();
    }

    /**
     * An album change of the user: actionType 1 adds the uploaded file (mediaPath) as a new item,
     * 3 deletes the item deleteMediaId. Answers the album.
     */
    public synchronized List<Map<String, Object>> changeMedia(BackendServer.Call call) {
        int action = call.body.get("actionType").getAsInt();
        if (action == 1) {
            String filename = call.body.getAsJsonObject("mediaPath").get("filename").getAsString();
            if (!files.containsKey(filename)) {
                throw new BackendServer.ApiError(404, "no such file: " + filename);
            }
            Map<String, Object> item = new HashMap<>();
            item.put("mediaId", nextMediaId++);
            item.put("mediaType", call.string("mediaType"));
            item.put("mediaUrl", mediaBase + filename);
            call.user.mediaList.add(item);
        } else if (action == 3) {
            long id = call.body.get("deleteMediaId").getAsLong();
            call.user.mediaList.removeIf(item -> ((Number) item.get("mediaId")).longValue() == id);
        }
        return new ArrayList<>(call.user.mediaList);
    }
}
