/*
 * Adds a fixed set of headers to each outgoing request: app package and version, device id and
 * model, the saved app language, device locale and time zone, a platform marker, the bearer token
 * and a stored area code. Every value is read as the request passes through, so a language or
 * session change applies to the next call.
 */
package app.core;

import android.os.Build;

import com.bu.buboo.MyApplication;

import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;

import chat.ChatSession;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        String packageName = MyApplication.getInstance().getPackageName();
        String versionName = "1.1.6";
        String deviceID = DeviceUtils.getDeviceId(MyApplication.getInstance());
        String language = LanguageUtils.getSavedLanguage();
        // addHeader appends rather than replaces, so a header the caller already set under one of
        // these names is sent with both values.
        Request.Builder requestBuilder = originalRequest.newBuilder();
        requestBuilder = addParam(requestBuilder, "pkg", packageName);
        requestBuilder = addParam(requestBuilder, "ver", versionName);
        requestBuilder = addParam(requestBuilder, "device-id", deviceID);
        requestBuilder = addParam(requestBuilder, "model", Build.MODEL);
        requestBuilder = addParam(requestBuilder, "lang", language);
        requestBuilder = addParam(requestBuilder, "sys_lan", LanguageUtils.getSavedLanguage());
        requestBuilder = addParam(requestBuilder, "is_anchor", "false");
        requestBuilder = addParam(requestBuilder, "platform", "Android");
        // The token part comes from ChatSession.authToken at request time, so it follows the
        // current session.
        requestBuilder = addParam(requestBuilder, "Authorization", "Bearer " + ChatSession.getInstance().authToken);
        requestBuilder = addParam(requestBuilder, "rc_type", PreferenceUtils.getString("rc_area_code"));
        requestBuilder = addParam(requestBuilder, "device_lang", Locale.getDefault().getLanguage());
        requestBuilder = addParam(requestBuilder, "device_country", Locale.getDefault().getCountry());
        requestBuilder = addParam(requestBuilder, "time_zone", TimeZone.getDefault().getID());
        return chain.proceed(requestBuilder.build());
    }

    /**
     * If addHeader throws, as OkHttp does on a null name or value or on characters not allowed in
     * a header, the exception is printed and the builder comes back without that header, so one
     * bad value does not fail the request.
     */
    public Request.Builder addParam(Request.Builder builder, String key, String value) {
        Request.Builder tmpBuilder = builder;
        try {
            tmpBuilder = builder.addHeader(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmpBuilder;
    }
}
