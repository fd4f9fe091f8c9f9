/*
 * Static entry points for the app's server calls. Each one builds a RetrofitDao, calls one
 * endpoint and passes the resulting stream through ComposeResponse.newCompose() before returning
 * it. Login and registration choose between account endpoints and device-based endpoints that add
 * the id from DeviceUuidFactory. The ad-config and download calls build a RetrofitConfig with
 * setBasicBuild turned off, while every other call uses RetrofitDao.build() with no config.
 */
package com.soldalin.game.manager;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.norrovex.adbase.model.ADStratifiedModel;
import com.soldalin.game.app.App;
import com.soldalin.game.app.Constant;
import com.soldalin.game.model.PayInfo;
import com.soldalin.game.model.Response;
import com.soldalin.game.model.UserResponseData;
import com.soldalin.game.network.RetrofitConfig;
import com.soldalin.game.network.RetrofitDao;
import com.soldalin.game.network.compose.ComposeResponse;
import com.soldalin.game.util.DeviceUuidFactory;
import com.soldalin.game.util.DownloadUtil;

import io.reactivex.Flowable;
import io.reactivex.Observable;

public class DataManager {


    /**
     * 一键登录
     *
     * @param ticket
     * @param otype
     * @return
     */
    public static Flowable<Response<Object>> login(String ticket, int otype, boolean useAccount) {
        // Ticket-based path: key and pwd are passed as null, and the caller's otype is forwarded
        // unchanged.
        return login(null, null, ticket, otype, useAccount);
    }


    /**
     * 用户登录
     *
     * @param key
     * @param pwd
     * @param useAccount 是否是用户登录 不是为imei登陆
     * @return
     */
    public static Flowable<Response<Object>> login(String key, String pwd, boolean useAccount) {
        // Key and password path: ticket is null and otype is fixed at 3.
        return login(key, pwd, null, 3, useAccount);
    }

    /**
     * 用户登录接口
     *
     * @param key
     * @param pwd
     * @param ticket
     * @param otype
     * @param useAccount
     * @return
     */
    private static Flowable<Response<Object>> login(String key, String pwd, String ticket, int otype, boolean useAccount) {

        // With useAccount true, the plain login endpoint is used. Otherwise loginImei receives the
        // same four values plus the device uuid from DeviceUuidFactory.
        if (useAccount)
            return RetrofitDao.build().login(key, pwd, ticket, otype).compose(ComposeResponse.newCompose()
            );
        else
            return RetrofitDao.build().loginImei(
                    key,
                    pwd,
                    ticket,
                    otype,
                    DeviceUuidFactory.getInstance().getDeviceUuid()
            ).compose(ComposeResponse.newCompose());
    }

    /**
     * 注册接口
     *
     * @param key
     * @param pwd
     * @return
     */
    public static Flowable<Response<UserResponseData>> register(boolean useAccount, String key, String pwd) {
        // Mirrors login: the account path sends only key and pwd, while the device path puts the
        // device uuid first.
        if (useAccount)
            return RetrofitDao.build().register(
                    key,
                    pwd
            ).compose(ComposeResponse.newCompose());
        else
            return RetrofitDao.build().registerImei(DeviceUuidFactory.getInstance().getDeviceUuid(),
                    key,
                    pwd
            ).compose(ComposeResponse.newCompose());
    }

    /**
     * 修改账号接口
     *
     * @param userName
     * @return
     */
    public static Flowable<Response<Object>> accountNickname(String userName) {
        return RetrofitDao.build().accountNickname(
                userName
        ).compose(ComposeResponse.newCompose());
    }

    /**
     * 账号注销
     *
     * @return
     */
    public static Flowable<Response<Object>> loginOff() {
        return RetrofitDao.build().loginOff(
                0
        ).compose(ComposeResponse.newCompose());
    }

    /**
     * 修改密码接口
     *
     * @param pwd
     * @param repwd
     * @return
     */
    public static Flowable<Response<Object>> accountPassword(String pwd, String repwd) {
        return RetrofitDao.build().accountPassword(
                pwd,
                repwd
        ).compose(ComposeResponse.newCompose());
    }

    /**
     * 购买VIP
     *
     * @return
     */
    public static Flowable<Response<PayInfo>> buyVip() {
        return RetrofitDao.build().buyVip(
                0
        ).compose(ComposeResponse.newCompose());
    }

    public static Flowable<Response<PayInfo>> VipRenew(String channelId) {
        return RetrofitDao.build().VipRenew(channelId).compose(ComposeResponse.newCompose());
    }

    /**
     * 购买金币
     *
     * @param prod_id
     * @return
     */
    public static Flowable<Response<PayInfo>> buyGold(String prod_id) {
        return RetrofitDao.build().buyGold(
                prod_id
        ).compose(ComposeResponse.newCompose());
    }

    /**
     * 打赏
     *
     * @param aid
     * @param amount
     * @param sid
     * @return
     */
    public static Flowable<Response<PayInfo>> authorReward(String aid, String amount, String sid) {
        // The DAO receives aid, sid, amount in that order, which differs from this method's own
        // order of aid, amount, sid. Callers must follow this method's signature, not the DAO's.
        return RetrofitDao.build().authorReward(
                aid,
                sid,
                amount
        ).compose(ComposeResponse.newCompose());
    }

    /**
     * 购买书籍
     *
     * @param spid     书籍id
     * @param channel channelId
     * @return
     */
    public static Flowable<Response<PayInfo>> buySubject(String spid, String channel) {
        return RetrofitDao.build().buySubject(spid, channel).compose(ComposeResponse.newCompose());
    }

    /**
     * 支付后续接口---验证是否支付成功
     *
     * @param orderId
     * @return
     */
    public static Flowable<Response<Object>> checkPaySuccess(String orderId) {
        return RetrofitDao.build().checkPaySuccess(orderId).compose(ComposeResponse.newCompose());
    }


    /**
     * 获取广告的配置
     *
     * @return
     */
    public static Flowable<Response<ADStratifiedModel>> getAdConfig(String token, String uuid, String cid) {
        // Only this call and downLine build the DAO from a custom config: here setBasicBuild is
        // off and request logging is on.
        RetrofitConfig retrofitConfig = new RetrofitConfig();
        retrofitConfig.setBasicBuild = false;
        retrofitConfig.needLog = true;
        // versionCode stays "1" when the package lookup throws or returns null, so the request is
        // still made with that fallback value.
        String versionCode = "1";
        Context context = App.getInstance().getApplicationContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info != null) {
                versionCode = String.valueOf(info.versionCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Platform and channel come from Constant.PLATFORM and App.CHANNEL and are sent along with
        // the caller's token, uuid and cid.
        return RetrofitDao.build(retrofitConfig)
                .getAdConfig(token, uuid, cid, Constant.PLATFORM, App.CHANNEL, versionCode)
                .compose(ComposeResponse.newCompose());

    }

    /**
     * 下载文图
     *
     * @param url
     * @return
     */
    public static Observable<DownloadUtil.DownDB> downLine(String url) {
        RetrofitConfig retrofitConfig = new RetrofitConfig();
        retrofitConfig.setBasicBuild = false;
        retrofitConfig.needLog = false;
        // Logging is off for this download. Each response body is mapped to a DownDB that carries
        // its byte stream and the source url, and the stream is handed on unread for the
        // subscriber to consume.
        return RetrofitDao.build(retrofitConfig).download(url)
                .map(body -> new DownloadUtil.DownDB(body.byteStream(), url));
    }

}
