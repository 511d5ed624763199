/*
 * A UIItem that can also hand out an ad banner through getBanner.
 */
package tv.accedo.telstratv.model;

public interface BannerProvider extends UIItem {

    AdResponse.AdBanner getBanner();

}
