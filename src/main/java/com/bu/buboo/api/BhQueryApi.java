/*
 * Runs a blocking list query for chat records. When the list is non-empty, it caches the first
 * element as selectedChat, the whole list as unreadChats and the fetch time in timestamp.
 */
package com.bu.buboo.api;

import com.bu.buboo.bean.BaseBean;
import com.bu.buboo.bean.ListParam;
import com.bu.buboo.bean.ChatRecord;

import java.util.List;

import chat.ChatSession;
import retrofit2.Response;

public class BhQueryApi {
    public static List<ChatRecord> getBhQuery(ListParam listParam)  {

        try {
            Response<BaseBean<List<ChatRecord>>> response = ApiClient.getInstance().getRetrofit().create(ApiService.class).listChatRecords(listParam)
                    .execute();
            BaseBean<List<ChatRecord>> body = response.body();
            // An empty list on code 0 counts as failure: nothing is cached and null is returned,
            // the same as for a network error.
            if (body != null && body.getCode() == 0 && body.getData().size() > 0) {
                ChatSession.getInstance().selectedChat = body.getData().get(0);
                // The promoted goods are the list of the recharge screen (GoodsWithAvatarActivity).
                ChatSession.getInstance().unreadChats = body.getData();
                ChatSession.getInstance().timestamp = System.currentTimeMillis();
                return body.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
