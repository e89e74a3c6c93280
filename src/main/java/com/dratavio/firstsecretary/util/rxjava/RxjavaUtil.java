/*
 * Runs a UITask's doInUIThread on the Android main thread. The task is emitted through an
 * Observable whose delivery observeOn moves to AndroidSchedulers.mainThread(), and the subscriber
 * then calls the task.
 */
package com.dratavio.firstsecretary.util.rxjava;

import com.dratavio.firstsecretary.util.rxjava.bean.UITask;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RxjavaUtil {

    //在主线程执行任务
    public static <T> void doInUIThread(UITask<T> uiTask) {
        Observable.just(uiTask)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UITask<T>>() {
                    @Override
                    public void call(UITask<T> task) {
                        task.doInUIThread();
                    }
                });
    }
}
