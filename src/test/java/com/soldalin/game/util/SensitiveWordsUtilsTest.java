/*
 * Checks that, at its widest match type, the sensitive-word check finds a listed word hidden
 * inside other letters and in mixed case, and does not flag the given Chinese text.
 */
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
    public void matchesWholeWordsAnywhereIgnoringCase() {
        Context context = RuntimeEnvironment.getApplication();
        int max = SensitiveWordsUtils.maxMatchType;
        // Matching needs both a search inside the string and a case-insensitive compare.
        assertTrue(SensitiveWordsUtils.hasSensitiveWord(context, "xxFuCkxx", max));
        assertFalse(SensitiveWordsUtils.hasSensitiveWord(context, "傻瓜", max));
    }
}
