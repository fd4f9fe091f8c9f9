/*
 * Tests the device identifiers the app reports and how each one falls back when a source is
 * missing. It covers MdidSdkHelper's OAID, VAID and AAID, ANDROID_ID, the MD5-hashed IMEI, the MAC
 * address, and the idfa chosen among them. It also counts the log lines tagged "Aspect-*" that
 * record each watched system call, and checks RatioRelativeLayout's sizing. setUp fixes ANDROID_ID
 * to "a1b2c3d4" and the device id to IMEI with phone-state permission denied. grantPhone then
 * flips the permission, so a test can compare results before and after it.
 */
package com.soldalin.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.soldalin.game.app.App;
import com.soldalin.game.model.DeviceDetailInfo;
import com.soldalin.game.model.PhoneInfo;
import com.soldalin.game.ui.view.RatioRelativeLayout;
import com.soldalin.game.util.MacUtil;

import java.math.BigInteger;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdentityTest {
    /**
     * The device id given to the TelephonyManager shadow; expected IMEI and idfa values are its
     * MD5.
     */
    private static final String IMEI = "860000000000001";
    private App app;
    private TelephonyManager tm;

    @Before
    public void setUp() {
        app = App.getInstance();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId(IMEI);
        // Tests start without READ_PHONE_STATE, so values that need the device id take their
        // fallback until grantPhone is called.
        shadowOf(tm).setReadPhoneStatePermission(false);
    }

    private void grantPhone() {
        shadowOf(tm).setReadPhoneStatePermission(true);
    }

    @Test
    public void detailInfoCarriesProviderIdsAndIdfaFollowsOaid() {
        final DeviceDetailInfo[] provider = new DeviceDetailInfo[1];
        // The callback copies the supplier's ids so they can be compared with what
        // App.getDeviceDetailInfo reports.
        MdidSdkHelper.InitSdk(app, true, (support, supplier) -> {
            provider[0] = new DeviceDetailInfo();
            provider[0].oaid = supplier.getOAID();
            provider[0].vaid = supplier.getVAID();
            provider[0].aaid = supplier.getAAID();
        });
        DeviceDetailInfo info = App.getDeviceDetailInfo();
        assertNotNull(info.oaid);
        assertEquals(provider[0].oaid, info.oaid);
        assertEquals(provider[0].vaid, info.vaid);
        assertEquals(provider[0].aaid, info.aaid);
        assertEquals("a1b2c3d4", info.androidId);
        // When an OAID is present, getIdfa returns it.
        assertEquals(info.oaid, DevicesUtil.getIdfa(app));

        // no OAID: the IMEI-or-ANDROID_ID id (no phone permission here, so ANDROID_ID)
        info.oaid = "";
        assertEquals("a1b2c3d4", DevicesUtil.getIdfa(app));
        info.oaid = provider[0].oaid;
        // With OAID support switched off, the restored OAID is ignored and the choice falls to
        // ANDROID_ID, then to the hashed IMEI once permission is granted.
        ReflectionHelpers.setStaticField(App.class, "isSupportOAID", false);
        assertEquals("a1b2c3d4", DevicesUtil.getIdfa(app));
        grantPhone();
        // The result is lowercased because only the hex digits, not their case, are compared.
        assertEquals(md5(IMEI), DevicesUtil.getIdfa(app).toLowerCase());
    }

    @Test
    public void androidIdFallsBackToDeviceIdForKnownBadValue() {
        assertEquals("a1b2c3d4", DevicesUtil.getAndroidId(app));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // For this ANDROID_ID value, getAndroidId returns "" without phone permission and the raw
        // device id with it.
        assertEquals("", DevicesUtil.getAndroidId(app));
        grantPhone();
        assertEquals(IMEI, DevicesUtil.getAndroidId(app));
        // getUUID returns the same value on repeated calls.
        assertEquals(DevicesUtil.getUUID(), DevicesUtil.getUUID());
    }

    @Test
    public void imeiIsMd5OfDeviceIdAndMacFallsBackToWifi() {
        // Without the permission, getIMEI returns "" rather than a hash.
        assertEquals("", PhoneInfo.getIMEI());
        grantPhone();
        assertEquals(md5(IMEI), PhoneInfo.getIMEI().toLowerCase());

        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setMacAddress("02:11:22:33:44:55");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        String wlan0 = MacUtil.getMacFromHardware(app);
        // When hardware reading finds no address, getMac falls back to the address set on the wifi
        // connection above.
        assertEquals(wlan0.isEmpty() ? "02:11:22:33:44:55" : wlan0, PhoneInfo.getMac());
    }

    @Test
    public void aspectsLogEachWatchedCallOnce() throws Exception {
        grantPhone();
        // Clearing the log makes the counts below cover only the calls made in this test.
        ShadowLog.clear();
        DevicesUtil.getAndroidId(app);
        assertEquals(1, calls("Aspect-Secure"));
        PhoneInfo.getIMEI();
        assertEquals(1, calls("Aspect-DeviceID"));
        // getMac reads each interface's address until wlan0 gives one, else the wifi address
        int reads = 0;
        boolean wlan0 = false;
        // The loop mirrors getMac's walk: it counts interfaces up to and including the first wlan0
        // with a non-empty address, and that count is the expected number of Aspect-MAC entries.
        for (NetworkInterface i : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            reads++;
            byte[] bytes = i.getHardwareAddress();
            if (bytes != null && bytes.length > 0 && i.getName().equals("wlan0")) {
                wlan0 = true;
                break;
            }
        }
        PhoneInfo.getMac();
        assertEquals(reads, calls("Aspect-MAC"));
        // Aspect-MAC6, the wifi fallback read, is logged only when no wlan0 address was found.
        assertEquals(wlan0 ? 0 : 1, calls("Aspect-MAC6"));
        app.getProcessName(app);
        assertEquals(1, calls("Aspect-getRunningApp"));
        // None of these calls reads SIM data, so no Aspect-SIM entries appear.
        assertEquals(0, ShadowLog.getLogsForTag("Aspect-SIM").size());
    }

    @Test
    public void ratioLayoutMeasuresToItsRatio() {
        RatioRelativeLayout byWidth = new RatioRelativeLayout(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ratioWidth, "4").addAttribute(R.attr.ratioHeight, "3").build());
        byWidth.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Ratio 4:3 with an exact width of 400 gives a height of 400 × 3 / 4 = 300.
        assertEquals(300, byWidth.getMeasuredHeight());
        RatioRelativeLayout byHeight = new RatioRelativeLayout(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ratioWidth, "16").addAttribute(R.attr.ratioHeight, "9")
                .addAttribute(R.attr.ratioType, "1").build());
        byHeight.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(90, View.MeasureSpec.EXACTLY));
        // ratioType "1" sizes from the height: an exact 90 with ratio 16:9 gives a width of 90 ×
        // 16 / 9 = 160.
        assertEquals(160, byHeight.getMeasuredWidth());
    }

    // log entries that report the watched call (each call also logs its source location)
    private static int calls(String tag) {
        int n = 0;
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        for (ShadowLog.LogItem item : logs) {
            // Only entries with this prefix are counted.
            if (item.msg.startsWith("调用了")) n++;
        }
        return n;
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            // Signum 1 keeps the digest positive, and %032x pads to 32 hex digits because
            // BigInteger drops leading zeros.
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
