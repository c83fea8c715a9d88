/*
 * Builds requests to the server API, sends them with OkHttp and routes each result either to a
 * listener or to the event bus as an APICommonEvent. A caller fills params with AddParam, then
 * ExecuteWithCallback builds a GET, form POST or multipart request through buildRequest, which
 * always puts sid first, and enqueues it on the shared CLIENT. Network callbacks arrive on OkHttp
 * threads. Listener calls are moved to the main thread through MAIN. Events are posted directly
 * from the calling thread or the OkHttp thread.
 */
package com.obbelia.app.utils.http;

import android.os.Handler;
import android.os.Looper;

import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.global.Globals;
import com.obbelia.app.serverapis.ServerApis;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 接口请求客户端
 * 用法：new RestClient(路径) → AddParam(...) → ExecuteWithCallback(方法, 监听)。
 * 每个请求都带上会话参数 sid（Globals.SID）。请求在 okhttp 的线程中执行，结果回到主线程：
 * 有监听时交给 onTaskDone（原始返回文本）/ onTaskError（网络错误或 HTTP 状态非 2xx）；
 * 监听为 null 时自己发出该接口的 APICommonEvent：先 startLoading，返回的 error 为 0 时
 * loadingComplete（extra "result" 为原始 JSON），否则 loadingError（extra "info" 为服务器给的原因），
 * 网络错误或返回无法解析时 loadingError（无 info）。
 */
public class RestClient {

    public enum RequestMethod {
        GET,
        /** 普通表单 */
        POST,
        /** multipart/form-data 表单 */
        POSTFILE
    }

    /**
     * One client shared by every instance, so connections and worker threads are reused; timeouts
     * are 10 s to connect and 30 s each to read and write.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * Bound to the main looper and used only to run listener callbacks on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** 接口路径，如 "/user"；也是事件里的 api */
    private final String api;
    /**
     * The full address requested; api is kept apart from it only to tag events.
     */
    private final String url;
    /**
     * Insertion order is kept, so parameters are sent in the order first added; replacing a value
     * keeps the name's original position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    /**
     * @param path 接口路径（以 API_SERVER_ROOT 为前缀）或完整地址
     */
    public RestClient(String path) {
        // A full address is used as it is and its encoded path becomes api, so an address whose
        // path is /user with a query gives api /user; if it cannot be parsed, the whole string
        // becomes api.
        if (path.startsWith("http://") || path.startsWith("https://")) {
            url = path;
            HttpUrl parsed = HttpUrl.parse(path);
            api = parsed == null ? path : parsed.encodedPath();
        } else {
            url = ServerApis.API_SERVER_ROOT + path;
            api = path;
        }
    }

    /**
     * 添加参数；null 值不发送，同名参数后加的替换先加的
     */
    public void AddParam(String name, String value) {
        if (value == null) {
            params.remove(name);
        } else {
            params.put(name, value);
        }
    }

    public void ExecuteWithCallback(RequestMethod method, final HttpThreadListener listener) {
        Request request;
        try {
            // For POST and POSTFILE an unparsable address makes OkHttp's Request.Builder.url throw
            // IllegalArgumentException; for GET buildRequest throws it itself.
            request = buildRequest(method);
        } catch (IllegalArgumentException e) {
            // 地址不合法：与网络错误同样处理
            if (listener == null) {
                // Without a listener, startLoading is posted before the loadingError from
                // deliverError, so subscribers see a start followed by an end even for a bad
                // address.
                new APICommonEvent("startLoading", api).postEvent();
            }
            deliverError(listener, new IOException("bad url " + url, e));
            return;
        }

        // Posted before enqueue, so it always precedes this request's result event.
        if (listener == null) {
            new APICommonEvent("startLoading", api).postEvent();
        }

        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(listener, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                int code = response.code();
                try {
                    // Reads the whole body as a string; the finally block closes the response even
                    // when that read fails.
                    body = response.body().string();
                } catch (IOException e) {
                    deliverError(listener, e);
                    return;
                } finally {
                    response.close();
                }
                // Only the listener path checks the status code; without a listener, a non-2xx
                // body is still parsed and becomes loadingComplete if it carries error 0.
                if (listener != null) {
                    if (code >= 200 && code < 300) {
                        deliverDone(listener, body);
                    } else {
                        deliverError(listener, new IOException("HTTP " + code + " " + url));
                    }
                } else {
                    postResult(body);
                }
            }
        });
    }

    private Request buildRequest(RequestMethod method) {
        Request.Builder builder = new Request.Builder();
        switch (method) {
            case POST: {
                FormBody.Builder form = new FormBody.Builder();
                // sid is always the first field and is sent empty when Globals.SID is null; a
                // parameter also named sid is added as a second field rather than replacing it.
                form.add("sid", Globals.SID == null ? "" : Globals.SID);
                for (Map.Entry<String, String> param : params.entrySet()) {
                    form.add(param.getKey(), param.getValue());
                }
                builder.url(url).post(form.build());
                break;
            }
            case POSTFILE: {
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                multipart.addFormDataPart("sid", Globals.SID == null ? "" : Globals.SID);
                for (Map.Entry<String, String> param : params.entrySet()) {
                    multipart.addFormDataPart(param.getKey(), param.getValue());
                }
                builder.url(url).post(multipart.build());
                break;
            }
            case GET:
            default: {
                // Parsing here is what makes a bad GET address fail before sending;
                // addQueryParameter percent-encodes each name and value.
                HttpUrl httpUrl = HttpUrl.parse(url);
                if (httpUrl == null) {
                    throw new IllegalArgumentException(url);
                }
                HttpUrl.Builder query = httpUrl.newBuilder();
                query.addQueryParameter("sid", Globals.SID == null ? "" : Globals.SID);
                for (Map.Entry<String, String> param : params.entrySet()) {
                    query.addQueryParameter(param.getKey(), param.getValue());
                }
                builder.url(query.build()).get();
                break;
            }
        }
        return builder.build();
    }

    /**
     * 无监听时：按返回的 error 发出 loadingComplete 或 loadingError
     */
    private void postResult(String body) {
        APICommonEvent event;
        try {
            JSONObject jsonResult = new JSONObject(body);
            // e.g. {"error":0} gives loadingComplete carrying the raw body, while
            // {"error":3,"info":"x"} gives loadingError with info "x"; a body that is not JSON or
            // lacks an integer error field lands in the catch.
            if (jsonResult.getInt("error") == 0) {
                event = new APICommonEvent("loadingComplete", api).putExtra("result", body);
            } else {
                // optString yields an empty string when info is missing.
                event = new APICommonEvent("loadingError", api).putExtra("info", jsonResult.optString("info"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            event = new APICommonEvent("loadingError", api);
        }
        event.postEvent();
    }

    /**
     * Called only with a non-null listener, after a 2xx response.
     */
    private void deliverDone(final HttpThreadListener listener, final String result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onTaskDone(result);
            }
        });
    }

    private void deliverError(final HttpThreadListener listener, final Exception e) {
        // Without a listener the exception is dropped and a bare loadingError is posted straight
        // from the current thread rather than through MAIN.
        if (listener == null) {
            new APICommonEvent("loadingError", api).postEvent();
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onTaskError(e);
            }
        });
    }

    /**
     * 读出输入流的全部内容（UTF-8），读完后关闭
     */
    public static String getStringFromInputStream(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding happens once all bytes are collected, so a multibyte UTF-8 character split
            // across two reads is still decoded correctly.
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when reading throws, so the caller must not use it
            // afterwards.
            is.close();
        }
    }
}
