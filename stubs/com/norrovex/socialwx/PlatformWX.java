// Stand-in for the WeChat sign-in and share service: answers at once, as if the user agreed.
package com.norrovex.socialwx;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.norrovex.socialcore.callback.ResultListener;
import com.norrovex.socialcore.callback.ResultParams;
import com.norrovex.socialcore.model.ShareEntity;
import com.norrovex.socialcore.platform.IPlatform;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PlatformWX implements IPlatform {

    /** The signed-in WeChat user of this run; the local server accepts codes starting with "wx_". */
    private static final String USER = UUID.randomUUID().toString();

    @Override
    public void login(Activity activity, String funcName, ResultListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("wx_login_code", "wx_" + USER);
        answer(listener, new ResultParams(ResultParams.SUCCESS, "授权成功", map));
    }

    @Override
    public void share(Activity activity, String funcName, ShareEntity entity, ResultListener listener) {
        answer(listener, new ResultParams(ResultParams.SUCCESS, "分享成功", new HashMap<String, Object>()));
    }

    private static void answer(ResultListener listener, ResultParams params) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(params));
    }
}
