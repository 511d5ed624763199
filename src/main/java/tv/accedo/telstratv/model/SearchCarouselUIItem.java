/*
 * Contract for search carousel items: title, TMS id, image URL, movie flag and orientation.
 */
package tv.accedo.telstratv.model;

public interface SearchCarouselUIItem extends BannerProvider {
    boolean needToShowTitle();

    String getTitle();

    String getTmsId();

    String findProperImageUrl();

    boolean isMovie();

    enum Type {PORTRAIT, LANDSCAPE}
}
