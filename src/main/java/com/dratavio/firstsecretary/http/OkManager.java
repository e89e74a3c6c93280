/*
 * A single OkHttp client sends JSON posts, form posts and GETs. Each public entry first rewrites
 * the address through url, then passes the built request to enqueue. enqueue parses the body on
 * OkHttp's worker thread and posts the resulting JSONObject to the main thread.
 */
package com.dratavio.firstsecretary.http;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求管理类（OkHttp 异步请求）。返回内容解析成 JSONObject 后在主线程回调；网络错误、非 2xx 或不是
 * JSON 对象时不回调。
 */
public class OkManager {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * volatile makes double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile OkManager manager;
    /**
     * One client serves every call, so they share its connection pool and threads.
     */
    private final OkHttpClient client = new OkHttpClient();

    public interface Fun4 {
        void onResponse(JSONObject result);
    }

    public static OkManager getInstance() {
        if (manager == null) {
            synchronized (OkManager.class) {
                if (manager == null) {
                    manager = new OkManager();
                }
            }
        }
        return manager;
    }

    /**
     * 服务器地址设置：系统属性 firstsecretary.server（如 http://127.0.0.1:8080）替换地址的协议和主机部分
     * （http(s)://albumserver.example、http://pv.sohu.com）；未设置时地址不变。
     */
    public static String url(String url) {
        String server = System.getProperty("firstsecretary.server");
        if (server != null && !server.isEmpty()) {
            return url.replaceFirst("^https?://[^/]+", server);
        }
        return url;
    }

    //提交 json 字符串
    public void sendStringByPost(String url, String body, Fun4 callBack) {
        enqueue(new Request.Builder().url(url(url)).post(RequestBody.create(JSON_TYPE, body)).build(), callBack);
    }

    public void sendStringByPostS(String url, String body, Fun4 callBack) {
        // Same request as sendStringByPost; the suffixed names only delegate to it.
        sendStringByPost(url, body, callBack);
    }

    public void sendStringByPostSS(String url, String body, Fun4 callBack) {
        sendStringByPost(url, body, callBack);
    }

    //提交表单
    public void sendComplexForm(String url, Map<String, String> params, Fun4 callBack) {
        FormBody.Builder form = new FormBody.Builder();
        // Fields are added in the map's own iteration order.
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        enqueue(new Request.Builder().url(url(url)).post(form.build()).build(), callBack);
    }

    //GET 请求
    public void asyncJsonObjectByUrl(String url, Fun4 callBack) {
        enqueue(new Request.Builder().url(url(url)).build(), callBack);
    }

    private void enqueue(Request request, final Fun4 callBack) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures are only logged; the callback is not invoked, so callers get no
                // signal.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A non-2xx status also skips the callback; the finally block still closes the
                    // response.
                    if (!response.isSuccessful()) {
                        return;
                    }
                    // The whole body is read here; a JSON array or non-JSON text throws
                    // JSONException, which is logged, and the callback is not invoked.
                    final JSONObject result = new JSONObject(response.body().string());
                    // Posting to the main looper lets callbacks touch views directly.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResponse(result);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Closing here releases the connection on every path, including the early
                    // return and a parse failure.
                    response.close();
                }
            }
        });
    }
}
