package com.bu.buboo.api;

import com.bu.buboo.bean.Aj;
import com.bu.buboo.bean.BaseBean;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.HeaderInterceptor;
import app.core.PassThroughInterceptor;
import app.core.RetryInterceptor;
import app.core.UserIdInterceptor;

import o00Ooo00.o00000OO_2;
import o00Ooo00.o00000_2;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Sends log entries through its own Retrofit and client on a separate host, not through the shared
 * ApiClient instance.
 */
public class LogApi {
    public interface LogService {
        @POST("log/live-chat")
        Call<BaseBean> sendLiveChatLog(@Body o00000OO_2 body);
    }

    public static o00000_2 createLogClient() {
        // Each 10000 passed below is in milliseconds, which is 10 s.
        TimeUnit unit = TimeUnit.MILLISECONDS;
        return new o00000_2.OooO00o_2()
                .Oooo0O0(10000L, unit)
                .Oooo0o0(10000L, unit)
                .OooO0OO(10000L, unit)
                .OooO00o(new HeaderInterceptor())
                .OooO00o(new UserIdInterceptor())
                .OooO00o(new RetryInterceptor())
                .OooO00o(new PassThroughInterceptor())
                .OooO0O0();
    }

    /**
     * Blocking call. A new Retrofit and client are built on every call. Returns the server's data
     * on code 0, and false on any other code, a null body or an exception.
     */
    public static Boolean uploadLogs(List<Aj> entryList) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://log.service.example/")
                .client(createLogClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        LogService service = retrofit.create(LogService.class);

        try {
            // An empty list is still serialised and sent.
            Response<BaseBean> response = service.sendLiveChatLog(ApiClient.toJsonBody(entryList)).execute();
            BaseBean baseBean = response.body();

            if (baseBean != null && baseBean.getCode() == 0) {
                return (Boolean) baseBean.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
