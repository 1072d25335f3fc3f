package com.bu.buboo.api;

import android.content.Context;

import com.bu.buboo.bean.BaseBean;
import com.bu.buboo.bean.ChatRecord;
import com.bu.buboo.bean.UserInfo2;

import retrofit2.Response;

public class WalletApi {
    /**
     * Blocking call. A user's info (name, avatar, coins, VIP, settings), or null when the request
     * fails; code 10010003 logs the user out.
     */
    public static UserInfo2 getUserInfo(Context context, String userId) {
        try {
            Response<BaseBean<UserInfo2>> response = ApiClient.getInstance().create(ApiService.class).getUserInfo(userId).execute();
            BaseBean<UserInfo2> body = response.body();
            if (body != null && body.isOk()) {
                return body.getData();
            }
            if (body != null && body.getCode() != null && body.getCode() == SessionExpiry.CODE) {
                SessionExpiry.logout(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The price label of a goods item, in US dollars: "0.99" gives "$0.99".
     */
    public static String formatPrice(ChatRecord record) {
        return "$" + record.getPrice();
    }
}
