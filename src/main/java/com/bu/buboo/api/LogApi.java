/*
 * Uploads a batch of log entries to a separate log service. It builds its own Retrofit and OkHttp
 * client fresh on each call instead of using the shared ApiClient instance. The base URL comes
 * from a system property with a built-in default, and ApiClient.toJsonBody turns the entry list
 * into the request body.
 */
package com.bu.buboo.api;

import com.bu.buboo.bean.LogEntry;
import com.bu.buboo.bean.BaseBean;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.HeaderInterceptor;
import app.core.PassThroughInterceptor;
import app.core.RetryInterceptor;
import app.core.UserIdInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class LogApi {
    public interface LogService {
        @POST("log/live-chat")
        Call<BaseBean> sendLiveChatLog(@Body RequestBody body);
    }

    public static OkHttpClient createLogClient() {
        TimeUnit unit = TimeUnit.MILLISECONDS;
        // Interceptors run on each request in the order they are added, and all three timeouts are
        // ten seconds.
        return new OkHttpClient.Builder()
                .connectTimeout(10000L, unit)
                .readTimeout(10000L, unit)
                .writeTimeout(10000L, unit)
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new UserIdInterceptor())
                .addInterceptor(new RetryInterceptor())
                .addInterceptor(new PassThroughInterceptor())
                .build();
    }

    public static Boolean uploadLogs(List<LogEntry> entryList) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("buboo.log.url", "https://log.service.example/"))
                .client(createLogClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        LogService service = retrofit.create(LogService.class);

        try {
            Response<BaseBean> response = service.sendLiveChatLog(ApiClient.toJsonBody(entryList)).execute();
            BaseBean baseBean = response.body();

            if (baseBean != null && baseBean.getCode() == 0) {
                // The cast expects the untyped data field to hold a Boolean, so code 0 with null
                // data returns null rather than false. Any other failure returns false.
                return (Boolean) baseBean.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
