/*
 * Converts a Retrofit response body into an org.json JSONObject by reading the whole body as text;
 * invalid JSON yields null instead of an exception.
 */
package com.dratavio.firstsecretary.factory;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

final class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            return (T) new JSONObject(value.string());
        } catch (JSONException e) {
            return null;
        }
    }
}
