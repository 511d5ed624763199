/*
 * Collects what a library screen needs in one holder: an ordered list of carousels built up
 * through add, plus purchase item lists, entitlements and expiry info keyed by string. Only the
 * carousel list starts non-null, and the other fields stay null until their setters run, so
 * readers must check them.
 */
package tv.accedo.telstratv.model.bo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyLibraryUI {

    /**
     * The getter returns this list directly, so carousels appear in the order add was called and
     * callers see later additions.
     */
    List<MyLibraryCarousel> myLibraryCarousels = new ArrayList<>();
    private List<MoviePurchaseItem> moviePurchaseItemList;
    private List<TvPurchaseItem> tvPurchaseItemList;
    //Entitlements
    private Map<String, Entitlement> entitlementMap;

    private HashMap<String, PurchaseOptionsResponse> expiryInfoMap;

    public void add(MyLibraryCarousel myLibraryCarousel){
        myLibraryCarousels.add(myLibraryCarousel);
    }

    public List<MyLibraryCarousel> getMyLibraryCarousels() {
        return myLibraryCarousels;
    }

    public List<MoviePurchaseItem> getMoviePurchaseItemList() {
        return moviePurchaseItemList;
    }

    public void setMoviePurchaseItemList(List<MoviePurchaseItem> moviePurchaseItemList) {
        this.moviePurchaseItemList = moviePurchaseItemList;
    }

    public List<TvPurchaseItem> getTvPurchaseItemList() {
        return tvPurchaseItemList;
    }

    public void setTvPurchaseItemList(List<TvPurchaseItem> tvPurchaseItemList) {
        this.tvPurchaseItemList = tvPurchaseItemList;
    }

    public Map<String, Entitlement> getEntitlementMap() {
        return entitlementMap;
    }

    public void setEntitlementMap(Map<String, Entitlement> entitlementMap) {
        this.entitlementMap = entitlementMap;
    }

    public HashMap<String, PurchaseOptionsResponse> getExpiryInfoMap() {
        return expiryInfoMap;
    }

    public void setExpiryInfoMap(HashMap<String, PurchaseOptionsResponse> expiryInfoMap) {
        this.expiryInfoMap = expiryInfoMap;
    }
}
