/*
 * Logic checks of the toolkit's rule helpers. They cover encryption that decrypts back with the
 * default key, pinyin for Chinese characters, inclusive day ranges, mobile and mail validation,
 * and mapping signal strength in dBm to a level from 0 to 4. The range test builds its dates from
 * the current clock, so it holds on any day.
 */
package com.galbelix.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galbelix.toolkit.util.DateUtils;
import com.galbelix.toolkit.util.DigestUtil;
import com.galbelix.toolkit.util.EmailUtil;
import com.galbelix.toolkit.util.StringUtils;
import com.galbelix.wifi.SignalUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ToolkitRulesTest {

    @Test
    public void storedSecretsDecryptBackWithTheirKey() {
        String stored = DigestUtil.encrypt("secret-123");
        assertFalse("secret-123".equals(stored));
        assertEquals("secret-123", DigestUtil.decrypt(stored, DigestUtil.DEFAULT_KEY));
        // Decrypting with any other key must not give back the plain text.
        assertFalse("secret-123".equals(DigestUtil.decrypt(stored, "another key")));
    }

    @Test
    public void pinyinOfChineseAndNothingForOtherCharacters() {
        // The same character gives a different first letter depending on the word it starts, "Z"
        // alone but "C" in the second word, so getFirstLetter reads whole words, not just the
        // first character.
        assertEquals("Z", StringUtils.getFirstLetter("重量"));
        assertEquals("C", StringUtils.getFirstLetter("重庆"));
        assertEquals("chongqing", StringUtils.toPinyin("重庆"));
        assertEquals("qing", StringUtils.charToPinyin('庆'));
        // The umlaut vowel is kept as "ü" rather than being replaced.
        assertEquals("lü", StringUtils.charToPinyin('吕'));
        // A non-Chinese character gives null from charToPinyin, while getFirstLetter returns a
        // leading Latin letter unchanged and in lowercase.
        assertNull(StringUtils.charToPinyin('a'));
        assertEquals("a", StringUtils.getFirstLetter("abc"));
    }

    @Test
    public void periodRunsFromStartDayToEndOfEndDay() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String today = day.format(new Date());
        String yesterday = day.format(new Date(System.currentTimeMillis() - 86400000L));
        String tomorrow = day.format(new Date(System.currentTimeMillis() + 86400000L));
        // The range runs from the start of the first day to the end of the last, so yesterday to
        // today contains now. A range made only of tomorrow does not, and text that cannot be
        // parsed gives false rather than an exception.
        assertTrue(DateUtils.isWithinRange(yesterday, today));
        assertFalse(DateUtils.isWithinRange(tomorrow, tomorrow));
        assertFalse(DateUtils.isWithinRange("not a date", today));
    }

    @Test
    public void mailAndMobileRules() {
        // Valid mobile numbers have exactly 11 digits and start with 1. Changing the first digit
        // or dropping a digit fails.
        assertTrue(EmailUtil.isPhoneNumber("13800000000"));
        assertFalse(EmailUtil.isPhoneNumber("23800000000"));
        assertFalse(EmailUtil.isPhoneNumber("1380000000"));
        assertTrue(EmailUtil.isMailAddress("user@example.com"));
        assertFalse(EmailUtil.isValidEmail("user@"));
    }

    @Test
    public void signalLevelsRunFromZeroToFour() {
        // -100 dBm maps to 0 and -50 to 4. Anything between, such as -75, falls strictly between
        // the two.
        assertEquals(0, SignalUtil.toLevel(-100));
        assertEquals(4, SignalUtil.toLevel(-50));
        assertTrue(SignalUtil.toLevel(-75) > 0 && SignalUtil.toLevel(-75) < 4);
    }
}
