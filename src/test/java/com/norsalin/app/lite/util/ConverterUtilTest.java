/*
 * Pins ConverterUtil's text conversions: UTC date formatting and parsing, local display of UTC
 * strings, second and minute durations, scaled and rounded numbers, and error codes taken from
 * request failure messages. setUp sets the default locale to US and tearDown restores it, because
 * the expected dates and decimal points depend on it. Every conversion that takes a string is also
 * fed null, empty or unparsable input and must answer with the dash placeholder. parseUtcDate
 * throws ParseException on such input instead.
 */
package com.norsalin.app.lite.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConverterUtilTest {

    /**
     * The default locale saved in setUp, so tearDown can put it back for later tests in the same
     * JVM.
     */
    private Locale locale;

    @Before
    public void setUp() {
        locale = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    public void utcDates() throws Exception {
        // Formats in UTC whatever the JVM's zone: 1000 ms after the epoch is one second past
        // midnight.
        assertEquals("1970-01-01 00:00:01", ConverterUtil.getDateFormatUTC().format(new Date(1000)));
        // 3,600,000 ms is one hour past the epoch, and formatting that date gives the same string
        // back.
        assertEquals(3_600_000L, ConverterUtil.parseUtcDate("1970-01-01 01:00:00").getTime());
        assertEquals("1970-01-01 01:00:00", ConverterUtil.formatUtcDate(new Date(3_600_000L)));
        // A null date formats to the dash instead of throwing.
        assertEquals("-", ConverterUtil.formatUtcDate(null));
        // Both null and free text must throw ParseException; fail(bad) names the input that got
        // through.
        for (String bad : new String[] {null, "yesterday"}) {
            try {
                ConverterUtil.parseUtcDate(bad);
                fail(bad);
            } catch (ParseException expected) {
                // callers catch it
            }
        }
    }

    @Test
    public void localDisplayOfUtcDates() {
        Date now = new Date();
        // The date is first written as a UTC string, then shown in the local zone; for a time
        // today only the short time is shown.
        String today = ConverterUtil.getLocaleDateTimeWithoutDateIfToday(ConverterUtil.formatUtcDate(now));
        assertEquals(DateFormat.getTimeInstance(DateFormat.SHORT).format(now), today);
        Date earlier = new Date(now.getTime() - 3L * 24 * 3600 * 1000);
        String otherDay = ConverterUtil.getLocaleDateTimeWithoutDateIfToday(ConverterUtil.formatUtcDate(earlier));
        // Three days back is another day, so the text starts with the short date.
        assertTrue(otherDay, otherDay.startsWith(DateFormat.getDateInstance(DateFormat.SHORT).format(earlier)));

        String local = ConverterUtil.getLocaleDateTime(RuntimeEnvironment.getApplication(), "2024-05-01 10:00:00");
        // The result is neither the dash nor the raw UTC date, so the string was parsed and
        // rewritten for the locale.
        assertFalse(local.equals("-") || local.contains("2024-05-01"));
        for (String noValue : new String[] {null, "", "soon"}) {
            assertEquals("-", ConverterUtil.getLocaleDateTimeWithoutDateIfToday(noValue));
            assertEquals("-", ConverterUtil.getLocaleDateTime(RuntimeEnvironment.getApplication(), noValue));
        }
    }

    @Test
    public void durations() {
        // 3725 s is 1 h, 2 min and 5 s.
        assertEquals("01:02:05", ConverterUtil.convertSec2HHMMSS("3725"));
        // Decimal input is accepted and hours do not wrap at 24: 360000 s is 100 h.
        assertEquals("100:00:00", ConverterUtil.convertSec2HHMMSS("360000.0"));
        // 3779 s is 62 min 59 s; the seconds are dropped, not rounded, giving 01:02.
        assertEquals("01:02", ConverterUtil.convertSec2HHMM("3779"));
        // -90 s is -1.5 min; integer division gives -1 minute, shown with the sign in front.
        assertEquals("-00:01", ConverterUtil.convertSec2HHMM("-90"));
        // The second argument decides the rounding: with 30, 61 minutes become 01:02, while 29
        // leaves 01:01.
        assertEquals("01:02", ConverterUtil.convertMin2HHMM("61", 30));
        assertEquals("01:01", ConverterUtil.convertMin2HHMM("61", 29));
        for (String noValue : new String[] {null, "", "n/a"}) {
            assertEquals("-", ConverterUtil.convertSec2HHMMSS(noValue));
            assertEquals("-", ConverterUtil.convertSec2HHMM(noValue));
            assertEquals("-", ConverterUtil.convertMin2HHMM(noValue, 0));
        }
    }

    @Test
    public void numbers() {
        // 12345.6 times 0.001 is 12.3456, shown as the whole number 12.
        assertEquals("12", ConverterUtil.convertDouble2Int("12345.6", 0.001));
        // 2.5 rounds half up to 3.
        assertEquals("3", ConverterUtil.convertDouble2Int("2.5", 1.0));
        // 0.325 times 100 is 32.5, kept at one decimal.
        assertEquals("32.5", ConverterUtil.convertDoubleWithFactor("0.325", 100.0, 1));
        // 1.26 rounds to 1.3 at one decimal; the US locale makes the separator a point.
        assertEquals("1.3", ConverterUtil.convertDouble("1.26", 1));
        assertEquals("61.3", ConverterUtil.convertAverageSpeed("61.26", 1));
        // NaN parses as a double, yet it must still give the dash.
        for (String noValue : new String[] {null, "", "abc", "NaN"}) {
            assertEquals("-", ConverterUtil.convertDouble2Int(noValue, 1.0));
            assertEquals("-", ConverterUtil.convertDoubleWithFactor(noValue, 100.0, 1));
            assertEquals("-", ConverterUtil.convertDouble(noValue, 1));
            assertEquals("-", ConverterUtil.convertAverageSpeed(noValue, 1));
        }
    }

    @Test
    public void errorCodeFromIceSoapMessages() {
        // The code is the number after "error code", whatever follows it, a fault or a note that
        // none could be parsed.
        assertEquals(500, ConverterUtil.extractErrorCode("Request returned with error code 500. SOAPFault: x"));
        assertEquals(500, ConverterUtil.extractErrorCode(
                "Request returned with error code 500. No returned soapfault could be parsed."));
        // A non-numeric code, a message without that phrase, and null all give -1.
        assertEquals(-1, ConverterUtil.extractErrorCode("Request returned with error code OTHER_FAULT"));
        assertEquals(-1, ConverterUtil.extractErrorCode("java.net.ConnectException: Connection refused"));
        assertEquals(-1, ConverterUtil.extractErrorCode(null));
    }
}
