package io.rong.imkit.userinfo;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

/**
 * Stand-in for the IM kit's user info manager (the RongCloud IM kit is not served by any
 * registry): the names and portraits the kit shows, asked of the app's provider in the background
 * and kept for this run (a user asked for in vain is not asked again); the kit's views are redrawn when one arrives.
 */
public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();
    private final Map<String, UserInfo> cache = new ConcurrentHashMap<>();
    private final Set<String> asked = ConcurrentHashMap.newKeySet();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private UserDataProvider.UserInfoProvider provider;

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public void setUserInfoProvider(UserDataProvider.UserInfoProvider provider, boolean isCacheUserInfo) {
        this.provider = provider;
        cache.clear();
        asked.clear();
    }

    /** The known info of a user, or null while it is being asked for. */
    public UserInfo getUserInfo(String userId) {
        UserInfo known = userId == null ? null : cache.get(userId);
        UserDataProvider.UserInfoProvider current = provider;
        if (known == null && current != null && userId != null && asked.add(userId)) {
            worker.execute(() -> {
                UserInfo info = current.getUserInfo(userId);
                if (info != null) {
                    cache.put(userId, info);
                    RongIMClient.getInstance().notifyChange();
                }
            });
        }
        return known;
    }
}
