/*
 * Carries a value t into doInUIThread, which subclasses implement.
 */
package com.dratavio.firstsecretary.util.rxjava.bean;

//主线程任务，t 为任务数据
public abstract class UITask<T> {

    protected T t;

    public UITask(T t) {
        this.t = t;
    }

    public abstract void doInUIThread();
}
