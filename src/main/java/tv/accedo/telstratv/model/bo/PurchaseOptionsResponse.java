/*
 * Wraps a purchase-options payload and answers lookups against its button map. loadButtonByAssetId
 * reads a filtered copy that keeps only buttons of the recognised purchase types.
 * findSeasonBuyButton and getWishlistType search the unfiltered map directly.
 */
package tv.accedo.telstratv.model.bo;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseOptionsResponse implements Serializable {

    public PurchaseOptions content;

    private Map<String, PurchaseOptions.Button[]> loadPurchaseOptions() {
        if (content != null && content.getButtons() != null) {
            return trimButtonMap(content);
        }

        return null;
    }

    /**
     * Builds a new map on every call, copying each key with only the buttons PurchaseOptionTypes
     * accepts. A key whose buttons are all rejected maps to an empty array, and the original map
     * is left unchanged.
     */
    private Map<String, PurchaseOptions.Button[]> trimButtonMap(PurchaseOptions options) {
        Map<String, PurchaseOptions.Button[]> trimmedMap = new HashMap<>();

        if (options == null || options.getButtons() == null || options.getButtons().isEmpty()) {
            return trimmedMap;
        }

        for (String assetId : options.getButtons().keySet()) {
            PurchaseOptions.Button[] buttons = options.getButtons().get(assetId);
            List<PurchaseOptions.Button> buttonList = new ArrayList<>();
            for (PurchaseOptions.Button button : buttons) {
                if (PurchaseOptionTypes.isValidType(button.type)) {
                    buttonList.add(button);
                }
            }

            PurchaseOptions.Button[] validButtons = buttonList.toArray(new PurchaseOptions.Button[]{});

            trimmedMap.put(assetId, validButtons);
        }

        return trimmedMap;
    }

    /**
     * Returns null for an empty id, a missing payload or an id with no entry.
     */
    public PurchaseOptions.Button[] loadButtonByAssetId(String assetId) {
        if (!TextUtils.isEmpty(assetId)) {
            Map<String, PurchaseOptions.Button[]> map = loadPurchaseOptions();
            if (map != null) {
                return map.get(assetId);
            }
        }
        return null;
    }

    /**
     * Among the buy-season buttons for the id, the first is kept, and a later one replaces it only
     * if its label lacks "SD". For labels SD then HD, the HD button wins; if none is found, the
     * result is null.
     */
    public PurchaseOptions.Button findSeasonBuyButton(String seasonId) {
        if (content != null && content.getButtons() != null) {
            PurchaseOptions.Button[] buttons = content.getButtons().get(seasonId);
            PurchaseOptions.Button seasonBuyButton = null;
            for (PurchaseOptions.Button button : buttons) {
                if (PurchaseOptionTypes.BUY_SEASON.equalsIgnoreCase(button.type)) {
                    // Prefer a non-SD button once one has been found
                    if (seasonBuyButton == null || !button.labelText.contains("SD")) {
                        seasonBuyButton = button;
                    }
                }
            }
            return seasonBuyButton;
        }
        return null;
    }

    /**
     * Returns the first button type containing "wishlist". Such types are not in the recognised
     * list, so this must read the raw map rather than the filtered one.
     */
    public String getWishlistType(String assetId) {
        if (content != null && content.getButtons() != null) {
            PurchaseOptions.Button[] buttons = content.getButtons().get(assetId);
            for (PurchaseOptions.Button button : buttons) {
                if (button.type != null && button.type.contains("wishlist")) {
                    return button.type;
                }
            }
        }

        return null;
    }
}
