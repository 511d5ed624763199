/*
 * Bundles what a purchase screen needs for one asset: its id, title, image, year, classification,
 * season and episode numbers, playback item and the purchase options on offer. The constructor
 * makes the initial option both the starting and the current selection and the first entry of the
 * option list, and setAlternativeOption appends a second. The rental and viewing getters read the
 * current selection and fall back to fixed numbers when it carries none.
 */
package tv.accedo.telstratv.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.accedo.telstratv.model.bo.PurchaseOptionImpl;
import tv.accedo.telstratv.player.PlaybackVideoItem;

public class PaymentArgument implements Serializable {
    private String episodeNum;
    private String assetId;
    private String title;
    private String imageUrl;
    private PurchaseOptionViewObject initSelectedOption;
    private PurchaseOptionViewObject selectedOption;
    private PurchaseOptionViewObject alternativeOption;
    private PlaybackVideoItem playbackVideoItem;
    private List<PurchaseOptionViewObject> purchaseOptionViewObjectList;
    private String classification;
    private String year;
    private String seasonNum;
    private boolean hasHDRestricted;

    /**
     * Delegates to the shorter constructor, then adds the season number; the episode number is set
     * only through setEpisodeNum.
     */
    public PaymentArgument(String assetId, String title, String imageUrl, String year, String classification,
                           PurchaseOptionViewObject initSelectedOption, PlaybackVideoItem playbackVideoItem,
                           boolean hasHDRestricted, String seasonNum) {
        this(assetId, title, imageUrl, year, classification, initSelectedOption, playbackVideoItem, hasHDRestricted);
        this.seasonNum = seasonNum;
    }

    public PaymentArgument(String assetId, String title, String imageUrl, String year, String classification,
                           PurchaseOptionViewObject initSelectedOption, PlaybackVideoItem playbackVideoItem, boolean hasHDRestricted) {
        this.assetId = assetId;
        this.title = title;
        this.imageUrl = imageUrl;
        this.initSelectedOption = initSelectedOption;
        // The current selection starts equal to the initial option; setSelectedOption later
        // changes only selectedOption, so initSelectedOption keeps the first choice.
        this.selectedOption = initSelectedOption;
        this.classification = classification;
        this.year = year;
        this.playbackVideoItem = playbackVideoItem;
        this.hasHDRestricted = hasHDRestricted;
        // A null initial option leaves the list empty instead of holding a null entry.
        purchaseOptionViewObjectList = new ArrayList<>();
        if (initSelectedOption != null) {
            purchaseOptionViewObjectList.add(initSelectedOption);
        }
    }

    /**
     * Returns the live list rather than a copy, so a caller that changes it changes this object.
     */
    public List<PurchaseOptionViewObject> getInitPurchaseOptionUIList() {
        return purchaseOptionViewObjectList;
    }

    public String getEpisodeNum() {
        return episodeNum;
    }

    public void setEpisodeNum(String episodeNum) {
        this.episodeNum = episodeNum;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public PurchaseOptionViewObject getSelectedOption() {
        return selectedOption;
    }

    public void setSelectedOption(PurchaseOptionViewObject selectedOption) {
        this.selectedOption = selectedOption;
    }

    public String getClassification() {
        return classification;
    }

    public String getYear() {
        return year;
    }

    /**
     * Each non-null call appends, so two calls add two entries; a null argument leaves the list
     * alone but still clears alternativeOption.
     */
    public void setAlternativeOption(PurchaseOptionViewObject alternativeOption) {
        if (alternativeOption != null) {
            purchaseOptionViewObjectList.add(alternativeOption);
        }
        this.alternativeOption = alternativeOption;
    }

    public String getAssetId() {
        return assetId;
    }

    public PlaybackVideoItem getPlaybackVideoItem() {
        return playbackVideoItem;
    }

    public boolean isBuy() {
        // getType capitalises the first letter, and the case-insensitive compare accepts "buy",
        // "Buy" or "BUY"; no selection counts as not a buy.
        return selectedOption != null && "BUY".equalsIgnoreCase(selectedOption.getType());
    }

    public String getSeasonNum() {
        return seasonNum;
    }

    public boolean hasHDRestricted() {
        return hasHDRestricted;
    }

    /**
     * Null when there is no selection or the selection has no purchase button.
     */
    public PurchaseOptionImpl getSelectedPurchaseButton() {
        if (getSelectedOption() != null && getSelectedOption().getPurchaseButton() != null) {
            return getSelectedOption().getPurchaseButton();
        } else {
            return null;
        }
    }

    /**
     * Divides the selection's rental period by 24 with integer division, so 72 gives 3 and 36
     * gives 1; zero or negative falls back to 7. A selection must be set before calling.
     */
    public int getRentalDays() {
        if (selectedOption.getRentalPeriod() > 0) {
            return selectedOption.getRentalPeriod() / 24;
        } else {
            return 7;
        }
    }

    public int getViewingWindow() {
        // Zero or negative falls back to 48, so 0 gives 48 and 72 stays 72.
        return selectedOption.getViewingWindow() > 0 ? selectedOption.getViewingWindow() : 48;
    }
}
