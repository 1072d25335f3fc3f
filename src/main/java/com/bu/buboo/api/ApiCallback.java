package com.bu.buboo.api;

import com.bu.buboo.bean.BaseBean;
import com.bu.buboo.bean.ChatSummary;

import chat.ChatSession;

/**
 * Loads the file host's upload policy into ChatSession.summary, which OssUploader signs uploads
 * with.
 */
public class ApiCallback {
    /** Blocking call; a failed request keeps the policy held before. */
    public static void initialize() {
        try {
            BaseBean<ChatSummary> body = ApiClient.getInstance().create(ApiService.class).getChatSummary().execute().body();
            if (body != null && body.isOk()) {
                ChatSession.getInstance().summary = body.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
