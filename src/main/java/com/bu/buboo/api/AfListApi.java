package com.bu.buboo.api;

import com.bu.buboo.bean.GuideItem;
import com.bu.buboo.bean.BaseBean;

import java.util.List;

import chat.ChatSession;
import retrofit2.Response;

public class AfListApi {
    /**
     * Blocking call. On code 0 the list is stored in ChatSession.guideItems and returned. Every
     * other outcome returns null and leaves the stored list as it was.
     */
    public static List<GuideItem> getAfList() {
        try {
            Response<BaseBean<List<GuideItem>>> response = ApiClient.getInstance().getRetrofit().create(ApiService.class).postGuideList().execute();
            BaseBean<List<GuideItem>> body = response.body();
            if (body != null && body.getCode() == 0) {
                ChatSession.getInstance().guideItems = body.getData();
                return body.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
