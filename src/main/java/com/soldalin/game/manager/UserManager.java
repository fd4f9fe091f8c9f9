/*
 * Keeps the current user info and cid info in memory, loading each one lazily from SPUtils under
 * its SPConstant key. Getters re-run the load while the field is still null, so a value stored
 * later is picked up on the next call. The setters update the field and the stored copy together.
 */
package com.soldalin.game.manager;

import android.text.TextUtils;

import com.soldalin.game.app.SPConstant;
import com.soldalin.game.model.CidInfo;
import com.soldalin.game.model.UserInfo;
import com.soldalin.game.util.SPUtils;

public class UserManager {

    private CidInfo cidInfo;
    private UserInfo userinfo;

    private UserManager() {
        initUserInfo();
        initCidInfo();
    }

    private static volatile UserManager mInstance;

    public static UserManager getInstance() {
        if (mInstance == null) {
            synchronized (UserManager.class) {
                if (mInstance == null) {
                    mInstance = new UserManager();
                }
            }
        }
        return mInstance;
    }

    private void initUserInfo() {
        if (userinfo == null) {
            userinfo = SPUtils.getInstance().getObject(SPConstant.USER_INFO, UserInfo.class);
        }
    }

    private void initCidInfo() {
        if (cidInfo == null) {
            cidInfo = SPUtils.getInstance().getObject(SPConstant.CID_INFO, CidInfo.class);
        }
    }

    public boolean isLogin() {
        // Logged in means stored user info exists and its token is non-empty. A user object whose
        // token is null or "" counts as logged out.
        return getUserInfo() != null && !TextUtils.isEmpty(getUserInfo().token);
    }

    public UserInfo getUserInfo() {
        initUserInfo();
        return userinfo;
    }

    public CidInfo getCidInfo() {
        initCidInfo();
        return cidInfo;
    }

    /**
     * 设置本地用户信息
     *
     * @param userinfo
     */
    public void setUserInfoLocal(UserInfo userinfo) {
        this.userinfo = userinfo;
        // A null argument writes a null string under the key instead of an object. Because the
        // field is then null, the next getter call tries the stored value again.
        if (userinfo == null) {
            SPUtils.getInstance().putString(SPConstant.USER_INFO, null);
        } else {
            SPUtils.getInstance().putObject(SPConstant.USER_INFO, userinfo);
        }
    }

    /**
     * 保存cid信息
     *
     * @param cidInfo
     */
    public void saveCidInfo(CidInfo cidInfo) {
        this.cidInfo = cidInfo;
        if (cidInfo == null) {
            SPUtils.getInstance().putString(SPConstant.CID_INFO, null);
        } else {
            SPUtils.getInstance().putObject(SPConstant.CID_INFO, cidInfo);
        }
    }

}
