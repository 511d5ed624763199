/*
 * Models one menu entry: a type saying whether it is a category, a static item or a web view link,
 * a string id, an optional URL and selection flag, and a title taken either from an Android string
 * resource or from a custom string. getTitle and getSectionTitle resolve the text against a
 * Context, preferring the resource id when one is set.
 */
package tv.accedo.telstratv.model;

import android.content.Context;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class MenuItem {
    /**
     * String values used as menuId to identify each fixed entry.
     */
    public static final String TELSTRA_TV = "telstraTV";
    public static final String PAYMENTS = "payments";
    public static final String PAIR_WITH_YOUR_TELSTRA_TV = "pairWithYourTelstraTv";
    public static final String TELSTRA_TV_BOX_OFFICE = "telstraTvBoxOffice";
    public static final String TELSTRA_TV_APP = "telstraTvApp";
    public static final String SHOW_MY_OFFERS = "showMyOffers";
    public static final String MANAGE_TELSTRA_ID = "manageTelstraId";
    public static final String CHANGE_ACCOUNT_PIN = "changeAccountPin";
    public static final String ACTIVATE_YOUR_TELSTRA_TV = "activateYourTelstraTv";
    public static final String COMPLETE_ACCOUNT_SETUP = "completeAccountSetup";
    public static final String MANAGE_PARENTAL_CONTROLS = "manageParentalControls";
    public static final String CLOSED_CAPTIONS = "closedCaptions";
    public static final String MANAGE_DEVICES = "manageDevices";
    public static final String HELP = "help";

    public enum MenuType {
        CATEGORY,
        STATIC_ITEM,
        // Will open in webview
        WEBVIEW_ITEM
    }

    @Nonnull
    private MenuType menuType;

    @Nonnull
    private String menuId;

    /**
     * Resource ids are boxed so null can mean no resource, which sends the title getters to the
     * custom strings.
     */
    @Nullable
    private Integer sectionTitleStringId;

    @Nullable
    private Integer titleStringId;

    @Nullable
    private String customTitle;

    @Nullable
    private String customSectionTitle;

    /**
     * Boxed, so null is a third state distinct from true and false.
     */
    @Nullable
    private Boolean selected;

    @Nullable
    private String url;

    public MenuItem(@Nonnull MenuType menuType, @Nonnull String menuId, @Nullable Integer sectionTitleStringId, @Nullable Integer titleStringId, @Nullable String customTitle, @Nullable Boolean selected, @Nullable String url) {
        this.menuType = menuType;
        this.menuId = menuId;
        this.sectionTitleStringId = sectionTitleStringId;
        this.titleStringId = titleStringId;
        this.customTitle = customTitle;
        this.selected = selected;
        this.url = url;
    }

    /**
     * Same as the full constructor but without a section title resource, so getSectionTitle falls
     * back to customSectionTitle.
     */
    public MenuItem(@Nonnull MenuType menuType, @Nonnull String menuId, @Nullable Integer titleStringId, @Nullable String customTitle, @Nullable Boolean selected, @Nullable String url) {
        this.menuType = menuType;
        this.menuId = menuId;
        this.sectionTitleStringId = null;
        this.titleStringId = titleStringId;
        this.customTitle = customTitle;
        this.selected = selected;
        this.url = url;
    }

    @Nonnull
    public MenuType getMenuType() {
        return menuType;
    }

    @Nonnull
    public String getMenuId() {
        return menuId;
    }

    public void setMenuType(@Nonnull MenuType menuType) {
        this.menuType = menuType;
    }

    public void setMenuId(@Nonnull String menuId) {
        this.menuId = menuId;
    }

    @Nullable
    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(@Nullable Boolean selected) {
        this.selected = selected;
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    public void setUrl(@Nullable String url) {
        this.url = url;
    }

    /**
     * Uses the string resource when its id is set, otherwise the custom title, which may be null.
     */
    public String getTitle(Context context) {
        if (titleStringId != null) {
            return context.getString(titleStringId);
        } else {
            return customTitle;
        }
    }

    /**
     * Same rule as getTitle for the section heading: resource first, then customSectionTitle.
     */
    public String getSectionTitle(Context context) {
        if (sectionTitleStringId != null) {
            return context.getString(sectionTitleStringId);
        } else {
            return customSectionTitle;
        }
    }
}
