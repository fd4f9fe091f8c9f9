package com.soldalin.game.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SensitiveWordsUtilsTest {

    @Test
    public void findsListedWordsAnywhereIgnoringCase() {
        Context context = RuntimeEnvironment.getApplication();
        int max = SensitiveWordsUtils.maxMatchType;
        assertTrue(SensitiveWordsUtils.hasSensitiveWord(context, "王八蛋", max));
        assertTrue(SensitiveWordsUtils.hasSensitiveWord(context, "我是大傻逼啊", max));
        assertTrue(SensitiveWordsUtils.hasSensitiveWord(context, "你妈的", max));
        assertTrue(SensitiveWordsUtils.hasSensitiveWord(context, "xxFuCkxx", max));
        assertFalse(SensitiveWordsUtils.hasSensitiveWord(context, "小画家", max));
        assertFalse(SensitiveWordsUtils.hasSensitiveWord(context, "傻", max));
        assertFalse(SensitiveWordsUtils.hasSensitiveWord(context, "fuc", max));
    }
}
