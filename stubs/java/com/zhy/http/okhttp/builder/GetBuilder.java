package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Stands in for okhttputils' GetBuilder: a GET whose parameters are appended to the URL's query.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        HttpUrl base = HttpUrl.parse(url);
        if (base == null) {
            return new RequestCall(new IllegalArgumentException("unexpected url: " + url));
        }
        HttpUrl.Builder urlBuilder = base.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), valueOf(entry.getValue()));
        }
        return new RequestCall(new Request.Builder().url(urlBuilder.build()).get().build());
    }
}
