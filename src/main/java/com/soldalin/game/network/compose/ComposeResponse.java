/*
 * Supplies one RxJava transformer for API Flowables. It checks connectivity, runs upstream on the
 * io scheduler, turns a non-success code into ErrorThrowable, lets ResponseErrorHandle map errors,
 * and delivers results on the main thread.
 */
package com.soldalin.game.network.compose;

import com.soldalin.game.app.ReturnCode;
import com.soldalin.game.model.Response;
import com.soldalin.game.network.ResponseErrorHandle;
import com.soldalin.game.network.exception.ErrorThrowable;
import com.soldalin.game.network.exception.NoNetworkException;
import com.soldalin.game.util.NetworkUtils;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 请求在io线程执行、结果回到主线程；code != 1 转为 ErrorThrowable
 */
public class ComposeResponse {

    public static <T> FlowableTransformer<Response<T>, Response<T>> newCompose() {
        // defer runs the network check on every subscription, not once when the transformer is
        // applied. Both NoNetworkException and the ErrorThrowable raised in flatMap then pass
        // through onErrorResumeNext before observeOn moves delivery to the main thread.
        return upstream -> Flowable.defer(() -> NetworkUtils.isNetworkAvailable()
                ? upstream : Flowable.<Response<T>>error(new NoNetworkException()))
                .subscribeOn(Schedulers.io())
                .flatMap(response -> response.code != ReturnCode.CODE_SUCCESS
                        ? Flowable.<Response<T>>error(new ErrorThrowable(response.code, response.msg))
                        : Flowable.just(response))
                .onErrorResumeNext(ResponseErrorHandle.<Response<T>>errorResumeFunc())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
