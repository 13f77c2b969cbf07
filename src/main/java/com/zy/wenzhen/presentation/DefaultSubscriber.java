/*
 * Base RxJava subscriber that splits failures in two: an HTTP error response has its error body
 * parsed into HttpErrorInfo and goes to onHttpError, while every other throwable goes to
 * onNetError. Subclasses supply onNext and both hooks.
 */
package com.zy.wenzhen.presentation;

import com.zy.common.http.HttpErrorInfo;
import com.zy.common.http.ResponseErrorUtils;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

/**
 * 将HTTP错误和网络错误分别分发给子类处理
 */
public abstract class DefaultSubscriber<T> extends Subscriber<T> {
    /**
     * Left empty, so a subclass needs only onNext and the two error hooks.
     */
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // The error body of the failed response is converted by ResponseErrorUtils into
            // HttpErrorInfo before it reaches the subclass.
            HttpErrorInfo httpErrorInfo = ResponseErrorUtils.errorUtils(httpException.response().errorBody(),
                    HttpErrorInfo.class);
            onHttpError(httpErrorInfo);
        } else {
            onNetError(e);
        }
    }

    protected abstract void onHttpError(HttpErrorInfo errorInfo);

    protected abstract void onNetError(Throwable throwable);
}
