/*
 * Display form of one purchase option, built from a PurchaseOptionImpl: its purchase type,
 * rendition as quality, price, HD restriction and offer id are copied, and the source button is
 * kept for later use. Rental period and viewing window are not copied from it; they stay 0 until
 * set, and PaymentArgument then uses its defaults of 7 days and 48.
 */
package tv.accedo.telstratv.model;

import java.io.Serializable;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.bo.PurchaseOptionImpl;

public class PurchaseOptionViewObject implements Serializable {
    private String type;
    private String quality;
    private String price;
    private PurchaseOptionImpl btn;
    private String offerId;
    private int rentalPeriod;
    private int viewingWindow;
    private boolean isHDRestricted;

    private PurchaseOptionViewObject(String type, String quality, String price, boolean isHDRestricted, String offerId) {
        this.type = type;
        this.quality = quality;
        this.price = price;
        this.isHDRestricted = isHDRestricted;
        this.offerId = offerId;
    }

    /**
     * The button must be non-null, because its getters run before the fields are assigned.
     */
    public PurchaseOptionViewObject(PurchaseOptionImpl btn) {
        this(btn.getPurchaseType(), btn.getAssetRendition(), btn.getAssetPrice(), btn.isHdRestricted(), btn.getAssetOfferId());
        this.btn = btn;
    }

    /**
     * Upper-cases only the first letter, so "rent" becomes "Rent" while "BUY" stays "BUY"; a null
     * type gives "".
     */
    public String getType() {
        if (type != null)
            return (type.substring(0, 1).toUpperCase() + type.substring(1));
        else
            return "";
    }

    public String getQuality() {
        return quality;
    }

    public String getPrice() {
        return price;
    }

    /**
     * The case-insensitive compare means "hd" and "sd" still pick their icons.
     */
    public int getQualityDrawableId() {
        if ("HD".equalsIgnoreCase(getQuality())) {
            return R.drawable.ic_hd;
        } else if ("SD".equalsIgnoreCase(getQuality())) {
            return R.drawable.ic_sd;
        } else
            // No icon for any other quality
            return 0;
    }

    public boolean isHDRestricted() {
        return isHDRestricted;
    }

    public PurchaseOptionImpl getPurchaseButton() {
        return btn;
    }

    public int getRentalPeriod() {
        return rentalPeriod;
    }

    public void setRentalPeriod(int rentalPeriod) {
        this.rentalPeriod = rentalPeriod;
    }

    public int getViewingWindow() {
        return viewingWindow;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setViewingWindow(int viewingWindow) {
        this.viewingWindow = viewingWindow;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }
}
