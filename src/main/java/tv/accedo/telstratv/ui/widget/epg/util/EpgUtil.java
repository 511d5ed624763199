package tv.accedo.telstratv.ui.widget.epg.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

import androidx.core.util.Pair;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import tv.accedo.telstratv.model.UniversalAsset;
import tv.accedo.telstratv.model.epg.EpgProgram;
import tv.accedo.telstratv.util.UIUtil;

/**
 * A class that holds utility functions related to EPG.
 */
public class EpgUtil {

    /**
     * Fixed 24-hour day: 24 * 3600 * 1000 = 86,400,000 ms. It is computed in int, and that fits
     * without overflow.
     */
    public static final long ONE_DAY_MILLIS = 24 * 3600 * 1000;
    public static final long ONE_HOUR_MILLIS = 3600 * 1000;

    /**
     * On API 17+ this uses the view's resolved layout direction. Below that it falls back to the
     * context configuration.
     */
    public static boolean isRtl(View view) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL : isRtl(view.getContext());
    }

    public static boolean isRtl(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Below API 17 there is no layout direction, so this always returns false there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
    /**
     * Get timezone offset in milliseconds
     * @param date datetime
     * @return offset in milliseconds
     */
    public static long getTimezoneOffset(Date date) {
        // The result is the raw offset plus one hour whenever the default zone is in daylight time
        // on that date. For example, raw +10h in daylight time gives 36,000,000 + 3,600,000 =
        // 39,600,000 ms.
        boolean isInDayLightTime = TimeZone.getDefault().inDaylightTime(date);
        return TimeZone.getDefault().getRawOffset() + (isInDayLightTime ? ONE_HOUR_MILLIS : 0);
    }

    /**
     * Check if current date time is before the specified hour and minute
     * @param hourOfDay the hour of the day in 24-hr format
     * @param minute the minute of the hour
     * @return true if current date time is indeed before the specified hour and minute
     */
    public static boolean isBeforeTime(int hourOfDay, int minute) {
        Calendar cal = Calendar.getInstance();
        int currentHourOfDay = cal.get(Calendar.HOUR_OF_DAY);
        int currentMinute = cal.get(Calendar.MINUTE);

        // The hour decides first, and the minute only matters within the same hour. The current
        // minute is compared, not seconds. Calling (19, 35) at exactly 19:35 returns false.
        return (currentHourOfDay < hourOfDay) || (currentHourOfDay <= hourOfDay && currentMinute < minute);
    }

    /**
     * Get Epoch Time based on the current date.
     * @param numOfDaysToAdd How many days to add to the base day.
     * @param hour Hour of designated day. (0 for first hour of the day)
     * @param minute minute of designated hour.
     * @return epoch time in milliseconds
     */
    public static long getEpochTime(int numOfDaysToAdd, int hour, int minute) {
        // The result is in the default time zone, with seconds set to 0.
        Calendar calendar = Calendar.getInstance();
        long time = calendar.getTimeInMillis();
        if (numOfDaysToAdd != 0) {
            // The multiplication by a long widens the int day count, so large offsets do not
            // overflow int.
            long daysToAdd = numOfDaysToAdd * TimeUnit.DAYS.toMillis(1);
            time= time + daysToAdd;
        }
        calendar.setTimeInMillis(time);
        // Hour and minute are applied after the day shift, so (1, 0, 0) gives the start of
        // tomorrow's midnight hour.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }


    /**
     * Check if a program is currently showing live.
     * @param program a program object
     * @return true if now is within the time range of program's start time and end time
     */
    public static boolean isCurrentProgram(EpgProgram program) {
        if (program == null) {
            return false;
        }

        long now = System.currentTimeMillis();
        // Both ends are inclusive: a program counts as current at exactly its start and exactly
        // its end.
        return program.getStartTime() <= now && now <= program.getEndTime();
    }

    /**
     * Check if a program is a future program.
     * @param program a program object
     * @return true if the current time is before the program's start time
     */
    public static boolean isFutureProgram(EpgProgram program) {
        if (program == null) {
            return false;
        }

        long now = System.currentTimeMillis();
        return now < program.getStartTime();
    }

    /**
     * Check if a universal asset is currently showing live.
     * @param universalAsset a universalAsset object
     * @return true if now is within the time range of universalAsset's start time and end time
     */
    public static boolean isCurrentProgram(UniversalAsset universalAsset) {
        if (universalAsset == null) {
            return false;
        }

        long now = System.currentTimeMillis();
        // Both ends are inclusive, as for EpgProgram.
        return universalAsset.getProgramStartTime() <= now && now <= universalAsset.getProgramEndTime();
    }

    /**
     * Check if a universal asset is a future program.
     * @param universalAsset a universalAsset object
     * @return true if the current time is before the universalAsset's start time
     */
    public static boolean isFutureProgram(UniversalAsset universalAsset) {
        if (universalAsset == null) {
            return false;
        }

        long now = System.currentTimeMillis();
        return now < universalAsset.getProgramStartTime();
    }

    /**
     * Check if reminder and record options on EPG should be enabled. < 5 mins
     * @param program a program object
     * @return true if now is before the program's start time (minus 5 minutes)
     */
    @SuppressWarnings("WeakerAccess")
    public static boolean shouldEnableReminderOptions(EpgProgram program) {
        if (program == null) {
            return false;
        }

        long now = System.currentTimeMillis();
        // Options close 5 minutes (300,000 ms) before start. For a 20:00 start they are disabled
        // from 19:55 on.
        return now < program.getStartTime() - TimeUnit.MINUTES.toMillis(5);
    }

    /**
     * Check if reminder and record options on EPG should be enabled. < 5 mins
     * @param universalAsset a universalAsset object
     * @return true if now is before the Universal Asset's start time (minus 5 minutes)
     */
    @SuppressWarnings("WeakerAccess")
    public static boolean shouldEnableReminderOptions(UniversalAsset universalAsset) {
        if (universalAsset == null) {
            return false;
        }

        long now = System.currentTimeMillis();
        return now < universalAsset.getProgramStartTime() - TimeUnit.MINUTES.toMillis(5);
    }

    /**
     * Determine how much progress of the current program has shown up to now.
     * @param program a program object
     * @return a float from 0 to 1. If program is not ongoing, return 0.
     */
    @SuppressWarnings("WeakerAccess")
    public static float getCurrentProgramProgress(EpgProgram program) {
        // Returns 0 for null, finished and future programs.
        if (!isCurrentProgram(program)) {
            return 0;
        }

        long now = System.currentTimeMillis();
        float duration = program.getEndTime() - program.getStartTime();
        float progress = now - program.getStartTime();
        // Float ratio of elapsed to total. 30 minutes into a 60-minute program gives 0.5.
        return progress / duration;
    }

    /**
     * Get a formatted program start / end time.
     * @param program a program object
     * @return a formatted start / end time
     */
    public static String getStartToEndTimeStr(EpgProgram program) {
        if (program == null) {
            return "";
        }

        // The pattern gives text such as 7:35PM. Locale.ENGLISH keeps the AM/PM markers the same
        // whatever the device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("h:mma", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getDefault());
        return String.format("%s - %s",
                dateFormat.format(program.getStartTime()),
                dateFormat.format(program.getEndTime()));
    }

    /**
     * Format a program start time.
     * @param programStartTime program start time
     * @return a pair of date string and time string
     * where date string will say "Today" if start date is today,
     * "Tonight" if start date is today and start time is at or after 7:35PM,
     * "Tomorrow" if start date is tomorrow, and
     * "Weekday (Monday, Tuesday, etc)" otherwise
     */
    @SuppressWarnings("WeakerAccess")
    public static Pair<String, String> formatProgramStartTime(long programStartTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("h:mma", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getDefault());
        String timeStr = dateFormat.format(programStartTime);

        String dateStr;

        // Whole days since today's midnight, rounded down. A start 30 hours
        // after midnight gives 1, which shows as Tomorrow.
        int diffInDays = (int) Math.floor((double) (programStartTime - getEpochTime(0, 0, 0)) / TimeUnit.DAYS.toMillis(1));
        switch (diffInDays) {
            case 0:
                // Today's programs starting at or after 19:35 are labelled Tonight.
                boolean isTonight = programStartTime >= getEpochTime(0, 19, 35);
                dateStr = isTonight ? "Tonight" : "Today";
                break;

            case 1:
                dateStr = "Tomorrow";
                break;

            default:
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(programStartTime);
                // Every other day difference shows the weekday name of the start time.
                dateStr = UIUtil.getDayOfWeekString(calendar.get(Calendar.DAY_OF_WEEK));
                break;
        }

        return new Pair<>(dateStr, timeStr);
    }
}
