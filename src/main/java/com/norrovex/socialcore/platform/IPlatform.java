/*
 * Contract for a share and login platform. share must be implemented, while login has a default
 * that reports failure.
 */
package com.norrovex.socialcore.platform;

import android.app.Activity;

import com.norrovex.socialcore.callback.ResultListener;
import com.norrovex.socialcore.callback.ResultParams;
import com.norrovex.socialcore.model.ShareEntity;

import java.util.HashMap;

/**
 * 一个分享/登录平台；不支持的操作回调失败
 */
public interface IPlatform {

    /**
     * The default calls the listener at once, on the caller's thread, with FAIL and an empty map.
     * activity and funcName are not used.
     */
    default void login(Activity activity, String funcName, ResultListener listener) {
        listener.onResult(new ResultParams(ResultParams.FAIL, "不支持登录", new HashMap<String, Object>()));
    }

    void share(Activity activity, String funcName, ShareEntity entity, ResultListener listener);
}
