/*
 * One closed-caption language choice with its display name, code and position.
 */
package tv.accedo.telstratv.model;

public class ClosedCaptionLanguageItem {
    public String language; // e.g English , French
    public String code;     // e.g en , fr
    public int index;       // Order Index

    public ClosedCaptionLanguageItem(String language, String code, int index) {
        this.language = language;
        this.code = code;
        this.index = index;

    }

    /**
     * Returns the code of the item passed in; this object's own fields are never read.
     */
    public String getLanguageCode(ClosedCaptionLanguageItem item) {
        return item.code;
    }
}
