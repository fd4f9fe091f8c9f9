/*
 * Lists the shared preferences keys for install and agreement flags, ad and splash caches, and
 * device and price records. Keys are plain strings, so two constants with the same text would read
 * and write one stored value.
 */
package com.soldalin.game.app;

import com.soldalin.game.util.SystemUtils;

/**
 * SharePreferenceUtil 通行字.
 */

public interface SPConstant {


    /**
     * 是否第一次安装
     */
    String FIRST_INSTALL = "first_install";

    String USER_INFO = "key-user";


    /**
     * 广告信息,广告数据的缓存
     */
    String AD_CONFIG = "AD_CONFIG";

    /**
     * 开屏广告缓存
     */
    String SPLASH_AD = "splash_ad";

    /**
     * 开屏广告缓存
     */
    String NEW_SPLASH_AD = "new_splash_ad";

    /**
     * 开屏激励广告缓存
     */
    String SPLASH_VIDEO = "splash_video";

    /**
     * 开屏激励广告是否播放过
     */
    String SPLASH_VIDEO_HAS_PLAY = "splash_video_has_play";

    /**
     * 协议弹窗是否展示过
     */
    String AGREEMENT = "agreement";

    /**
     * 权限再次申请时间间隔
     */
    String PERMISSION_TIME_STEP = "PERMISSION_TIME_STEP";

    /**
     * 广告环境切换
     */
    String SP_AD_CHANGE = "sp_ad_change";

    String SP_AD_CHANGE_NEW = "sp_ad_change_new";


    /**
     * 广告展示信息
     */
    String AD_CLOSE = "adClose-" + SystemUtils.getVersionCode();

    /**
     * Like AD_CLOSE, this key ends with the version code, read when the interface initializes, so
     * a value saved under one version code is not found under another.
     */
    String PAY_CLOSE = "payClose-" + SystemUtils.getVersionCode();

    String ANDROID_IMEI = "android_imei";

    String CID_INFO = "key-cid-info";

    String AD_PRICE_TOTAL = "ad_price_total";

    String AD_PRICE = "ad_price";
    String AD_PRICE_SUBMIT = "ad_price_submit";

    //是否已经弹过通知栏弹窗
    String NOTIFY_DIALOG = "notify_dialog";

}
