/*
 * Wraps the social share call so that every result shows a toast and is then passed on to the
 * caller's optional listener. A success reported less than 3000 ms after the share started is
 * shown as a failure.
 */
package com.soldalin.game;

import android.app.Activity;

import com.norrovex.socialcore.SocialComponent;
import com.norrovex.socialcore.callback.ResultListener;
import com.norrovex.socialcore.callback.ResultParams;
import com.norrovex.socialcore.model.ShareEntity;
import com.soldalin.game.util.ToastUtil;

/**
 * 分享统一处理
 */
public class ShareUtil {

    /**
     * Static and set on each share call, so starting a second share before the first returns moves
     * the timing point for both.
     */
    private static long shareStart;

    public static void share(Activity activity, String platformType, String funcName, ShareEntity shareEntity, ResultListener resultListener) {
        shareStart = System.currentTimeMillis();
        SocialComponent.getInstance().share(activity, platformType, funcName, shareEntity, resultParams -> {
            int errCode = resultParams.getErrCode();
            String toastText = "";
            switch (errCode) {
                case ResultParams.SUCCESS:
                    // Example: a success that arrives 2500 ms after the start shows "分享失败", while
                    // one after 3200 ms shows "分享成功".
                    if (System.currentTimeMillis() - shareStart < 3000) {
                        toastText = "分享失败";
                    } else {
                        toastText = "分享成功";
                    }
                    break;
                default:
                    toastText = "分享失败";
                    break;
            }
            ToastUtil.showToast(toastText);

            // The toast is shown first, and the caller's listener, if there is one, then gets the
            // unchanged result.
            if (resultListener != null) {
                resultListener.onResult(resultParams);
            }
        });
    }
}
