/*
 * Reads the EpgView XML attributes, using dimension resources or fixed numbers where an attribute
 * is absent. It validates them and derives the grid geometry from the minute width, the day
 * counts, the optional time bounds and the current clock. The constructor validates first, then
 * derives, then recycles the TypedArray. Each setter stores its value, runs checkValues again,
 * which throws IllegalArgumentException naming the bad parameter, and then calls reload on the
 * owning EpgView. Setters whose input feeds the derived values recompute them first. The bound
 * setters can skip the reload.
 */
package tv.accedo.telstratv.ui.widget.epg;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.ui.widget.epg.util.EpgUtil;

/**
 * Enables the configuration of the EpgView via XML attributes.
 */
public class EpgAttributeHolder {

    /**
     * Marks {@link #startMillisUtc} and {@link #endMillisUtc} as not set.
     */
    public static final long UNDEFINED_TIME = -1L;

    /**
     * The view that every setter asks to reload after a change.
     */
    private EpgView parent;

    private int channelsWidth;
    private int timebarHeight;
    private int timebarShadowHeight;
    private int timebarMinuteStepping;
    private int hairlineTextWidth;
    private int minuteWidth;
    private int hourOffset;
    private int rowHeight;
    private int extraPaddingBottom;
    private int updateFrequencySeconds;
    private int pageSizeVertical;
    private int viewCacheSize;
    /**
     * Optional bounds in epoch milliseconds. They are never read from XML, so they stay at
     * UNDEFINED_TIME until a bound setter runs.
     */
    private long startMillisUtc = UNDEFINED_TIME;
    private long endMillisUtc = UNDEFINED_TIME;
    private int daysForward;
    private int daysBackwards;
    private boolean stickyProgramsEnabled;
    private boolean diagonalScrollEnabled;
    private int diagonalScrollDetectionOffset;

    /**
     * Grid length in minutes: the rest of the current day plus whole days forward and backward.
     */
    private int totalMinutes;
    private int dayWidthPixels;
    /**
     * The current time floored to a 30-minute step; startMillisPixel and endMillisPixel are
     * measured from this point.
     */
    private long epgStartTimeEpoch;
    //start from the actual current time, the minute width of the current day
    private int currentDayWidth;
    //minutes remaining for the actual current day, calculated from the actual current time
    private int currentDayRemainingMins;
    private int startMillisPixel;
    private int endMillisPixel;

    public EpgAttributeHolder(EpgView epgView, AttributeSet attrs) {
        // All attributes must be read before ta.recycle at the end of the constructor, since a
        // recycled TypedArray must not be used again.
        TypedArray ta = epgView.getContext().obtainStyledAttributes(attrs, R.styleable.EpgView, 0, 0);
        Resources r = epgView.getContext().getResources();

        parent = epgView;

        // getDimension returns pixels as a float, and the cast truncates, so 12.9px becomes 12.
        channelsWidth = (int) ta.getDimension(R.styleable.EpgView_channels_width,
                r.getDimension(R.dimen.epg_channel_cell_width));
        timebarHeight = (int) ta.getDimension(R.styleable.EpgView_timebar_height,
                r.getDimension(R.dimen.epg_timebar_height));
        timebarShadowHeight = (int) ta.getDimension(R.styleable.EpgView_timebar_shadow_height,
                r.getDimension(R.dimen.epg_timebar_shadow_height));
        timebarMinuteStepping = ta.getInteger(R.styleable.EpgView_timebar_minute_stepping, 30);
        hairlineTextWidth = (int) ta.getDimension(R.styleable.EpgView_hairline_text_width,
                r.getDimension(R.dimen.epg_default_hairline_text_width));
        minuteWidth = (int) ta.getDimension(R.styleable.EpgView_minute_width,
                r.getDimension(R.dimen.epg_default_minute_width));
        hourOffset = ta.getInteger(R.styleable.EpgView_hour_offset, 0);
        rowHeight = (int) ta.getDimension(R.styleable.EpgView_row_height,
                r.getDimension(R.dimen.epg_row_height));
        extraPaddingBottom = (int) ta.getDimension(R.styleable.EpgView_extra_padding_bottom, 0);
        updateFrequencySeconds = ta.getInteger(R.styleable.EpgView_update_frequency, 60);
        pageSizeVertical = ta.getInteger(R.styleable.EpgView_page_size_vertical, 20);
        viewCacheSize = ta.getInteger(R.styleable.EpgView_view_cache_size, 2);
        daysForward = ta.getInteger(R.styleable.EpgView_days_forward, 6);
        daysBackwards = ta.getInteger(R.styleable.EpgView_days_backwards, 6);
        stickyProgramsEnabled = ta.getBoolean(R.styleable.EpgView_sticky_programs_enabled, false);
        diagonalScrollEnabled = ta.getBoolean(R.styleable.EpgView_diagonal_scroll_enabled, true);
        diagonalScrollDetectionOffset = (int) ta.getDimension(
                R.styleable.EpgView_diagonal_scroll_detection_offset,
                r.getDimension(R.dimen.epg_default_diagonal_scroll_detection_offset));

        // The check runs before the derivation, so a zero or negative minuteWidth fails
        // construction instead of producing a zero-width grid.
        checkValues();
        calculateDerivedValues();

        ta.recycle();
    }

    /**
     * Checks all parameters for acceptable values.
     */
    private void checkValues() {
        assertPositive("channelsWidth", channelsWidth);
        assertPositive("timebarHeight", timebarHeight);
        assertPositive("timebarShadowHeight", timebarShadowHeight);
        assertPositive("minuteWidth", minuteWidth);
        assertPositive("rowHeight", rowHeight);
        assertNotNegative("extraPaddingBottom", extraPaddingBottom);
        assertPositive("pageSizeVertical", pageSizeVertical);
        assertPositive("timebarMinuteStepping", timebarMinuteStepping);
        assertNotNegative("daysForward", daysForward);
        assertNotNegative("daysBackwards", daysBackwards);
        assertPositive("updateFrequencySeconds", updateFrequencySeconds);
        assertPositive("viewCacheSize", viewCacheSize);
        // The sentinel -1 would fail the non-negative check, so unset bounds are skipped and only
        // real bounds are tested.
        if (startMillisUtc != UNDEFINED_TIME) {
            assertNotNegative("startMillisUtc", startMillisUtc);
        }
        if (endMillisUtc != UNDEFINED_TIME) {
            assertNotNegative("endMillisUtc", endMillisUtc);
        }
        assertPositive("diagonalScrollDetectionOffset", diagonalScrollDetectionOffset);
    }

    private void assertPositive(String name, int value) {
        if (value <= 0) {
            throw new IllegalArgumentException(
                    "Parameter " + name + " (" + value + ") must be positive.");
        }
    }

    private void assertNotNegative(String name, int value) {
        if (value < 0) {
            throw new IllegalArgumentException(
                    "Parameter " + name + " (" + value + ") must be non negative.");
        }
    }

    private void assertNotNegative(String name, long value) {
        if (value < 0) {
            throw new IllegalArgumentException(
                    "Parameter " + name + " (" + value + ") must be non negative.");
        }
    }

    /**
     * Rebuilds everything derived from minuteWidth, the day counts, the bounds and the current
     * time. It reads the clock, so calling it again moves the start of the grid forward.
     */
    private void calculateDerivedValues() {
        // One day in pixels; with minuteWidth 5 this is 5 × 1440 = 7200.
        dayWidthPixels = minuteWidth * 24 * 60;
        long currentTime = System.currentTimeMillis();
        // The clock is read once here, so every value below comes from the same instant.
        long UTCTime = currentTime + EpgUtil.getTimezoneOffset(new Date());
        // Floors to the previous multiple of 30 minutes since the epoch; at 10:47:12 this gives
        // 10:30:00.
        epgStartTimeEpoch = currentTime - currentTime % TimeUnit.MINUTES.toMillis(30);
        // Minutes from the shifted time, floored to 30 minutes, up to the end of its day. At a
        // shifted 22:47:12: 86,400,000 − 82,032,000 + 1,032,000 = 5,400,000 ms, which is 90
        // minutes, the span from 22:30 to midnight. At exactly 00:00 it gives 1440.
        currentDayRemainingMins = (int) ((TimeUnit.DAYS.toMillis(1)-UTCTime%TimeUnit.DAYS.toMillis(1)+UTCTime%TimeUnit.MINUTES.toMillis(30))/TimeUnit.MINUTES.toMillis(1));
        // With the defaults of 6 days forward and 6 backward and 90 minutes left, this is 90 + 12
        // × 1440 = 17,370 minutes.
        totalMinutes = currentDayRemainingMins + (daysForward + daysBackwards) * (int) TimeUnit.DAYS.toMinutes(1);
        // 90 remaining minutes at minuteWidth 5 gives 450 pixels.
        currentDayWidth = currentDayRemainingMins * minuteWidth;
        // The bounds' x positions from the grid start, as the guide scrolls to a time; 0 while
        // a bound is not set.
        startMillisPixel = !hasStartMillisSet() ? 0
                : (int) ((startMillisUtc - epgStartTimeEpoch) / TimeUnit.MINUTES.toMillis(1)) * minuteWidth;
        // The minute difference is truncated toward zero before scaling. A bound 2h 0m 40s after
        // epgStartTimeEpoch gives 120 × 5 = 600px at minuteWidth 5, and a bound before the grid
        // start gives a negative pixel value.
        endMillisPixel = !hasEndMillisSet() ? 0
                : (int) ((endMillisUtc - epgStartTimeEpoch) / TimeUnit.MINUTES.toMillis(1)) * minuteWidth;
    }

    public int getChannelsWidth() {
        return channelsWidth;
    }

    public int getTimebarHeight() {
        return timebarHeight;
    }

    public int getTimebarShadowHeight() {
        return timebarShadowHeight;
    }

    public int getMinuteWidth() {
        return minuteWidth;
    }

    public int getHairlineTextWidth() {
        return hairlineTextWidth;
    }

    public int getRowHeight() {
        return rowHeight;
    }

    public int getExtraPaddingBottom() {
        return extraPaddingBottom;
    }

    public int getPageSizeVertical() {
        return pageSizeVertical;
    }

    public int getTimebarMinuteStepping() {
        return timebarMinuteStepping;
    }

    public int getHourOffset() {
        return hourOffset;
    }

    public int getDaysForward() {
        return daysForward;
    }

    public int getDaysBackwards() {
        return daysBackwards;
    }

    public int getUpdateFrequencySeconds() {
        return updateFrequencySeconds;
    }

    public int getViewCacheSize() {
        return viewCacheSize;
    }

    public boolean isStickyProgramsEnabled() {
        return stickyProgramsEnabled;
    }

    public int getTotalMinutes() {
        return totalMinutes;
    }

    public int getDayWidthPixels() {
        return dayWidthPixels;
    }

    public int getCurrentDayWidth() {
        return currentDayWidth;
    }

    public int getCurrentDayRemainingMins() {
        return currentDayRemainingMins;
    }

    public long getEpgStartTimeEpoch() {
        return epgStartTimeEpoch;
    }

    public boolean isDiagonalScrollEnabled() {
        return diagonalScrollEnabled;
    }

    public int getDiagonalScrollDetectionOffset() {
        return diagonalScrollDetectionOffset;
    }

    public long getStartMillisUtc() {
        return startMillisUtc;
    }

    public long getEndMillisUtc() {
        return endMillisUtc;
    }

    public int getEndMillisPixel() {
        return endMillisPixel;
    }

    public int getStartMillisPixel() {
        return startMillisPixel;
    }

    /**
     * A bound counts as set when it differs from UNDEFINED_TIME; negative values other than the
     * sentinel are rejected by checkValues, so this is the only way to store an unset bound.
     */
    public boolean hasStartMillisSet() {
        return startMillisUtc != UNDEFINED_TIME;
    }

    public boolean hasEndMillisSet() {
        return endMillisUtc != UNDEFINED_TIME;
    }

    /**
     * Changes only layout sizes, so nothing is recomputed before the reload.
     */
    public void setChannelsWidth(int channelsWidth) {
        this.channelsWidth = channelsWidth;
        checkValues();
        parent.reload();
    }

    public void setTimebarHeight(int timebarHeight) {
        this.timebarHeight = timebarHeight;
        checkValues();
        parent.reload();
    }

    /**
     * dayWidthPixels, currentDayWidth and both bound pixels all scale with minuteWidth.
     * Recomputing also reads the clock again, so epgStartTimeEpoch and the remaining minutes can
     * move forward.
     */
    public void setMinuteWidth(int minuteWidth) {
        this.minuteWidth = minuteWidth;
        checkValues();
        calculateDerivedValues();
        parent.reload();
    }

    public void setHairlineTextWidth(int hairlineTextWidth) {
        this.hairlineTextWidth = hairlineTextWidth;
        checkValues();
        parent.reload();
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
        checkValues();
        parent.reload();
    }

    public void setExtraPaddingBottom(int extraPaddingBottom) {
        this.extraPaddingBottom = extraPaddingBottom;
        checkValues();
        parent.reload();
    }

    public void setPageSizeVertical(int pageSizeVertical) {
        this.pageSizeVertical = pageSizeVertical;
        checkValues();
        parent.reload();
    }

    public void setTimebarMinuteStepping(int timebarMinuteStepping) {
        this.timebarMinuteStepping = timebarMinuteStepping;
        checkValues();
        parent.reload();
    }

    public void setHourOffset(int hourOffset) {
        this.hourOffset = hourOffset;
        checkValues();
        calculateDerivedValues();
        parent.reload();
    }

    /**
     * totalMinutes depends on the day counts, so it is recomputed before the view reloads.
     */
    public void setDaysForward(int daysForward) {
        this.daysForward = daysForward;
        checkValues();
        calculateDerivedValues();
        parent.reload();
    }

    public void setDaysBackwards(int daysBackwards) {
        this.daysBackwards = daysBackwards;
        checkValues();
        calculateDerivedValues();
        parent.reload();
    }

    public void setUpdateFrequencySeconds(int updateFrequencySeconds) {
        this.updateFrequencySeconds = updateFrequencySeconds;
        checkValues();
        parent.reload();
    }

    public void setViewCacheSize(int viewCacheSize) {
        this.viewCacheSize = viewCacheSize;
        checkValues();
        parent.reload();
    }

    public void setStickyProgramsEnabled(boolean stickyProgramsEnabled) {
        this.stickyProgramsEnabled = stickyProgramsEnabled;
        checkValues();
        parent.reload();
    }

    /**
     * Derived value set directly. It holds only until the next setter that calls
     * calculateDerivedValues, such as setMinuteWidth or setDaysForward, which overwrites it.
     */
    public void setTotalMinutes(int totalMinutes) {
        this.totalMinutes = totalMinutes;
        checkValues();
        parent.reload();
    }

    public void setDayWidthPixels(int dayWidthPixels) {
        this.dayWidthPixels = dayWidthPixels;
        checkValues();
        parent.reload();
    }

    /**
     * The bound pixels are not recomputed here, so they stay measured from the previous start
     * until calculateDerivedValues runs, which also overwrites this value.
     */
    public void setEpgStartTimeEpoch(long epgStartTimeEpoch) {
        this.epgStartTimeEpoch = epgStartTimeEpoch;
        checkValues();
        parent.reload();
    }

    public void setDiagonalScrollEnabled(boolean diagonalScrollEnabled) {
        this.diagonalScrollEnabled = diagonalScrollEnabled;
        checkValues();
        parent.reload();
    }

    public void setDiagonalScrollDetectionOffset(int diagonalScrollDetectionOffset) {
        this.diagonalScrollDetectionOffset = diagonalScrollDetectionOffset;
        checkValues();
        parent.reload();
    }


    /**
     * Passing UNDEFINED_TIME clears the bound and sets its pixel to 0. With shouldReload false,
     * the value and pixel update without a reload, and the caller must trigger one later.
     */
    public void setStartMillisUtc(long startMillisUtc, boolean shouldReload) {
        this.startMillisUtc = startMillisUtc;
        checkValues();
        calculateDerivedValues();
        if (shouldReload) {
            parent.reload();
        }
    }

    public void setEndMillisUtc(long endMillisUtc, boolean shouldReload) {
        this.endMillisUtc = endMillisUtc;
        checkValues();
        calculateDerivedValues();
        if (shouldReload) {
            parent.reload();
        }
    }

    /**
     * Both bounds are stored before the single check and recompute, so a caller changing both gets
     * at most one reload instead of two.
     */
    public void setBoundMillisUtc(long startMillisUtc, long endMillisUtc, boolean shouldReload) {
        this.startMillisUtc = startMillisUtc;
        this.endMillisUtc = endMillisUtc;
        checkValues();
        calculateDerivedValues();
        if (shouldReload) {
            parent.reload();
        }
    }
}
