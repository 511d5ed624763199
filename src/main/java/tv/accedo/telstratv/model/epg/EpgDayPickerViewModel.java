/*
 * Immutable holder of a title, a time mark and a day offset, all fixed in the constructor;
 * getTitle turns a null title into an empty string.
 */
package tv.accedo.telstratv.model.epg;

public class EpgDayPickerViewModel {

    private final String title;
    private final long timeMark;
    private final int dayOffset;

    public EpgDayPickerViewModel(String title, long timeMark, int dayOffset) {
        this.title = title;
        this.timeMark = timeMark;
        this.dayOffset = dayOffset;
    }

    public String getTitle() {
        return title != null ? title : "";
    }

    public int getDayOffset() {
        return dayOffset;
    }

    public long getTimeMark() {
        return timeMark;
    }
}
