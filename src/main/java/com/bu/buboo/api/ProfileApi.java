package com.bu.buboo.api;

import android.content.Context;

import com.bu.buboo.bean.BaseBean;
import com.bu.buboo.bean.ProfileUpdate;

/**
 * Saves the signed-in user's profile fields on the server.
 */
public class ProfileApi {
    /** Blocking call. True when the server saved them; code 10010003 logs the user out. */
    public static Boolean updateProfile(Context context, ProfileUpdate update) {
        try {
            BaseBean<Boolean> body = ApiClient.getInstance().create(ApiService.class).postProfileUpdate(update).execute().body();
            if (body != null && body.getCode() != null && body.getCode() == SessionExpiry.CODE) {
                SessionExpiry.logout(context);
            }
            return body != null && body.isOk() && Boolean.TRUE.equals(body.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
