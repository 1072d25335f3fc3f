package com.bu.buboo.api;

import android.content.Context;

import com.bu.buboo.bean.Gift;

import java.util.ArrayList;

import app.core.ThreadUtil;
import chat.ChatSession;

public class SessionHelper {
    /**
     * Reloads the session's gift catalogue (ChatSession.gifts) from the server on a worker
     * thread; a failed request leaves it as it was, code 10010003 logs the user out.
     */
    public static void refresh(Context context) {
        ThreadUtil.execute(() -> {
            ArrayList<Gift> gifts = SessionExpiry.fetch(context, ApiClient.getInstance().create(ApiService.class).getGiftList());
            if (gifts != null) {
                ChatSession.getInstance().gifts = gifts;
            }
        });
    }
}
