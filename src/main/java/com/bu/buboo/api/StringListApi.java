package com.bu.buboo.api;

import com.bu.buboo.bean.BaseBean;
import com.bu.buboo.bean.IdsRequest;

import java.util.List;

import retrofit2.Response;

public class StringListApi {
    /**
     * Blocking call. The request is always built with IdsRequest(1). Returns the data on code 0, even an
     * empty list. Every other outcome returns null.
     */
    public static List<String> getStringList() {
        try {
            IdsRequest request = new IdsRequest(1);
            Response<BaseBean<List<String>>> response = ApiClient.getInstance().getRetrofit().create(ApiService.class).listStrings(request).execute();
            BaseBean<List<String>> body = response.body();
            if (body != null && body.getCode() == 0) {
                return body.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
