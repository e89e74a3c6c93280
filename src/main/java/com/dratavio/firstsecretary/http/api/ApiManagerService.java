package com.dratavio.firstsecretary.http.api;

import org.json.JSONObject;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Url;
import rx.Observable;

/**
 * Retrofit 接口
 */
public interface ApiManagerService {

    //表单（字符串 + 文件）
    @Multipart
    @POST
    Observable<JSONObject> postMultipartMapApi(@Url String api, @PartMap Map<String, RequestBody> map);

    //json
    @POST
    Observable<JSONObject> postJsonApi(@Url String api, @Body RequestBody body);
}
