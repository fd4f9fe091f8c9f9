/*
 * Builds ApiService instances. Each static factory makes a new RetrofitDao, which sets up an
 * OkHttp client with ten-second connect, write and read timeouts. Depending on RetrofitConfig, it
 * adds a logging interceptor and an interceptor that appends common app, device and token
 * parameters, then wraps the client in Retrofit with Gson conversion and RxJava 2 call adapters.
 * Nothing is shared between factory calls, so each call produces its own client and proxy.
 */
package com.soldalin.game.network;

import android.os.Build;
import android.text.TextUtils;

import com.soldalin.game.app.App;
import com.soldalin.game.app.Constant;
import com.soldalin.game.manager.UserManager;
import com.soldalin.game.model.UserInfo;
import com.soldalin.game.util.SystemUtils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitDao {
    private Retrofit mRetrofit;
    private ApiService apiService;

    /**
     * Uses the default base URL and a default config, so both interceptors are installed.
     */
    public static ApiService build() {
        return new RetrofitDao(null, null).getApiService();
    }

    public static ApiService build(RetrofitConfig config) {
        return new RetrofitDao(null, config).getApiService();
    }
    /**
     * A null or empty url falls back to the default base address.
     */
    public static ApiService buildUrl(String url) {
        return new RetrofitDao(url, null).getApiService();
    }


    private RetrofitDao(String baseUrl, RetrofitConfig config) {
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = getBaseUrl();
        }
        init(baseUrl, GsonConverterFactory.create(), config, getBuilder());
    }

    private void init(String httpurl, Converter.Factory factory, RetrofitConfig config,
                      IBuildPublicParams ibpp) {
        // A null config means both switches stay true.
        if (config == null) {
            config = new RetrofitConfig();
        }
        if (mRetrofit == null) {
            OkHttpClient.Builder okBuilder = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS);
            // The interceptor is registered at level NONE, so requests pass through it without
            // output unless that level is raised.
            if (config.needLog) {
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor().
                        setLevel(HttpLoggingInterceptor.Level.NONE);
                okBuilder.addInterceptor(logging);
            }
            // The addParam values are computed once, here, when this client is built. The token is
            // looked up inside the callback, so it reflects UserManager at the moment the
            // interceptor calls it.
            if (config.setBasicBuild) {
                BasicParamsInterceptor basicParamsInterceptor = ibpp.getBasicParamsBuilder().build();
                okBuilder.addInterceptor(basicParamsInterceptor);
            }
            OkHttpClient client = okBuilder.build();
            // Retrofit refuses a base URL whose path does not end in a slash; the default address
            // ends in one, and a custom url passed to buildUrl must too.
            mRetrofit = new Retrofit.Builder().baseUrl(httpurl)
                    .addConverterFactory(factory)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(client)
                    .build();
        }

    }

    private interface IBuildPublicParams {
        BasicParamsInterceptor.Builder getBasicParamsBuilder();
    }

    /**
     * Creates the proxy on the first call and reuses it within this instance; because each factory
     * call makes a new instance, one proxy is created per build.
     */
    private ApiService getApiService() {
        if (apiService == null) {
            synchronized (ApiService.class) {
                apiService = mRetrofit.create(ApiService.class);
            }
        }
        return apiService;
    }

    private IBuildPublicParams getBuilder() {
        return new IBuildPublicParams() {
            @Override
            public BasicParamsInterceptor.Builder getBasicParamsBuilder() {
                BasicParamsInterceptor.Builder builder = new BasicParamsInterceptor.Builder();
                builder.setDynamicParams(new BasicParamsInterceptor.BasicDynamicParams() {
                    @Override
                    public void onAddDynamicParams(Map<String, String> params) {
                        UserInfo userInfo = UserManager.getInstance().getUserInfo();
                        // The token is added only when UserManager holds user info with a
                        // non-empty token; otherwise the request is sent without that key.
                        if (userInfo != null && !TextUtils.isEmpty(userInfo.token)) {
                            params.put("token", userInfo.token);
                        }
                    }
                });
                builder.addParam("platform", Constant.PLATFORM);
                builder.addParam("sys", Constant.SYS);
                builder.addParam("apiversion", String.valueOf(Constant.APIVER));
                builder.addParam("apk_channel",App.CHANNEL);
                // Concatenating with an empty string turns the numeric version code into text.
                builder.addParam("appversion", "" + SystemUtils.getVersionCode());
                builder.addParam("phone_sys", Build.VERSION.RELEASE); //系统版本
                builder.addParam("phone_sdk", String.valueOf(Build.VERSION.SDK_INT)); //系统SDK版本
                builder.addParam("phone_manufacturer", Build.MANUFACTURER); //手机制造商
                builder.addParam("phone_model", Build.MODEL); //手机型号
                builder.addParam("phone_product", Build.PRODUCT); //产品名
                builder.addParam("phone_hardware", Build.HARDWARE); //硬件名
                return builder;
            }
        };
    }

    /**
     * The base address can be overridden with the api.base.url system property; otherwise the
     * built-in default is used.
     */
    private String getBaseUrl() {
        return System.getProperty("api.base.url", "https://api.example/mlts/");
    }

}
