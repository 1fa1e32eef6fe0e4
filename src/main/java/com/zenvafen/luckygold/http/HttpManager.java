/*
 * Process-wide holder of one OkHttpClient with a 10-second connect timeout, plus cancellation by
 * request tag of the calls that client has queued or running.
 */
package com.zenvafen.luckygold.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class HttpManager {
    private static HttpManager INSTANCE = new HttpManager();
    private OkHttpClient client;
    private Handler mainHandler;
    public static HttpManager getInstance() {
        if (INSTANCE == null) {
            synchronized (HttpManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HttpManager();
                }
            }
        }
        return INSTANCE;
    }

    private HttpManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        client= builder.build();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Cancels each call whose request tag equals tag; tag must be non-null because equals is
     * called on it.
     */
    public void cancelRequests(String tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }

        // Running calls are checked separately because the dispatcher lists them apart from queued
        // ones.
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
