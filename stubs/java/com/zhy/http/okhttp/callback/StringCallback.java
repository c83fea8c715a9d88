package com.zhy.http.okhttp.callback;

import okhttp3.Call;

/**
 * Stands in for okhttputils' StringCallback: both methods are called on the Android main thread.
 * onResponse gets the body of a 2xx answer; onError gets network failures, non-2xx answers
 * (an IOException naming the code) and a request that could not be built (call is then null).
 */
public abstract class StringCallback {

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(String response);
}
