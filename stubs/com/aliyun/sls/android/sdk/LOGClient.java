// Stand-in for the log service client SDK: posts each log group as JSON over HTTP to the endpoint;
// a group that fails is kept in the local cache when the configuration allows it.
package com.aliyun.sls.android.sdk;

import android.content.Context;

import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LOGClient {

    private final String endpoint;
    private final ClientConfiguration config;

    /**
     * Context and credential provider are ignored here; the public SDK client signs each request
     * with the given access key pair.
     */
    public LOGClient(Context context, String endpoint, PlainTextAKSKCredentialProvider credentialProvider,
                     ClientConfiguration config) {
        this.endpoint = endpoint;
        this.config = config;
    }

    public void asyncPostLog(PostLogRequest request, CompletedCallback<PostLogRequest, PostLogResult> callback) {
        String body = new Gson().toJson(request.logGroup);
        new Thread(() -> {
            try {
                post(request.logStore, body);
                callback.onSuccess(request, new PostLogResult());
            } catch (IOException e) {
                if (config.cachable) {
                    SLSDatabaseManager.getInstance().insert(endpoint, request.project, request.logStore, body);
                }
                callback.onFailure(request, new LogException(e.toString(), e));
            }
        }, "sls-post").start();
    }

    private void post(String logStore, String body) throws IOException {
        URL url = new URL(endpoint + "/logstores/" + logStore + "/shards/lb");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(config.connectionTimeout);
            connection.setReadTimeout(config.socketTimeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
        } finally {
            connection.disconnect();
        }
    }
}
