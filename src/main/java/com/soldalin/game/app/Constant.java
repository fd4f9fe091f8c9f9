/*
 * Gathers app-wide build flags, server base addresses, agreement and privacy page locations and
 * third-party app ids as interface constants, which are implicitly public, static and final. The
 * two online page addresses end with a query value read from the clock once, when the interface is
 * first initialized.
 */
package com.soldalin.game.app;

public interface Constant {
    /**
     * These booleans are compile-time constants, so any code they guard is fixed when the app is
     * built.
     */
    boolean DEBUG = false;
    boolean IS_TEST = false;
    boolean IS_ONLINE_SERVER = true;
    boolean NO_ADS = false;
    String PLATFORM = "gnandroid";
    /**
     * HOST_URL holds the same address as SERVER_REAL, but they are separate constants, so editing
     * one leaves the other unchanged.
     */
    String HOST_URL = "https://server.example/app/";
    int APIVER = 1;
    String SYS = "android";

    boolean LOG_COCOS = false;
    boolean LOG_XHR = false;
    /**
     * 服务器配置正式服
     */
    String SERVER_REAL = "https://server.example/app/";

    /**
     * 服务器配置测试服
     */
    String SERVER_TEST = " https://test.example/app_dev/";

    String DEFAULT_WEB = "http://www.web.example/";


    /**
     * 注册协议
     */
    String AGREEMENT = "https://static.example/html/app/termsOfService.html?v=" + System.currentTimeMillis();
    /**
     * 隐私政策
     */
    String PRIVACY = "https://static.example/html/app/privacyPolicy.html?v=" + System.currentTimeMillis();
    /**
     * 注册协议
     */
    String AGREEMENT_LOCAL = "file:///android_asset/web/termsOfService.html";
    /**
     * 隐私政策
     */
    String PRIVACY_LOCAL = "file:///android_asset/web/privacyPolicy.html";

    String QQ_APPID = "YOUR_QQ_APPID";
    String WX_APPID = "YOUR_WX_APPID";
    String WB_APPID = "YOUR_WB_APPID";

    String XCX_KUAIYIN_APPID = "YOUR_XCX_KUAIYIN_APPID";

    String APPID_BUGLY = "YOUR_BUGLY_APPID";


}
