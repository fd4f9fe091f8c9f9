/*
 * Gson model of a user account with helpers over its raw fields. isVip compares the VIP expiry
 * with the clock, isVisitor tests the visitor flag, and getNickname falls back to a string
 * resource when the nickname is empty.
 */
package com.soldalin.game.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.soldalin.game.R;
import com.soldalin.game.app.App;

public class UserInfo {

    @SerializedName("gold")
    public int gold;

    @SerializedName("account")
    public String account;
    @SerializedName("imei")
    public String imei;

    @SerializedName("cid")
    public String cid;

    @SerializedName("nickname")
    public String nickname;
    @SerializedName("visitor")
    public int visitor;
    @SerializedName("uuid")
    public String uuid;
    @SerializedName("token")
    public String token;
    @SerializedName("create_time")
    public String create_time;
    /**
     * vip : {"expire":1600000000}
     */

    @SerializedName("extra_data")
    public ExtraData extra_data;

    /**
     * @return 是否是VIP，true:VIP
     */
    public boolean isVip() {
        // expire is in seconds and is widened to long before multiplying by 1000, so large values
        // don't overflow int; for example, 1000 becomes 1000000 ms. A missing extra_data, a
        // missing vip or a zero expire all mean not VIP.
        return extra_data != null && extra_data.vip != null && extra_data.vip.expire != 0
                && System.currentTimeMillis() < ((long) extra_data.vip.expire) * 1000;
    }

    /**
     * @return 是否是游客，true:游客
     */
    public boolean isVisitor() {
        // Only exactly 1 counts; 0, which is also the value when the key is absent, means not a
        // visitor.
        return visitor == 1;
    }

    public String getNickname() {
        // A null or empty nickname is replaced by the account_name_default string.
        return TextUtils.isEmpty(nickname) ? App.getInstance().getString(R.string.account_name_default) : nickname;
    }


    public static class ExtraData {

        @SerializedName("vip")
        public VipDetail vip;

    }

    public static class VipDetail {
        /**
         * 过期时间，单位秒
         */
        @SerializedName("expire")
        public int expire;

    }

}
