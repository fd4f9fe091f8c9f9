// Stand-in for the Weibo share service: answers at once, as if the share went through.
package com.norrovex.socialwb;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.norrovex.socialcore.callback.ResultListener;
import com.norrovex.socialcore.callback.ResultParams;
import com.norrovex.socialcore.model.ShareEntity;
import com.norrovex.socialcore.platform.IPlatform;

import java.util.HashMap;

public class PlatformWB implements IPlatform {

    @Override
    public void share(Activity activity, String funcName, ShareEntity entity, ResultListener listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onResult(new ResultParams(ResultParams.SUCCESS, "分享成功", new HashMap<String, Object>())));
    }
}
