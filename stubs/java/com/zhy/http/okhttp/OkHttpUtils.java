package com.zhy.http.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Stands in for hongyangAndroid's okhttputils (com.zhy:okhttputils) entry point, which no
 * registry serves: one shared okhttp3 client, GET/POST request builders, and a handler that
 * hands every callback to the Android main thread.
 */
public class OkHttpUtils {

    private static final long DEFAULT_TIMEOUT_SECONDS = 10;

    private static volatile OkHttpUtils mInstance;

    private final OkHttpClient mOkHttpClient;
    private final Handler mDelivery;

    private OkHttpUtils(OkHttpClient client) {
        mOkHttpClient = client;
        mDelivery = new Handler(Looper.getMainLooper());
    }

    /**
     * Creates the shared client (called once from Application.onCreate). Later calls keep the
     * client already made.
     */
    public static void init(Context context) {
        getInstance();
    }

    public static OkHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .readTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .writeTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .build();
                    mInstance = new OkHttpUtils(client);
                }
            }
        }
        return mInstance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /** Runs the callback code on the main thread. */
    public Handler getDelivery() {
        return mDelivery;
    }
}
