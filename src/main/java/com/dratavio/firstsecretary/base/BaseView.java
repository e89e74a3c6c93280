/*
 * View-side callbacks keyed by a methodCode, so implementers can tell which request a result or
 * message belongs to.
 */
package com.dratavio.firstsecretary.base;

/**
 * V,View层同一接口类，继承的子类声明抽象的提示方法，然后由子类自定义实现
 */
public interface BaseView {
    void onSuccess(String methodCode, Object data);

    void onSuccessNull(String methodCode, Object data);

    void onShowMsg(String methodCode, String msg);


    void onDismissLoading(String methodCode);


}
