package com.dratavio.firstsecretary.base;

/**
 * P,持有 Model 和 View，setVM 绑定后调用 onStart
 */
public abstract class BasePresenter<M, V> {
    public M mModel;
    public V mView;

    public void setVM(V v, M m) {
        this.mView = v;
        this.mModel = m;
        this.onStart();
    }

    public abstract void onStart();
}
