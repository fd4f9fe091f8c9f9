/*
 * Sends analytics events to an SLS log store through one shared LOGClient. The first getInstance()
 * call builds that client with timeout, concurrency, retry and network settings. Each addLog call
 * then packs the event, its value, user, channel, version and device fields into one Log in its
 * own LogGroup, and uploadLog posts it asynchronously. Results only reach the Timber debug log, so
 * callers never learn whether an upload succeeded.
 */
package com.soldalin.game.manager;

import android.os.Build;
import android.text.TextUtils;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.Log;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;
import com.google.gson.Gson;
import com.soldalin.game.app.App;
import com.soldalin.game.util.SystemUtils;
import timber.log.Timber;

public class AliLogManager {

    public static final String FEEDBACK = "feedback";

    private LOGClient logClient;

    /**
     * The endpoint can be overridden by the sls.endpoint system property, which is read once when
     * the singleton is built.
     */
    private String endpoint = System.getProperty("sls.endpoint", "http://cn-shenzhen.log.aliyuncs.com");
    private String project = "YOUR_LOG_PROJECT";
    private String logStore = "nginx-ingress";

    private static final String DIVIDE = "|";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile AliLogManager manager;

    private AliLogManager() {

        PlainTextAKSKCredentialProvider credentialProvider = new PlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID",
                "YOUR_ACCESS_KEY_SECRET");
        ClientConfiguration config = new ClientConfiguration();
        config.setConnectionTimeout(15 * 1000); // 连接超时
        config.setSocketTimeout(15 * 1000); // socket超时
        config.setMaxConcurrentRequest(5); // 最大并发请求数
        config.setMaxErrorRetry(2); // 失败后最大重试次数
        config.setCachable(true);
        config.setConnectType(ClientConfiguration.NetworkPolicy.WIFI_ONLY);
        // The client is bound to the application context from App, so App must be initialised
        // before the first getInstance call.
        logClient = new LOGClient(App.getInstance(), endpoint, credentialProvider, config);
    }

    public static AliLogManager getInstance() {
        if (manager == null) {
            synchronized (AliLogManager.class) {
                if (manager == null) {
                    manager = new AliLogManager();
                }
            }
        }
        return manager;
    }

    /**
     * Both callbacks only write a Timber line. An exception thrown while building or queuing the
     * request is caught and printed, so it never reaches the caller.
     */
    private void uploadLog(LogGroup logGroup) {
        try {
            PostLogRequest request = new PostLogRequest(project, logStore, logGroup);
            logClient.asyncPostLog(request, new CompletedCallback<PostLogRequest, PostLogResult>() {
                @Override
                public void onSuccess(PostLogRequest request, PostLogResult result) {
                    Timber.d("upload success");
                }

                @Override
                public void onFailure(PostLogRequest request, LogException exception) {
                    Timber.d("upload fail: " + exception.getErrorMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addLog(String event, String params) {
        addLog(event, "", params);
    }

    public void addLog(String event, int eventValue, String params) {
        // Converts the number to text, for example 3 becomes "3", so on this path the "ev" key is
        // always written, even for 0.
        addLog(event, eventValue + "", params);
    }

    /**
     * Builds exactly one Log per call in a fresh LogGroup. A null or empty eventValue leaves the
     * "ev" key out entirely.
     */
    public void addLog(String event, String eventValue, String params) {
        LogGroup logGroup = new LogGroup();
        Log log = new Log();
        log.PutContent("e", event);  // 事件ID
        if (!TextUtils.isEmpty(eventValue)) {
            log.PutContent("ev", eventValue);  // 事件内部
        }
        // When no user is logged in, uid, ct and fu all fall back to "0".
        log.PutContent("uid", UserManager.getInstance().isLogin() ? UserManager.getInstance().getUserInfo().uuid : "0");   // 用户id
        log.PutContent("ct", UserManager.getInstance().isLogin() ? UserManager.getInstance().getUserInfo().create_time : "0"); // 创建用户id时时间
        log.PutContent("fu", UserManager.getInstance().isLogin() ? UserManager.getInstance().getUserInfo().uuid : "0"); // 自己的Id
        log.PutContent("wxscene", App.CHANNEL);
        log.PutContent("v", SystemUtils.getVersionName());
        // Joins maker, model and OS release with "|", giving a value of the form maker|model|13.
        log.PutContent("useragent", Build.MANUFACTURER + DIVIDE + Build.MODEL
                + DIVIDE + Build.VERSION.RELEASE);
        log.PutContent("gameid", "gnandroid_mlts");
        log.PutContent("p", params);    // 事件参数
        // The JSON dump of the fields is made with a new Gson on each call, only for the debug
        // log, before the upload is queued.
        Timber.d("log: " + new Gson().toJson(log.GetContent()));
        logGroup.PutLog(log);
        uploadLog(logGroup);
    }

}
