package com.bu.buboo.api;

import com.bu.buboo.bean.BaseBean;
import com.bu.buboo.bean.QueryItem;
import com.bu.buboo.bean.QueryParam;
import com.bu.buboo.bean.UserInfo2;

import java.util.List;

public class AvatarApi {
    private static int next;

    /**
     * Blocking call. The profile of the next broadcaster of the rooms open now, one after another
     * on each call, or null when there is none or a request fails.
     */
    public static UserInfo2 fetchProfile() {
        try {
            ApiService api = ApiClient.getInstance().create(ApiService.class);
            BaseBean<List<QueryItem>> rooms = api.listQueryItems(new QueryParam()).execute().body();
            if (rooms == null || !rooms.isOk() || rooms.getData().isEmpty()) {
                return null;
            }
            String userId = rooms.getData().get(next++ % rooms.getData().size()).getUserId();
            BaseBean<UserInfo2> user = api.getUserInfo(userId).execute().body();
            return user != null && user.isOk() ? user.getData() : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
