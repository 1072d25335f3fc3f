/*
 * Sends a MediaRequest through the shared Retrofit client. It returns the server's whole response
 * wrapper, with its code and media list, only when the code is 0. Any other code, an empty body or
 * an exception gives null.
 */
package com.bu.buboo.api;

import com.bu.buboo.bean.BaseBean;
import com.bu.buboo.bean.MediaItem;
import com.bu.buboo.bean.MediaRequest;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MediaApi {

    // 👉 同步方法，不建议在主线程中调用
    public static BaseBean<List<MediaItem>> changeMedia(MediaRequest request) {
        try {
            ApiService apiService = ApiClient.getInstance().getRetrofit().create(ApiService.class);
            Call<BaseBean<List<MediaItem>>> call = apiService.listMediaItems(request);

            // 执行同步请求
            Response<BaseBean<List<MediaItem>>> response = call.execute();

            // Only code 0 counts as success. The same body is returned unchanged.
            if (response.body() != null && response.body().getCode() == 0) {
                return response.body();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
