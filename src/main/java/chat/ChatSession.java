/*
 * Keeps the chat client's shared state in one instance that callers reach through getInstance,
 * built on first access by a nested holder class. Callers read and write the public fields
 * directly: login and config results, the current and selected chats, draft and reply messages,
 * paging and loading flags, and a small cache. The constructor sets the channel name and creates
 * the error-code map, plus a weak reference to that same map. encodeIfChinese looks up a key in
 * params and URL-encodes the value only when containsChinese finds a character in the CJK range.
 */
package chat;

import android.util.LruCache;

import com.bu.buboo.activity.MainActivity;
import com.bu.buboo.bean.GuideItem;
import com.bu.buboo.bean.WallTag;
import com.bu.buboo.bean.ChatConfig;
import com.bu.buboo.bean.UserInfo2;
import com.bu.buboo.bean.QueryItem;
import com.bu.buboo.bean.GenderMatchCoin;
import com.bu.buboo.bean.Gift;
import com.bu.buboo.bean.ChatRecord;
import com.bu.buboo.bean.ChatSettings;
import com.bu.buboo.bean.CheckInfo;
import com.bu.buboo.bean.CacheEntry;
import com.bu.buboo.bean.UploadPolicy;
import com.bu.buboo.bean.result.LoginResult;
import com.bu.buboo.bean.result.StrategyResult;
import com.bu.buboo.util.SocketIoUtils;

import io.rong.imlib.model.Message;
import io.rong.message.CommandMessage;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatSession {

    public LoginResult loginResult;
    public GenderMatchCoin genderMatchCoin;
    public ChatConfig chatConfig;
    public ChatSettings chatSettings;
    public boolean connected = false;
    public String token;
    public UserInfo2 userInfo;
    public String draft = "";
    public UploadPolicy uploadPolicy;
    public String phone;
    public String email;
    public String country;
    public String address;
    public String city;
    public String province;
    public List<GuideItem> guideItems;
    public List<QueryItem> roomItems;
    public List<Gift> gifts;
    public StrategyResult strategyResult;
    public CheckInfo roomInfo;
    public boolean muted = false;
    public ChatRecord selectedChat;
    public Message replyMessage;
    public Message pendingMessage;
    public String userId;
    public String nickname;
    public WallTag avatarInfo;
    public ChatRecord currentChat;
    public String deviceId;
    public Message lastMessage;
    public List<ChatRecord> historyChats;
    public List<ChatRecord> unreadChats;
    public long startTime = 0;

    public int retryCount;
    public String authToken = "";
    public String regionCode;
    public Boolean enabledFlag;
    public boolean visible = true;

    public String sessionKey;
    public long lastActive = 0;
    public boolean enabled = true;
    public boolean typing = false;
    public int unreadCount = 0;

    public List<ChatRecord> chatList;
    public Long timestamp;
    public CommandMessage commandMessage;
    public boolean hasPending;
    public int selectedTagIndex = 0;
    public int position = 0;
    public List<String> recentEmoji = new ArrayList<>();
    public Map<String, String> params = new HashMap<>();
    public List<Long> messageIds = new ArrayList<>();
    public boolean scrollable = true;
    public Integer pageSize;
    public int pageIndex;
    public boolean refreshing = false;
    public boolean ready = false;
    public boolean sendable = true;
    public boolean loading = false;
    public Message errorMessage;
    public String channelName;
    /**
     * Points at the same map as errorCodes, so the strong field keeps it reachable; if errorCodes
     * is reassigned, this reference still points at the old map.
     */
    public WeakReference<HashMap<Integer, String>> weakErrorCodes;
    public Boolean online;
    public boolean keepAlive ;
    public boolean reconnecting ;
    public SocketIoUtils.MessageEventObject messageEvent;
    public boolean soundEnabled ;
    public Long lastTime;
    public MainActivity mainActivity;
    public Boolean autoReplyEnabled = false;
    public HashMap<Integer, String> errorCodes;
    public  Boolean blocked = false;

    /**
     * With the default entry size of one, this holds at most 10 entries and evicts the least
     * recently used one when an eleventh is put.
     */
    public LruCache<String, CacheEntry> cache = new LruCache<String, CacheEntry>(10);
    public HashMap<String, ChatRecord> recordsByKey = new HashMap<>();

    public SocketIoUtils.OnCallObject callListener;

    public String zipCode;
    public boolean loggedIn;

    public String rck;
    public String rcAppKey;
    public String rcAreaCode;
    public String rtck;
    public String translateType;
    public String glt;
    public String microsoftTranslationKey;
    public String hackRevenueFactorFb;
    public String hackRevenueFactorAf;
    public String tppOpenType;

    /**
     * The JVM initializes this class on the first getInstance call, so INSTANCE is created once
     * and lazily without explicit locking.
     */
    public static class SingletonHolder {
        public static final ChatSession INSTANCE = new ChatSession();
    }

    public static ChatSession getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The constructor is public, so instances other than the shared one can also be created.
     */
    public ChatSession() {
        channelName = "GP";
        errorCodes = new HashMap<>();
        weakErrorCodes = new WeakReference<HashMap<Integer, String>>(errorCodes);
    }


    /**
     * Returns the value stored under the key, or an empty string when params is null or the key is
     * missing, so callers never get null from this method.
     */
    public String encodeIfChinese(String str) {

        // Also returns an empty string when the key is present but mapped to null, since get
        // cannot tell the two cases apart.
        if (params != null) {
            if (params.get(str) == null) {
                return "";
            } else {
                // Check if string has chinese characters in it
                if (containsChinese(params.get(str))) {
                    // If it does, then change them to utf-8 _ escape _ sequence
                    try {
                        // The whole value is encoded, not just the Chinese part, so a value like
                        // "abc 中" also has its space turned into "+".
                        return URLEncoder.encode(params.get(str), "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        // UTF-8 is always supported by the platform, so this fallback is not
                        // expected to run.
                        return "";
                    }

                } else {
                    // Return value normally
                    return params.get(str);
                }
            }
        } else {
            return "";
        }

    }
    public boolean containsChinese(String str) {

        // Matches one code point from U+4E00 to U+9FA5; characters outside this range, such as
        // Latin or Japanese kana, do not count.
        Pattern pattern = Pattern.compile("[\\u4E00-\\u9FA5]");
        Matcher matcher = pattern.matcher(str);
        // The first match is enough: "abc" gives false, while "a中" gives true.
        if (matcher.find())
            return true;

        return false;

    }
}
