/*
 * Declares the HTTP endpoints as Retrofit methods. Every method except download posts form-encoded
 * fields to a path relative to the base URL and returns an RxJava Flowable of the Response
 * wrapper. The streaming download takes a full address through @Url and returns an Observable of
 * the raw body. Implementations come from Retrofit.create in RetrofitDao, whose interceptor can
 * append shared parameters such as platform, versions, device data and the token, so those fields
 * do not appear in these signatures.
 */
package com.soldalin.game.network;

import com.norrovex.adbase.model.ADStratifiedModel;
import com.soldalin.game.model.PayInfo;
import com.soldalin.game.model.Response;
import com.soldalin.game.model.UserInfo;
import com.soldalin.game.model.UserResponseData;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {
    /**
     * 获取应用配置
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Response<UserInfo>> getAppConfig(@Field("test") int test);

    /**
     * 获取广告配置
     */
    @FormUrlEncoded
    @POST("color/ad/getAdConfig")
    Flowable<Response<ADStratifiedModel>> getAdConfig(@Field("token") String token,
                                                      @Field("uuid") String uuid,
                                                      @Field("cid") String cid,
                                                      @Field("platform") String platform,
                                                      @Field("channel") String channel,
                                                      @Field("appversion") String appversion);

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("color/color/login")
    Flowable<Response<Object>> login(@Field("account") String account,
                                     @Field("password") String password,
                                     @Field("code") String code,
                                     @Field("login_type") int loginType);
    /**
     * Posts to the same path as login with an extra imei field; both variants send login_type, so
     * the caller chooses the login mode.
     */
    @FormUrlEncoded
    @POST("color/color/login")
    Flowable<Response<Object>> loginImei(@Field("account") String account,
                                     @Field("password") String password,
                                     @Field("code") String code,
                                     @Field("login_type") int loginType,
                                     @Field("imei") String imei);
    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("color/color/accountRegister")
    Flowable<Response<UserResponseData>> register( @Field("account") String account,
                                     @Field("password") String password);


    @FormUrlEncoded
    @POST("color/color/accountRegister")
    Flowable<Response<UserResponseData>> registerImei(@Field("imei") String imei,@Field("account") String account,
                                                   @Field("password") String password);

    /**
     * 注销
     */
    @FormUrlEncoded
    @POST("color/color/logout")
    Flowable<Response<Object>> loginOff(@Field("test") int test);


    /**
     * 订阅作品
     */
    @FormUrlEncoded
    @POST("color/colorSubject/buySubject")
    Flowable<Response<PayInfo>> buySubject(@Field("sid") String sid,
                                           @Field("amount") String amount);


    /**
     * 下载
     * @param url
     */
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);
    /**
     * 打赏
     */
    @FormUrlEncoded
    @POST("color/colorSubject/authorReward")
    Flowable<Response<PayInfo>> authorReward(@Field("aid") String aid,
                                             @Field("sid") String sid,
                                             @Field("amount") String amount);

    /**
     * 购买vip
     */
    @FormUrlEncoded
    @POST("color/color/buyVip")
    Flowable<Response<PayInfo>> buyVip(@Field("test") int test);

    /**
     * vip续费
     */
    @FormUrlEncoded
    @POST("color/color/vipRenew")
    Flowable<Response<PayInfo>> VipRenew(@Field("type") String type);



    /**
     * 购买金币
     */
    @FormUrlEncoded
    @POST("color/color/buyGold")
    Flowable<Response<PayInfo>> buyGold(@Field("gold_type") String gold_type);


    /**
     * 用订单号去访问服务器，判断是否支付成功
     */
    @FormUrlEncoded
    @POST("color/color/checkOrderSuccess")
    Flowable<Response<Object>> checkPaySuccess(@Field("order_no") String orderNo);

    /**
     * 修改昵称
     */
    @FormUrlEncoded
    @POST("color/color/updateNickname")
    Flowable<Response<Object>> accountNickname(@Field("nickname") String nickname);

    /**
     * 修改账号密码
     */
    @FormUrlEncoded
    @POST("color/color/updateAccountPassword")
    Flowable<Response<Object>> accountPassword(@Field("account") String account,
                                               @Field("password")String password);


}
