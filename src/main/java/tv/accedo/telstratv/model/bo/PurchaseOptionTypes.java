/*
 * Lists the purchase type strings the app accepts; isValidType matches one without regard to case,
 * so "RENT" passes while null or any other string fails.
 */
package tv.accedo.telstratv.model.bo;

public class PurchaseOptionTypes {
    public static final String PLAY = "play";
    public static final String RENT = "rent";
    public static final String BUY = "buy";
    public static final String SEASON_PASS = "season-pass";
    public static final String BUY_SEASON = "buy-season";

    private static final String[] VALUES = {PLAY, RENT, BUY, SEASON_PASS, BUY_SEASON};

    public static boolean isValidType(String type) {
        if (type != null) {
            for (String validType : VALUES) {
                if (type.equalsIgnoreCase(validType)) return true;
            }
        }

        return false;
    }
}
