/*
 * Supplies a function with the shape Flowable.onErrorResumeNext expects. It maps any failure in
 * the chain to an ErrorThrowable holding a ReturnCode and user-facing text taken from the app's
 * string resources, so a CSubscriber further down receives it unchanged.
 */
package com.soldalin.game.network;

import com.google.gson.JsonParseException;
import com.soldalin.game.R;
import com.soldalin.game.app.App;
import com.soldalin.game.app.ReturnCode;
import com.soldalin.game.network.exception.ErrorThrowable;
import com.soldalin.game.network.exception.NoNetworkException;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.reactivestreams.Publisher;

import retrofit2.HttpException;

/**
 * 改变异常为友好文案
 */

public class ResponseErrorHandle {

    public static <T> Function<Throwable, ? extends Publisher<? extends T>> errorResumeFunc() {
        return new Function<Throwable, Publisher<? extends T>>() {
            @Override
            public Publisher<? extends T> apply(Throwable e) {
                // A Gson parse failure of the body gets CODE_FAIL, shown with the loading-error
                // text.
                if (e instanceof JsonParseException) {
                    return Flowable.error(new ErrorThrowable(ReturnCode.CODE_FAIL, App.getInstance().getString(R.string.loading_error_net)));
                }else if (e instanceof HttpException || e instanceof UnknownHostException
                        || e instanceof ConnectException  || e instanceof SocketTimeoutException) {
                    // HTTP status errors, unresolved hosts, refused connections and timeouts all
                    // collapse into one server-error message.
                    return Flowable.error(new ErrorThrowable(ReturnCode.CODE_FAIL, App.getInstance().getString(R.string.error_server_unknown)));
                } else if (e instanceof NoNetworkException) {
                    // Only this branch uses the network code, so callers can tell a missing
                    // connection from a failing server.
                    return Flowable.error(new ErrorThrowable(ReturnCode.CODE_ERROR_NETWORK, App.getInstance().getString(R.string.error_no_network)));
                } else if (e instanceof ErrorThrowable) {
                    // An already converted error is re-emitted as is, so its code and message
                    // survive a second pass through this function.
                    return Flowable.error(e);
                } else {
                    // Null input gets the localized unknown-error text. Otherwise toString keeps
                    // the class name, e.g. an IllegalStateException with text x becomes
                    // "java.lang.IllegalStateException: x".
                    String msg = e == null ? App.getInstance().getString(R.string.error_unknown) : e.toString();
                    return Flowable.error(new ErrorThrowable(ReturnCode.CODE_ERROR_UNKNOWN, msg));
                }
            }
        };
    }
}
