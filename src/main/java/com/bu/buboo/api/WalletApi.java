package com.bu.buboo.api;

import android.content.Context;

import com.bu.buboo.bean.ChatRecord;
import com.bu.buboo.bean.UserInfo2;


public class WalletApi {
    /**
     * Blocking call. A user's info (name, avatar, coins, VIP, settings), or null when the request
     * fails; code 10010003 logs the user out.
     */
    public static UserInfo2 getUserInfo(Context context, String userId) {
        return SessionExpiry.fetch(context, ApiClient.getInstance().create(ApiService.class).getUserInfo(userId));
    }

    /**
     * The price label of a goods item, in US dollars: "0.99" gives "$0.99".
     */
    public static String formatPrice(ChatRecord record) {
        return "$" + record.getPrice();
    }
}
