/*
 * Requests an app key through ApiService.getAppKeyRx on an IO thread and hands the result to
 * AppKeyCallback on the main thread. The callback gets the reply's data on code 0 and null
 * otherwise. AutoDispose ties the subscription to the activity's lifecycle, so if the activity
 * reaches its end event first, the request is disposed and the callback never runs.
 */
package com.bu.buboo.api;

import androidx.appcompat.app.AppCompatActivity;

import com.bu.buboo.bean.BaseBean;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.lang.ref.WeakReference;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import observer.ApiObserver;

public class AppKeyLoader {
    public static void fetchAppKey(AppCompatActivity activity, String key, AppKeyCallback callback) {
        try {
            WeakReference<AppCompatActivity> weakActivity = new WeakReference<>(activity);

            ApiClient.getInstance().create(ApiService.class)
                    .getAppKeyRx(key)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(weakActivity.get())))
                    .subscribe(new ApiObserver<BaseBean<String>>() {
                        @Override
                        public void onNext(BaseBean<String> baseBean) {
                            if (baseBean.getCode() == 0) {
                                callback.onResult(baseBean.getData());
                            } else {
                                callback.onResult(null); // 后端返回错误码
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // super.onError runs ApiObserver's own error handling before the
                            // caller is told of the failure with null.
                            super.onError(e);
                            callback.onResult(null);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(null); // 出现异常也通知调用方
        }
    }

    public interface AppKeyCallback {
        void onResult(String appKey); // null 表示失败
    }
}
