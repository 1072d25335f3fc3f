package app.core;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a request again when it fails with an I/O error, up to MAX_RETRIES more times; the last
 * error is thrown.
 */
public class RetryInterceptor implements Interceptor {
    public static final int MAX_RETRIES = 2;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        for (int attempt = 0; ; attempt++) {
            try {
                return chain.proceed(request);
            } catch (IOException e) {
                if (attempt >= MAX_RETRIES) {
                    throw e;
                }
            }
        }
    }
}
