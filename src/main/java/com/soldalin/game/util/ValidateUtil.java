/*
 * Each validator checks emptiness first, so a null or empty value gets the "please enter" toast
 * rather than a pattern-mismatch one. It then requires its pattern to match the whole string
 * through String.matches.
 */
package com.soldalin.game.util;

import android.text.TextUtils;

/**
 * 输入校验：返回 true 表示不通过，并已 toast 提示原因
 */
public class ValidateUtil {

    /**
     * matches needs the whole string to fit, so "abc12" (5 characters) fails and "abcdef" passes.
     */
    private static final String ACCOUNT_REGEX = "[A-Za-z0-9]{6,16}";
    private static final String PASSWORD_REGEX = "[A-Za-z0-9]{6,16}";
    private static final String NICKNAME_REGEX = "[\\u4e00-\\u9fa5A-Za-z0-9_]{1,12}";

    /**
     * 账号：6-16位字母或数字
     */
    public static boolean validateAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showToast("请输入账号");
            return true;
        }
        if (!account.matches(ACCOUNT_REGEX)) {
            ToastUtil.showToast("账号须为6-16位字母或数字");
            return true;
        }
        return false;
    }

    /**
     * 密码：6-16位字母或数字
     */
    public static boolean validatePassword(String password) {
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast("请输入密码");
            return true;
        }
        if (!password.matches(PASSWORD_REGEX)) {
            ToastUtil.showToast("密码须为6-16位字母或数字");
            return true;
        }
        return false;
    }

    /**
     * 两次输入的密码须一致
     */
    public static boolean validateTwoPwd(String password, String confirmPassword) {
        // TextUtils.equals counts two nulls as equal, so empty or malformed passwords are caught
        // only by validatePassword, not here.
        if (!TextUtils.equals(password, confirmPassword)) {
            ToastUtil.showToast("两次输入的密码不一致");
            return true;
        }
        return false;
    }

    /**
     * 昵称：1-12位中文、字母、数字或下划线
     */
    public static boolean validateNickname(String nickname) {
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.showToast("请输入昵称");
            return true;
        }
        if (!nickname.matches(NICKNAME_REGEX)) {
            ToastUtil.showToast("昵称须为1-12位中文、字母、数字或下划线");
            return true;
        }
        return false;
    }
}
