/*
 * Builds and holds the single Retrofit instance the API calls go through. The first getInstance()
 * loads Holder, whose static field runs the constructor once, and the constructor stores the
 * Retrofit in the static retrofit field. rebuildRetrofit later replaces that field with a fresh
 * Retrofit and a new OkHttpClient. Service proxies created before a rebuild keep using the old
 * instance, so callers that want the current one go through getRetrofit() or create() each time,
 * as the *Api helpers do.
 */
package com.bu.buboo.api;

import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.GsonUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import app.core.HeaderInterceptor;
import app.core.PassThroughInterceptor;
import app.core.RetryInterceptor;
import app.core.SslHelper;
import app.core.UserIdInterceptor;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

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


    // The system property "buboo.api.url" points the app at another host (the backend stand-in).
    private static final String BASE_URL = System.getProperty("buboo.api.url", "https://api.service.example/");

    // Callbacks of enqueued calls run on the main thread, as Retrofit itself does on a device.
    private static final Executor MAIN_THREAD = command -> new Handler(Looper.getMainLooper()).post(command);

    public static ApiClient getInstance() {
        return Holder.getInstance();
    }

    /**
     * Serialises any object to JSON with GsonUtils and wraps it as a UTF-8 JSON body. This is the
     * same form the *Api helpers build by hand from a JSONObject.
     */
    public static RequestBody toJsonBody(Object obj) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(GsonUtils.toJson(obj)));
    }

    public ApiClient() {
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(createHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .callbackExecutor(MAIN_THREAD)
                .build();
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * Each call returns a new OkHttpClient with its own connection pool, and each timeout is 10
     * seconds. Interceptors run in the order they are added, so HeaderInterceptor and
     * UserIdInterceptor see a request before RetryInterceptor and PassThroughInterceptor do.
     */
    public OkHttpClient createHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new UserIdInterceptor())
                .addInterceptor(new RetryInterceptor())
                .addInterceptor(new PassThroughInterceptor())
                .sslSocketFactory(SslHelper.sslSocketFactory(), SslHelper.trustManager())
                .hostnameVerifier(SslHelper.hostnameVerifier())
                .build();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * Uses the same settings as the constructor. It leaves the ApiClient in Holder as it is and
     * only replaces the static field that both getRetrofit() and create() read.
     */
    public void rebuildRetrofit() {
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(createHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .callbackExecutor(MAIN_THREAD)
                .build();
    }
}
