package com.bu.buboo.api;

import android.content.Context;

import com.bu.buboo.bean.BaseBean;
import com.bu.buboo.bean.ChatRecord;
import com.bu.buboo.bean.HistoryRequest;

import java.util.List;

import chat.ChatSession;
import retrofit2.Response;

public class VipListApi {
    /**
     * Blocking call. The server's VIP plans, stored in ChatSession.historyChats (the plans the Mine
     * tab prices), or null when the request fails; code 10010003 logs the user out.
     */
    public static List<ChatRecord> getVipList(Context context) {
        try {
            Response<BaseBean<List<ChatRecord>>> response = ApiClient.getInstance().create(ApiService.class).listChatHistory(new HistoryRequest()).execute();
            BaseBean<List<ChatRecord>> body = response.body();
            if (body != null && body.isOk()) {
                ChatSession.getInstance().historyChats = body.getData();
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
}
