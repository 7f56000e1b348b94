/*
 * Plain JVM checks, with no Robolectric runner, of the helpers that the catalogue requests rest
 * on. They cover MD5 hashing and the signed query ServiceUtil builds, Verify's parsing and
 * validation, and MediaUtil's rounding, formatting and search filtering. Each assertion pins a
 * concrete input to its output, including null, non-numeric, negative and locale cases.
 */
package org.sh.fresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.sh.fresh.utils.DataBase;
import org.sh.fresh.utils.MD5;
import org.sh.fresh.utils.MediaUtil;
import org.sh.fresh.utils.ServiceUtil;
import org.sh.fresh.utils.Verify;

/** The rules the catalogue jobs rest on: the signed query, Verify, MediaUtil. */
public class RulesTest {

    /** params, timeStr, device, then MD5(all before + deviceCode); values URL-encoded twice. */
    @Test
    public void signedQueryEncodesTwiceAndSigns() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.GetMD5Code(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.GetMD5Code("abc"));
        assertEquals("e6803e21b9c61f9ab3d04088638cecd2", MD5.GetMD5Code("苹果"));

        // The time taken before the call bounds timeStr from below; the time read after the call
        // bounds it from above.
        long before = System.currentTimeMillis();
        String q = ServiceUtil.autoUrl(Collections.singletonMap("key", "苹果 &x"));
        // Group 1 is the signed part, group 2 the timestamp and group 3 the signature; double
        // encoding turns & into %26 and then into %2526.
        Matcher m = Pattern.compile("(key=%25E8%258B%25B9%25E6%259E%259C%2B%2526x&timeStr=(\\d+)&device=1&)([0-9a-f]{32})").matcher(q);
        assertTrue(q, m.matches());
        assertTrue(Long.parseLong(m.group(2)) >= before && Long.parseLong(m.group(2)) <= System.currentTimeMillis());
        // The signature is the MD5 of the signed part with DataBase.deviceCode appended.
        assertEquals(MD5.GetMD5Code(m.group(1) + DataBase.deviceCode), m.group(3));

        // no parameters, a null value, and "null" as the url: only the time, device and signature
        assertTrue(ServiceUtil.autoUrl(null).matches("timeStr=\\d+&device=1&[0-9a-f]{32}"));
        assertTrue(ServiceUtil.autoUrl(Collections.singletonMap("key", null)).matches("key=&timeStr=\\d+&device=1&[0-9a-f]{32}"));
        assertTrue(ServiceUtil.urlHandler("null").matches("timeStr=\\d+&device=1&[0-9a-f]{32}"));
    }

    @Test
    public void verifyConvertsAndChecks() {
        assertFalse(Verify.verifyData((Object) null));
        assertFalse(Verify.verifyData(""));
        assertFalse(Verify.verifyData("null"));
        assertTrue(Verify.verifyData("0"));
        assertTrue(Verify.verifyData(new String[]{"guid", "token"}));
        assertFalse(Verify.verifyData(new String[]{"guid", ""}));

        assertEquals(12, (int) Verify.myParsInt("12"));
        // A decimal string does not parse as an int here and gives 0.
        assertEquals(0, (int) Verify.myParsInt("1.5"));
        // myParsInt2 gives -1 for unparsable or null input.
        assertEquals(-1, (int) Verify.myParsInt2("x"));
        assertEquals(-1, (int) Verify.myParsInt2(null));
        // A negative value such as -5 becomes 0 with myParsInt3 and -1 with myParsInt4; positive
        // values pass through unchanged.
        assertEquals(0, (int) Verify.myParsInt3("-5"));
        assertEquals(7, (int) Verify.myParsInt3("7"));
        assertEquals(-1, (int) Verify.myParsInt4("-5"));
        assertEquals(3, (int) Verify.myParsInt4("3"));
        // myParsDouble keeps two decimals and gives 0 for negatives and for text; myParsDouble2
        // keeps four decimals, rounding 1.234567 up to 1.2346.
        assertEquals(3.14, Verify.myParsDouble("3.14159"), 0);
        assertEquals(0.0, Verify.myParsDouble("-2.5"), 0);
        assertEquals(0.0, Verify.myParsDouble("abc"), 0);
        assertEquals(1.2346, Verify.myParsDouble2("1.234567"), 0);

        // Eleven-digit numbers beginning 13, 18, 17 or 19 pass; a number beginning 12, a ten-digit
        // number, one containing a letter, or null fails.
        assertTrue(Verify.verifyTelNumber("13800138000"));
        assertTrue(Verify.verifyTelNumber("18912345678"));
        assertTrue(Verify.verifyTelNumber("17800138000"));
        assertTrue(Verify.verifyTelNumber("19912345678"));
        assertFalse(Verify.verifyTelNumber("12012345678"));
        assertFalse(Verify.verifyTelNumber("1380013800"));
        assertFalse(Verify.verifyTelNumber("1380013800a"));
        assertFalse(Verify.verifyTelNumber(null));
    }

    @Test
    public void mediaUtilRoundsToCentsAndFiltersSearches() {
        // Rounds to cents: 2382.1234 becomes 2382.12 and 2.999 rounds up to 3.0, while null gives
        // 0.
        assertEquals(2382.12, MediaUtil.saveAsSecondMilli(2382.1234), 0);
        assertEquals(3.0, MediaUtil.saveAsSecondMilli(2.999), 0);
        assertEquals(0.0, MediaUtil.saveAsSecondMilli(null), 0);
        assertEquals("12.50", MediaUtil.getDf().format(12.5));
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // a comma for the decimal point
        // Rounding and parsing must not depend on the default locale's decimal separator; finally
        // restores the default so other tests keep their own locale.
        try {
            assertEquals(2382.12, MediaUtil.saveAsSecondMilli(2382.1234), 0);
            assertEquals(3.14, Verify.myParsDouble("3.14159"), 0);
            assertEquals(1.2346, Verify.myParsDouble2("1.234567"), 0);
        } finally {
            Locale.setDefault(locale);
        }
        // Single quotes and percent signs are removed, while other characters, including spaces,
        // are kept.
        assertEquals("土豆", MediaUtil.searchFilter("土'%豆"));
        assertEquals("100 ", MediaUtil.searchFilter("100% '"));
    }
}
