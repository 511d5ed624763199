/*
 * Holds string keys that helpers match against; LiveCarouselViewHolderHelper compares
 * LIVE_CAROUSEL_ALIAS ignoring case.
 */
package tv.accedo.telstratv.ui.general.vhh;

public final class ViewHolderConstants {
    public static final String LIVE_CAROUSEL_ALIAS = "ttva-livetv-carousel";
    public static final String HOME_UI_TYPE_PORTRAIT = "portrait";
    public static final String HOME_UI_TYPE_LANDSCAPE = "landscape";
    public static final String HOME_UI_TYPE_DFP = "local_dfp";

    private ViewHolderConstants(){}
}
