package io.rong.imkit.userinfo;

import io.rong.imlib.model.UserInfo;

/**
 * Stand-in for the IM kit's user data provider types (the RongCloud IM kit is not served by any
 * registry).
 */
public class UserDataProvider {
    /** Gives the kit a user's name and portrait; asked off the main thread. */
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }
}
