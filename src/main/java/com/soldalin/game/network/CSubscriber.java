/*
 * Adapts a Reactive Streams subscriber so callers implement two callbacks. Each emitted item goes
 * to onSuccess, and every error is turned into an ErrorThrowable before onError(ErrorThrowable)
 * runs. Completion does nothing.
 */
package com.soldalin.game.network;

import com.soldalin.game.app.ReturnCode;
import com.soldalin.game.network.exception.ErrorThrowable;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * 改写subscricber 优化错误处理
 * @param <T>
 */
public abstract class CSubscriber<T> extends DisposableSubscriber<T> {
    public abstract void onSuccess(T result);

    public abstract void onError(ErrorThrowable error);

    /**
     * 出发操作可以写在这里
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onError(Throwable e) {
        // A null throwable becomes an unknown-error code with empty text. An ErrorThrowable passes
        // through unchanged. Anything else becomes a network-error code carrying the exception's
        // message.
        if(e == null){
            onError(new ErrorThrowable(ReturnCode.CODE_ERROR_UNKNOWN, ""));
        }else if(e instanceof ErrorThrowable){
            onError((ErrorThrowable) e);
        }else{
            onError(new ErrorThrowable(ReturnCode.CODE_ERROR_NETWORK,e.getMessage()));
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }
}
