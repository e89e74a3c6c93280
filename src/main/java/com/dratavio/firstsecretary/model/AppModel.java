/*
 * Builds BaseModel request descriptors, each setting the API path and the class name of the bean
 * expected back. Login also stores the account and password; the update check sets a null bean
 * type.
 */
package com.dratavio.firstsecretary.model;

import com.dratavio.firstsecretary.base.BaseModel;
import com.dratavio.firstsecretary.contract.AppContract;
import com.dratavio.firstsecretary.model.bean.LoginBean;

/**
 *  应用Model
 */

public class AppModel extends AppContract.Model {

    //登录
    @Override
    public BaseModel appInterface_login(String account, String password) {
        BaseModel call = new BaseModel();
        call.setBeanType(LoginBean.class.getName());
        call.setApi("appInterface!userLogin.action");
        call.setAccount(account);
        call.setPassword(password);

        return call;
    }

    //版本检测
    public BaseModel appInterface_update() {
        BaseModel call = new BaseModel();
        call.setBeanType(null);
        call.setApi("/VerC/new/");
        return call;
    }
}
