package com.bu.buboo.api;

import android.content.Context;

import com.bu.buboo.bean.ChatRecord;
import com.bu.buboo.bean.HistoryRequest;

import java.util.List;

import chat.ChatSession;

public class VipListApi {
    /**
     * Blocking call. The server's VIP plans, stored in ChatSession.historyChats (the plans the Mine
     * tab prices), or null when the request fails; code 10010003 logs the user out.
     */
    public static List<ChatRecord> getVipList(Context context) {
        List<ChatRecord> plans = SessionExpiry.fetch(context, ApiClient.getInstance().create(ApiService.class).listChatHistory(new HistoryRequest()));
        if (plans != null) {
            ChatSession.getInstance().historyChats = plans;
        }
        return plans;
    }
}
