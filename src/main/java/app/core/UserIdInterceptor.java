/*
 * Tags each request with a user_id header from the session's user info; with no user or no id the
 * header is still sent, with an empty value.
 */
package app.core;

import java.io.IOException;

import chat.ChatSession;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserIdInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request request = originalRequest.newBuilder()
                .addHeader("user_id", ChatSession.getInstance().userInfo != null && ChatSession.getInstance().userInfo.getUserId() != null ? ChatSession.getInstance().userInfo.getUserId() : "")
                .build();
        return chain.proceed(request);
    }
}
