/*
 * Turns app events into analytics calls. Each static method builds a colon-separated state label
 * from its arguments, often with a key/value map, and passes both to TMMobile.tmTrackState; the
 * three private-listening session methods call the TMMobile live-stream methods instead. The class
 * keeps no state of its own. Methods that describe the paired device read the current RokuDevice
 * from the RokuManager singleton at call time and turn it into a tag with getRokuType or
 * deeplinkingDeviceType. Labels are built with String.format or StringBuilder, with
 * WordUtils.capitalizeFully fixing case, and some methods catch and drop any exception so tracking
 * never interrupts the caller.
 */
package tv.accedo.telstratv.analytics;

import android.content.Context;

import com.telstra.tm.android.TMMobile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.text.WordUtils;

import tv.accedo.telstratv.db.OfferDBHelper;
import tv.accedo.telstratv.manager.OfferManager;
import tv.accedo.telstratv.manager.RokuManager;
import tv.accedo.telstratv.model.AdResponse;
import tv.accedo.telstratv.model.App;
import tv.accedo.telstratv.model.AssetGalleryItem;
import tv.accedo.telstratv.model.MyListItem;
import tv.accedo.telstratv.model.ReminderItem;
import tv.accedo.telstratv.model.RokuDevice;
import tv.accedo.telstratv.model.SearchAssetGalleryItem;
import tv.accedo.telstratv.model.SearchResultItem;
import tv.accedo.telstratv.model.Shelf;
import tv.accedo.telstratv.model.SpringboardUIProvider;
import tv.accedo.telstratv.model.SpringboardViewModel;
import tv.accedo.telstratv.model.UniversalAsset;
import tv.accedo.telstratv.model.UniversalAssetProvider;
import tv.accedo.telstratv.model.appcms.CmsCarousel;
import tv.accedo.telstratv.model.appcms.CmsCarouselItem;
import tv.accedo.telstratv.model.epg.EpgProgram;
import tv.accedo.telstratv.ui.fragment.AssetGalleryFragment;
import tv.accedo.telstratv.ui.widget.SearchBar;
import tv.accedo.telstratv.ui.widget.epg.util.EpgUtil;

/**
 * Class to manage every tracking state
 */
public class OmnitureManager {

    // Entry Point

    public static final String PL_ENTRY_SETTING = "Settings";
    /**
     * Passed as entryPoint to trackPLModalOKAction or trackPLModalCancelAction, a value becomes
     * the first label segment, for example "Remote:Enable private listening:OK".
     */
    public static final String PL_ENTRY_REMOTE = "Remote";
    public static final String PL_ENTRY_MENU = "Pairing";

    public static final String PL_SYSTEM_NOTIFICATION = "System notification";

    // Tracking Section

    public static final String MYLIST = "mylist:springboard";
    /**
     * Section names for callers; of these section constants, only SPRINGBOARD, HOME and
     * HOME_HERO_CAROUSEL are read inside this class.
     */
    public static final String SEARCH = "search";
    public static final String TV = "tv";
    public static final String APP_STORE = "appStore";
    public static final String INSTALLED_APP = "installedApp";

    public static final String SPRINGBOARD = "springboard";
    /**
     * Holds a %s placeholder, so it must go through String.format with one argument before use;
     * formatting with "tv" gives "springboard:tv:ondemand".
     */
    public static final String SPRINGBOARD_ONDEMAND = "springboard:%s:ondemand";

    public static final String MOVIE = "movie";

    public static final String TV_GUIDE = "epg";

    public static final String INTERSTITIAL = "interstitial";

    public static final String PAIRING = "pairing";

    public static final String HOME_HERO_CAROUSEL = "home:heroCarousel";
    /**
     * Kept lower case; trackLiveCarouselBrowsed passes it through capitalizeFully to get "Home".
     */
    public static final String HOME = "home";
    public static final String NOTIFICATION = "notification";

    public static final String COLLECTION = "content gallery";


    /**
     * Wrapper of trackApiError method
     * @see #trackApiError(ApiError, String, String)
     * @param apiError
     * @param providerCode
     */
    public static void trackApiError(ApiError apiError, String providerCode) {
        // Passing null makes the three-argument form leave out the ":endPoint" suffix.
        trackApiError(apiError, providerCode, null);
    }

    /**
     * The label is "Error:" plus the ApiError's toString, which returns its API label rather than
     * the constant name, plus ":endPoint" when one is given; providerCode goes under
     * "device.error". For example ITEMS with endpoint "shelf" and code "E1" sends
     * "Error:items_api:shelf" with device.error=E1.
     */
    public static void trackApiError(ApiError apiError, String providerCode, String endPoint) {
        Map<String, Object> scDataMap = new HashMap<>();
        scDataMap.put("device.error", providerCode);
        TMMobile.tmTrackState("Error:" + apiError + ((endPoint != null) ? (":" + endPoint) : ""), scDataMap);
    }

    /**
     * Three label shapes: a shelf whose type equals "DFP" in any case gives "<section>:Featured
     * Hero:<title>:Deeplink:<device>"; a section equal, ignoring case, to HOME_HERO_CAROUSEL gives
     * "Home:Featured<shelf name>HeroCarousel:<title>:Deeplink:<device>"; anything else gives
     * "<section>:<shelf name>:<title>:Deeplink:<device>". The shelf and its type must be non-null.
     * A null section is allowed and shows as "null" in the generic label, because String.format
     * prints null that way.
     */
    public static void trackDeeplinkLaunchLocal(Shelf shelf, String title, String section, String method) {
        Map<String, Object> scDataMap = new HashMap<>();
        scDataMap.put("user.deepLinkTitle", title);
        scDataMap.put("user.deepLinkProvider", shelf.getName());
        scDataMap.put("user.deepLinkMethod", method);

        // Even for a launch on this device, the suffix is a TTV tag whenever a device is paired at
        // call time, and "OnDevice" only when none is.
        String deviceTypeFinal = deeplinkingDeviceType();
        if(shelf.getType().equalsIgnoreCase("DFP")){
            TMMobile.tmTrackState(String.format("%s:Featured Hero:%s:Deeplink" + ":%s", section, title, deviceTypeFinal), scDataMap);
        } else {
            if( section != null && section.equalsIgnoreCase(HOME_HERO_CAROUSEL)) {
                // Example: section "home:heroCarousel", shelf name "Sports", title "Final" and
                // nothing paired send "Home:FeaturedSportsHeroCarousel:Final:Deeplink:OnDevice".
                TMMobile.tmTrackState(String.format("Home:Featured%sHeroCarousel:%s:Deeplink:%s", shelf.getName(), title, deviceTypeFinal), scDataMap);
            } else {
                TMMobile.tmTrackState(String.format("%s:%s:%s:Deeplink:%s", section, shelf.getName(), title, deviceTypeFinal), scDataMap);
            }
        }
    }

    /**
     * The carousel-item form always uses the generic label, with the item's provider name in the
     * shelf slot; there is no DFP or hero-carousel branch.
     */
    public static void trackDeeplinkLaunchLocal(CmsCarouselItem cmsCarouselItem, String section, String method) {
        Map<String, Object> scDataMap = new HashMap<>();
        scDataMap.put("user.deepLinkTitle", cmsCarouselItem.getTitle());
        scDataMap.put("user.deepLinkProvider", cmsCarouselItem.getProviderName());
        scDataMap.put("user.deepLinkMethod", method);

        String deviceTypeFinal = deeplinkingDeviceType();
        TMMobile.tmTrackState(String.format("%s:%s:%s:Deeplink:%s", section, cmsCarouselItem.getProviderName(), cmsCarouselItem.getTitle(), deviceTypeFinal), scDataMap);
    }

    /**
     * Adds the given device's id, name and getRokuType tag to the map. The label suffix still
     * comes from deeplinkingDeviceType, which reads the current device from RokuManager and not
     * the rokuDevice argument. The branches match the local form, but the generic label uses
     * providerName while the hero-carousel label still uses the shelf name.
     */
    public static void trackDeeplinkLaunchRemote(Shelf shelf, RokuDevice rokuDevice, String providerName, String title, String section) {
        Map<String, Object> scDataMap = new HashMap<>();
        scDataMap.put("device.id", rokuDevice.getId());
        scDataMap.put("device.name", rokuDevice.getNewName());
        scDataMap.put("user.deepLinkTitle", title);
        scDataMap.put("user.deepLinkProvider", providerName);
        scDataMap.put("user.deepLinkMethod", getRokuType(rokuDevice));

        String deviceTypeFinal = deeplinkingDeviceType();
        if(shelf.getType().equalsIgnoreCase("DFP")){
            TMMobile.tmTrackState(String.format("%s:Featured Hero:%s:Deeplink:%s", section, title, deviceTypeFinal), scDataMap);
        } else {
            if( section != null && section.equalsIgnoreCase(HOME_HERO_CAROUSEL)) {
                TMMobile.tmTrackState(String.format("Home:Featured%sHeroCarousel:%s:Deeplink:%s", shelf.getName(), title, deviceTypeFinal), scDataMap);
            } else {
                TMMobile.tmTrackState(String.format("%s:%s:%s:Deeplink:%s", section, providerName, title, deviceTypeFinal), scDataMap);
            }
        }
    }

    /**
     * The carousel-item form of the remote launch takes title and provider from the item and has
     * only the generic label.
     */
    public static void trackDeeplinkLaunchRemote(CmsCarouselItem cmsCarouselItem, RokuDevice rokuDevice, String section) {
        Map<String, Object> scDataMap = new HashMap<>();
        scDataMap.put("device.id", rokuDevice.getId());
        scDataMap.put("device.name", rokuDevice.getNewName());
        scDataMap.put("user.deepLinkTitle", cmsCarouselItem.getTitle());
        scDataMap.put("user.deepLinkProvider", cmsCarouselItem.getProviderName());
        scDataMap.put("user.deepLinkMethod", getRokuType(rokuDevice));

        String deviceTypeFinal = deeplinkingDeviceType();
        TMMobile.tmTrackState(String.format("%s:%s:%s:Deeplink:%s", section, cmsCarouselItem.getProviderName(), cmsCarouselItem.getTitle(), deviceTypeFinal), scDataMap);
    }

    /**
     * Checks third generation first, then second; a device that is neither is tagged "TTV1".
     * deeplinkingDeviceType checks the same flags in the opposite order.
     */
    private static String getRokuType(RokuDevice rokuDevice) {
        return rokuDevice.is3rdGen() ? "TTV3" : rokuDevice.is2ndGen() ? "TTV2" : "TTV1";
    }

    public static void trackCollectionPageView(CmsCarousel carouselItem) {
        // The final segment is the carousel's getDisplay value, for example "Featured:Content
        // Gallery:<display>".
        TMMobile.tmTrackState("Featured:Content Gallery:" + carouselItem.getDisplay(), null);
    }

    public static void trackDrawerMenuOpen() {
        TMMobile.tmTrackState("Menu", null);
    }

    public static void trackSearchMenuClicked() {
        TMMobile.tmTrackState("Featured:Search Icon", null);
    }

    public static void trackRokuDetectedOnFirstTimeLaunch() {
        TMMobile.tmTrackState("POBS:TTV Detected", null);
    }

    public static void trackPartnerWhenSwipe(String partnerName) {
        TMMobile.tmTrackState("Featured:Swipe:" + partnerName, null);
    }

    public static void trackLocationButtonClicked() {
        TMMobile.tmTrackState("Home:On Live TV:Turn on location services", null);
    }

    public static void trackLiveCarouselBrowsed(String carouselName) {
        // For example carouselName "Live Sports" gives "Home:Live Sports"; only the HOME part is
        // recased.
        TMMobile.tmTrackState(WordUtils.capitalizeFully(HOME) + ":" + carouselName, null);
    }

    public static void trackEpgOnlyOpenedInSpringboard(EpgProgram epgItem) {
        // epgItem must be non-null, since its title is read directly.
        TMMobile.tmTrackState(String.format("Springboard:EPG data Only:%s", epgItem.getTitle()), null);
    }

    public static void trackEpgEventTypeInSpringboard(EpgProgram epgItem) {
        // A null EPG item sends nothing.
        if(epgItem != null) {
            TMMobile.tmTrackState(String.format("Springboard:TV:%s:%s", epgItem.getTitle(), epgItem.getSeasonNumber()), null);
        }
    }

    public static void trackTvOpenedInSpringboard(UniversalAsset universalAsset, EpgProgram epgItem) {
        // Either argument may be null: a missing asset leaves the title empty and a missing
        // program leaves the season empty, so both null send "Springboard:TV::".
        TMMobile.tmTrackState(String.format("Springboard:TV:%s:%s", (universalAsset == null) ? "" : universalAsset.getTitle(), (epgItem != null) ? epgItem.getSeasonNumber() : ""), null);
    }

    public static void trackMovieOpenInSpringboard(UniversalAsset universalAsset) {
        // A null asset sends "Springboard:Movies:".
        TMMobile.tmTrackState(String.format("Springboard:Movies:%s", (universalAsset == null) ? "" : universalAsset.getTitle()), null);
    }

    public static void trackLegacyDeeplink() {
        TMMobile.tmTrackState("Featured:Select Device:DeepLink", null);
    }

    public static void trackOnSelectingPlayStore() {
        TMMobile.tmTrackState("Featured:Select Device:App Store", null);
    }

    public static void trackRemoveDeviceFromSetting() {
        TMMobile.tmTrackState("Settings:Devices:Remove", null);
    }

    public static void trackDeviceOnClick() {
        TMMobile.tmTrackState("Settings:Devices:Search", null);
    }

    public static void trackMoreInfoBtnClicked() {
        TMMobile.tmTrackState("Settings:Devices:Find out more", null);
    }

    public static void trackNoDeviceFound() {
        TMMobile.tmTrackState("Settings:Devices:NoDevice", null);
    }

    public static void trackHomeBannerClicked(Shelf shelf){
        // The shelf name sits right after "Featured" with no space and before " Hero"; shelf
        // "News" with a third-generation device paired sends "Home:FeaturedNews
        // Hero:Deeplink:TTV3". No map is sent.
        TMMobile.tmTrackState(String.format("Home:Featured%s Hero:Deeplink:%s", shelf.getName(), deeplinkingDeviceType()), null);
    }

    public static void trackHomeBannerClicked(AdResponse.AdBanner adBanner) {
        // Same label as the shelf form, with the ad banner's provider ID in place of the shelf
        // name.
        TMMobile.tmTrackState(String.format("Home:Featured%s Hero:Deeplink:%s", adBanner.getProviderID(), deeplinkingDeviceType()), null);
    }

    public static void trackHomeOfferViewClicked() {
        TMMobile.tmTrackState("Home:ViewOffers", null);
    }

    public static void trackHomeTvGuideTitleClicked(String shelfName){
        // shelfName sits between "Featured" and " Hero", as in the banner label.
        TMMobile.tmTrackState(String.format("Home:Featured%s Hero:TV Guide", shelfName), null);
    }

    public static void trackHomeCarouselSeeMoreClicked(String shelfName){
        TMMobile.tmTrackState(String.format("Home:Featured%s Hero:See all", shelfName), null);
    }

    public static void trackModalTtvPaired(String partnerName, RokuDevice rokuDevice) {
        // device.id is the device-info serial number here, not getId. The partner name is recased,
        // so "my partner" gives "My Partner:Modal:TTVPaired".
        Map<String, Object> scDataMap = new HashMap<>();
        scDataMap.put("device.id", rokuDevice.getDeviceInfo().getSerialNumber());
        scDataMap.put("device.name", rokuDevice.getNewName());
        TMMobile.tmTrackState(String.format("%s:Modal:TTVPaired", WordUtils.capitalizeFully(partnerName)), scDataMap);
    }

    public static void trackModalOnTtvSupportsLiveTVDetected(String partnerName) {
        // The second segment lists the generations of the detected live-TV devices through
        // generateRokuLabel; one second- and one third-generation device give
        // "<Partner>:Modal:TTV2,TTV3 Detected".
        List<RokuDevice> detectedDevices = RokuManager.getInstance().getAllDetectedTTVSupportLiveTV();
        TMMobile.tmTrackState(String.format("%s:Modal:%s Detected",
                WordUtils.capitalizeFully(partnerName),
                generateRokuLabel(detectedDevices)), null);
    }

    public static void trackBackOnLoginView() {
        TMMobile.tmTrackState("Auth:Back", null);
    }

    public static void trackRemoteAppTabSelected() {
        TMMobile.tmTrackState("Remote:Apps", null);
    }

    public static void trackRemoteKeyboardTabSelected() {
        TMMobile.tmTrackState("Remote:Keyboard", null);
    }

    public static void trackRemoteTrackpadTabSelected() {
        TMMobile.tmTrackState("Remote:Trackpad", null);
    }

    public static void trackRemoteControllerTabSelected() {
        TMMobile.tmTrackState("Remote:Controller", null);
    }

    public static void trackRemoteAppItemClicked(App app) {
        // The map stays null when no device is paired, so the event goes without device context.
        // The label suffix is read from the same current device, for example "Remote:Apps:<app
        // text>:TTV2".
        Map<String, Object> scDataMap = null;
        RokuDevice rokuDevice = RokuManager.getInstance().getCurrentRokuDevice();
        if ( rokuDevice != null ) {
            scDataMap = new HashMap<>();
            scDataMap.put("device.id", rokuDevice.getId());
            scDataMap.put("device.name", rokuDevice.getNewName());
        }
        TMMobile.tmTrackState("Remote:Apps:" + app.getTextValue() + ":" + deeplinkingDeviceType(), scDataMap);
    }

    public static void trackRemoteNumberPadTabSelected() {
        TMMobile.tmTrackState("Remote:Number pad", null);
    }

    public static void trackSearchPageView() {
        TMMobile.tmTrackState("Search:Landing-Text-Focused", null);
    }

    public static void trackSearchedItemClicked(SearchResultItem searchResultItem, SearchBar searchBar) {
        Map<String, Object> scDataMap = new HashMap<>();
        // The keyword is read from the search bar at the moment of the click rather than passed
        // in.
        scDataMap.put("search.key", searchBar.getCurrentSearchKeyword());
        TMMobile.tmTrackState(String.format("Search:Landing-Results:%s", searchResultItem.getTitle()), scDataMap);
    }

    public static void trackSearchedItemClicked(AssetGalleryItem assetGalleryItem, SearchBar searchBar) {
        Map<String, Object> scDataMap = new HashMap<>();
        scDataMap.put("search.key", searchBar.getCurrentSearchKeyword());
        TMMobile.tmTrackState(String.format("Search:Landing-Results:%s", assetGalleryItem.getTitle()), scDataMap);
    }

    public static void trackSettingsStaticItemButtonClicked(String title) {
        // The space after the colon makes "Settings: About" a different label from the
        // "Settings:About" that trackSettingHelpButtonClicked would send.
        TMMobile.tmTrackState("Settings: " + title, null);
    }

    public static void trackSettingPageView() {
        TMMobile.tmTrackState("Settings", null);
    }

    public static void trackSettingHelpButtonClicked(String topicName) {
        TMMobile.tmTrackState("Settings:" + topicName, null);
    }

    public static void trackHelpPageView() {
        TMMobile.tmTrackState("Help", null);
    }

    public static void trackHelpButtonClicked(String categoryName, String topicName) {
        TMMobile.tmTrackState("Help:" + categoryName + ":" + topicName, null);
    }

    public static void trackSpringboardLiveTvClickedWithTTVSupportLiveTVDetected() {
        // Same label as trackModalOnTtvSupportsLiveTVDetected, but the first segment is the
        // lower-case SPRINGBOARD constant, which is not recased.
        TMMobile.tmTrackState(String.format("%s:Modal:%s Detected", OmnitureManager.SPRINGBOARD,
                generateRokuLabel(RokuManager.getInstance().getAllDetectedTTVSupportLiveTV())), null);
    }

    /**
     * Builds a comma-separated list of distinct generations, at most one "TTV2" and one "TTV3".
     * Devices that are neither second nor third generation add nothing, and an empty list gives
     * "".
     */
    static String generateRokuLabel(List<RokuDevice> rokuDevices) {
        String label = "";
        for (RokuDevice rokuDevice : rokuDevices) {
            if (rokuDevice.is2ndGen() && !label.contains("TTV2")) {
                label = label + "TTV2,";
                // Skips the third-generation test for a device already counted as second
                // generation.
                continue;
            }
            if (rokuDevice.is3rdGen() && !label.contains("TTV3")) {
                label = label + "TTV3,";
            }
        }
        // Drops the comma left by the last appended tag.
        if (label.endsWith(",")) {
            label = label.substring(0, label.length() - 1);
        }
        // Tags first come in the order the list first shows them. This swap makes a two-tag result
        // always read "TTV2,TTV3". Example: [3rd, 2nd, 3rd] gives "TTV3,TTV2,", then "TTV3,TTV2",
        // then "TTV2,TTV3".
        if ( label.equals("TTV3,TTV2")) {
            label = "TTV2,TTV3";
        }
        return label;
    }

    /**
     * The partner is the first provider's name, or empty when the provider list is null or empty.
     * The season is always empty in this form.
     */
    public static void trackReminderIconClicked(String section, UniversalAsset universalAsset) {
        String partnerName = "";
        if(universalAsset.getProviders() != null && universalAsset.getProviders().size() > 0) {
            partnerName = universalAsset.getProviders().get(0).getName();
        }
        trackReminderIconClicked(section, universalAsset.getTitle(), partnerName, "");
    }

    public static void trackReminderIconClicked(String section, String title, String partnerName, String seasonNumber) {

        Map<String, Object> scDataMap = new HashMap<>();
        scDataMap.put("user.deepLinkTitle", title);
        scDataMap.put("user.deepLinkProvider", partnerName);

        // section is joined into the pattern ahead of the fixed segments; section "Home", title
        // "News" and season "2" send "Home:Springboard:OnLater:News:2".
        TMMobile.tmTrackState(String.format(section + ":Springboard:OnLater:%s:%s", title, seasonNumber), scDataMap);
    }

    /**
     * The linked label and full deep-link map, with method fixed to "pairedTTV", go only when a
     * device is paired and supports live TV. Otherwise "TTVNotLinked" is sent without a map,
     * including when a paired device lacks live-TV support.
     */
    public static void trackLiveTvSectionShowUp(SpringboardViewModel uiProvider) {
        RokuDevice currentRokuDevice = RokuManager.getInstance().getCurrentRokuDevice();
        if ( currentRokuDevice != null && currentRokuDevice.supportsLiveTV() ) {
            Map<String, Object> scDataMap = new HashMap<>();
            scDataMap.put("device.id", currentRokuDevice.getId());
            scDataMap.put("device.name", currentRokuDevice.getNewName());
            scDataMap.put("user.deepLinkTitle", uiProvider.getTitle());
            scDataMap.put("user.deepLinkProvider", uiProvider.getPartnerName());
            scDataMap.put("user.deepLinkType", uiProvider.getAssetType());
            scDataMap.put("user.deepLinkMethod", "pairedTTV");

            TMMobile.tmTrackState(String.format("Springboard:On Now-TTVLinked:%s:%s", uiProvider.getTitle(), uiProvider.getSeasonAndEpisode()), scDataMap);
        } else {
            TMMobile.tmTrackState(String.format("Springboard:On Now-TTVNotLinked:%s:%s", uiProvider.getTitle(), uiProvider.getSeasonAndEpisode()), null);
        }
    }

    public static void trackReminderUpdated(ReminderItem reminderItem, ReminderItem.TimeOffset timeOffset,
                                            EpgProgram epgItem) {
        // The season is empty when epgItem is null. The offset comes from the timeOffset argument,
        // whereas trackReminderAdded reads it from the reminder item.
        TMMobile.tmTrackState(String.format("Springboard:Edit-Reminder-Confirm:%s:%s:%s", reminderItem.getProgramTitle(), (epgItem == null) ? "" : epgItem.getSeasonNumber(), timeOffset.getOffsetValue()), null);
    }

    public static void trackReminderRemoved(ReminderItem reminderItem, EpgProgram epgItem) {
        TMMobile.tmTrackState(String.format("Springboard:Edit-Reminder:%s:%s:Delete", reminderItem.getProgramTitle(), (epgItem == null) ? "" : epgItem.getSeasonNumber()), null);
    }

    public static void trackReminderAdded(ReminderItem reminderItem, EpgProgram epgItem) {
        TMMobile.tmTrackState(String.format("Springboard:Set-Reminder-Confirm:%s:%s:%s", reminderItem.getProgramTitle(), (epgItem == null) ? "" : epgItem.getSeasonNumber(), reminderItem.getTimeOffset().getOffsetValue()), null);
    }

    public static void trackWelcomeRemotePageView() {
        TMMobile.tmTrackState("OBS:Remote", null);
    }

    public static void trackWelcomeOfferPageView() {
        TMMobile.tmTrackState("OBS:Offers", null);
    }

    public static void trackWelcomeSearchDiscoverPageView() {
        TMMobile.tmTrackState("OBS:Search-Discover", null);
    }

    public static void trackWelcomePageView() {
        TMMobile.tmTrackState("OBS:Welcome", null);
    }

    public static void trackWelcomeSkipClicked() {
        TMMobile.tmTrackState("OBS:Skip", null);
    }

    public static void trackWelcomeGetStartedClicked() {
        TMMobile.tmTrackState("OBS:Get Started", null);
    }

    public static void trackLogoutClicked() {
        TMMobile.tmTrackState("Menu:Authenticated-Logout", null);
    }

    public static void trackLoginClicked() {
        TMMobile.tmTrackState("Auth:Login", null);
    }

    /**
     * The caller supplies both patterns: the movie pattern takes the title only, and the other
     * takes the title, then the season. An asset type of "MOVIE" in any case picks the first;
     * every other type picks the second. The season is the first provider's first series
     * availability, through String.valueOf, or empty when either list is null or empty.
     */
    public static void trackMyListAddOrRemove(String addOrRemoveMovieStr, String addOrRemoveTVStr, UniversalAsset universalAsset) {
        if(universalAsset.getAssetType().equalsIgnoreCase("MOVIE")) {
            TMMobile.tmTrackState(String.format(addOrRemoveMovieStr, universalAsset.getTitle()), null);
        } else {
            String seasonNumber = "";
            if( universalAsset.getProviders() != null && universalAsset.getProviders().size() > 0) {
                if( universalAsset.getProviders().get(0).getSeriesAvailability() != null &&
                        universalAsset.getProviders().get(0).getSeriesAvailability().size() > 0) {
                    seasonNumber = String.valueOf(universalAsset.getProviders().get(0).getSeriesAvailability().get(0).getSeasonNumber());
                }
            }
            TMMobile.tmTrackState(String.format(addOrRemoveTVStr, universalAsset.getTitle(), seasonNumber), null);
        }
    }

    public static void trackMyListItemRemoved(UniversalAsset universalAsset) {
        // For example a series "Show" whose first availability is season 4 sends
        // "Springboard:TV:Show:4:Remove from List".
        trackMyListItemChange(universalAsset, "Springboard:Movie:%s:Remove from List", "Springboard:TV:%s:%s:Remove from List");
    }

    public static void trackMyListItemAdded(UniversalAsset universalAsset) {
        trackMyListItemChange(universalAsset, "Springboard:Movie:%s:Add to List", "Springboard:TV:%s:%s:Add to List");
    }

    /**
     * Shares its logic with trackMyListAddOrRemove but is fed only the fixed add and remove
     * patterns above.
     */
    private static void trackMyListItemChange(UniversalAsset universalAsset, String addOrRemoveMovieStr, String addOrRemoveTVStr) {
        if(universalAsset.getAssetType().equalsIgnoreCase("MOVIE")) {
            TMMobile.tmTrackState(String.format(addOrRemoveMovieStr, universalAsset.getTitle()), null);
        } else {
            String seasonNumber = "";
            if( universalAsset.getProviders() != null && universalAsset.getProviders().size() > 0) {
                if( universalAsset.getProviders().get(0).getSeriesAvailability() != null &&
                        universalAsset.getProviders().get(0).getSeriesAvailability().size() > 0) {
                    seasonNumber = String.valueOf(universalAsset.getProviders().get(0).getSeriesAvailability().get(0).getSeasonNumber());
                }
            }
            TMMobile.tmTrackState(String.format(addOrRemoveTVStr, universalAsset.getTitle(), seasonNumber), null);
        }
    }

    public static void trackMyListAdded(String section, MyListItem myListItem) {
        // For example section "Search" and title "X" send "Search:Landing-Results:My List:X".
        TMMobile.tmTrackState(String.format("%s:Landing-Results:My List:%s", section, myListItem.getTitle()), null);
    }

    public static void trackSearchEditorAction(String keyword) {
        Map<String, Object> scDataMap = new HashMap<>();
        scDataMap.put("search.key", keyword);
        TMMobile.tmTrackState("Search:Landing-Results", scDataMap);
    }

    public static void trackSpringboardDeeplinkClicked(SpringboardUIProvider provider, String section) {
        // Section and provider name are recased and the asset title is kept; "search" and "the
        // channel" with nothing paired give "Search:Landing-Results:The
        // Channel:<title>:Deeplink:OnDevice".
        TMMobile.tmTrackState(String.format("%s:Landing-Results:%s:%s:Deeplink:%s", WordUtils.capitalizeFully(section),
                WordUtils.capitalizeFully(provider.getName()),
                provider.getAssetTitle(), deeplinkingDeviceType()), null);
    }

    /**
     * Only logged-in users are counted. The method builds an OfferManager over a new OfferDBHelper
     * for the context, sends the number of stored offers as the last segment (three offers give
     * "My Offers:Offers:3") and then closes the manager. When logged out, nothing is sent.
     */
    public static void trackMyOffers(boolean isUserLoggedIn, Context context) {
        if(isUserLoggedIn) {
            OfferManager offerManager = new OfferManager(new OfferDBHelper(context));
            TMMobile.tmTrackState("My Offers:Offers:" + offerManager.getAllItems().size(), null);
            offerManager.close();
        }
    }

    public static void trackMyOfferNavMenuClicked(boolean isUserLoggedIn) {
        // Logged-out users get a "No-Auth" segment; the My List item below is labelled "Library"
        // when logged in.
        TMMobile.tmTrackState(isUserLoggedIn ? "Menu:MyOffers" : "Menu:No-Auth:MyOffers", null);
    }

    public static void trackOfferBannerClicked(String bannerUrl) {
        TMMobile.tmTrackState("My Offers" + ":" + bannerUrl, null);
    }

    public static void trackHomeNavMenuClicked() {
        TMMobile.tmTrackState("Menu:Home", null);
    }

    public static void trackMyListNavMenuClicked(boolean isUserLoggedIn) {
        TMMobile.tmTrackState(isUserLoggedIn ? "Menu:Library" : "Menu:No-Auth:MyList", null);
    }

    public static void trackTvGuideNavMenuClicked(boolean isUserLoggedIn) {
        TMMobile.tmTrackState(isUserLoggedIn ? "Menu:EPG" : "Menu:No-Auth:EPG", null);
    }

    public static void trackRemoteNavMenuClicked(boolean isUserLoggedIn) {
        TMMobile.tmTrackState(isUserLoggedIn ? "Menu:Remote" : "Menu:No-Auth:Remote", null);
    }

    /**
     * Gives "OnDevice" when nothing is paired, otherwise "TTV2", "TTV3" or "TTV1", testing second
     * generation first. Deep-link labels in this class call it at send time, so the suffix
     * reflects the device paired at that moment.
     */
    private static String deeplinkingDeviceType(){
        RokuDevice currentRokuDevice = RokuManager.getInstance().getCurrentRokuDevice();
        String deviceType;
        if (currentRokuDevice == null) {
            deviceType = "OnDevice";
        } else if(currentRokuDevice.is2ndGen()){
            deviceType = "TTV2";
        } else if(currentRokuDevice.is3rdGen()) {
            deviceType = "TTV3";
        } else {
            deviceType = "TTV1";
        }
        return deviceType;
    }

    public static void trackEpgItemSelected(EpgProgram epgProgram) {
        // The second segment is "On Now" when EpgUtil reports the program as current. Otherwise it
        // is the first element of the pair formatProgramStartTime returns for the start time;
        // channel and title follow.
        boolean currentProgram = EpgUtil.isCurrentProgram(epgProgram);
        if(currentProgram) {
            TMMobile.tmTrackState(String.format("EPG:%s:%s:%s", "On Now", epgProgram.getChannelName(), epgProgram.getTitle()), null);
        } else {
            TMMobile.tmTrackState(String.format("EPG:%s:%s:%s", EpgUtil.formatProgramStartTime(epgProgram.getStartTime()).first, epgProgram.getChannelName(), epgProgram.getTitle()), null);
        }
    }

    /**
     * A null program sends nothing. The map is built only when a device is paired, with the
     * program title, the channel as provider and the getRokuType tag as method. The label makes
     * the same On Now or start-time choice as trackEpgItemSelected and adds "On Demand" and the
     * device suffix.
     */
    public static void trackSpringboardOnDemandDeeplinkFromEpg(EpgProgram epgProgram) {
        if(epgProgram == null) {
            return;
        }

        Map<String, Object> scDataMap = null;
        RokuDevice currentRokuDevice = RokuManager.getInstance().getCurrentRokuDevice();
        if ( currentRokuDevice != null ) {
            scDataMap = new HashMap<>();
            scDataMap.put("device.id", currentRokuDevice.getId());
            scDataMap.put("device.name", currentRokuDevice.getNewName());
            scDataMap.put("user.deepLinkTitle", epgProgram.getTitle());
            scDataMap.put("user.deepLinkProvider", epgProgram.getChannelName());
            scDataMap.put("user.deepLinkMethod", getRokuType(currentRokuDevice));
        }

        boolean currentProgram = EpgUtil.isCurrentProgram(epgProgram);
        if(currentProgram) {
            TMMobile.tmTrackState(String.format("EPG:%s:On Demand:%s:%s:Deeplink:%s", "On Now",
                    epgProgram.getChannelName(), epgProgram.getTitle(), deeplinkingDeviceType()), scDataMap);
        } else {
            TMMobile.tmTrackState(String.format("EPG:%s:On Demand:%s:%s:Deeplink:%s",
                    EpgUtil.formatProgramStartTime(epgProgram.getStartTime()).first,
                    epgProgram.getChannelName(), epgProgram.getTitle(), deeplinkingDeviceType()), scDataMap);
        }
    }

    // Remote Section

    public static void trackDeviceSuccessfullyPaired(RokuDevice rokuDevice) {
        // device.id comes from getId; trackSuccessfulPairing sends the same label with the serial
        // number instead.
        Map<String, Object> scDataMap = new HashMap<>();
        scDataMap.put("device.id", rokuDevice.getId());
        scDataMap.put("device.name", rokuDevice.getNewName());

        TMMobile.tmTrackState(String.format("Pairing:%s paired", getRokuType(rokuDevice)), scDataMap);
    }

    public static void trackDevicePairingActions(boolean isDefaultOption, RokuDevice rokuDevice) {

        // isDefaultOption picks the pattern; true with a third-generation device gives
        // "Pairing:TTV3 pairing as default".
        TMMobile.tmTrackState(String.format(isDefaultOption ? "Pairing:%s pairing as default" : "Pairing:%s pairing only", getRokuType(rokuDevice)), null);
    }

    public static void trackDeviceDisconnectionAction() {

        TMMobile.tmTrackState("Pairing:Modal:Disconnect", null);
    }

    public static void trackDevicesOnClickAction() {

        TMMobile.tmTrackState("Pairing:Modal:Devices", null);
    }

    public static void trackRemoteCommand(String commandName) {
        // The command name is appended unchanged, as in "Remote:Controller:<command>".
        TMMobile.tmTrackState("Remote" + ":Controller:" + commandName, null);
    }

    public static void trackRemoteTvChannalNumberSelected(String channelNumber) {
        TMMobile.tmTrackState("Remote" + ":Number pad:" + channelNumber, null);
    }

    public static void trackMyListItemSelected(MyListItem myListItem) {
        // Type "movie" in any case gives "Movie", and any other type, "series" included, gives
        // "TV", for example "MyList:Springboard:Movie:<title>".
        TMMobile.tmTrackState("MyList:Springboard:" + (myListItem.getAssetType().equalsIgnoreCase("movie") ? "Movie" : "TV") + ":" + myListItem.getTitle(), null);
    }

    /**
     * Nothing is sent when no device is paired. The tag is computed once and used both as the
     * map's method and as the literal tail of the pattern; section "home", channel "Ch1", title
     * "News" and a second-generation device give "Home:OnLiveTV:Ch1:News:Deeplink:TTV2".
     */
    public static void trackDeviceDeeplinkOnTTVSupportLiveTV(String liveTvSection, EpgProgram epgProgram) {
        RokuDevice currentRokuDevice = RokuManager.getInstance().getCurrentRokuDevice();
        if(currentRokuDevice != null) {
            String deviceLabel = getRokuType(currentRokuDevice);
            Map<String, Object> scDataMap = new HashMap<>();
            scDataMap.put("device.id", currentRokuDevice.getId());
            scDataMap.put("device.name", currentRokuDevice.getNewName());
            scDataMap.put("user.deepLinkTitle", epgProgram.getTitle());
            scDataMap.put("user.deepLinkProvider", epgProgram.getChannelName());
            scDataMap.put("user.deepLinkMethod", deviceLabel);

            TMMobile.tmTrackState(String.format("%s:OnLiveTV:%s:%s:Deeplink:" + deviceLabel,
                    WordUtils.capitalizeFully(liveTvSection),
                    epgProgram.getChannelName(),
                    epgProgram.getTitle()), scDataMap);
        }
    }

    public static void trackSpringboardCastItemSelected(String assetType, String name, String title) {
        // "series" in any case becomes "TV" and any other type is recased, so "MOVIE" becomes
        // "Movie"; assetType must be non-null.
        String formattedAssetType = assetType;
        if(assetType.equalsIgnoreCase("series")) {
            formattedAssetType = "TV";
        } else {
            formattedAssetType = WordUtils.capitalizeFully(assetType);
        }

        TMMobile.tmTrackState(String.format("Springboard:%s:%s:Cast&Crew:%s", formattedAssetType, title, name), null);
    }

    public static void trackSpringboardGenreItemSelected(String assetType, String genre, String title) {
        String formattedAssetType = assetType;
        if(assetType.equalsIgnoreCase("series")) {
            formattedAssetType = "TV";
        } else {
            formattedAssetType = WordUtils.capitalizeFully(assetType);
        }

        TMMobile.tmTrackState(String.format("Springboard:%s:%s:Genre:%s", formattedAssetType, title, genre), null);
    }

    /**
     * Returns without sending when no device is paired. The map is filled only for a device that
     * supports live TV; otherwise the label still goes without it. tvSectionNow and tvSectionTime
     * are joined with no separator, so "Now" and "8pm" give "Now8pm".
     */
    public static void trackOnLiveTVDeeplink(EpgProgram epgProgram, String tvSectionNow, String tvSectionTime) {
        RokuDevice currentRokuDevice = RokuManager.getInstance().getCurrentRokuDevice();
        if(currentRokuDevice == null) {
            return;
        }
        Map<String, Object> scDataMap = null;
        if ( currentRokuDevice.supportsLiveTV() ) {
            scDataMap = new HashMap<>();
            scDataMap.put("device.id", currentRokuDevice.getId());
            scDataMap.put("device.name", currentRokuDevice.getNewName());
            scDataMap.put("user.deepLinkTitle", epgProgram.getTitle());
            scDataMap.put("user.deepLinkType", epgProgram.getType());
            scDataMap.put("user.deepLinkProvider", epgProgram.getChannelName());
            scDataMap.put("user.deepLinkMethod", getRokuType(currentRokuDevice));
        }

        TMMobile.tmTrackState(String.format("Springboard:OnLiveTV:%s%s:%s:%s:Deeplink:" + getRokuType(currentRokuDevice),
                tvSectionNow, tvSectionTime, epgProgram.getChannelName(), epgProgram.getTitle()), scDataMap);
    }

    public static void trackAwardClicked(String assetType, String title) {
        String formattedAssetType = assetType;
        if(assetType.equalsIgnoreCase("series")) {
            formattedAssetType = "TV";
        } else {
            formattedAssetType = WordUtils.capitalizeFully(assetType);
        }

        TMMobile.tmTrackState(String.format("Springboard:%s:%s:Awards", formattedAssetType, title), null);
    }

    /**
     * An entryPoint of exactly "search" sends one CastGallery label whatever the type, then
     * returns. Otherwise CAST and GENRE each put value and title into the last two slots, and a
     * type with no case sends nothing.
     */
    public static void trackGalleryAssetClick(AssetGalleryFragment.AssetGalleryType type, String value, String title, String entryPoint) {
        if ("search".equals(entryPoint)) {
            TMMobile.tmTrackState(String.format("Search:Landing-Results:CastGallery:%s:%s", value, title), null);
            return;
        }

        switch(type) {
            case CAST:
                TMMobile.tmTrackState(String.format("Springboard:AssetType:AssetTitle:Cast & Crew:%s:%s", value, title), null);
                break;
            case GENRE:
                TMMobile.tmTrackState(String.format("Springboard:AssetType:AssetTitle:Genre:%s:%s", value, title), null);
                break;
        }
    }

    /**
     * Call when user clicks a recently viewed item in Search Landing Page.
     * Search->Landing->RecentlyViewed->program_title
     * @param item
     */
    public static void trackRecentlyViewedItemClick(SearchAssetGalleryItem item) {
        TMMobile.tmTrackState(String.format("Search:Landing:RecentlyViewed:%s", item.getTitle()), null);
    }

    public static void trackRecentlyViewedItemClick(String title) {
        TMMobile.tmTrackState(String.format("Search:Landing:RecentlyViewed:%s", title), null);
    }

    public static void trackLandingCarouselItemClick(String carouselTitle, String title) {
        // The recased title comes first and the carousel title second, so ("Trending", "top
        // picks") gives "Search:Landing:Top Picks:Trending".
        TMMobile.tmTrackState(String.format("Search:Landing:%s:%s", WordUtils.capitalizeFully(title), carouselTitle), null);
    }

    /**
     * Call when user clicks Genre Tag in search landing page. opens genre gallery.
     * "Search:Landing:GenreGallery:genre"
     * @param genre
     */
    public static void trackGenreTagClick(String genre) {
        TMMobile.tmTrackState(String.format("Search:Landing:GenreGallery:%s", genre), null);
    }

    /**
     * Call when user clicks Genre Gallery item in search landing page.
     * "Search:Landing:GenreGallery:genre:program_title"
     * @param genre
     * @param title
     */
    public static void trackGenreGalleryItemClick(String genre, String title) {
        TMMobile.tmTrackState(String.format("Search:Landing:GenreGallery:%s:%s", genre, title), null);
    }

    /**
     * Maps the type: null to "", "movie" to "Movie", "series" to "TV", and anything else through
     * capitalizeFully, so "SPORT EVENT" becomes "Sport Event". The keyword goes under
     * "search.key".
     */
    public static void trackSearchGalleryItemClick(String type, String title, String searchKeyword) {
        // "Search:Landing-Results:Movie:Program Title"

        String typeStr = null;

        if(type == null) {
            typeStr = "";
        } else if("movie".equalsIgnoreCase(type)) {
            typeStr =  "Movie";
        } else if("series".equalsIgnoreCase(type)) {
            typeStr = "TV";
        } else {
            typeStr = WordUtils.capitalizeFully(type);
        }
        Map<String, Object> scDataMap = new HashMap<>();
        scDataMap.put("search.key", searchKeyword);
        TMMobile.tmTrackState(String.format("Search:Landing-Results:%s:%s", typeStr, title), scDataMap);
    }

    public static void trackCastAndCrewItemClick(String castName, String searchKeyword) {
        Map<String, Object> scDataMap = new HashMap<>();
        scDataMap.put("search.key", searchKeyword);
        TMMobile.tmTrackState(String.format("Search:Landing-Results:Cast&Crew:%s", castName), scDataMap);
    }

    /////// Private Listening

    public static void trackPLModalOKAction(boolean byPairingOption, String entryPoint) {

        // byPairingOption true gives "Disable" and false gives "Enable"; PL_ENTRY_SETTING with
        // false sends "Settings:Enable private listening:OK".
        TMMobile.tmTrackState(String.format(entryPoint + ":%s private listening:OK", byPairingOption ? "Disable" : "Enable"), null);
    }

    public static void trackPLModalCancelAction(boolean byPairingOption, String entryPoint) {

        TMMobile.tmTrackState(String.format(entryPoint + ":%s private listening:Cancel", byPairingOption ? "Disable" : "Enable"), null);
    }

    public static void trackPLLibraryErrorReason(String reason, boolean isFatal ) {

        // For example reason "timeout" with isFatal true sends "Error:Modal:Private listening
        // error:timeout:Fatal".
        TMMobile.tmTrackState(String.format("Error:Modal:Private listening error:%s:%s", reason, isFatal ? "Fatal" : "NonFatal"), null);
    }

    public static void trackPLTuneIn() {
        String eventLog = "trackPLTuneIn mins=" + (System.currentTimeMillis()/60000);
        // Tune-in, keep-live and tune-out all pass the same stream label, "Private Listening
        // Active".
        TMMobile.tmLiveStreamTuneIn("Private Listening Active");
    }

    public static void trackPLKeepLive() {
        String eventLog = "trackPLKeepLive mins=" + (System.currentTimeMillis()/60000);
        TMMobile.tmLiveStreamKeepLive("Private Listening Active");
    }

    public static void trackPLTuneOut(long connectionTimeInMin) {
        String eventLog = "trackPLTuneOut mins=" + (System.currentTimeMillis()/60000);
        // Tune-out also passes the connection time as a string of minutes, so 12 becomes "12".
        TMMobile.tmLiveStreamTuneOut("Private Listening Active", String.valueOf(connectionTimeInMin));
    }

    public static void trackPrivateListeningNotification(String status) {

        // The status is recased, so "PAUSED" gives "Native:Media:Notification:Remote:Paused".
        TMMobile.tmTrackState(String.format("Native:Media:Notification:Remote:%s", WordUtils.capitalizeFully(status)), null);
    }

    public static void trackSuccessfulPairing(RokuDevice rokuDevice) {
        Map<String, Object> scDataMap = new HashMap<>();
        // Same label as trackDeviceSuccessfullyPaired, but device.id is the device-info serial
        // number.
        scDataMap.put("device.id", rokuDevice.getDeviceInfo().getSerialNumber());
        scDataMap.put("device.name", rokuDevice.getNewName());

        TMMobile.tmTrackState("Pairing:" + getRokuType(rokuDevice) + " paired", scDataMap);
    }

    /**
     * Records which generations occur, each once, and always writes them in the order TTV1, TTV2,
     * TTV3 whatever the list order. Unlike generateRokuLabel, first-generation devices are
     * included. Example: [3rd, 1st, 3rd] gives "Home:Modal:TTV1,TTV3 detected"; an empty list
     * gives "Home:Modal: detected".
     */
    public static void trackDetectedTTVModal(List<RokuDevice> devices) {
        String result = "";
        String TTV1 = null;
        String TTV2 = null;
        String TTV3 = null;

        for (RokuDevice device : devices) {

            if (device.is2ndGen()) {
                TTV2 = "TTV2";
            } else if (device.is3rdGen()) {
                TTV3 = "TTV3";
            } else {
                TTV1 = "TTV1";
            }
        }


        if (TTV1 != null) {
            result += (TTV1 + ",");
        }

        if (TTV2 != null) {
            result += (TTV2 + ",");
        }

        if (TTV3 != null) {
            result += TTV3;
        }

        // A trailing comma remains only when TTV3 is absent, so a list with only second-generation
        // devices gives "TTV2," and then "TTV2".
        if (result.endsWith(",")) {
            result = result.substring(0,result.length() - 1);
        }

        TMMobile.tmTrackState("Home:Modal:" + result + " detected", null);
    }

    /**
     * Each voice method puts the given device's id and name in the map, so device must be
     * non-null; they differ only in label and the speech or error text.
     */
    public static void trackRemoteMicPressed(RokuDevice device) {
        Map<String, Object> scDataMap = new HashMap<>();
        scDataMap.put("device.id", device.getId());
        scDataMap.put("device.name", device.getNewName());

        TMMobile.tmTrackState("Voice:Selected:Button pressed", scDataMap);
    }

    public static void trackRemoteMicListeningState(RokuDevice device) {
        Map<String, Object> scDataMap = new HashMap<>();
        scDataMap.put("device.id", device.getId());
        scDataMap.put("device.name", device.getNewName());

        TMMobile.tmTrackState("Voice:Selected:Listening", scDataMap);
    }

    public static void trackRemoteMicContinuousListeningState(RokuDevice device, String speechText) {
        Map<String, Object> scDataMap = new HashMap<>();
        scDataMap.put("device.id", device.getId());
        scDataMap.put("device.name", device.getNewName());
        // The recognised text goes under "speech.result"; the processing variant below sends the
        // same map with a "Processing" label.
        scDataMap.put("speech.result", speechText);

        TMMobile.tmTrackState("Voice:Selected:Listening:Speech result appeared", scDataMap);
    }

    public static void trackRemoteMicProcessingState(RokuDevice device, String speechText) {
        Map<String, Object> scDataMap = new HashMap<>();
        scDataMap.put("device.id", device.getId());
        scDataMap.put("device.name", device.getNewName());
        scDataMap.put("speech.result", speechText);

        TMMobile.tmTrackState("Voice:Selected:Listening:Processing:Speech result appeared", scDataMap);
    }

    public static void trackRemoteMicErrorState(RokuDevice device, String errorReason) {
        Map<String, Object> scDataMap = new HashMap<>();
        scDataMap.put("device.id", device.getId());
        scDataMap.put("device.name", device.getNewName());

        // The error reason is appended unchanged, as in "Voice:Selected:Error:<reason>".
        TMMobile.tmTrackState(String.format("Voice:Selected:Error:%s", errorReason), scDataMap);
    }

    public static void trackRemoteMicDoingState(RokuDevice device) {
        Map<String, Object> scDataMap = new HashMap<>();
        scDataMap.put("device.id", device.getId());
        scDataMap.put("device.name", device.getNewName());

        TMMobile.tmTrackState("Voice:Selected:Listening:Thinking:Doing", scDataMap);
    }

    public static void trackPlaybackDeviceLimitReached(String playbackVendor, String title) {

        // Any exception while building or sending is caught and dropped, so nothing is tracked and
        // the caller carries on.
        try {

            StringBuilder eventLogBuilder;
            eventLogBuilder = new StringBuilder();
            eventLogBuilder.append("Playback:Error:");
            eventLogBuilder.append("Device limit has been reached!-");
            eventLogBuilder.append(WordUtils.capitalizeFully(playbackVendor) + "-");
            eventLogBuilder.append(title);
            String eventLog = "trackPlaybackDeviceLimitReached event = " + eventLogBuilder.toString() + " scData = " + null;
            // For example ("some vendor", "Title") sends "Playback:Error:Device limit has been
            // reached!-Some Vendor-Title".
            TMMobile.tmTrackState(eventLogBuilder.toString(), null);
        } catch (Exception e) {
        }
    }

    public static void trackWatchRestart(String playbackVendor, String title) {

        try {
            StringBuilder eventLogBuilder;
            eventLogBuilder = new StringBuilder();
            eventLogBuilder.append("Playback:Start from beginning:");
            eventLogBuilder.append(WordUtils.capitalizeFully(playbackVendor) + "-" + title);
            String eventLog = "trackWatchRestart event = " + eventLogBuilder.toString() + " scData = " + null;
            // For example ("some vendor", "Title") sends "Playback:Start from beginning:Some
            // Vendor-Title".
            TMMobile.tmTrackState(eventLogBuilder.toString(), null);
        } catch (Exception e) {
        }
    }

    public static void trackWatchResume(String playbackVendor, String title) {

        try {

            StringBuilder eventLogBuilder;
            eventLogBuilder = new StringBuilder();
            eventLogBuilder.append("Playback:Continue watching:");
            eventLogBuilder.append(WordUtils.capitalizeFully(playbackVendor) + "-");
            eventLogBuilder.append(title);

            String eventLog = "trackWatchResume event = " + eventLogBuilder.toString() + " scData = " + null;
            // For example ("some vendor", "Title") sends "Playback:Continue watching:Some
            // Vendor-Title".
            TMMobile.tmTrackState(eventLogBuilder.toString(), null);
        } catch (Exception e) {
        }
    }

    public static void trackSignupSelection() {

        String eventLog = "signup_selection";
        // The label is the fixed string "signup_selection", with no map.
        TMMobile.tmTrackState(eventLog, null);
    }

    public static void trackClosedCaptionsStateFromPlayer(String vendor, String language, String format, String status) {
        try {

            String eventLog = "";
            StringBuilder eventLogBuilder = new StringBuilder();
            eventLogBuilder.append("Playback:Closed Captions:");
            // Vendor and format are recased and the language is lower-cased: ("some vendor", "EN",
            // "cea 608", "On") gives "Playback:Closed Captions:Some Vendor:en:Cea 608-On". A null
            // language throws inside the try, so nothing is sent.
            eventLogBuilder.append(WordUtils.capitalizeFully(vendor) + ":" + language.toLowerCase() + ":");
            eventLogBuilder.append(WordUtils.capitalizeFully(format) + "-" + status);

            eventLog = "trackClosedCaptionsState event = " + eventLogBuilder.toString() + " scData = " + null;
            TMMobile.tmTrackState(eventLogBuilder.toString(), null);
        } catch (Exception e) {

        }
    }

    public static void trackClosedCaptionsStateFromSettings(String setting, String language) {
        try {

            String eventLog = "";
            String s;
            // "On always" becomes "On", "Off" stays "Off", and any other setting leaves the
            // segment empty, so ("Auto", "EN") sends "Settings:Closed Captions::en".
            if(setting.equalsIgnoreCase("On always")) {
                s = "On";
            } else if(setting.equalsIgnoreCase("Off")) {
                s = "Off";
            } else {
                s = "";
            }

            StringBuilder eventLogBuilder = new StringBuilder();
            eventLogBuilder.append("Settings:Closed Captions:");
            eventLogBuilder.append(s + ":" + language.toLowerCase());

            eventLog = "trackClosedCaptionsState event = " + eventLogBuilder.toString() + " scData = " + null;
            TMMobile.tmTrackState(eventLogBuilder.toString(), null);
        } catch (Exception e) {

        }

    }

    public static void trackChromecastFromMenu(String state) {
        try {

            String eventLog = "";
            StringBuilder eventLogBuilder = new StringBuilder();
            eventLogBuilder.append("Featured:Chromecast:");
            // The state is recased, so "connected" gives "Connected" as the final segment.
            eventLogBuilder.append(WordUtils.capitalizeFully(state));

            eventLog = "trackChromecastState event = " + eventLogBuilder.toString() + " scData = " + null;
            TMMobile.tmTrackState(eventLogBuilder.toString(), null);
        } catch (Exception e) {

        }
    }

    public static void trackChromecastFromPlayer(String state, String vendorName, String programTitle) {
        try {

            String eventLog = "";
            StringBuilder eventLogBuilder = new StringBuilder();
            eventLogBuilder.append("Playback:Chromecast:");
            eventLogBuilder.append(WordUtils.capitalizeFully(state) + ":");
            // The recased state comes before a recased vendor joined to the unchanged title with
            // "-", as in "Connected:Some Vendor-Title".
            eventLogBuilder.append(WordUtils.capitalizeFully(vendorName) + "-" + programTitle);

            eventLog = "trackChromecastState event = " + eventLogBuilder.toString() + " scData = " + null;
            TMMobile.tmTrackState(eventLogBuilder.toString(), null);
        } catch (Exception e) {

        }
    }

    public static void trackForgotPin() {
        String eventLog = "trackForgotPin event = " + "Settings:PIN Challenge:Forgot PIN" + " scData = " + null;
        TMMobile.tmTrackState("Settings:PIN Challenge:Forgot PIN", null);
    }

    public static void trackAvailableToBuySelection(String programType, String title, String seasonNumber) {
        try {
            Map<String, Object> scDataMap = new HashMap<>();
            // Device id (the serial number) and name are added only when a device is paired, so
            // the map may be sent empty.
            RokuDevice currentRokuDevice = RokuManager.getInstance().getCurrentRokuDevice();
            if(currentRokuDevice != null) {
                scDataMap.put("device.id", currentRokuDevice.getDeviceInfo().getSerialNumber());
                scDataMap.put("device.name", currentRokuDevice.getNewName());
            }

            String eventLog = "";
            // A programType of "tv" in any case gives "Available to buy"; any other gives
            // "Available to buy or rent".
            String availableToBuyString = programType.toLowerCase().equalsIgnoreCase("tv") ? "Available to buy" : "Available to buy or rent";
            StringBuilder eventLogBuilder = new StringBuilder();
            eventLogBuilder.append("Springboard:" + availableToBuyString + ":");
            eventLogBuilder.append(WordUtils.capitalizeFully(programType) + ":");
            eventLogBuilder.append(title + ":");
            // A season of "0" leaves the last segment empty and any other season is recased:
            // ("movie", "Film", "0") sends "Springboard:Available to buy or rent:Movie:Film:", and
            // ("tv", "Show", "season 2") sends "Springboard:Available to buy:Tv:Show:Season 2".
            if(seasonNumber.equalsIgnoreCase("0")) {
                eventLogBuilder.append("");
            } else {
                eventLogBuilder.append(WordUtils.capitalizeFully(seasonNumber));
            }

            eventLog = "trackAvailableToBuySelection event = " + eventLogBuilder.toString() + " scData = " + scDataMap;
            TMMobile.tmTrackState(eventLogBuilder.toString(), scDataMap);
        } catch (Exception e) {

        }
    }

    public static void trackPurchaseFromPairedTTVSelection(String programType, String title, String seasonNumber) {
        try {
            // The map always carries the recased title and type, the method "pairedttv" and the
            // raw season, plus device data when paired. The label holds only the type, so "movie"
            // sends "Springboard:LaunchOnTTV:Movie:deeplink".
            Map<String, Object> scDataMap = new HashMap<>();
            RokuDevice currentRokuDevice = RokuManager.getInstance().getCurrentRokuDevice();
            if(currentRokuDevice != null) {
                scDataMap.put("device.id", currentRokuDevice.getDeviceInfo().getSerialNumber());
                scDataMap.put("device.name", currentRokuDevice.getNewName());
            }
            scDataMap.put("user.deepLinkTitle", WordUtils.capitalizeFully(title));
            scDataMap.put("user.deepLinkType", WordUtils.capitalizeFully(programType));
            scDataMap.put("user.deepLinkMethod", "pairedttv");
            scDataMap.put("user.deepLinkSeason", seasonNumber);

            String eventLog = "";
            StringBuilder eventLogBuilder = new StringBuilder();
            eventLogBuilder.append("Springboard:LaunchOnTTV:");
            eventLogBuilder.append(WordUtils.capitalizeFully(programType) + ":");
            eventLogBuilder.append("deeplink");

            eventLog = "tracklaunchonTTV event = " + eventLogBuilder.toString() + " scData = " + scDataMap;
            TMMobile.tmTrackState(eventLogBuilder.toString(), scDataMap);
        } catch (Exception e) {

        }
    }

    /**
     * Each constant carries the API label that trackApiError puts after "Error:".
     */
    public enum ApiError {
        SHELVES("shelves_api"),
        ITEMS("items_api"),
        SEARCH("search_api"),
        ASSET_DETAIL("assets_api"),
        PLAYLIST("playlist_api"),
        DFP_BANNER("banner_api"),
        DFP_CLICK_TRACKER("dfp_click_tracker_api"),
        OFFERS("offers_api"),
        HELP("help_api"),
        APP_UPDATE("appUpdate_api"),
        ENDPOINT("endpoint_api");

        private final String str;

        ApiError(String str) {this.str = str;}

        /**
         * Returning the label means string concatenation in trackApiError yields
         * "Error:banner_api" rather than "Error:DFP_BANNER".
         */
        @Override
        public String toString() {
            return str;
        }
    }
}
