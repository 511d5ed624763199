/*
 * Maps layout ids and root-view tags to the binding classes of this module's data-bound layouts,
 * and maps them back again. getDataBinder first turns the incoming layoutId into a small local
 * number through INTERNAL_LAYOUT_ID_LOOKUP. It then reads the root view's tag and compares it with
 * exact tag strings, so a layout with plain, sw600dp or sw600dp-land versions yields a different
 * binding class for each version. An unknown layoutId gives null, while a known layout whose tag
 * is null or unmatched throws. getLayoutId goes the other way, from tag string to layoutId through
 * InnerLayoutIdLookup; convertBrIdToString turns a numeric id into a property name through
 * InnerBrLookup; and collectDependencies hands back one further mapper. The tables are filled in
 * static initializers and only read afterwards.
 */
package tv.accedo.telstratv;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.accedo.telstratv.databinding.ActivitySpringboardBindingImpl;
import tv.accedo.telstratv.databinding.AuthenticationMenuItemBindingImpl;
import tv.accedo.telstratv.databinding.ClosedCaptionsFragmentBindingImpl;
import tv.accedo.telstratv.databinding.DeviceReplacementItemBindingImpl;
import tv.accedo.telstratv.databinding.EmptyRemindersWarningBindingImpl;
import tv.accedo.telstratv.databinding.EpgChannelItemBindingImpl;
import tv.accedo.telstratv.databinding.EpgProgramItemBindingImpl;
import tv.accedo.telstratv.databinding.EpgTimebarItemBindingImpl;
import tv.accedo.telstratv.databinding.EpisodeListItemBindingImpl;
import tv.accedo.telstratv.databinding.EpisodeListPageViewBindingImpl;
import tv.accedo.telstratv.databinding.EpisodeListPageViewNewBindingImpl;
import tv.accedo.telstratv.databinding.FragmentAccountPinResetBindingImpl;
import tv.accedo.telstratv.databinding.FragmentAccountPinResetBindingSw600dpImpl;
import tv.accedo.telstratv.databinding.FragmentBoSeriesDetailBindingImpl;
import tv.accedo.telstratv.databinding.FragmentContinueWatchPopupBindingImpl;
import tv.accedo.telstratv.databinding.FragmentDiscoveredDevicesBindingImpl;
import tv.accedo.telstratv.databinding.FragmentEpgBindingImpl;
import tv.accedo.telstratv.databinding.FragmentFrsAccountSetUpBindingImpl;
import tv.accedo.telstratv.databinding.FragmentFrsParentalControlBindingImpl;
import tv.accedo.telstratv.databinding.FragmentFrsParentalControlBindingSw600dpImpl;
import tv.accedo.telstratv.databinding.FragmentFrsPinSetupBindingImpl;
import tv.accedo.telstratv.databinding.FragmentGenericWebviewBindingImpl;
import tv.accedo.telstratv.databinding.FragmentInterstitialBindingImpl;
import tv.accedo.telstratv.databinding.FragmentLaunchBindingImpl;
import tv.accedo.telstratv.databinding.FragmentLaunchBindingSw600dpImpl;
import tv.accedo.telstratv.databinding.FragmentLibraryBindingImpl;
import tv.accedo.telstratv.databinding.FragmentLoginBindingImpl;
import tv.accedo.telstratv.databinding.FragmentLoginWebviewBindingImpl;
import tv.accedo.telstratv.databinding.FragmentManageDevicesBindingImpl;
import tv.accedo.telstratv.databinding.FragmentManageDevicesBindingSw600dpImpl;
import tv.accedo.telstratv.databinding.FragmentMylistBindingImpl;
import tv.accedo.telstratv.databinding.FragmentNetworkCheckPopupBindingImpl;
import tv.accedo.telstratv.databinding.FragmentNewLoginBindingImpl;
import tv.accedo.telstratv.databinding.FragmentNewLoginBindingSw600dpImpl;
import tv.accedo.telstratv.databinding.FragmentNotificationCenterNotificationsBindingImpl;
import tv.accedo.telstratv.databinding.FragmentNotificationCenterRemindersBindingImpl;
import tv.accedo.telstratv.databinding.FragmentOfferTestConfigBindingImpl;
import tv.accedo.telstratv.databinding.FragmentParentalControlBindingImpl;
import tv.accedo.telstratv.databinding.FragmentParentalControlBindingSw600dpImpl;
import tv.accedo.telstratv.databinding.FragmentPaymentsBindingImpl;
import tv.accedo.telstratv.databinding.FragmentPaymentsBindingSw600dpImpl;
import tv.accedo.telstratv.databinding.FragmentPinConfirmationFrsBindingImpl;
import tv.accedo.telstratv.databinding.FragmentPinResetConfirmationBindingImpl;
import tv.accedo.telstratv.databinding.FragmentPlayOnRemotePopupBindingImpl;
import tv.accedo.telstratv.databinding.FragmentProgramOptionsBindingImpl;
import tv.accedo.telstratv.databinding.FragmentPurchaseOnPopupBindingImpl;
import tv.accedo.telstratv.databinding.FragmentPurchaseWebviewBindingImpl;
import tv.accedo.telstratv.databinding.FragmentReminderDetailsBindingImpl;
import tv.accedo.telstratv.databinding.FragmentResetOfferPreferencesBindingImpl;
import tv.accedo.telstratv.databinding.FragmentSearchLandingBindingImpl;
import tv.accedo.telstratv.databinding.FragmentSearchLandingNoResultBindingImpl;
import tv.accedo.telstratv.databinding.FragmentSeasonEpisodeBindingImpl;
import tv.accedo.telstratv.databinding.GridItemGalleryAssetBindingImpl;
import tv.accedo.telstratv.databinding.HomeCarouselItemLandscapeBindingImpl;
import tv.accedo.telstratv.databinding.LearnMoreFragmentBindingImpl;
import tv.accedo.telstratv.databinding.LibraryCarouselBindingImpl;
import tv.accedo.telstratv.databinding.LibraryContatinerBindingImpl;
import tv.accedo.telstratv.databinding.LibraryMovieCarouselItemBindingImpl;
import tv.accedo.telstratv.databinding.LibrarySeriesContatinerItemsBindingImpl;
import tv.accedo.telstratv.databinding.LibraryTvCarouselItemBindingImpl;
import tv.accedo.telstratv.databinding.ListBoxOfficeItemBindingImpl;
import tv.accedo.telstratv.databinding.ListCreditExpiringItemBindingImpl;
import tv.accedo.telstratv.databinding.ListCreditHistoryHeadBindingImpl;
import tv.accedo.telstratv.databinding.ListCreditHistoryItemBindingImpl;
import tv.accedo.telstratv.databinding.ListCreditHistorySectionTitleBindingImpl;
import tv.accedo.telstratv.databinding.ListItemAuthenticationBindingImpl;
import tv.accedo.telstratv.databinding.ListItemAvailableProviderBindingImpl;
import tv.accedo.telstratv.databinding.ListItemAvailableProviderNewBindingImpl;
import tv.accedo.telstratv.databinding.ListItemDynamicCarouselBindingImpl;
import tv.accedo.telstratv.databinding.ListItemHorizontalBannerBindingImpl;
import tv.accedo.telstratv.databinding.ListItemHorizontalBannerBindingSw600dpImpl;
import tv.accedo.telstratv.databinding.ListItemHorizontalSeasonBindingImpl;
import tv.accedo.telstratv.databinding.ListItemLiveCarouselBindingImpl;
import tv.accedo.telstratv.databinding.ListItemMylistBindingImpl;
import tv.accedo.telstratv.databinding.ListItemNotificationBindingImpl;
import tv.accedo.telstratv.databinding.ListItemNotificationCounterBindingImpl;
import tv.accedo.telstratv.databinding.ListItemPaymentMethodBindingImpl;
import tv.accedo.telstratv.databinding.ListItemProviderBindingImpl;
import tv.accedo.telstratv.databinding.ListItemPurchaseOptionBindingImpl;
import tv.accedo.telstratv.databinding.ListItemRecentSearchBindingImpl;
import tv.accedo.telstratv.databinding.ListItemReminderBindingImpl;
import tv.accedo.telstratv.databinding.ListItemReminderCounterBindingImpl;
import tv.accedo.telstratv.databinding.ListItemSearchBindingImpl;
import tv.accedo.telstratv.databinding.ListItemSearchBindingSw600dpImpl;
import tv.accedo.telstratv.databinding.ListTransactionHeadBindingImpl;
import tv.accedo.telstratv.databinding.ListTransactionItemBindingImpl;
import tv.accedo.telstratv.databinding.LoadingSplashBindingImpl;
import tv.accedo.telstratv.databinding.LoggedOutPopupBindingImpl;
import tv.accedo.telstratv.databinding.LoginPopupBindingImpl;
import tv.accedo.telstratv.databinding.ManageDevicesMaintenanceBindingImpl;
import tv.accedo.telstratv.databinding.ModuleItemContentGalleryBindingImpl;
import tv.accedo.telstratv.databinding.ModuleItemHorizontalBindingImpl;
import tv.accedo.telstratv.databinding.NotificationDisabledWarningBindingImpl;
import tv.accedo.telstratv.databinding.PagerItemDeleteBindingImpl;
import tv.accedo.telstratv.databinding.PagerItemNotificationDetailsBindingImpl;
import tv.accedo.telstratv.databinding.PagerItemReminderDetailsBindingImpl;
import tv.accedo.telstratv.databinding.PagerLaunchItemsBindingImpl;
import tv.accedo.telstratv.databinding.PagerLaunchItemsBindingSw600dpImpl;
import tv.accedo.telstratv.databinding.PagerParentalControlItemsBindingImpl;
import tv.accedo.telstratv.databinding.PaymentMethodFragmentBindingImpl;
import tv.accedo.telstratv.databinding.PinBoxLayoutBindingImpl;
import tv.accedo.telstratv.databinding.RedeemFragmentBindingImpl;
import tv.accedo.telstratv.databinding.SearchLandingCarouselBindingImpl;
import tv.accedo.telstratv.databinding.SearchLandingCarouselItemViewBindingImpl;
import tv.accedo.telstratv.databinding.SettingAccountCreditFragmentBindingImpl;
import tv.accedo.telstratv.databinding.SettingTransactionFragmentBindingImpl;
import tv.accedo.telstratv.databinding.SplashBindingImpl;
import tv.accedo.telstratv.databinding.SpringboardAwardListBindingImpl;
import tv.accedo.telstratv.databinding.SpringboardGenresBindingImpl;
import tv.accedo.telstratv.databinding.SpringboardLoginOrPlayStripBindingImpl;
import tv.accedo.telstratv.databinding.SpringboardOnLiveTvBindingImpl;
import tv.accedo.telstratv.databinding.SpringboardSummaryBindingImpl;
import tv.accedo.telstratv.databinding.TidFragmentBindingImpl;
import tv.accedo.telstratv.databinding.TidFragmentBindingSw600dpImpl;
import tv.accedo.telstratv.databinding.TtvboEpisodeListItemBindingImpl;
import tv.accedo.telstratv.databinding.ViewRemoteControllerBindingImpl;
import tv.accedo.telstratv.databinding.ViewRemoteControllerBindingSw600dpImpl;
import tv.accedo.telstratv.databinding.ViewRemoteControllerBindingSw600dpLandImpl;
import tv.accedo.telstratv.databinding.ViewRemoteMicActiveOverlayBindingImpl;
import tv.accedo.telstratv.databinding.ViewRemoteMicActiveOverlayBindingSw600dpImpl;
import tv.accedo.telstratv.databinding.ViewRemoteMicActiveOverlayBindingSw600dpLandImpl;
import tv.accedo.telstratv.databinding.WidgetExpandableSynopsisBindingImpl;
import tv.accedo.telstratv.databinding.WidgetLocationDisabledOverlayBindingImpl;
import tv.accedo.telstratv.databinding.WidgetNoAuthOverlayBindingImpl;
import tv.accedo.telstratv.databinding.WidgetRemoteButtonBindingImpl;
import tv.accedo.telstratv.databinding.WidgetSearchFilterBindingImpl;
import tv.accedo.telstratv.databinding.WishlistCarouselPosterItemBindingImpl;

/**
 * Each overridden method answers from static tables and the class has no instance fields, so any
 * number of instances behave identically. The LAYOUT_* numbers below live only inside this class.
 * Callers pass and receive the layoutId values (the R.layout.* constants), and the local number is
 * used only as a switch label after translation.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local numbers start at 1, not 0, because SparseIntArray.get returns 0 for a key it does not
   * hold. getDataBinder reads 0 as "layout not handled here", so a constant equal to 0 would make
   * its layout unreachable and silently yield null.
   */
  private static final int LAYOUT_ACTIVITYSPRINGBOARD = 1;

  /**
   * authentication_menu_item is one of ten layouts whose binding constructor takes a View array
   * rather than a single View. The single-view getDataBinder wraps its root as new View[]{view},
   * and the array overload passes the caller's array straight through.
   */
  private static final int LAYOUT_AUTHENTICATIONMENUITEM = 2;

  private static final int LAYOUT_CLOSEDCAPTIONSFRAGMENT = 3;

  private static final int LAYOUT_DEVICEREPLACEMENTITEM = 4;

  private static final int LAYOUT_EMPTYREMINDERSWARNING = 5;

  /**
   * The three EPG item layouts, numbers 6 to 8, each have a single variant, so each of their
   * switch cases accepts exactly one tag and throws for any other.
   */
  private static final int LAYOUT_EPGCHANNELITEM = 6;

  private static final int LAYOUT_EPGPROGRAMITEM = 7;

  private static final int LAYOUT_EPGTIMEBARITEM = 8;

  private static final int LAYOUT_EPISODELISTITEM = 9;

  /**
   * episode_list_page_view and episode_list_page_view_new are separate layouts with separate
   * numbers, tags and binding classes. The shared prefix plays no part in matching because tags
   * are compared whole, so "layout/episode_list_page_view_0" never selects number 11.
   */
  private static final int LAYOUT_EPISODELISTPAGEVIEW = 10;

  private static final int LAYOUT_EPISODELISTPAGEVIEWNEW = 11;

  /**
   * fragment_account_pin_reset is one of eleven layouts that have exactly one extra sw600dp
   * variant. Both variants share this number. The case for 12 checks the sw600dp tag first and the
   * plain tag second, and the two tags lead to different binding classes.
   */
  private static final int LAYOUT_FRAGMENTACCOUNTPINRESET = 12;

  private static final int LAYOUT_FRAGMENTBOSERIESDETAIL = 13;

  private static final int LAYOUT_FRAGMENTCONTINUEWATCHPOPUP = 14;

  private static final int LAYOUT_FRAGMENTDISCOVEREDDEVICES = 15;

  private static final int LAYOUT_FRAGMENTEPG = 16;

  private static final int LAYOUT_FRAGMENTFRSACCOUNTSETUP = 17;

  /**
   * Shared by the plain and sw600dp variants of fragment_frs_parental_control. Its case tests the
   * plain tag before the sw600dp one, the reverse of number 12. The order has no effect on the
   * result, because at most one exact string can equal a given tag.
   */
  private static final int LAYOUT_FRAGMENTFRSPARENTALCONTROL = 18;

  private static final int LAYOUT_FRAGMENTFRSPINSETUP = 19;

  private static final int LAYOUT_FRAGMENTGENERICWEBVIEW = 20;

  private static final int LAYOUT_FRAGMENTINTERSTITIAL = 21;

  /**
   * fragment_launch likewise has a plain and an sw600dp variant under this one number. It is built
   * as FragmentLaunchBindingImpl or FragmentLaunchBindingSw600dpImpl according to the tag.
   */
  private static final int LAYOUT_FRAGMENTLAUNCH = 22;

  private static final int LAYOUT_FRAGMENTLIBRARY = 23;

  private static final int LAYOUT_FRAGMENTLOGIN = 24;

  private static final int LAYOUT_FRAGMENTLOGINWEBVIEW = 25;

  /**
   * fragment_manage_devices, like numbers 29, 33 and 34, maps two tag variants to one number.
   * Dropping or adding a variant touches its tag branch in the switch and its key in
   * InnerLayoutIdLookup, but not this constant or INTERNAL_LAYOUT_ID_LOOKUP.
   */
  private static final int LAYOUT_FRAGMENTMANAGEDEVICES = 26;

  private static final int LAYOUT_FRAGMENTMYLIST = 27;

  private static final int LAYOUT_FRAGMENTNETWORKCHECKPOPUP = 28;

  private static final int LAYOUT_FRAGMENTNEWLOGIN = 29;

  private static final int LAYOUT_FRAGMENTNOTIFICATIONCENTERNOTIFICATIONS = 30;

  private static final int LAYOUT_FRAGMENTNOTIFICATIONCENTERREMINDERS = 31;

  private static final int LAYOUT_FRAGMENTOFFERTESTCONFIG = 32;

  private static final int LAYOUT_FRAGMENTPARENTALCONTROL = 33;

  private static final int LAYOUT_FRAGMENTPAYMENTS = 34;

  private static final int LAYOUT_FRAGMENTPINCONFIRMATIONFRS = 35;

  private static final int LAYOUT_FRAGMENTPINRESETCONFIRMATION = 36;

  private static final int LAYOUT_FRAGMENTPLAYONREMOTEPOPUP = 37;

  private static final int LAYOUT_FRAGMENTPROGRAMOPTIONS = 38;

  private static final int LAYOUT_FRAGMENTPURCHASEONPOPUP = 39;

  private static final int LAYOUT_FRAGMENTPURCHASEWEBVIEW = 40;

  private static final int LAYOUT_FRAGMENTREMINDERDETAILS = 41;

  private static final int LAYOUT_FRAGMENTRESETOFFERPREFERENCES = 42;

  private static final int LAYOUT_FRAGMENTSEARCHLANDING = 43;

  private static final int LAYOUT_FRAGMENTSEARCHLANDINGNORESULT = 44;

  private static final int LAYOUT_FRAGMENTSEASONEPISODE = 45;

  private static final int LAYOUT_GRIDITEMGALLERYASSET = 46;

  private static final int LAYOUT_HOMECAROUSELITEMLANDSCAPE = 47;

  private static final int LAYOUT_LEARNMOREFRAGMENT = 48;

  private static final int LAYOUT_LIBRARYCAROUSEL = 49;

  private static final int LAYOUT_LIBRARYCONTATINER = 50;

  private static final int LAYOUT_LIBRARYMOVIECAROUSELITEM = 51;

  private static final int LAYOUT_LIBRARYSERIESCONTATINERITEMS = 52;

  private static final int LAYOUT_LIBRARYTVCAROUSELITEM = 53;

  private static final int LAYOUT_LISTBOXOFFICEITEM = 54;

  private static final int LAYOUT_LISTCREDITEXPIRINGITEM = 55;

  private static final int LAYOUT_LISTCREDITHISTORYHEAD = 56;

  private static final int LAYOUT_LISTCREDITHISTORYITEM = 57;

  private static final int LAYOUT_LISTCREDITHISTORYSECTIONTITLE = 58;

  private static final int LAYOUT_LISTITEMAUTHENTICATION = 59;

  private static final int LAYOUT_LISTITEMAVAILABLEPROVIDER = 60;

  private static final int LAYOUT_LISTITEMAVAILABLEPROVIDERNEW = 61;

  private static final int LAYOUT_LISTITEMDYNAMICCAROUSEL = 62;

  /**
   * Among the list layouts numbered 54 to 77, list_item_horizontal_banner and list_item_search at
   * 75 are the only ones with an sw600dp variant. Every other layout in that range accepts one
   * plain tag.
   */
  private static final int LAYOUT_LISTITEMHORIZONTALBANNER = 63;

  private static final int LAYOUT_LISTITEMHORIZONTALSEASON = 64;

  private static final int LAYOUT_LISTITEMLIVECAROUSEL = 65;

  private static final int LAYOUT_LISTITEMMYLIST = 66;

  private static final int LAYOUT_LISTITEMNOTIFICATION = 67;

  private static final int LAYOUT_LISTITEMNOTIFICATIONCOUNTER = 68;

  private static final int LAYOUT_LISTITEMPAYMENTMETHOD = 69;

  private static final int LAYOUT_LISTITEMPROVIDER = 70;

  private static final int LAYOUT_LISTITEMPURCHASEOPTION = 71;

  private static final int LAYOUT_LISTITEMRECENTSEARCH = 72;

  private static final int LAYOUT_LISTITEMREMINDER = 73;

  private static final int LAYOUT_LISTITEMREMINDERCOUNTER = 74;

  private static final int LAYOUT_LISTITEMSEARCH = 75;

  private static final int LAYOUT_LISTTRANSACTIONHEAD = 76;

  private static final int LAYOUT_LISTTRANSACTIONITEM = 77;

  private static final int LAYOUT_LOADINGSPLASH = 78;

  private static final int LAYOUT_LOGGEDOUTPOPUP = 79;

  private static final int LAYOUT_LOGINPOPUP = 80;

  private static final int LAYOUT_MANAGEDEVICESMAINTENANCE = 81;

  private static final int LAYOUT_MODULEITEMCONTENTGALLERY = 82;

  private static final int LAYOUT_MODULEITEMHORIZONTAL = 83;

  private static final int LAYOUT_NOTIFICATIONDISABLEDWARNING = 84;

  private static final int LAYOUT_PAGERITEMDELETE = 85;

  private static final int LAYOUT_PAGERITEMNOTIFICATIONDETAILS = 86;

  private static final int LAYOUT_PAGERITEMREMINDERDETAILS = 87;

  /**
   * pager_launch_items carries an sw600dp variant, as fragment_launch at 22 does. The two use
   * separate numbers and are matched independently.
   */
  private static final int LAYOUT_PAGERLAUNCHITEMS = 88;

  private static final int LAYOUT_PAGERPARENTALCONTROLITEMS = 89;

  private static final int LAYOUT_PAYMENTMETHODFRAGMENT = 90;

  private static final int LAYOUT_PINBOXLAYOUT = 91;

  private static final int LAYOUT_REDEEMFRAGMENT = 92;

  private static final int LAYOUT_SEARCHLANDINGCAROUSEL = 93;

  private static final int LAYOUT_SEARCHLANDINGCAROUSELITEMVIEW = 94;

  private static final int LAYOUT_SETTINGACCOUNTCREDITFRAGMENT = 95;

  private static final int LAYOUT_SETTINGTRANSACTIONFRAGMENT = 96;

  /**
   * splash and the five springboard_* layouts numbered 98 to 102 sit in the View-array group, so
   * both getDataBinder overloads have a case for each of them. activity_springboard at 1 is not in
   * that group and takes a single View.
   */
  private static final int LAYOUT_SPLASH = 97;

  private static final int LAYOUT_SPRINGBOARDAWARDLIST = 98;

  private static final int LAYOUT_SPRINGBOARDGENRES = 99;

  private static final int LAYOUT_SPRINGBOARDLOGINORPLAYSTRIP = 100;

  private static final int LAYOUT_SPRINGBOARDONLIVETV = 101;

  private static final int LAYOUT_SPRINGBOARDSUMMARY = 102;

  /**
   * tid_fragment is the last of the two-variant layouts in alphabetical order; its case checks the
   * plain tag first.
   */
  private static final int LAYOUT_TIDFRAGMENT = 103;

  private static final int LAYOUT_TTVBOEPISODELISTITEM = 104;

  /**
   * view_remote_controller has three variants under this one number: plain, sw600dp and
   * sw600dp-land. The sw600dp-land tag leads to ViewRemoteControllerBindingSw600dpLandImpl, a
   * class separate from the sw600dp one.
   */
  private static final int LAYOUT_VIEWREMOTECONTROLLER = 105;

  /**
   * view_remote_mic_active_overlay mirrors 105, with the same three variants and the same order of
   * tag checks: sw600dp, then sw600dp-land, then plain.
   */
  private static final int LAYOUT_VIEWREMOTEMICACTIVEOVERLAY = 106;

  /**
   * widget_expandable_synopsis, widget_no_auth_overlay at 109 and widget_search_filter at 111 are
   * the widget layouts in the View-array group. widget_location_disabled_overlay and
   * widget_remote_button between them take a single View.
   */
  private static final int LAYOUT_WIDGETEXPANDABLESYNOPSIS = 107;

  private static final int LAYOUT_WIDGETLOCATIONDISABLEDOVERLAY = 108;

  private static final int LAYOUT_WIDGETNOAUTHOVERLAY = 109;

  private static final int LAYOUT_WIDGETREMOTEBUTTON = 110;

  private static final int LAYOUT_WIDGETSEARCHFILTER = 111;

  /**
   * 112 is the highest local number and equals the initial capacity passed to
   * INTERNAL_LAYOUT_ID_LOOKUP. A further layout would take 113 and need its own put in the static
   * block and its own case, or getDataBinder would return null for it.
   */
  private static final int LAYOUT_WISHLISTCAROUSELPOSTERITEM = 112;

  /**
   * Translates a layoutId into the local number above. A SparseIntArray keeps int keys unboxed and
   * returns 0 on a miss, which is the signal getDataBinder tests. For example,
   * get(R.layout.fragment_epg) yields 16, while a layoutId that was never put here yields 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(112);

  static {
    // Runs once when the class is initialized, so the table is complete before any getDataBinder
    // call reads it. Each layout has one put here, however many tag variants it has.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_springboard, LAYOUT_ACTIVITYSPRINGBOARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.authentication_menu_item, LAYOUT_AUTHENTICATIONMENUITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.closed_captions_fragment, LAYOUT_CLOSEDCAPTIONSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_replacement_item, LAYOUT_DEVICEREPLACEMENTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.empty_reminders_warning, LAYOUT_EMPTYREMINDERSWARNING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epg_channel_item, LAYOUT_EPGCHANNELITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epg_program_item, LAYOUT_EPGPROGRAMITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epg_timebar_item, LAYOUT_EPGTIMEBARITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.episode_list_item, LAYOUT_EPISODELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.episode_list_page_view, LAYOUT_EPISODELISTPAGEVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.episode_list_page_view_new, LAYOUT_EPISODELISTPAGEVIEWNEW);
    // One entry for fragment_account_pin_reset even though two variants exist. Both variants are
    // inflated under the same layoutId, so the sw600dp choice cannot be made from this table and
    // is left to the tag test in the switch.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_account_pin_reset, LAYOUT_FRAGMENTACCOUNTPINRESET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bo_series_detail, LAYOUT_FRAGMENTBOSERIESDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_continue_watch_popup, LAYOUT_FRAGMENTCONTINUEWATCHPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_discovered_devices, LAYOUT_FRAGMENTDISCOVEREDDEVICES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_epg, LAYOUT_FRAGMENTEPG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_frs_account_set_up, LAYOUT_FRAGMENTFRSACCOUNTSETUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_frs_parental_control, LAYOUT_FRAGMENTFRSPARENTALCONTROL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_frs_pin_setup, LAYOUT_FRAGMENTFRSPINSETUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_generic_webview, LAYOUT_FRAGMENTGENERICWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_interstitial, LAYOUT_FRAGMENTINTERSTITIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_launch, LAYOUT_FRAGMENTLAUNCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_library, LAYOUT_FRAGMENTLIBRARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_login, LAYOUT_FRAGMENTLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_login_webview, LAYOUT_FRAGMENTLOGINWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_manage_devices, LAYOUT_FRAGMENTMANAGEDEVICES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mylist, LAYOUT_FRAGMENTMYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_network_check_popup, LAYOUT_FRAGMENTNETWORKCHECKPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_new_login, LAYOUT_FRAGMENTNEWLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_notification_center_notifications, LAYOUT_FRAGMENTNOTIFICATIONCENTERNOTIFICATIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_notification_center_reminders, LAYOUT_FRAGMENTNOTIFICATIONCENTERREMINDERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_offer_test_config, LAYOUT_FRAGMENTOFFERTESTCONFIG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_parental_control, LAYOUT_FRAGMENTPARENTALCONTROL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_payments, LAYOUT_FRAGMENTPAYMENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pin_confirmation_frs, LAYOUT_FRAGMENTPINCONFIRMATIONFRS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pin_reset_confirmation, LAYOUT_FRAGMENTPINRESETCONFIRMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_play_on_remote_popup, LAYOUT_FRAGMENTPLAYONREMOTEPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_program_options, LAYOUT_FRAGMENTPROGRAMOPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_purchase_on_popup, LAYOUT_FRAGMENTPURCHASEONPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_purchase_webview, LAYOUT_FRAGMENTPURCHASEWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_reminder_details, LAYOUT_FRAGMENTREMINDERDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_reset_offer_preferences, LAYOUT_FRAGMENTRESETOFFERPREFERENCES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search_landing, LAYOUT_FRAGMENTSEARCHLANDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search_landing_no_result, LAYOUT_FRAGMENTSEARCHLANDINGNORESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_season_episode, LAYOUT_FRAGMENTSEASONEPISODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.grid_item_gallery_asset, LAYOUT_GRIDITEMGALLERYASSET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_carousel_item_landscape, LAYOUT_HOMECAROUSELITEMLANDSCAPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.learn_more_fragment, LAYOUT_LEARNMOREFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.library_carousel, LAYOUT_LIBRARYCAROUSEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.library_contatiner, LAYOUT_LIBRARYCONTATINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.library_movie_carousel_item, LAYOUT_LIBRARYMOVIECAROUSELITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.library_series_contatiner_items, LAYOUT_LIBRARYSERIESCONTATINERITEMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.library_tv_carousel_item, LAYOUT_LIBRARYTVCAROUSELITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_box_office_item, LAYOUT_LISTBOXOFFICEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_credit_expiring_item, LAYOUT_LISTCREDITEXPIRINGITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_credit_history_head, LAYOUT_LISTCREDITHISTORYHEAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_credit_history_item, LAYOUT_LISTCREDITHISTORYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_credit_history_section_title, LAYOUT_LISTCREDITHISTORYSECTIONTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_authentication, LAYOUT_LISTITEMAUTHENTICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_available_provider, LAYOUT_LISTITEMAVAILABLEPROVIDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_available_provider_new, LAYOUT_LISTITEMAVAILABLEPROVIDERNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_dynamic_carousel, LAYOUT_LISTITEMDYNAMICCAROUSEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_horizontal_banner, LAYOUT_LISTITEMHORIZONTALBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_horizontal_season, LAYOUT_LISTITEMHORIZONTALSEASON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_live_carousel, LAYOUT_LISTITEMLIVECAROUSEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_mylist, LAYOUT_LISTITEMMYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_notification, LAYOUT_LISTITEMNOTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_notification_counter, LAYOUT_LISTITEMNOTIFICATIONCOUNTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_payment_method, LAYOUT_LISTITEMPAYMENTMETHOD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_provider, LAYOUT_LISTITEMPROVIDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_purchase_option, LAYOUT_LISTITEMPURCHASEOPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_recent_search, LAYOUT_LISTITEMRECENTSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_reminder, LAYOUT_LISTITEMREMINDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_reminder_counter, LAYOUT_LISTITEMREMINDERCOUNTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_search, LAYOUT_LISTITEMSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_transaction_head, LAYOUT_LISTTRANSACTIONHEAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_transaction_item, LAYOUT_LISTTRANSACTIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.loading_splash, LAYOUT_LOADINGSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.logged_out_popup, LAYOUT_LOGGEDOUTPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_popup, LAYOUT_LOGINPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.manage_devices_maintenance, LAYOUT_MANAGEDEVICESMAINTENANCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_item_content_gallery, LAYOUT_MODULEITEMCONTENTGALLERY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_item_horizontal, LAYOUT_MODULEITEMHORIZONTAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.notification_disabled_warning, LAYOUT_NOTIFICATIONDISABLEDWARNING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pager_item_delete, LAYOUT_PAGERITEMDELETE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pager_item_notification_details, LAYOUT_PAGERITEMNOTIFICATIONDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pager_item_reminder_details, LAYOUT_PAGERITEMREMINDERDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pager_launch_items, LAYOUT_PAGERLAUNCHITEMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pager_parental_control_items, LAYOUT_PAGERPARENTALCONTROLITEMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.payment_method_fragment, LAYOUT_PAYMENTMETHODFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pin_box_layout, LAYOUT_PINBOXLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.redeem_fragment, LAYOUT_REDEEMFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_landing_carousel, LAYOUT_SEARCHLANDINGCAROUSEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_landing_carousel_item_view, LAYOUT_SEARCHLANDINGCAROUSELITEMVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_account_credit_fragment, LAYOUT_SETTINGACCOUNTCREDITFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_transaction_fragment, LAYOUT_SETTINGTRANSACTIONFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.splash, LAYOUT_SPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.springboard_award_list, LAYOUT_SPRINGBOARDAWARDLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.springboard_genres, LAYOUT_SPRINGBOARDGENRES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.springboard_login_or_play_strip, LAYOUT_SPRINGBOARDLOGINORPLAYSTRIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.springboard_on_live_tv, LAYOUT_SPRINGBOARDONLIVETV);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.springboard_summary, LAYOUT_SPRINGBOARDSUMMARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tid_fragment, LAYOUT_TIDFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ttvbo_episode_list_item, LAYOUT_TTVBOEPISODELISTITEM);
    // A single put serves all three view_remote_controller variants, mapping them to 105; the
    // variant is resolved only later, from the tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_remote_controller, LAYOUT_VIEWREMOTECONTROLLER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_remote_mic_active_overlay, LAYOUT_VIEWREMOTEMICACTIVEOVERLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_expandable_synopsis, LAYOUT_WIDGETEXPANDABLESYNOPSIS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_location_disabled_overlay, LAYOUT_WIDGETLOCATIONDISABLEDOVERLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_no_auth_overlay, LAYOUT_WIDGETNOAUTHOVERLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_remote_button, LAYOUT_WIDGETREMOTEBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_search_filter, LAYOUT_WIDGETSEARCHFILTER);
    // Last of the puts. After the block, the table holds one key per LAYOUT_* constant and is
    // never written again within this class.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wishlist_carousel_poster_item, LAYOUT_WISHLISTCAROUSELPOSTERITEM);
  }

  /**
   * Builds the binding for a root view inflated from layoutId, or returns null when layoutId is
   * not in INTERNAL_LAYOUT_ID_LOOKUP. The path is: translate layoutId to a local number, require a
   * non-null tag on view, switch on the number, and compare the tag with each accepted string for
   * that layout. A match constructs the binding from component and view. No match throws
   * IllegalArgumentException naming the layout and echoing the tag received.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Worked example: a layoutId equal to R.layout.fragment_launch gives 22. A layoutId this class
    // never registered gives 0 and skips straight to the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Zero means the layout is not one of these, so the method returns null without reading view
    // at all; a caller consulting several mappers can then try the next one.
    if(localizedLayoutId > 0) {
      // The tag is read only after the lookup succeeds. So view must be non-null for known
      // layouts, since getTag on null would throw NullPointerException, but may be anything for
      // unknown ones.
      final Object tag = view.getTag();
      // A known layout whose root carries no tag is rejected here, before the switch. It throws
      // RuntimeException rather than IllegalArgumentException, so callers telling the two failures
      // apart must test for different types.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case below ends in a return or a throw, so no case falls through into the next one
      // even though there are no break statements.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYSPRINGBOARD: {
          // The string constant is the receiver of equals. So a non-String tag, such as an
          // Integer, compares false and reaches the throw instead of causing ClassCastException; a
          // null tag never gets here because of the check above.
          if ("layout/activity_springboard_0".equals(tag)) {
            return new ActivitySpringboardBindingImpl(component, view);
          }
          // The message names the expected layout and appends the received tag. For example, a
          // root tagged "layout-sw600dp/activity_springboard_0" would produce "The tag for
          // activity_springboard is invalid. Received: layout-sw600dp/activity_springboard_0".
          throw new IllegalArgumentException("The tag for activity_springboard is invalid. Received: " + tag);
        }
        case  LAYOUT_AUTHENTICATIONMENUITEM: {
          if ("layout/authentication_menu_item_0".equals(tag)) {
            // AuthenticationMenuItemBindingImpl takes a View array, so the single root is wrapped
            // into a one-element array. The array overload below builds the same class from the
            // caller's array.
            return new AuthenticationMenuItemBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for authentication_menu_item is invalid. Received: " + tag);
        }
        case  LAYOUT_CLOSEDCAPTIONSFRAGMENT: {
          if ("layout/closed_captions_fragment_0".equals(tag)) {
            return new ClosedCaptionsFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for closed_captions_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICEREPLACEMENTITEM: {
          if ("layout/device_replacement_item_0".equals(tag)) {
            return new DeviceReplacementItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for device_replacement_item is invalid. Received: " + tag);
        }
        case  LAYOUT_EMPTYREMINDERSWARNING: {
          if ("layout/empty_reminders_warning_0".equals(tag)) {
            return new EmptyRemindersWarningBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for empty_reminders_warning is invalid. Received: " + tag);
        }
        case  LAYOUT_EPGCHANNELITEM: {
          if ("layout/epg_channel_item_0".equals(tag)) {
            return new EpgChannelItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for epg_channel_item is invalid. Received: " + tag);
        }
        case  LAYOUT_EPGPROGRAMITEM: {
          if ("layout/epg_program_item_0".equals(tag)) {
            return new EpgProgramItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for epg_program_item is invalid. Received: " + tag);
        }
        case  LAYOUT_EPGTIMEBARITEM: {
          if ("layout/epg_timebar_item_0".equals(tag)) {
            return new EpgTimebarItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for epg_timebar_item is invalid. Received: " + tag);
        }
        case  LAYOUT_EPISODELISTITEM: {
          if ("layout/episode_list_item_0".equals(tag)) {
            // episode_list_item and ttvbo_episode_list_item at 104 are distinct layouts with
            // distinct binding classes; only "layout/episode_list_item_0" is accepted here.
            return new EpisodeListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for episode_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_EPISODELISTPAGEVIEW: {
          if ("layout/episode_list_page_view_0".equals(tag)) {
            return new EpisodeListPageViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for episode_list_page_view is invalid. Received: " + tag);
        }
        case  LAYOUT_EPISODELISTPAGEVIEWNEW: {
          if ("layout/episode_list_page_view_new_0".equals(tag)) {
            return new EpisodeListPageViewNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for episode_list_page_view_new is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTACCOUNTPINRESET: {
          // sw600dp variant checked first. Example: a root inflated from the sw600dp folder
          // carries "layout-sw600dp/fragment_account_pin_reset_0" and gets
          // FragmentAccountPinResetBindingSw600dpImpl. The same layoutId with
          // "layout/fragment_account_pin_reset_0" falls through to the next test.
          if ("layout-sw600dp/fragment_account_pin_reset_0".equals(tag)) {
            return new FragmentAccountPinResetBindingSw600dpImpl(component, view);
          }
          // Plain variant, reached only after the sw600dp string has failed to match. Reversing
          // the two tests would give the same outcome, because the strings differ.
          if ("layout/fragment_account_pin_reset_0".equals(tag)) {
            return new FragmentAccountPinResetBindingImpl(component, view);
          }
          // Any other tag ends in this throw, even though layoutId itself was recognized; for
          // example, one carrying a layout-land folder prefix, which no branch here lists.
          throw new IllegalArgumentException("The tag for fragment_account_pin_reset is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBOSERIESDETAIL: {
          if ("layout/fragment_bo_series_detail_0".equals(tag)) {
            return new FragmentBoSeriesDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bo_series_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONTINUEWATCHPOPUP: {
          if ("layout/fragment_continue_watch_popup_0".equals(tag)) {
            return new FragmentContinueWatchPopupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_continue_watch_popup is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDISCOVEREDDEVICES: {
          if ("layout/fragment_discovered_devices_0".equals(tag)) {
            return new FragmentDiscoveredDevicesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_discovered_devices is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEPG: {
          if ("layout/fragment_epg_0".equals(tag)) {
            // fragment_epg has a single accepted tag. An sw600dp-prefixed tag for it would throw,
            // since this mapper has no sw600dp binding class for this layout.
            return new FragmentEpgBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_epg is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFRSACCOUNTSETUP: {
          if ("layout/fragment_frs_account_set_up_0".equals(tag)) {
            return new FragmentFrsAccountSetUpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_frs_account_set_up is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFRSPARENTALCONTROL: {
          // Plain fragment_frs_parental_control is tested before its sw600dp counterpart. Both
          // produce bindings for this layout but of different classes, so code that casts the
          // result to one Impl class would fail on the other variant.
          if ("layout/fragment_frs_parental_control_0".equals(tag)) {
            return new FragmentFrsParentalControlBindingImpl(component, view);
          }
          if ("layout-sw600dp/fragment_frs_parental_control_0".equals(tag)) {
            return new FragmentFrsParentalControlBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_frs_parental_control is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFRSPINSETUP: {
          if ("layout/fragment_frs_pin_setup_0".equals(tag)) {
            return new FragmentFrsPinSetupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_frs_pin_setup is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGENERICWEBVIEW: {
          if ("layout/fragment_generic_webview_0".equals(tag)) {
            return new FragmentGenericWebviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_generic_webview is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINTERSTITIAL: {
          if ("layout/fragment_interstitial_0".equals(tag)) {
            return new FragmentInterstitialBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_interstitial is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLAUNCH: {
          // Plain fragment_launch variant. The sw600dp variant below uses the separate class
          // FragmentLaunchBindingSw600dpImpl, built from the same component and view.
          if ("layout/fragment_launch_0".equals(tag)) {
            return new FragmentLaunchBindingImpl(component, view);
          }
          if ("layout-sw600dp/fragment_launch_0".equals(tag)) {
            return new FragmentLaunchBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_launch is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLIBRARY: {
          if ("layout/fragment_library_0".equals(tag)) {
            return new FragmentLibraryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_library is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOGIN: {
          if ("layout/fragment_login_0".equals(tag)) {
            return new FragmentLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOGINWEBVIEW: {
          if ("layout/fragment_login_webview_0".equals(tag)) {
            return new FragmentLoginWebviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login_webview is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMANAGEDEVICES: {
          // fragment_manage_devices tests the sw600dp string first and then the plain one, as
          // number 12 does.
          if ("layout-sw600dp/fragment_manage_devices_0".equals(tag)) {
            return new FragmentManageDevicesBindingSw600dpImpl(component, view);
          }
          if ("layout/fragment_manage_devices_0".equals(tag)) {
            return new FragmentManageDevicesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_manage_devices is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMYLIST: {
          if ("layout/fragment_mylist_0".equals(tag)) {
            return new FragmentMylistBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_mylist is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNETWORKCHECKPOPUP: {
          if ("layout/fragment_network_check_popup_0".equals(tag)) {
            return new FragmentNetworkCheckPopupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_network_check_popup is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNEWLOGIN: {
          // fragment_new_login tests the plain tag before the sw600dp one, as 18 and 22 do.
          if ("layout/fragment_new_login_0".equals(tag)) {
            return new FragmentNewLoginBindingImpl(component, view);
          }
          if ("layout-sw600dp/fragment_new_login_0".equals(tag)) {
            return new FragmentNewLoginBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_new_login is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNOTIFICATIONCENTERNOTIFICATIONS: {
          if ("layout/fragment_notification_center_notifications_0".equals(tag)) {
            return new FragmentNotificationCenterNotificationsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_notification_center_notifications is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNOTIFICATIONCENTERREMINDERS: {
          if ("layout/fragment_notification_center_reminders_0".equals(tag)) {
            return new FragmentNotificationCenterRemindersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_notification_center_reminders is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTOFFERTESTCONFIG: {
          if ("layout/fragment_offer_test_config_0".equals(tag)) {
            return new FragmentOfferTestConfigBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_offer_test_config is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPARENTALCONTROL: {
          // fragment_parental_control and fragment_frs_parental_control are different layouts with
          // different numbers, 33 and 18, each with its own pair of variants.
          if ("layout/fragment_parental_control_0".equals(tag)) {
            return new FragmentParentalControlBindingImpl(component, view);
          }
          if ("layout-sw600dp/fragment_parental_control_0".equals(tag)) {
            return new FragmentParentalControlBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_parental_control is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPAYMENTS: {
          // fragment_payments checks the sw600dp string first; either match yields a binding for
          // the same layoutId.
          if ("layout-sw600dp/fragment_payments_0".equals(tag)) {
            return new FragmentPaymentsBindingSw600dpImpl(component, view);
          }
          if ("layout/fragment_payments_0".equals(tag)) {
            return new FragmentPaymentsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_payments is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPINCONFIRMATIONFRS: {
          if ("layout/fragment_pin_confirmation_frs_0".equals(tag)) {
            return new FragmentPinConfirmationFrsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pin_confirmation_frs is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPINRESETCONFIRMATION: {
          if ("layout/fragment_pin_reset_confirmation_0".equals(tag)) {
            return new FragmentPinResetConfirmationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pin_reset_confirmation is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPLAYONREMOTEPOPUP: {
          if ("layout/fragment_play_on_remote_popup_0".equals(tag)) {
            return new FragmentPlayOnRemotePopupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_play_on_remote_popup is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPROGRAMOPTIONS: {
          if ("layout/fragment_program_options_0".equals(tag)) {
            return new FragmentProgramOptionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_program_options is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPURCHASEONPOPUP: {
          if ("layout/fragment_purchase_on_popup_0".equals(tag)) {
            return new FragmentPurchaseOnPopupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_purchase_on_popup is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPURCHASEWEBVIEW: {
          if ("layout/fragment_purchase_webview_0".equals(tag)) {
            return new FragmentPurchaseWebviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_purchase_webview is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREMINDERDETAILS: {
          if ("layout/fragment_reminder_details_0".equals(tag)) {
            return new FragmentReminderDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_reminder_details is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRESETOFFERPREFERENCES: {
          if ("layout/fragment_reset_offer_preferences_0".equals(tag)) {
            return new FragmentResetOfferPreferencesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_reset_offer_preferences is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEARCHLANDING: {
          if ("layout/fragment_search_landing_0".equals(tag)) {
            return new FragmentSearchLandingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_search_landing is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEARCHLANDINGNORESULT: {
          if ("layout/fragment_search_landing_no_result_0".equals(tag)) {
            return new FragmentSearchLandingNoResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_search_landing_no_result is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEASONEPISODE: {
          if ("layout/fragment_season_episode_0".equals(tag)) {
            return new FragmentSeasonEpisodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_season_episode is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMGALLERYASSET: {
          if ("layout/grid_item_gallery_asset_0".equals(tag)) {
            return new GridItemGalleryAssetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for grid_item_gallery_asset is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMECAROUSELITEMLANDSCAPE: {
          if ("layout/home_carousel_item_landscape_0".equals(tag)) {
            return new HomeCarouselItemLandscapeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_carousel_item_landscape is invalid. Received: " + tag);
        }
        case  LAYOUT_LEARNMOREFRAGMENT: {
          if ("layout/learn_more_fragment_0".equals(tag)) {
            return new LearnMoreFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for learn_more_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_LIBRARYCAROUSEL: {
          if ("layout/library_carousel_0".equals(tag)) {
            return new LibraryCarouselBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for library_carousel is invalid. Received: " + tag);
        }
        case  LAYOUT_LIBRARYCONTATINER: {
          if ("layout/library_contatiner_0".equals(tag)) {
            return new LibraryContatinerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for library_contatiner is invalid. Received: " + tag);
        }
        case  LAYOUT_LIBRARYMOVIECAROUSELITEM: {
          if ("layout/library_movie_carousel_item_0".equals(tag)) {
            return new LibraryMovieCarouselItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for library_movie_carousel_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LIBRARYSERIESCONTATINERITEMS: {
          if ("layout/library_series_contatiner_items_0".equals(tag)) {
            return new LibrarySeriesContatinerItemsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for library_series_contatiner_items is invalid. Received: " + tag);
        }
        case  LAYOUT_LIBRARYTVCAROUSELITEM: {
          if ("layout/library_tv_carousel_item_0".equals(tag)) {
            return new LibraryTvCarouselItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for library_tv_carousel_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTBOXOFFICEITEM: {
          if ("layout/list_box_office_item_0".equals(tag)) {
            // list_box_office_item starts the run of list layouts, numbers 54 to 77, all built
            // with a single View.
            return new ListBoxOfficeItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_box_office_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTCREDITEXPIRINGITEM: {
          if ("layout/list_credit_expiring_item_0".equals(tag)) {
            return new ListCreditExpiringItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_credit_expiring_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTCREDITHISTORYHEAD: {
          if ("layout/list_credit_history_head_0".equals(tag)) {
            return new ListCreditHistoryHeadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_credit_history_head is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTCREDITHISTORYITEM: {
          if ("layout/list_credit_history_item_0".equals(tag)) {
            return new ListCreditHistoryItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_credit_history_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTCREDITHISTORYSECTIONTITLE: {
          if ("layout/list_credit_history_section_title_0".equals(tag)) {
            return new ListCreditHistorySectionTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_credit_history_section_title is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMAUTHENTICATION: {
          if ("layout/list_item_authentication_0".equals(tag)) {
            return new ListItemAuthenticationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_authentication is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMAVAILABLEPROVIDER: {
          if ("layout/list_item_available_provider_0".equals(tag)) {
            return new ListItemAvailableProviderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_available_provider is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMAVAILABLEPROVIDERNEW: {
          if ("layout/list_item_available_provider_new_0".equals(tag)) {
            return new ListItemAvailableProviderNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_available_provider_new is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMDYNAMICCAROUSEL: {
          if ("layout/list_item_dynamic_carousel_0".equals(tag)) {
            return new ListItemDynamicCarouselBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_dynamic_carousel is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMHORIZONTALBANNER: {
          if ("layout/list_item_horizontal_banner_0".equals(tag)) {
            // Plain list_item_horizontal_banner variant, tested before the sw600dp one below.
            return new ListItemHorizontalBannerBindingImpl(component, view);
          }
          // sw600dp variant of the banner: a root tagged
          // "layout-sw600dp/list_item_horizontal_banner_0" lands here and gets
          // ListItemHorizontalBannerBindingSw600dpImpl.
          if ("layout-sw600dp/list_item_horizontal_banner_0".equals(tag)) {
            return new ListItemHorizontalBannerBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_horizontal_banner is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMHORIZONTALSEASON: {
          if ("layout/list_item_horizontal_season_0".equals(tag)) {
            return new ListItemHorizontalSeasonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_horizontal_season is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMLIVECAROUSEL: {
          if ("layout/list_item_live_carousel_0".equals(tag)) {
            return new ListItemLiveCarouselBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_live_carousel is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMMYLIST: {
          if ("layout/list_item_mylist_0".equals(tag)) {
            return new ListItemMylistBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_mylist is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMNOTIFICATION: {
          if ("layout/list_item_notification_0".equals(tag)) {
            return new ListItemNotificationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_notification is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMNOTIFICATIONCOUNTER: {
          if ("layout/list_item_notification_counter_0".equals(tag)) {
            return new ListItemNotificationCounterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_notification_counter is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMPAYMENTMETHOD: {
          if ("layout/list_item_payment_method_0".equals(tag)) {
            return new ListItemPaymentMethodBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_payment_method is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMPROVIDER: {
          if ("layout/list_item_provider_0".equals(tag)) {
            return new ListItemProviderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_provider is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMPURCHASEOPTION: {
          if ("layout/list_item_purchase_option_0".equals(tag)) {
            return new ListItemPurchaseOptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_purchase_option is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMRECENTSEARCH: {
          if ("layout/list_item_recent_search_0".equals(tag)) {
            return new ListItemRecentSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_recent_search is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMREMINDER: {
          if ("layout/list_item_reminder_0".equals(tag)) {
            return new ListItemReminderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_reminder is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMREMINDERCOUNTER: {
          if ("layout/list_item_reminder_counter_0".equals(tag)) {
            return new ListItemReminderCounterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_reminder_counter is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMSEARCH: {
          // list_item_search tests sw600dp first, the reverse of the banner case at 63.
          if ("layout-sw600dp/list_item_search_0".equals(tag)) {
            return new ListItemSearchBindingSw600dpImpl(component, view);
          }
          if ("layout/list_item_search_0".equals(tag)) {
            return new ListItemSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_search is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTTRANSACTIONHEAD: {
          if ("layout/list_transaction_head_0".equals(tag)) {
            return new ListTransactionHeadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_transaction_head is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTTRANSACTIONITEM: {
          if ("layout/list_transaction_item_0".equals(tag)) {
            return new ListTransactionItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_transaction_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LOADINGSPLASH: {
          if ("layout/loading_splash_0".equals(tag)) {
            return new LoadingSplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for loading_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_LOGGEDOUTPOPUP: {
          if ("layout/logged_out_popup_0".equals(tag)) {
            return new LoggedOutPopupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for logged_out_popup is invalid. Received: " + tag);
        }
        case  LAYOUT_LOGINPOPUP: {
          if ("layout/login_popup_0".equals(tag)) {
            return new LoginPopupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for login_popup is invalid. Received: " + tag);
        }
        case  LAYOUT_MANAGEDEVICESMAINTENANCE: {
          if ("layout/manage_devices_maintenance_0".equals(tag)) {
            return new ManageDevicesMaintenanceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for manage_devices_maintenance is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEITEMCONTENTGALLERY: {
          if ("layout/module_item_content_gallery_0".equals(tag)) {
            return new ModuleItemContentGalleryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_item_content_gallery is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEITEMHORIZONTAL: {
          if ("layout/module_item_horizontal_0".equals(tag)) {
            return new ModuleItemHorizontalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_item_horizontal is invalid. Received: " + tag);
        }
        case  LAYOUT_NOTIFICATIONDISABLEDWARNING: {
          if ("layout/notification_disabled_warning_0".equals(tag)) {
            return new NotificationDisabledWarningBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for notification_disabled_warning is invalid. Received: " + tag);
        }
        case  LAYOUT_PAGERITEMDELETE: {
          if ("layout/pager_item_delete_0".equals(tag)) {
            return new PagerItemDeleteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pager_item_delete is invalid. Received: " + tag);
        }
        case  LAYOUT_PAGERITEMNOTIFICATIONDETAILS: {
          if ("layout/pager_item_notification_details_0".equals(tag)) {
            return new PagerItemNotificationDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pager_item_notification_details is invalid. Received: " + tag);
        }
        case  LAYOUT_PAGERITEMREMINDERDETAILS: {
          if ("layout/pager_item_reminder_details_0".equals(tag)) {
            return new PagerItemReminderDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pager_item_reminder_details is invalid. Received: " + tag);
        }
        case  LAYOUT_PAGERLAUNCHITEMS: {
          // pager_launch_items tests the plain tag and then the sw600dp one, each mapping to its
          // own binding class.
          if ("layout/pager_launch_items_0".equals(tag)) {
            return new PagerLaunchItemsBindingImpl(component, view);
          }
          if ("layout-sw600dp/pager_launch_items_0".equals(tag)) {
            return new PagerLaunchItemsBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pager_launch_items is invalid. Received: " + tag);
        }
        case  LAYOUT_PAGERPARENTALCONTROLITEMS: {
          if ("layout/pager_parental_control_items_0".equals(tag)) {
            return new PagerParentalControlItemsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pager_parental_control_items is invalid. Received: " + tag);
        }
        case  LAYOUT_PAYMENTMETHODFRAGMENT: {
          if ("layout/payment_method_fragment_0".equals(tag)) {
            // payment_method_fragment and fragment_payments at 34 are separate layouts. This one
            // has a single variant and accepts only its plain tag.
            return new PaymentMethodFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for payment_method_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_PINBOXLAYOUT: {
          if ("layout/pin_box_layout_0".equals(tag)) {
            return new PinBoxLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pin_box_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_REDEEMFRAGMENT: {
          if ("layout/redeem_fragment_0".equals(tag)) {
            return new RedeemFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for redeem_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHLANDINGCAROUSEL: {
          if ("layout/search_landing_carousel_0".equals(tag)) {
            return new SearchLandingCarouselBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for search_landing_carousel is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHLANDINGCAROUSELITEMVIEW: {
          if ("layout/search_landing_carousel_item_view_0".equals(tag)) {
            return new SearchLandingCarouselItemViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for search_landing_carousel_item_view is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGACCOUNTCREDITFRAGMENT: {
          if ("layout/setting_account_credit_fragment_0".equals(tag)) {
            return new SettingAccountCreditFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for setting_account_credit_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGTRANSACTIONFRAGMENT: {
          if ("layout/setting_transaction_fragment_0".equals(tag)) {
            return new SettingTransactionFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for setting_transaction_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SPLASH: {
          if ("layout/splash_0".equals(tag)) {
            // splash is one of the View-array layouts, so even this single-view path builds
            // SplashBindingImpl from a one-element array holding view.
            return new SplashBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for splash is invalid. Received: " + tag);
        }
        case  LAYOUT_SPRINGBOARDAWARDLIST: {
          if ("layout/springboard_award_list_0".equals(tag)) {
            // The five springboard_* cases from here to number 102 share the same shape: one
            // accepted tag, with the root wrapped in a one-element View array.
            return new SpringboardAwardListBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for springboard_award_list is invalid. Received: " + tag);
        }
        case  LAYOUT_SPRINGBOARDGENRES: {
          if ("layout/springboard_genres_0".equals(tag)) {
            return new SpringboardGenresBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for springboard_genres is invalid. Received: " + tag);
        }
        case  LAYOUT_SPRINGBOARDLOGINORPLAYSTRIP: {
          if ("layout/springboard_login_or_play_strip_0".equals(tag)) {
            return new SpringboardLoginOrPlayStripBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for springboard_login_or_play_strip is invalid. Received: " + tag);
        }
        case  LAYOUT_SPRINGBOARDONLIVETV: {
          if ("layout/springboard_on_live_tv_0".equals(tag)) {
            return new SpringboardOnLiveTvBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for springboard_on_live_tv is invalid. Received: " + tag);
        }
        case  LAYOUT_SPRINGBOARDSUMMARY: {
          if ("layout/springboard_summary_0".equals(tag)) {
            return new SpringboardSummaryBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for springboard_summary is invalid. Received: " + tag);
        }
        case  LAYOUT_TIDFRAGMENT: {
          if ("layout/tid_fragment_0".equals(tag)) {
            // tid_fragment tests the plain tag first and the sw600dp tag second.
            return new TidFragmentBindingImpl(component, view);
          }
          if ("layout-sw600dp/tid_fragment_0".equals(tag)) {
            return new TidFragmentBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tid_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_TTVBOEPISODELISTITEM: {
          if ("layout/ttvbo_episode_list_item_0".equals(tag)) {
            return new TtvboEpisodeListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ttvbo_episode_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWREMOTECONTROLLER: {
          // view_remote_controller has three accepted tags. Example: a root tagged
          // "layout-sw600dp-land/view_remote_controller_0" fails this first test, matches the next
          // one and gets ViewRemoteControllerBindingSw600dpLandImpl.
          if ("layout-sw600dp/view_remote_controller_0".equals(tag)) {
            return new ViewRemoteControllerBindingSw600dpImpl(component, view);
          }
          if ("layout-sw600dp-land/view_remote_controller_0".equals(tag)) {
            return new ViewRemoteControllerBindingSw600dpLandImpl(component, view);
          }
          // Plain view_remote_controller is tested last. Only after both sw600dp strings have
          // failed does "layout/view_remote_controller_0" get ViewRemoteControllerBindingImpl.
          if ("layout/view_remote_controller_0".equals(tag)) {
            return new ViewRemoteControllerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_remote_controller is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWREMOTEMICACTIVEOVERLAY: {
          // view_remote_mic_active_overlay repeats the three-way test of the remote controller
          // case: sw600dp, then sw600dp-land, then plain, then throw.
          if ("layout-sw600dp/view_remote_mic_active_overlay_0".equals(tag)) {
            return new ViewRemoteMicActiveOverlayBindingSw600dpImpl(component, view);
          }
          if ("layout-sw600dp-land/view_remote_mic_active_overlay_0".equals(tag)) {
            return new ViewRemoteMicActiveOverlayBindingSw600dpLandImpl(component, view);
          }
          if ("layout/view_remote_mic_active_overlay_0".equals(tag)) {
            return new ViewRemoteMicActiveOverlayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_remote_mic_active_overlay is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETEXPANDABLESYNOPSIS: {
          if ("layout/widget_expandable_synopsis_0".equals(tag)) {
            // widget_expandable_synopsis takes a View array; the root is wrapped as in the splash
            // case.
            return new WidgetExpandableSynopsisBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for widget_expandable_synopsis is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETLOCATIONDISABLEDOVERLAY: {
          if ("layout/widget_location_disabled_overlay_0".equals(tag)) {
            // widget_location_disabled_overlay takes a single View, unlike widget_no_auth_overlay
            // just below, so it has no case in the View-array overload.
            return new WidgetLocationDisabledOverlayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_location_disabled_overlay is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETNOAUTHOVERLAY: {
          if ("layout/widget_no_auth_overlay_0".equals(tag)) {
            // widget_no_auth_overlay is built from a one-element View array and also appears in
            // the array overload.
            return new WidgetNoAuthOverlayBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for widget_no_auth_overlay is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETREMOTEBUTTON: {
          if ("layout/widget_remote_button_0".equals(tag)) {
            // widget_remote_button takes a single View and has no case in the array overload.
            return new WidgetRemoteButtonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_remote_button is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETSEARCHFILTER: {
          if ("layout/widget_search_filter_0".equals(tag)) {
            // widget_search_filter is the last layout of the View-array group in this switch.
            return new WidgetSearchFilterBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for widget_search_filter is invalid. Received: " + tag);
        }
        case  LAYOUT_WISHLISTCAROUSELPOSTERITEM: {
          if ("layout/wishlist_carousel_poster_item_0".equals(tag)) {
            // Final case, number 112: wishlist_carousel_poster_item is built from the single view.
            return new WishlistCarouselPosterItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wishlist_carousel_poster_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the local number selected no case, in practice when the lookup returned 0.
    // A known layout never gets here, because each case above returns or throws.
    return null;
  }

  /**
   * Array form, for layouts whose binding is created from several root views. It handles only the
   * ten View-array layouts; any other known layout, even one with a case in the single-view
   * overload, falls out of the switch and returns null. The tag is read from views[0] alone, so
   * the first element must be the tagged root.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty input returns null before any lookup, so views[0] below is always in range.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same translation as in the single-view overload; 0 means a layout this class never
    // registered.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is consulted; tags on views[1] onward are neither read nor
      // checked here.
      final Object tag = views[0].getTag();
      // A known layoutId with an untagged first view throws RuntimeException, even when that
      // layout has no case in this overload's switch. For example, fragment_epg (16) with an
      // untagged views[0] throws here rather than returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Ten cases, each a layout whose binding constructor takes a View array; these are exactly
      // the layouts for which the single-view overload wraps its root into a one-element array.
      switch(localizedLayoutId) {
        // Same tag string and same binding class as the single-view case for number 2, but
        // constructed from the caller's whole array.
        case  LAYOUT_AUTHENTICATIONMENUITEM: {
          if ("layout/authentication_menu_item_0".equals(tag)) {
            return new AuthenticationMenuItemBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for authentication_menu_item is invalid. Received: " + tag);
        }
        // For splash, views is passed on unchanged; its length is not checked beyond being
        // non-zero.
        case  LAYOUT_SPLASH: {
          if ("layout/splash_0".equals(tag)) {
            return new SplashBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for splash is invalid. Received: " + tag);
        }
        case  LAYOUT_SPRINGBOARDAWARDLIST: {
          if ("layout/springboard_award_list_0".equals(tag)) {
            return new SpringboardAwardListBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for springboard_award_list is invalid. Received: " + tag);
        }
        case  LAYOUT_SPRINGBOARDGENRES: {
          if ("layout/springboard_genres_0".equals(tag)) {
            return new SpringboardGenresBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for springboard_genres is invalid. Received: " + tag);
        }
        case  LAYOUT_SPRINGBOARDLOGINORPLAYSTRIP: {
          if ("layout/springboard_login_or_play_strip_0".equals(tag)) {
            return new SpringboardLoginOrPlayStripBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for springboard_login_or_play_strip is invalid. Received: " + tag);
        }
        case  LAYOUT_SPRINGBOARDONLIVETV: {
          if ("layout/springboard_on_live_tv_0".equals(tag)) {
            return new SpringboardOnLiveTvBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for springboard_on_live_tv is invalid. Received: " + tag);
        }
        case  LAYOUT_SPRINGBOARDSUMMARY: {
          if ("layout/springboard_summary_0".equals(tag)) {
            return new SpringboardSummaryBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for springboard_summary is invalid. Received: " + tag);
        }
        // widget_expandable_synopsis also accepts the array form; the accepted tag is the same one
        // the single-view path requires.
        case  LAYOUT_WIDGETEXPANDABLESYNOPSIS: {
          if ("layout/widget_expandable_synopsis_0".equals(tag)) {
            return new WidgetExpandableSynopsisBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for widget_expandable_synopsis is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETNOAUTHOVERLAY: {
          if ("layout/widget_no_auth_overlay_0".equals(tag)) {
            return new WidgetNoAuthOverlayBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for widget_no_auth_overlay is invalid. Received: " + tag);
        }
        // Last case of the array overload: widget_search_filter's tag must be on views[0].
        case  LAYOUT_WIDGETSEARCHFILTER: {
          if ("layout/widget_search_filter_0".equals(tag)) {
            return new WidgetSearchFilterBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for widget_search_filter is invalid. Received: " + tag);
        }
      }
    }
    // Reached when layoutId is unknown, or when a known layout is not one of the ten array-capable
    // layouts, such as wishlist_carousel_poster_item at 112.
    return null;
  }

  /**
   * Reverse of the tag check: turns a tag string into its layoutId through InnerLayoutIdLookup.
   * Several tags can share one result; "layout/tid_fragment_0" and "layout-sw600dp/tid_fragment_0"
   * both return R.layout.tid_fragment. Unknown or null tags return 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 directly, the same value returned for an unrecognized tag.
    if (tag == null) {
      return 0;
    }
    // Touching InnerLayoutIdLookup here triggers its static initializer on the first call, so the
    // 127-key map is built only when getLayoutId is first used.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // tmpVal is unboxed only when non-null. An unknown tag yields 0, the same value SparseIntArray
    // gives for a miss, so 0 reads as "no layout" in both directions.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the property name stored under localId in InnerBrLookup; for example, 3 gives "data"
   * and 14 gives "viewModel". Ids outside 0 to 14 have no entry, and SparseArray.get returns null
   * for them, which is passed back as is.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // The first call initializes InnerBrLookup, as getLayoutId does for its own table.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new one-element list on every call, holding a new mapper from
   * androidx.databinding.library.baseAdapters; no other dependency is listed.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single add that follows.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The fully qualified name is needed because that class has the same simple name,
    // DataBinderMapperImpl, as this one.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the id-to-name table for convertBrIdToString in a nested class, so the table is built on
   * first use of that method rather than when the outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * Initial capacity 15 matches the fifteen entries, ids 0 to 14 with no gaps.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(15);

    static {
      // Id 0 carries the name "_all", which in the data binding library stands for every property
      // at once; the other names follow in alphabetical order.
      sKeys.put(0, "_all");
      sKeys.put(1, "carouselData");
      sKeys.put(2, "clickListener");
      sKeys.put(3, "data");
      sKeys.put(4, "inEditMode");
      sKeys.put(5, "isImagePosterArt");
      sKeys.put(6, "isLoading");
      sKeys.put(7, "isLoadingDetails");
      sKeys.put(8, "paymentArgument");
      sKeys.put(9, "paymentViewModel");
      sKeys.put(10, "purchaseOption");
      sKeys.put(11, "seasonData");
      sKeys.put(12, "selectedToRemove");
      // "show_cc_styling" is returned with its underscores exactly as stored; no name is converted
      // in any way.
      sKeys.put(13, "show_cc_styling");
      // Highest id, 14; convertBrIdToString(15) or any larger id returns null.
      sKeys.put(14, "viewModel");
    }
  }

  /**
   * Tag-to-layoutId table for getLayoutId, held in its own nested class so it is built only on
   * first use.
   */
  private static class InnerLayoutIdLookup {
    /**
     * 127 keys for 112 layouts. The eleven two-variant layouts add one key each and the two
     * three-variant layouts add two each: 112 + 11 + 4 = 127.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(127);

    static {
      // Each key is a complete tag string, matched exactly. "layout/activity_springboard_0" maps
      // to R.layout.activity_springboard, the same layoutId whose local number in
      // INTERNAL_LAYOUT_ID_LOOKUP is 1.
      sKeys.put("layout/activity_springboard_0", R.layout.activity_springboard);
      sKeys.put("layout/authentication_menu_item_0", R.layout.authentication_menu_item);
      sKeys.put("layout/closed_captions_fragment_0", R.layout.closed_captions_fragment);
      sKeys.put("layout/device_replacement_item_0", R.layout.device_replacement_item);
      sKeys.put("layout/empty_reminders_warning_0", R.layout.empty_reminders_warning);
      sKeys.put("layout/epg_channel_item_0", R.layout.epg_channel_item);
      sKeys.put("layout/epg_program_item_0", R.layout.epg_program_item);
      sKeys.put("layout/epg_timebar_item_0", R.layout.epg_timebar_item);
      sKeys.put("layout/episode_list_item_0", R.layout.episode_list_item);
      sKeys.put("layout/episode_list_page_view_0", R.layout.episode_list_page_view);
      sKeys.put("layout/episode_list_page_view_new_0", R.layout.episode_list_page_view_new);
      // Two keys for one layout: both fragment_account_pin_reset tags give the same layoutId. So
      // getLayoutId cannot tell the variants apart; only getDataBinder, which sees the tag, does.
      sKeys.put("layout-sw600dp/fragment_account_pin_reset_0", R.layout.fragment_account_pin_reset);
      sKeys.put("layout/fragment_account_pin_reset_0", R.layout.fragment_account_pin_reset);
      sKeys.put("layout/fragment_bo_series_detail_0", R.layout.fragment_bo_series_detail);
      sKeys.put("layout/fragment_continue_watch_popup_0", R.layout.fragment_continue_watch_popup);
      sKeys.put("layout/fragment_discovered_devices_0", R.layout.fragment_discovered_devices);
      sKeys.put("layout/fragment_epg_0", R.layout.fragment_epg);
      sKeys.put("layout/fragment_frs_account_set_up_0", R.layout.fragment_frs_account_set_up);
      sKeys.put("layout/fragment_frs_parental_control_0", R.layout.fragment_frs_parental_control);
      // fragment_frs_parental_control's sw600dp key. Without it, getLayoutId would return 0 for
      // that tag while getDataBinder would still accept it.
      sKeys.put("layout-sw600dp/fragment_frs_parental_control_0", R.layout.fragment_frs_parental_control);
      sKeys.put("layout/fragment_frs_pin_setup_0", R.layout.fragment_frs_pin_setup);
      sKeys.put("layout/fragment_generic_webview_0", R.layout.fragment_generic_webview);
      sKeys.put("layout/fragment_interstitial_0", R.layout.fragment_interstitial);
      sKeys.put("layout/fragment_launch_0", R.layout.fragment_launch);
      sKeys.put("layout-sw600dp/fragment_launch_0", R.layout.fragment_launch);
      sKeys.put("layout/fragment_library_0", R.layout.fragment_library);
      sKeys.put("layout/fragment_login_0", R.layout.fragment_login);
      sKeys.put("layout/fragment_login_webview_0", R.layout.fragment_login_webview);
      sKeys.put("layout-sw600dp/fragment_manage_devices_0", R.layout.fragment_manage_devices);
      sKeys.put("layout/fragment_manage_devices_0", R.layout.fragment_manage_devices);
      sKeys.put("layout/fragment_mylist_0", R.layout.fragment_mylist);
      sKeys.put("layout/fragment_network_check_popup_0", R.layout.fragment_network_check_popup);
      sKeys.put("layout/fragment_new_login_0", R.layout.fragment_new_login);
      sKeys.put("layout-sw600dp/fragment_new_login_0", R.layout.fragment_new_login);
      sKeys.put("layout/fragment_notification_center_notifications_0", R.layout.fragment_notification_center_notifications);
      sKeys.put("layout/fragment_notification_center_reminders_0", R.layout.fragment_notification_center_reminders);
      sKeys.put("layout/fragment_offer_test_config_0", R.layout.fragment_offer_test_config);
      sKeys.put("layout/fragment_parental_control_0", R.layout.fragment_parental_control);
      sKeys.put("layout-sw600dp/fragment_parental_control_0", R.layout.fragment_parental_control);
      sKeys.put("layout-sw600dp/fragment_payments_0", R.layout.fragment_payments);
      sKeys.put("layout/fragment_payments_0", R.layout.fragment_payments);
      sKeys.put("layout/fragment_pin_confirmation_frs_0", R.layout.fragment_pin_confirmation_frs);
      sKeys.put("layout/fragment_pin_reset_confirmation_0", R.layout.fragment_pin_reset_confirmation);
      sKeys.put("layout/fragment_play_on_remote_popup_0", R.layout.fragment_play_on_remote_popup);
      sKeys.put("layout/fragment_program_options_0", R.layout.fragment_program_options);
      sKeys.put("layout/fragment_purchase_on_popup_0", R.layout.fragment_purchase_on_popup);
      sKeys.put("layout/fragment_purchase_webview_0", R.layout.fragment_purchase_webview);
      sKeys.put("layout/fragment_reminder_details_0", R.layout.fragment_reminder_details);
      sKeys.put("layout/fragment_reset_offer_preferences_0", R.layout.fragment_reset_offer_preferences);
      sKeys.put("layout/fragment_search_landing_0", R.layout.fragment_search_landing);
      sKeys.put("layout/fragment_search_landing_no_result_0", R.layout.fragment_search_landing_no_result);
      sKeys.put("layout/fragment_season_episode_0", R.layout.fragment_season_episode);
      sKeys.put("layout/grid_item_gallery_asset_0", R.layout.grid_item_gallery_asset);
      sKeys.put("layout/home_carousel_item_landscape_0", R.layout.home_carousel_item_landscape);
      sKeys.put("layout/learn_more_fragment_0", R.layout.learn_more_fragment);
      sKeys.put("layout/library_carousel_0", R.layout.library_carousel);
      sKeys.put("layout/library_contatiner_0", R.layout.library_contatiner);
      sKeys.put("layout/library_movie_carousel_item_0", R.layout.library_movie_carousel_item);
      sKeys.put("layout/library_series_contatiner_items_0", R.layout.library_series_contatiner_items);
      sKeys.put("layout/library_tv_carousel_item_0", R.layout.library_tv_carousel_item);
      sKeys.put("layout/list_box_office_item_0", R.layout.list_box_office_item);
      sKeys.put("layout/list_credit_expiring_item_0", R.layout.list_credit_expiring_item);
      sKeys.put("layout/list_credit_history_head_0", R.layout.list_credit_history_head);
      sKeys.put("layout/list_credit_history_item_0", R.layout.list_credit_history_item);
      sKeys.put("layout/list_credit_history_section_title_0", R.layout.list_credit_history_section_title);
      sKeys.put("layout/list_item_authentication_0", R.layout.list_item_authentication);
      sKeys.put("layout/list_item_available_provider_0", R.layout.list_item_available_provider);
      sKeys.put("layout/list_item_available_provider_new_0", R.layout.list_item_available_provider_new);
      sKeys.put("layout/list_item_dynamic_carousel_0", R.layout.list_item_dynamic_carousel);
      sKeys.put("layout/list_item_horizontal_banner_0", R.layout.list_item_horizontal_banner);
      // The sw600dp banner key. The string must match the one tested in the
      // list_item_horizontal_banner case character for character, or the two directions of lookup
      // disagree.
      sKeys.put("layout-sw600dp/list_item_horizontal_banner_0", R.layout.list_item_horizontal_banner);
      sKeys.put("layout/list_item_horizontal_season_0", R.layout.list_item_horizontal_season);
      sKeys.put("layout/list_item_live_carousel_0", R.layout.list_item_live_carousel);
      sKeys.put("layout/list_item_mylist_0", R.layout.list_item_mylist);
      sKeys.put("layout/list_item_notification_0", R.layout.list_item_notification);
      sKeys.put("layout/list_item_notification_counter_0", R.layout.list_item_notification_counter);
      sKeys.put("layout/list_item_payment_method_0", R.layout.list_item_payment_method);
      sKeys.put("layout/list_item_provider_0", R.layout.list_item_provider);
      sKeys.put("layout/list_item_purchase_option_0", R.layout.list_item_purchase_option);
      sKeys.put("layout/list_item_recent_search_0", R.layout.list_item_recent_search);
      sKeys.put("layout/list_item_reminder_0", R.layout.list_item_reminder);
      sKeys.put("layout/list_item_reminder_counter_0", R.layout.list_item_reminder_counter);
      // list_item_search lists its sw600dp key before the plain one, as its switch case does.
      // HashMap ignores insertion order, so this order has no effect.
      sKeys.put("layout-sw600dp/list_item_search_0", R.layout.list_item_search);
      sKeys.put("layout/list_item_search_0", R.layout.list_item_search);
      sKeys.put("layout/list_transaction_head_0", R.layout.list_transaction_head);
      sKeys.put("layout/list_transaction_item_0", R.layout.list_transaction_item);
      sKeys.put("layout/loading_splash_0", R.layout.loading_splash);
      sKeys.put("layout/logged_out_popup_0", R.layout.logged_out_popup);
      sKeys.put("layout/login_popup_0", R.layout.login_popup);
      sKeys.put("layout/manage_devices_maintenance_0", R.layout.manage_devices_maintenance);
      sKeys.put("layout/module_item_content_gallery_0", R.layout.module_item_content_gallery);
      sKeys.put("layout/module_item_horizontal_0", R.layout.module_item_horizontal);
      sKeys.put("layout/notification_disabled_warning_0", R.layout.notification_disabled_warning);
      sKeys.put("layout/pager_item_delete_0", R.layout.pager_item_delete);
      sKeys.put("layout/pager_item_notification_details_0", R.layout.pager_item_notification_details);
      sKeys.put("layout/pager_item_reminder_details_0", R.layout.pager_item_reminder_details);
      sKeys.put("layout/pager_launch_items_0", R.layout.pager_launch_items);
      sKeys.put("layout-sw600dp/pager_launch_items_0", R.layout.pager_launch_items);
      sKeys.put("layout/pager_parental_control_items_0", R.layout.pager_parental_control_items);
      sKeys.put("layout/payment_method_fragment_0", R.layout.payment_method_fragment);
      sKeys.put("layout/pin_box_layout_0", R.layout.pin_box_layout);
      sKeys.put("layout/redeem_fragment_0", R.layout.redeem_fragment);
      sKeys.put("layout/search_landing_carousel_0", R.layout.search_landing_carousel);
      sKeys.put("layout/search_landing_carousel_item_view_0", R.layout.search_landing_carousel_item_view);
      sKeys.put("layout/setting_account_credit_fragment_0", R.layout.setting_account_credit_fragment);
      sKeys.put("layout/setting_transaction_fragment_0", R.layout.setting_transaction_fragment);
      // splash is keyed like every other layout; whether its binding takes one view or an array
      // makes no difference to this table.
      sKeys.put("layout/splash_0", R.layout.splash);
      sKeys.put("layout/springboard_award_list_0", R.layout.springboard_award_list);
      sKeys.put("layout/springboard_genres_0", R.layout.springboard_genres);
      sKeys.put("layout/springboard_login_or_play_strip_0", R.layout.springboard_login_or_play_strip);
      sKeys.put("layout/springboard_on_live_tv_0", R.layout.springboard_on_live_tv);
      sKeys.put("layout/springboard_summary_0", R.layout.springboard_summary);
      sKeys.put("layout/tid_fragment_0", R.layout.tid_fragment);
      sKeys.put("layout-sw600dp/tid_fragment_0", R.layout.tid_fragment);
      sKeys.put("layout/ttvbo_episode_list_item_0", R.layout.ttvbo_episode_list_item);
      // Three keys for view_remote_controller, one per folder variant, all mapping to the same
      // layoutId.
      sKeys.put("layout-sw600dp/view_remote_controller_0", R.layout.view_remote_controller);
      sKeys.put("layout-sw600dp-land/view_remote_controller_0", R.layout.view_remote_controller);
      sKeys.put("layout/view_remote_controller_0", R.layout.view_remote_controller);
      // view_remote_mic_active_overlay likewise contributes three keys.
      sKeys.put("layout-sw600dp/view_remote_mic_active_overlay_0", R.layout.view_remote_mic_active_overlay);
      sKeys.put("layout-sw600dp-land/view_remote_mic_active_overlay_0", R.layout.view_remote_mic_active_overlay);
      sKeys.put("layout/view_remote_mic_active_overlay_0", R.layout.view_remote_mic_active_overlay);
      sKeys.put("layout/widget_expandable_synopsis_0", R.layout.widget_expandable_synopsis);
      sKeys.put("layout/widget_location_disabled_overlay_0", R.layout.widget_location_disabled_overlay);
      sKeys.put("layout/widget_no_auth_overlay_0", R.layout.widget_no_auth_overlay);
      sKeys.put("layout/widget_remote_button_0", R.layout.widget_remote_button);
      sKeys.put("layout/widget_search_filter_0", R.layout.widget_search_filter);
      // Last key; the map is not written after this block.
      sKeys.put("layout/wishlist_carousel_poster_item_0", R.layout.wishlist_carousel_poster_item);
    }
  }
}
