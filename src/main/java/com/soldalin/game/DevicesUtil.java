/*
 * Supplies device identifiers: getIdfa returns App's OAID when it is supported and non-empty,
 * otherwise getUniqueId, which tries the IMEI and then the Android ID. getAndroidId passes a
 * prebuilt join point to SecureAspect or DeviceIdAspect before each identifier read, and falls
 * back to the telephony device ID for the known-invalid Android ID. getUUID derives a UUID from
 * Build field lengths and the serial on its own. getUniqueId and getAndroidId never throw;
 * failures move to the next source or end in an empty string.
 */
package com.soldalin.game;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.soldalin.game.app.App;
import com.soldalin.game.aspectjx.DeviceIdAspect;
import com.soldalin.game.aspectjx.SecureAspect;
import com.soldalin.game.model.PhoneInfo;

import cz.msebera.android.httpclient.util.TextUtils;

import java.lang.reflect.Field;
import java.util.UUID;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 获取设备唯一标识符（IMEI优先，IMEI获取不到再获取AndroidID）
 */
public class DevicesUtil {
    /**
     * 获取设备idfa标识符
     * 如果手机支持oaid，就从sdk内部获取，否则从自己的包从来直接获取
     * @param context
     * @return idfaOAID
     */
    public static String getIdfa(Context context) {
        //手机是否支持oaid
        boolean supportOAID = App.isSupportOAID();
        //从sdk内部获取oald
        boolean oaidIsEmpty = TextUtils.isEmpty(App.getDeviceDetailInfo().oaid);
        // OAID is used only when it is supported and present; otherwise the IMEI/Android ID path
        // is used.
        if (!supportOAID || oaidIsEmpty) {
            //手机是否支持oaid 或者 从sdk内部获取oald为空，直接从自己的包里面获取
            return getUniqueId(context);
        } else {
            //从sdk内部获取idfa
            return App.getDeviceDetailInfo().oaid;
        }
    }

    /**
     * 获取设备俩两个id
     * imei为空，直接用android id作为唯一 id,防止有的手机 imei为空
     *
     * @param context
     * @return imei -- or -- androidId
     */
    @SuppressLint("MissingPermission")
    public static String getUniqueId(Context context) {
        // Stays empty only if the IMEI and the Android ID paths both yield nothing.
        String uniqueId = "";
        try {
            uniqueId = PhoneInfo.getIMEI();
            // An empty IMEI is treated like a failed read, not as a valid ID.
            if (TextUtils.isEmpty(uniqueId)) {
                uniqueId = getAndroidId(context);
            }
        } catch (Exception e) {
            // Any exception from the IMEI read also falls back to the Android ID.
            uniqueId = getAndroidId(context);
        }
        return uniqueId;
    }


    /**
     * Static descriptors built once in the static block and reused each time getAndroidId creates
     * a join point.
     */
    private static final JoinPoint.StaticPart getStringJoinPoint;
    private static final JoinPoint.StaticPart getDeviceIdJoinPoint;

    static {
        //哪个类的哪个函数被监听？这里监听DevicesUtil的getAndroidId()
        Factory factory = new Factory("DevicesUtil.java", DevicesUtil.class);
        //Settings.Secure.getString监听点的对象
        getStringJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig
                ("9", "getString", "android.provider.Settings$Secure", "android.content.ContentResolver:java.lang.String",
                        "resolver:name", "", "java.lang.String"), 68);
        //deviceId方法监听点的对象
        getDeviceIdJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1"
                , "getDeviceId", "android.telephony.TelephonyManager", "", "", "", "java.lang.String"), 70);
    }


    //获取AndroidId
    public static String getAndroidId(Context context) {
        try {
            ContentResolver resolver = context.getContentResolver();
            //处理Settings.Secure.getString监听点
            JoinPoint getStringJoinPoint_point = Factory.makeJP(getStringJoinPoint, null, null, resolver, Settings.Secure.ANDROID_ID);
            // The aspect gets the call's target arguments before the real Settings.Secure read
            // happens.
            SecureAspect.aspectOf().beforeMethodCall(getStringJoinPoint_point);
            @SuppressLint("HardwareIds")
            String androidId = android.provider.Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);
            //已知的无效ANDROID_ID，改用设备ID
            if ("9774d56d682e549c".equals(androidId)) {
                // Reached only for the invalid value named in the comment above.
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                //处理TelephonyManager.getDeviceId()的监听点
                JoinPoint getDeviceIdJoinPoint_point = Factory.makeJP(getDeviceIdJoinPoint, null, tm);
                // The device-ID aspect likewise runs before the real getDeviceId call.
                DeviceIdAspect.aspectOf().beforeMethodCall(getDeviceIdJoinPoint_point);
                androidId = tm.getDeviceId();
            }
            return androidId;
        } catch (Exception je) {
            // Every failure, including from the device-ID fallback, becomes an empty string.
            return "";
        }
    }

    public static String getUUID() {
        // The leading string makes each + a string append, so each field adds one digit: a BOARD
        // of length 12 adds "2", giving "352..." and 15 characters in total.
        String str = "35" + Build.BOARD.length() % 10 +
                Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 +
                Build.DEVICE.length() % 10 +
                Build.DISPLAY.length() % 10 +
                Build.HOST.length() % 10 +
                Build.ID.length() % 10 +
                Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10 +
                Build.TAGS.length() % 10 +
                Build.TYPE.length() % 10 +
                Build.USER.length() % 10;

        try {
            //保证每个设备id的唯一性
            Class<?> cls = Build.class;
            // The serial is read by reflection; a missing field or a null value throws and falls
            // to the catch.
            Field field = cls.getField("SERIAL");
            //serial是硬件序列号
            String serial = field.get(null).toString();
            // The digit string's hash fills the high 64 bits and the serial's hash the low 64
            // bits.
            return new UUID(str.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            // Without a serial the low bits are a fixed value, so devices with the same digit
            // string get the same UUID.
            return new UUID(str.hashCode(), -905839116).toString();
        }
    }
}
