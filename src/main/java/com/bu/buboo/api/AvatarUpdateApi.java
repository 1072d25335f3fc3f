package com.bu.buboo.api;

import com.bu.buboo.bean.BaseBean;
import com.bu.buboo.bean.FileRequest;
import com.bu.buboo.bean.SearchResult;

/**
 * Makes an uploaded file the signed-in user's avatar.
 */
public class AvatarUpdateApi {
    /** Blocking call. True when the server took the file as the avatar. */
    public static Boolean updateAvatar(FileRequest request) {
        try {
            BaseBean<SearchResult> body = ApiClient.getInstance().create(ApiService.class).postSearch(request).execute().body();
            return body != null && body.isOk();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
