/*
 * Exposes the asset of a synopsis response and returns the embed code of its first rendition whose
 * type is "Trailer" in any letter case. Returns null when the asset, its renditions or their list
 * is missing, or when no trailer exists.
 */
package tv.accedo.telstratv.model.bo;

public class MovieSynopsisResponse {
    public BoAsset content;

    public String getTrailerEmbedCode() {
        if (content!=null
                && content.renditions!=null
                && content.renditions.getConsume()!=null
                ) {
            for (LibraryConsume consume : content.renditions.getConsume()) {
                if ("Trailer".equalsIgnoreCase(consume.getRenditionType())) {
                    return consume.getEmbedCode();
                }
            }
        }
        return null;
    }

}
