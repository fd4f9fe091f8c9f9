/*
 * Shows short or long Android toasts using App.getInstance() as context, from raw text, a string
 * resource id or an ErrorThrowable whose msg field becomes the text. Every short variant ends in
 * the Context overload, while the long variants build their own toast.
 */
package com.soldalin.game.util;

import android.content.Context;
import android.widget.Toast;

import com.soldalin.game.app.App;
import com.soldalin.game.network.exception.ErrorThrowable;

/**
 * Toast 提示，需在主线程调用
 */
public class ToastUtil {

    public static void showToast(String msg) {
        showToast(App.getInstance(), msg);
    }

    public static void showToast(int resId) {
        showToast(App.getInstance().getString(resId));
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(ErrorThrowable errorThrowable) {
        showToast(errorThrowable.msg);
    }

    public static void showLongToast(String msg) {
        Toast.makeText(App.getInstance(), msg, Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(int resId) {
        showLongToast(App.getInstance().getString(resId));
    }
}
