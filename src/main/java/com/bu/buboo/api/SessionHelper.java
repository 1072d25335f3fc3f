package com.bu.buboo.api;

import android.content.Context;

import com.bu.buboo.bean.BaseBean;
import com.bu.buboo.bean.GiftItem2;

import java.util.ArrayList;

import app.core.ApiInitializer;
import chat.ChatSession;

public class SessionHelper {
    /**
     * Reloads the session's gift catalogue (ChatSession.pendingItems) from the server on a worker
     * thread; a failed request leaves it as it was, code 10010003 logs the user out.
     */
    public static void refresh(Context context) {
        ApiInitializer.execute(() -> {
            try {
                BaseBean<ArrayList<GiftItem2>> body = ApiClient.getInstance().create(ApiService.class).getGiftItem2List().execute().body();
                if (body != null && body.isOk()) {
                    ChatSession.getInstance().pendingItems = body.getData();
                } else if (body != null && body.getCode() != null && body.getCode() == SessionExpiry.CODE) {
                    SessionExpiry.logout(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
