package com.bu.buboo.api;

import java.util.concurrent.TimeUnit;

import app.core.HeaderInterceptor;
import app.core.PassThroughInterceptor;
import app.core.RetryInterceptor;
import app.core.SslHelper;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {
    public static Retrofit retrofit;

    public static class Holder {
        public static final ApiClient instance = new ApiClient();

        public static ApiClient getInstance() {
            return instance;
        }
    }


    private static final String BASE_URL = "https://api.service.example/";

    public static ApiClient getInstance() {
        return Holder.getInstance();
    }

    public static o00Ooo00.o00000OO_2 toJsonBody(Object obj) {
        return o00Ooo00.o00000OO_2.create(o00Ooo00.o000000.OooO0o("application/json; charset=utf-8"), String.valueOf(com.blankj.utilcode.util.OooOo00_2.OooO0o0(obj)));
    }

    public ApiClient() {
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(createHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    public o00Ooo00.o00000_2 createHttpClient() {
        return new o00Ooo00.o00000_2.OooO00o_2()
                .Oooo0O0(10000L, TimeUnit.MILLISECONDS)
                .Oooo0o0(10000L, TimeUnit.MILLISECONDS)
                .OooO0OO(10000L, TimeUnit.MILLISECONDS)
                .OooO00o(new HeaderInterceptor())
                .OooO00o(new RetryInterceptor())
                .OooO00o(new PassThroughInterceptor())
                .Oooo0OO(SslHelper.sslSocketFactory(), SslHelper.trustManager())
                .Oooo00o(SslHelper.hostnameVerifier())
                .OooO0O0();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public void rebuildRetrofit() {
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(createHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
