/*
 * OkHttp interceptor that rebuilds the form body of each request. It copies the original fields,
 * then appends the fixed params from the Builder and anything the dynamic callback adds, and sends
 * the new request down the chain. The Builder fills one interceptor instance and build returns it.
 */
package com.soldalin.game.network;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * 给每个表单请求加公共参数和动态参数（token）
 */
public class BasicParamsInterceptor implements Interceptor {

    /**
     * LinkedHashMap keeps insertion order, so common params are appended in the order addParam was
     * called.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private BasicDynamicParams dynamicParams;

    public interface BasicDynamicParams {
        void onAddDynamicParams(Map<String, String> params);
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Copies the fixed params for each request, so the dynamic callback can add to this map
        // without touching the shared one.
        Map<String, String> all = new LinkedHashMap<>(params);
        dynamicParams.onAddDynamicParams(all);
        FormBody body = (FormBody) request.body();
        FormBody.Builder builder = new FormBody.Builder();
        // Original fields are copied with addEncoded so that text already encoded is not encoded
        // again. Added params go through add, which encodes them.
        for (int i = 0; i < body.size(); i++) {
            builder.addEncoded(body.encodedName(i), body.encodedValue(i));
        }
        for (Map.Entry<String, String> entry : all.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        // Method and URL stay the same and only the body changes. Names are not merged, so a key
        // present in both sets is sent twice.
        return chain.proceed(request.newBuilder().method(request.method(), builder.build()).build());
    }

    public static class Builder {
        private final BasicParamsInterceptor interceptor = new BasicParamsInterceptor();

        public Builder addParam(String key, String value) {
            interceptor.params.put(key, value);
            return this;
        }

        public Builder setDynamicParams(BasicDynamicParams dynamicParams) {
            interceptor.dynamicParams = dynamicParams;
            return this;
        }

        public BasicParamsInterceptor build() {
            return interceptor;
        }
    }
}
