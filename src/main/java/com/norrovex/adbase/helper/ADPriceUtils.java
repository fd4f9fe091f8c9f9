/*
 * Adds up the value of shown ads three ways: an in-memory sum since process start, and two sums
 * kept in SharedPreferences, one all-time and one for the current day. Amounts are stored as plain
 * decimal strings and read back as BigDecimal, so nothing is rounded; every public method locks
 * the class.
 */
package com.norrovex.adbase.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrovex.adbase.InitializeManager;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 已展示广告的价值：本次启动以来（single）、历史（total）和当天（daily）的合计
 */
public class ADPriceUtils {

    private static final String SP_NAME = "ad_price";
    private static final String KEY_TOTAL = "total";
    private static final String KEY_DAILY = "daily";
    private static final String KEY_DAY = "day";

    private static BigDecimal singleTotal = BigDecimal.ZERO;

    public static synchronized void addPrice(BigDecimal price) {
        SharedPreferences sp = getSP();
        singleTotal = singleTotal.add(price);
        // The daily sum resets by date: if the stored day is not today, getDaily yields zero, so
        // the first price of a new day, say 0.5, stores daily "0.5" with today's date while total
        // keeps growing.
        sp.edit().putString(KEY_TOTAL, new BigDecimal(sp.getString(KEY_TOTAL, "0")).add(price).toPlainString())
                .putString(KEY_DAILY, getDaily(sp).add(price).toPlainString())
                .putString(KEY_DAY, today())
                .apply();
    }

    public static synchronized String getAdSingleTotalPrice() {
        return singleTotal.toPlainString();
    }

    public static synchronized String getAdTotalPrice() {
        return getSP().getString(KEY_TOTAL, "0");
    }

    public static synchronized String getAdDailyPrice() {
        return getDaily(getSP()).toPlainString();
    }

    private static BigDecimal getDaily(SharedPreferences sp) {
        return today().equals(sp.getString(KEY_DAY, "")) ? new BigDecimal(sp.getString(KEY_DAILY, "0")) : BigDecimal.ZERO;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static SharedPreferences getSP() {
        return InitializeManager.getInstance().getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
