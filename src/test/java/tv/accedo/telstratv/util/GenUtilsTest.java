/*
 * Checks GenUtils helpers against fixed answers: date parsing under a non-UTC default zone, rental
 * expiry texts, title-casing, phone number grouping and MD5 hex. Tests that change the default
 * time zone depend on restoreZone to put it back after each run.
 */
package tv.accedo.telstratv.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * GenUtils rules the models and screens rest on: UTC dates, rental expiry texts, card type and
 * phone number display, and the MD5 that keys per-user settings.
 */
@RunWith(RobolectricTestRunner.class)
public class GenUtilsTest {

    /**
     * Captured when the test instance is made, before any test changes the default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void utcDatesAreReadWithAndWithoutTheZoneLetter() throws Exception {
        // A default zone far from UTC shows that the parse ignores it; both forms must give the
        // same instant.
        TimeZone.setDefault(TimeZone.getTimeZone("Australia/Sydney"));
        assertEquals(1709370900000L, GenUtils.getDateFromUTCDateString("2024-03-02T09:15:00Z").getTime());
        assertEquals(1709370900000L, GenUtils.getDateFromUTCNoZ("2024-03-02T09:15:00").getTime());
    }

    @Test
    public void rentalExpiryIsALocalDateOrTheTimeLeft() {
        TimeZone.setDefault(TimeZone.getTimeZone("Australia/Sydney"));
        // 2021-03-12 10:30 UTC is 21:30 in Sydney
        assertEquals("9:30PM 12 Mar 2021", GenUtils.getRentalExpiryDateString(1615545000000L));
        // A zero time yields the empty string, not a date.
        assertEquals("", GenUtils.getRentalExpiryDateString(0L));

        // Offsets sit mid-unit, so the time spent between reading the clock and the call cannot
        // cross a boundary: 50 hours reads as 2 days, 90 minutes as 1 hour and 330 seconds as 5
        // minutes, each rounded down.
        long now = System.currentTimeMillis();
        assertEquals("Expires in 2 days", GenUtils.getRentalExpiryMessage(now + TimeUnit.HOURS.toMillis(50)));
        assertEquals("Expires in 1 hour", GenUtils.getRentalExpiryMessage(now + TimeUnit.MINUTES.toMillis(90)));
        assertEquals("Expires in 5 minutes", GenUtils.getRentalExpiryMessage(now + TimeUnit.SECONDS.toMillis(330)));
        assertEquals("Expired", GenUtils.getRentalExpiryMessage(now - 1000));
    }

    @Test
    public void cardTypesAndMobileNumbersAreShownTidy() {
        assertEquals("Visa", GenUtils.convertToTitleCaseIteratingChars("VISA"));
        assertEquals("American Express", GenUtils.convertToTitleCaseIteratingChars("american EXPRESS"));

        assertEquals("0412 345 678", GenUtils.validateAndFormatPhoneNumber("0412345678"));
        // The +61 prefix becomes a leading 0, and the number is then grouped 4-3-3.
        assertEquals("0412 345 678", GenUtils.validateAndFormatPhoneNumber("+61 412 345 678"));
        // A number starting 02 is grouped 2-4-4 instead, and its spaces are kept in that pattern.
        assertEquals("02 9876 5432", GenUtils.validateAndFormatPhoneNumber("02 9876 5432"));
    }

    @Test
    public void md5IsLowerCaseHexWithLeadingZeros() {
        assertEquals("7c4ff521986b4ff8d29440beec01972d", GenUtils.getMD5("demo@example.com"));
        // This digest begins with zero bytes, so it checks that the hex keeps its leading zeros
        // and stays 32 characters long.
        assertEquals("0000000018e6137ac2caab16074784a6", GenUtils.getMD5("jk8ssl"));
    }
}
