package com.torlafen.api;

import android.os.Handler;
import android.os.Looper;

import com.torlafen.utils.Constant;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit instance for RequestCreatore. The survey server is Constant.API_URL unless
 * the system property "torlafen.api.url" names another base URL (runs and tests on this machine).
 * Callbacks run on the main thread, where the screens update their views.
 */
public class ApiClient {
    public static final String API_URL_PROPERTY = "torlafen.api.url";
    private static Retrofit retrofit;

    /**
     * Synchronized so that two threads cannot build two instances at once.
     */
    public static synchronized Retrofit getClient() {
        // Read on every call, so a property set later takes effect on the next request.
        String baseUrl = System.getProperty(API_URL_PROPERTY, Constant.API_URL);
        // Rebuilt only when the base URL changes. Retrofit rejects a base URL with a path that
        // does not end in "/".
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        // Callbacks are posted to the main looper, so responses may touch views.
                        private final Handler mainThread = new Handler(Looper.getMainLooper());

                        @Override
                        public void execute(Runnable command) {
                            mainThread.post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
