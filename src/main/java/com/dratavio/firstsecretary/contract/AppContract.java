/*
 * Declares the view, presenter and model contract for requests: the presenter is typed on this
 * Model and View, sends a BaseModel through httpRequestPostApi and has an empty onStart; the model
 * builds a login BaseModel from an account and password.
 */
package com.dratavio.firstsecretary.contract;

import com.dratavio.firstsecretary.base.BaseModel;
import com.dratavio.firstsecretary.base.BasePresenter;
import com.dratavio.firstsecretary.base.BaseView;

/**
 * 契约类
 **/
public interface AppContract {
    interface View extends BaseView {

    }

    abstract class Presenter extends BasePresenter<Model, View> {

        @Override
        public void onStart() {

        }

        public abstract void httpRequestPostApi(BaseModel request);
    }

    abstract class Model extends BaseModel {

        public abstract BaseModel appInterface_login(String account, String password);



    }
}
