package com.bu.buboo.api;

import com.bu.buboo.bean.BaseBean;
import com.bu.buboo.bean.UploadPolicy;

import chat.ChatSession;

/**
 * Loads the file host's upload policy into ChatSession.uploadPolicy, which OssUploader signs
 * uploads with.
 */
public class UploadPolicyApi {
    /** Blocking call; a failed request keeps the policy held before. */
    public static void load() {
        try {
            BaseBean<UploadPolicy> body = ApiClient.getInstance().create(ApiService.class).getUploadPolicy().execute().body();
            if (body != null && body.isOk()) {
                ChatSession.getInstance().uploadPolicy = body.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
