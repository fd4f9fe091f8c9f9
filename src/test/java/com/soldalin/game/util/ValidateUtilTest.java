/*
 * Checks that each validator returns true on bad input and shows its own toast text, and that good
 * input returns false with no toast. assertRejected compares against "accepted" when the check
 * passed, so a wrong pass fails with a readable message. It then resets the toasts so each case
 * starts empty.
 */
package com.soldalin.game.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ValidateUtilTest {

    @Test
    public void eachRuleRejectsWithItsToast() {
        assertRejected(ValidateUtil.validateAccount(""), "请输入账号");
        // Seven characters, so only the underscore breaks the rule.
        assertRejected(ValidateUtil.validateAccount("abc_123"), "账号须为6-16位字母或数字");
        assertRejected(ValidateUtil.validatePassword(""), "请输入密码");
        // Eight characters, in range, so the Chinese letters cause the rejection.
        assertRejected(ValidateUtil.validatePassword("密码123456"), "密码须为6-16位字母或数字");
        assertRejected(ValidateUtil.validateTwoPwd("abc123", "abc124"), "两次输入的密码不一致");
        assertRejected(ValidateUtil.validateNickname(""), "请输入昵称");
        // Thirteen characters, one over the limit.
        assertRejected(ValidateUtil.validateNickname("一二三四五六七八九十一二三"), "昵称须为1-12位中文、字母、数字或下划线");
    }

    @Test
    public void goodInputPassesSilently() {
        assertFalse(ValidateUtil.validateAccount("Abc123") || ValidateUtil.validatePassword("123456")
                || ValidateUtil.validateTwoPwd("abc123", "abc123") || ValidateUtil.validateNickname("小画家_01"));
        assertNull(ShadowToast.getLatestToast());
    }

    private static void assertRejected(boolean rejected, String toast) {
        assertEquals(toast, rejected ? ShadowToast.getTextOfLatestToast() : "accepted");
        ShadowToast.reset();
    }
}
