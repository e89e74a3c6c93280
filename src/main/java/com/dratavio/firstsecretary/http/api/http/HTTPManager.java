/*
 * Sends API calls through one shared Retrofit service and hands each result to an HTTPInterface.
 * getSingleton builds the instance lazily; its constructor creates an OkHttpClient and a Retrofit
 * bound to ENDPOINT, with a JSON converter and an RxJava call adapter. postJsonApi and
 * postMultipartMapApi turn a bean into a JSON string via setParams and wrap it as a request body.
 * They pass the resulting Observable to HTTP_Request, which subscribes the caller's listener() and
 * error() actions.
 */
package com.dratavio.firstsecretary.http.api.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratavio.firstsecretary.factory.JsonConverterFactory;
import com.dratavio.firstsecretary.http.api.ApiManagerService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 网络请求管理类
 */

public class HTTPManager {

    private static volatile HTTPManager httpRequest; //网络请求类
    /**
     * Media type for the body built in postJsonApi.
     */
    public static final MediaType MyJSON = MediaType.parse("application/json; charset=utf-8");
    private ApiManagerService apiManager; //网络请求管理类
    private OkHttpClient httpClient; //网络请求客户端

    private static final String ENDPOINT = "https://api.service.example";

    //初始化retrofit
    private Retrofit initRetrofit() {
        httpClient = new OkHttpClient();

        return new Retrofit.Builder()
                .baseUrl(ENDPOINT)
                .addConverterFactory(JsonConverterFactory.create())//特殊
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(httpClient)
                .build();
    }

    private HTTPManager() {
        apiManager = initRetrofit().create(ApiManagerService.class);
    }

    /**
     * Uses double-checked locking on the volatile field: the unlocked check skips the lock once
     * the instance exists, and the second check inside the lock stops two threads from each
     * creating a Retrofit.
     */
    public static HTTPManager getSingleton() {

        if (httpRequest == null) {
            synchronized (HTTPManager.class) {
                if (httpRequest == null) {
                    httpRequest = new HTTPManager();
                }
            }
        }
        return httpRequest;
    }

    //设置params，返回String类型
    private String setParams(JSON par) {
        // A null bean gives "{}"; otherwise the JSON text is reparsed and copied into a fresh
        // object, e.g. a bean with name "a" gives {"name":"a"}.
        JSONObject params = new JSONObject();
        if (par != null) {
            params.putAll(JSONObject.parseObject(par.toString().trim()));
        }
        return params.toString().trim();
    }

    /**
     * 网络请求
     *
     * @param observable 接口
     * @param i          处理结果
     */
    public void HTTP_Request(Observable<org.json.JSONObject> observable, HTTPInterface i) {
        // Results and errors are observed on the Android main thread, so the HTTPInterface
        // callbacks run there.
        observable
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(i.listener(), i.error());
    }

    /**
     * 提交表单（字符串,单张图片）
     * @param par : bean
     * @param file ：图片
     */
    public void postMultipartMapApi(String api,File file,Object par ,HTTPInterface i){
        JSON params = (JSON) JSON.toJSON(par);
        Map<String, RequestBody> map = new HashMap<>();

        //提交表单信息
        String request = setParams(params);
        //加密
        request = encryption(request);
        // The form JSON goes as a plain-text part named request.
        map.put("request", parseRequestBody(request));

        //提交图片
        if (file!=null){

            // A picture part is added only when a file is given, keyed by parseImageMapKey.
            map.put(parseImageMapKey("file",file.getName()), parseImageRequestBody(file));
        }
        HTTP_Request(apiManager.postMultipartMapApi(api, map), i);
    }

    /**
     * 提交json
     * @param par ： bean
     */
    public void postJsonApi(String api,Object par,HTTPInterface i) {
        JSON params = (JSON) JSON.toJSON(par);
        //提交json数据
        String request = setParams(params);
        //参数编码，以JSON的形式放在body中
        RequestBody requestBody = RequestBody.create(MyJSON, request);

        HTTP_Request(apiManager.postJsonApi(api, requestBody), i);

    }

    /**
     * 针对上传普通文字内容的一个转换过程
     */
    public RequestBody parseRequestBody(String info) {
        return RequestBody.create(MediaType.parse("text/plain"), info);
    }

    /**
     * 针对上传的图片内容的一个转换过程
     */
    public RequestBody parseImageRequestBody(File file) {
        return RequestBody.create(MediaType.parse("*/*"), file);
    }

    /**
     * 图片上传key
     */
    public String parseImageMapKey(String mapKey, String fileName) {
        // For mapKey "file" and file name "a.jpg" this gives file"; filename="a.jpg, which, once
        // wrapped in quotes as a part name, yields name="file"; filename="a.jpg".
        return mapKey + "\"; filename=\"" + fileName;
    }

    /**
     * 加密（目前原样返回）
     * @return 返回处理后的数据
     */
    public String encryption(String request) {

        // Returns the input unchanged; only postMultipartMapApi routes its string through here.
        return request;
    }
}
