/*
 * Filters carousel items in place, keeping only items whose content type belongs to a fixed set of
 * supported types.
 */
package tv.accedo.telstratv.ui.dataprovider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.accedo.telstratv.model.appcms.CmsCarousel;
import tv.accedo.telstratv.model.appcms.CmsCarouselItem;

public final class CmsDataProviderHelper {

    /**
     * Lookups use exact, case-sensitive equality, so an item typed "movie" would be removed while
     * one typed "MOVIE" is kept.
     */
    private static final List<String> SUPPORTED_CONTENT_TYPE = new ArrayList<>();

    static {
        SUPPORTED_CONTENT_TYPE.add("MOVIE");
        SUPPORTED_CONTENT_TYPE.add("SERIES");
        SUPPORTED_CONTENT_TYPE.add("EPISODE");
    }

    private CmsDataProviderHelper() {
    }

    public static void removeUnsupportedContentType(CmsCarousel cmsCarousel) {
        if (cmsCarousel.getCmsCarouselItems() != null) {
            Iterator<CmsCarouselItem> iterator = cmsCarousel.getCmsCarouselItems().iterator();
            while (iterator.hasNext()) {
                CmsCarouselItem item = iterator.next();
                String contentType = item.getContentType();
                if (contentType == null || !SUPPORTED_CONTENT_TYPE.contains(contentType)) {
                    // Removing through the iterator changes the carousel's own list while it is
                    // being walked; a null item list is left as it is.
                    iterator.remove();
                }
            }
        }
    }
}
