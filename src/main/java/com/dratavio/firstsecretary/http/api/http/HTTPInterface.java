/*
 * Base class a caller extends to receive the outcome of one request sent through
 * HTTPManager.HTTP_Request. listener() unpacks the body's result.head status and info and
 * dispatches to success, empty-success or error. error() maps transport and parsing throwables
 * through EngineException. Each path ends in one of the result callbacks and then onStateFinish,
 * so a subclass can put its closing work there.
 */
package com.dratavio.firstsecretary.http.api.http;

import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;
import com.dratavio.firstsecretary.http.api.exception.EngineException;
import com.dratavio.firstsecretary.http.api.exception.HTTPException;
import com.dratavio.firstsecretary.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * HTTPInterface 接口
 */

public abstract class HTTPInterface {

    /**
     * 接口成功
     *
     * @param state 接口返回数据类型 0.Object  1.Array
     * @param info  服务器返回数据
     * @param o     数据（Object或Array）
     */
    public abstract void onStateSuccess(int state, String info, Object o);

    /*
    接口info成功状态，数据为null
     */
    public abstract void onStateSuccessDataNull(String info);

    /**
     * 接口错误
     *
     * @param e    错误（发生异常时返回）
     * @param info 错误信息
     */
    public abstract void onError(Throwable e, String info);

    /**
     * 如果必须执行的逻辑
     */
    public abstract void onStateFinish();

    /**
     * 处理返回结果
     */
    public Action1 listener() {
        // Expects a body shaped like {"result":{"head":{"status":1,"info":"..."},"data":...}};
        // onError from this path always gets a null throwable.
        return new Action1<JSONObject>() {
            @Override
            public void call(JSONObject response) {
                LogUtils.d(response);
                // An empty or whitespace-only string form counts as no data and ends in onError
                // with "无返回数据".
                if (response != null && !TextUtils.isEmpty(response.toString().trim())) {
                    try {
                        String resultmsg;
                        // A missing result, head, status or info throws JSONException, which is
                        // caught below and reported with its message.
                        JSONObject object = response.getJSONObject("result");
                        JSONObject head = object.getJSONObject("head");
                        int status = head.getInt("status");
                        String info = head.getString("info");
                        switch (status) {
                            case 0: //失败
                                onError(null, info);
                                break;
                            case 1: //成功
                                // If "data" is missing, this throws and goes to onError. If data
                                // is JSON null or a plain value, it counts as success with no data.
                                Object o = object.get("data");
                                if (o instanceof JSONObject) {
                                    // State 0 tells the callback that o is a JSONObject; state 1
                                    // below means a non-empty JSONArray.
                                    onStateSuccess(0, info, o);
                                } else if (o instanceof JSONArray) {
                                    JSONArray data = (JSONArray) o;
                                    // For example, data [] gives onStateSuccessDataNull, while
                                    // [{"id":1}] gives onStateSuccess with state 1.
                                    if (data == null || data.length() == 0 || o.toString().trim().equals("[]")) {
                                        onStateSuccessDataNull(info);
                                    } else {
                                        onStateSuccess(1, info, o);
                                    }
                                } else {
                                    onStateSuccessDataNull(info);
                                }
                                break;
                            default:
                                // Any status other than 0 or 1 gives an error text with the code
                                // in it, e.g. status 2 gives "错误码：2（未知状态）".
                                resultmsg = "错误码：" + status + "（未知状态）";
                                onError(null, resultmsg);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onError(null, e.getMessage());
                    }
                } else {
                    onError(null, "无返回数据");
                }
                // Runs after every outcome of the response path, including status 0 and parse
                // failures. The error() path calls it too.
                onStateFinish();
            }
        };
    }

    /**
     * 处理返回异常
     */
    public Action1<Throwable> error() {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                HTTPException ex = EngineException.handleException(throwable);
                // Passes the original throwable, not the mapped one, together with the mapped
                // text.
                onError(throwable, ex.message);
                // A toast failure is caught and logged so that onStateFinish below still runs.
                try {
                    ToastUtil.showCustomToast(ex.message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onStateFinish();
            }
        };
    }
}
