/*
 * Builds one log record per ad event and posts it asynchronously to a remote log service.
 * sendADLog merges, in rising priority, the stored user info, the listener's common params and the
 * fixed ad fields with the three price totals, drops null values and posts a group holding that
 * one record. The client is created lazily and reused until the endpoint property changes;
 * appendUserInfo, the user-info copy and client creation share the instance lock.
 */
package com.norrovex.adbase.helper;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.Log;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;
import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.builder.ADSDKBuilder;
import com.norrovex.adbase.builder.HelperBuilder;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.util.ADLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告日志：每条平台日志带上用户信息和监听提供的公共参数，发往日志服务
 */
public class HelperManager {

    private static final String TAG = "STARRY-AD-HELPER";
    private static final HelperManager INSTANCE = new HelperManager();

    /**
     * Must be registered before the first ad log, since sendADLog calls it on every record.
     */
    private OnSendLogListener listener;
    private final Map<String, String> userInfo = new HashMap<>();
    private LOGClient logClient;
    private String logEndpoint;

    public static HelperManager getInstance() {
        return INSTANCE;
    }

    public void registerAliLogListener(OnSendLogListener listener) {
        this.listener = listener;
    }

    /**
     * 记下用户信息（uid、token、cid 等），之后的每条日志都带上
     */
    public synchronized void appendUserInfo(Map<String, String> info) {
        userInfo.putAll(info);
    }

    public void sendADLog(ADType adType, LogEntry entry) {
        ADSDKBuilder sdkBuilder = InitializeManager.getInstance().getSDKBuilder();
        HelperBuilder helperBuilder = sdkBuilder.getHelperBuilder();
        // Fetched outside the lock, so the listener's work does not hold up appendUserInfo.
        Map<String, String> params = listener.asyncAllParams();
        Map<String, String> map;
        synchronized (this) {
            // Copy under the lock so the merge below cannot run while appendUserInfo changes the
            // map.
            map = new HashMap<>(userInfo);
        }
        // Later puts override earlier ones: a listener param named "type" or "channel" is replaced
        // by the SDK's own value.
        map.putAll(params);
        map.put("e", entry.logKey.getValue());
        map.put("type", adType.name());
        map.put("vendor", entry.vendorType);
        map.put("posId", entry.posId);
        // Always written, as "0" when setCode was never called on the entry.
        map.put("code", String.valueOf(entry.code));
        map.put("msg", entry.msg);
        map.put("channel", sdkBuilder.getApkChannel());
        map.put("val", ADPriceUtils.getAdSingleTotalPrice());
        map.put("tval", ADPriceUtils.getAdTotalPrice());
        map.put("dval", ADPriceUtils.getAdDailyPrice());
        Log log = new Log();
        for (Map.Entry<String, String> item : map.entrySet()) {
            // Null values, such as an unset posId or msg, are left out of the record.
            if (item.getValue() != null) {
                log.PutContent(item.getKey(), item.getValue());
            }
        }
        LogGroup logGroup = new LogGroup();
        logGroup.PutLog(log);
        // Fire and forget: success does nothing and a failure is only logged, with no retry here
        // beyond the client's own.
        getLogClient().asyncPostLog(new PostLogRequest(helperBuilder.getProject(), helperBuilder.getLogStore(), logGroup),
                new CompletedCallback<PostLogRequest, PostLogResult>() {
                    @Override
                    public void onSuccess(PostLogRequest request, PostLogResult result) {
                    }

                    @Override
                    public void onFailure(PostLogRequest request, LogException exception) {
                        ADLog.e(TAG, "ad log failed " + exception.getErrorMessage());
                    }
                });
    }

    /**
     * 日志服务地址取自设置 sls.endpoint；地址变了就换新的客户端
     */
    private synchronized LOGClient getLogClient() {
        String endpoint = System.getProperty("sls.endpoint", "http://cn-shenzhen.log.aliyuncs.com");
        // A new client is built on first use, or when sls.endpoint now differs from the value the
        // current client was built with.
        if (logClient == null || !endpoint.equals(logEndpoint)) {
            ClientConfiguration config = new ClientConfiguration();
            // 15-second connect and socket timeouts, at most 5 parallel requests and 2 retries per
            // failed request.
            config.setConnectionTimeout(15 * 1000);
            config.setSocketTimeout(15 * 1000);
            config.setMaxConcurrentRequest(5);
            config.setMaxErrorRetry(2);
            PlainTextAKSKCredentialProvider credentialProvider = new PlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID",
                    "YOUR_ACCESS_KEY_SECRET");
            logClient = new LOGClient(InitializeManager.getInstance().getApplication(), endpoint, credentialProvider, config);
            logEndpoint = endpoint;
        }
        return logClient;
    }
}
