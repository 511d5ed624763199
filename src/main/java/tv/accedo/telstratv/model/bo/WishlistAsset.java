/*
 * Wishlist entry carrying an asset's ids, title and images.
 */
package tv.accedo.telstratv.model.bo;

import java.io.Serializable;
import java.util.List;

public class WishlistAsset implements Serializable {
    public String id;
    public String tmsId;
    public String title;
    public List<TtvboImage> images;

    /**
     * Returns the url of the first image whose type matches case-insensitively, with a null url
     * turned into "". The search stops at the first match, and type must not be null.
     */
    public String getSlickImageUrl(String type) {
        String url = "";
        if (images != null) {
            for (TtvboImage image : images) {
                if (type.equalsIgnoreCase(image.type)) {
                    url = image.url;
                    if (url == null)
                        url = "";
                    break;
                }
            }
        }
        return url;
    }
}
