package com.bu.buboo.api;

import android.content.Context;

public class StatusApi {
    /**
     * Blocking call. The user's online status, or null when the request fails; code 10010003 logs
     * the user out.
     */
    public static String getStatus(Context context, String userId) {
        return SessionExpiry.fetch(context, ApiClient.getInstance().create(ApiService.class).getUserString(userId));
    }
}
