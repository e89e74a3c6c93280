/*
 * Sends a BaseModel as a JSON post through HTTPManager and routes each outcome to the View, tagged
 * with the request's api path so one View can tell concurrent requests apart. Successful data is
 * turned into the class named by beanType before it is delivered.
 */
package com.dratavio.firstsecretary.presenter;

import com.alibaba.fastjson.JSON;
import com.dratavio.firstsecretary.base.BaseModel;
import com.dratavio.firstsecretary.contract.AppContract;
import com.dratavio.firstsecretary.http.api.http.HTTPInterface;
import com.dratavio.firstsecretary.http.api.http.HTTPManager;

/**
 * 应用Presenter：发送请求，结果按接口路径交给 View
 */
public class AppPresenter extends AppContract.Presenter {

    @Override
    public void httpRequestPostApi(final BaseModel request) {
        // Kept final so every callback reports the path of its own request.
        final String api = request.getApi();
        HTTPManager.getSingleton().postJsonApi(api, request, new HTTPInterface() {
            @Override
            public void onStateSuccess(int state, String info, Object o) {
                mView.onSuccess(api, toBean(state, o, request.getBeanType()));
            }

            @Override
            public void onStateSuccessDataNull(String info) {
                mView.onSuccessNull(api, info);
            }

            @Override
            public void onError(Throwable e, String info) {
                mView.onShowMsg(api, info);
            }

            @Override
            public void onStateFinish() {
                // Runs as the finishing callback, so the View can hide its loading indicator for
                // this path.
                mView.onDismissLoading(api);
            }
        });
    }

    //state 0 对象，1 数组；没有 beanType 时原样返回
    private Object toBean(int state, Object o, String beanType) {
        if (beanType == null) {
            return o;
        }
        try {
            Class<?> type = Class.forName(beanType);
            // state 0 parses a single object and any other value a list. Example: beanType
            // "com.dratavio.firstsecretary.model.bean.LoginBean" with state 0 gives a LoginBean.
            // If the class is not found, the raw data is returned.
            return state == 0 ? JSON.parseObject(o.toString(), type) : JSON.parseArray(o.toString(), type);
        } catch (ClassNotFoundException e) {
            return o;
        }
    }
}
