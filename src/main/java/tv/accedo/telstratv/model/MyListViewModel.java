/*
 * Holds the state of a list screen with wishlist and purchase tabs: the selected tab, a library
 * object and wishlist data, each set from outside. Two getters read through the library object and
 * guard against it or its contents being null, but they fall back differently. The entitlement map
 * falls back to an empty map, while the carousel list falls back to null.
 */
package tv.accedo.telstratv.model;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import tv.accedo.telstratv.model.bo.Entitlement;
import tv.accedo.telstratv.model.bo.MyLibraryCarousel;
import tv.accedo.telstratv.model.bo.MyLibraryUI;
import tv.accedo.telstratv.model.bo.WishListCarousel;
import tv.accedo.telstratv.model.bo.WishListResponse;

public class MyListViewModel {
    public enum Tab {
        WISHLIST,
        PURCHASE
    }

    private MyLibraryUI myLibrary;
    /**
     * New instances start on the WISHLIST tab until setCurTab is called.
     */
    private Tab curTab = Tab.WISHLIST;
    private WishListResponse wishListResponse;
    private List<WishListCarousel> wishListCarousels;

    public MyLibraryUI getMyLibrary() {
        return myLibrary;
    }

    public void setMyLibrary(MyLibraryUI myLibrary) {
        this.myLibrary = myLibrary;
    }

    /**
     * Never returns null, so callers can look up keys directly; an unset library or map yields an
     * empty immutable map.
     */
    public Map<String, Entitlement> getEntitlementMap() {
        if (myLibrary == null || myLibrary.getEntitlementMap() == null) {
            return Collections.emptyMap();
        }

        return myLibrary.getEntitlementMap();
    }

    public Tab getCurTab() {
        return curTab;
    }

    public void setCurTab(Tab curTab) {
        this.curTab = curTab;
    }

    public void setWishListResponse(WishListResponse wishListResponse) {
        this.wishListResponse = wishListResponse;
    }

    public List<WishListCarousel> getWishListCarousels() {
        return wishListCarousels;
    }

    public void setWishListCarousels(List<WishListCarousel> wishListCarousels) {
        this.wishListCarousels = wishListCarousels;
    }

    /**
     * Returns null, not an empty list, when the library or its carousels are unset, so callers
     * must check for null.
     */
    public List<MyLibraryCarousel> getMyLibraryCarousels() {
        if (myLibrary == null || myLibrary.getMyLibraryCarousels() == null) {
            return null;
        }

        return myLibrary.getMyLibraryCarousels();
    }
}
