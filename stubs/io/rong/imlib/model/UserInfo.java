package io.rong.imlib.model;

import android.net.Uri;

/**
 * Stand-in for the IM library's user info (the RongCloud IM SDK is not served by any registry): the
 * id, name and portrait that the kit shows for a user.
 */
public class UserInfo {
    private final String userId;
    private final String name;
    private final Uri portraitUri;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }
}
