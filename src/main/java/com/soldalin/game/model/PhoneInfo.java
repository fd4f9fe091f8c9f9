/*
 * Builds a device and app description for Gson. getData reads the package's version name and code,
 * a device UUID and build flags from Constant, then fills identifiers from getIMEI, getMac and
 * getCT into a PhoneInfo with a nested UserAgent. The static initializer must run before the
 * identifier getters, because it fills the three JoinPoint.StaticPart fields that getIMEI,
 * getMacMoreThanM and getMac hand to their aspects just before the matching platform call. getIMEI
 * and getMac catch failures and return an empty string, so a missing service or permission does
 * not stop getData. getCT stores its first result in SPUtils under the device UUID, so later calls
 * return the same value.
 */
package com.soldalin.game.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.soldalin.game.app.App;
import com.soldalin.game.app.Constant;
import com.soldalin.game.aspectjx.DeviceIdAspect;
import com.soldalin.game.aspectjx.Mac6Aspect;
import com.soldalin.game.aspectjx.MacAspect;
import com.soldalin.game.util.DeviceUuidFactory;
import com.soldalin.game.util.SPUtils;
import com.soldalin.game.util.SystemUtils;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PhoneInfo {

    @SerializedName("deviceId")
    public String deviceId;
    @SerializedName("userAgent")
    public UserAgent userAgent;

    public static PhoneInfo getData(){
        Context context = App.getInstance().getApplicationContext();
        PackageInfo info = null;
        // These defaults stay if getPackageInfo throws; the version code is carried as a string,
        // not an int.
        String version_name = "0.0.0";
        String version_code = "1";
        try {
            // A flags value of 0 asks for the basic package data only, which is enough for
            // versionName and versionCode.
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if(info != null) {
                version_name = info.versionName;
                version_code = String.valueOf(info.versionCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        PhoneInfo data = new PhoneInfo();
        // The same UUID is the SPUtils key that getCT uses, so both values stay tied to one device
        // identity.
        data.deviceId = DeviceUuidFactory.getInstance().getDeviceUuid();
        data.userAgent = new UserAgent();
        data.userAgent.logCocos = Constant.LOG_COCOS;
        data.userAgent.xhrLog = Constant.LOG_XHR;
        data.userAgent.isOnlineServer = Constant.IS_ONLINE_SERVER;
        // Always false when built here, whatever the server or Constant settings.
        data.userAgent.autoSwitchColor = false;
        data.userAgent.versionName = version_name;
        data.userAgent.versionCode = version_code;
        data.userAgent.publishTime = SystemUtils.getBuildTime();
        // apkRelease is the inverse of the debuggable check, so a debuggable build reports false.
        data.userAgent.apkRelease = !SystemUtils.isApkDebugable(App.getInstance());
        // ct is the first-seen time in epoch seconds, kept across launches.
        data.userAgent.ct = getCT();
        data.userAgent.imei = getIMEI();
        data.userAgent.mac = getMac();
        data.userAgent.isTest = Constant.IS_TEST;

        return data;
    }

    /**
     * Build, App and Constant values are copied into the field initializers when UserAgent is
     * constructed. getData sets the remaining fields except deviceDetailInfo and appMubanId, which
     * stay null here.
     */
    public static class UserAgent {
        @SerializedName("logCocos")
        public boolean logCocos;
        /**
         * The JSON key is "XhrLog" with a capital X, unlike the Java field name.
         */
        @SerializedName("XhrLog")
        public boolean xhrLog;
        @SerializedName("isOnlineServer")
        public boolean isOnlineServer;
        @SerializedName("autoSwitchColor")
        public boolean autoSwitchColor;
        @SerializedName("versionName")
        public String  versionName;
        @SerializedName("versionCode")
        public String  versionCode;
        @SerializedName("androidSDKVersion")
        public int     androidSDKVersion = Build.VERSION.SDK_INT;
        @SerializedName("sysVersion")
        public String   sysVersion = Build.VERSION.RELEASE;
        @SerializedName("manufacturer")
        public String   manufacturer = Build.MANUFACTURER;
        @SerializedName("phoneModel")
        public String   phoneModel = Build.MODEL;
        @SerializedName("channel")
        public String   channel = App.CHANNEL;
        @SerializedName("cid")
        public String   cid = App.CID;
        @SerializedName("apiVer")
        public int   apiVer = Constant.APIVER;

        @SerializedName("isTest")
        public boolean isTest;

        @SerializedName("apkRelease")
        public boolean apkRelease;
        @SerializedName("imei")
        public String imei;
        @SerializedName("mac")
        public String mac;
        @SerializedName("publishTime")
        public String publishTime;
        @SerializedName("minXhrSDKVersion")
        public int minXhrSDKVersion = 9;
        @SerializedName("deviceDetailInfo")
        public DeviceDetailInfo deviceDetailInfo;
        @SerializedName("appMubanId")
        public String appMubanId;

        /**
         * Serialized as createTime, although the Java field is named ct.
         */
        @SerializedName("createTime")
        public String ct;


    }

    /**
     * Each descriptor is null until the static block runs, and is shared by every call to the
     * getter that uses it.
     */
    private static JoinPoint.StaticPart tjpGetDeviceId;
    private static JoinPoint.StaticPart tjpGetMacAddress;
    private static JoinPoint.StaticPart tjpGetHardwareAddress;

    private static void initJoinPoints(){
        // The three descriptors stand for TelephonyManager.getDeviceId, WifiInfo.getMacAddress,
        // and NetworkInterface.getHardwareAddress, which declares SocketException and returns
        // byte[].
        Factory factory = new Factory("PhoneInfo.java", PhoneInfo.class);
        tjpGetDeviceId = factory.makeSJP("method-call", factory.makeMethodSig("1", "getDeviceId", "android.telephony.TelephonyManager", "", "", "", "java.lang.String"), 148);
        tjpGetMacAddress = factory.makeSJP("method-call", factory.makeMethodSig("1", "getMacAddress", "android.net.wifi.WifiInfo", "", "", "", "java.lang.String"), 168);
        tjpGetHardwareAddress = factory.makeSJP("method-call", factory.makeMethodSig("1", "getHardwareAddress", "java.net.NetworkInterface", "", "", "java.net.SocketException", "[B"), 185);

    }
    static {
        // Runs when the class loads, so the descriptors are set before any static getter can use
        // them.
        initJoinPoints();
    }
    public static String getIMEI() {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            // The join point has no this object because the method is static; the TelephonyManager
            // is its target. A null manager or an exception from the aspect reaches the catch and
            // yields "".
            JoinPoint joinPoint = Factory.makeJP(tjpGetDeviceId, null, tm);
            DeviceIdAspect.aspectOf().beforeMethodCall(joinPoint);
            imei = SystemUtils.encryptMD5Str(tm.getDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
            imei = "";
        }
        return imei;
    }

    public static String getMac() {
        String mac = "";
        Context context = App.getInstance().getApplicationContext();
        try {
            // 如果是6.0以上，先尝试那Mac方式是否可以获取到，不可以再使用之前的方式尝试
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mac = getMacMoreThanM(context);
                if (!TextUtils.isEmpty(mac)) {
                    return mac;
                }
            }

            // Reached below API 23, or when the interface scan finds no wlan0 address. A failure
            // here is swallowed by the Throwable catch, which returns "".
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) {
                JoinPoint joinPoint = Factory.makeJP(tjpGetMacAddress, null, info);
                Mac6Aspect.aspectOf().beforeMethodCall(joinPoint);
                return info.getMacAddress();
            }
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * Walks every network interface, formats each non-empty hardware address, and returns only the
     * one whose name is wlan0. It returns "" when no such interface has an address or when
     * enumeration throws SocketException.
     */
    private static String getMacMoreThanM(Context context) {
        try {
            for(Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces(); interfaces.hasMoreElements();) {
                NetworkInterface intf = interfaces.nextElement();

                // A join point is built and passed to the aspect for each interface, before its
                // address is read.
                JoinPoint joinPoint = Factory.makeJP(tjpGetHardwareAddress, null, intf);
                MacAspect.aspectOf().beforeMethodCall(joinPoint);
                byte[] bytes = intf.getHardwareAddress();
                if(bytes == null || bytes.length == 0) {
                    continue;
                }

                StringBuilder builder = new StringBuilder();
                for(byte b : bytes) {
                    // Each byte becomes two uppercase hex digits and a colon. For example, bytes
                    // 0x0A and 0xFF give "0A:FF:" here, and the trailing colon is removed below.
                    builder.append(String.format("%02X:", b));
                }

                // Removes the final colon. The builder is always non-empty at this point, since
                // empty addresses were skipped above.
                if(builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                String data = builder.toString();

                // 只取 wlan0 网卡的地址
                if(intf.getName().equals("wlan0")) {
                    return data;
                }
            }
        } catch (SocketException ex){}

        return "";
    }

    /**
     * On the first call it stores the current time in whole seconds as a string under the device
     * UUID, then returns it. For example, 1234567 ms gives "1234". Later calls return the stored
     * string unchanged.
     */
    private static String getCT() {
        String time;
        String key = DeviceUuidFactory.getInstance().getDeviceUuid();
        time = SPUtils.getInstance().getString(key);
        if (TextUtils.isEmpty(time)) {
            time = System.currentTimeMillis() / 1000 + "";
            SPUtils.getInstance().putString(key, time);
        }
        return time;
    }
}
