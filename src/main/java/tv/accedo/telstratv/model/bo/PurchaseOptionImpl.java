/*
 * Contract for reading an option's offer id, rendition, restriction, type and price.
 */
package tv.accedo.telstratv.model.bo;

public interface PurchaseOptionImpl {
    String getAssetOfferId();
    String getAssetRendition();
    boolean isHdRestricted();
    String getPurchaseType();
    String getAssetPrice();
}
