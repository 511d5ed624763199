/*
 * Builds the ordered menu for the settings screen from the user's state and an optional help list.
 * The constructor and reloadSettingsItemList read login and setup-completion state from
 * UserManager. They then assemble sections in a fixed order: the app section, a box-office section
 * shown only when logged in, and a second telstraTV section taken from the help entries. In
 * landscape the first non-category item starts selected, and calling reloadSettingsItemList again
 * rebuilds the whole list.
 */
package tv.accedo.telstratv.model;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.manager.UserManager;

public class SettingsViewModel {
  @Nonnull
  private List<MenuItem> menuItemList;

  /**
   * Set from UserManager on construction and on each reload; the box-office section reads it to
   * choose between the full account items and a single setup item.
   */
  private boolean hasUserCompletedFrs;

  public SettingsViewModel() {
    reloadSettingsItemList(null, false);
    hasUserCompletedFrs = UserManager.getInstance().hasCompletedFrs();
  }

  @Nonnull
  public List<MenuItem> getSettingsItemList() {
    return menuItemList;
  }

  public void reloadSettingsItemList(@Nullable List<Help> helpList, boolean isLandscape) {
    // Must be refreshed before assembling, since the box-office section reads this field.
    hasUserCompletedFrs = UserManager.getInstance().hasCompletedFrs();
    this.menuItemList = assembleSettingsList(helpList, isLandscape);
  }

  /**
   * A null help list gives an empty list. Otherwise it gives a help CATEGORY header followed by
   * one WEBVIEW_ITEM per entry, which uses the entry's title as id and label and its URL.
   */
  @Nonnull
  private List<MenuItem> assembleHelpList(@Nullable List<Help> helpList) {
    List<MenuItem> menuItems = new ArrayList<>();
    if (helpList != null) {
      menuItems.add(new MenuItem(MenuItem.MenuType.CATEGORY, "help", R.string.settings_help, null, false, null));
      for (Help help : helpList) {
        menuItems.add(new MenuItem(MenuItem.MenuType.WEBVIEW_ITEM, help.getTitle(), null, help.getTitle(), false, help.getUrl()));
      }
    }

    return menuItems;
  }

  /**
   * Writes into menuItemList while building and then returns that same list. The telstraTV section
   * is added only when helpItems is non-empty, and it stays empty unless an entry has the
   * activation id.
   */
  private List<MenuItem> assembleSettingsList(@Nullable List<Help> helpList, boolean isLandscape) {
    menuItemList = new ArrayList<>();
    List<MenuItem> helpItems = assembleHelpList(helpList);
    List<MenuItem> leftPanelSettings = assembleTelstraTvAppSettingsList();
    List<MenuItem> rightPanelSettings = assembleTelstraBoxOfficeSettings();
    menuItemList.addAll(leftPanelSettings);
    menuItemList.addAll(rightPanelSettings);
    if (!helpItems.isEmpty()) {
      List<MenuItem> tvSettings = assembleTelstraTvSettingsList(helpItems);
      menuItemList.addAll(tvSettings);
    }

    if (isLandscape) {
      setFirstSettingItemSelected(menuItemList);
    }
    return menuItemList;
  }

  /**
   * Matches on menu id, which for help entries is the help title, and removes the first match from
   * the given list. Returning right after the removal ends the for-each loop before it can touch
   * the changed list. Returns null when nothing matches.
   */
  @Nullable
  private MenuItem findActivateYourTelstraTvSettingsItem(@Nonnull List<MenuItem> menuItems) {
    for (MenuItem menuItem : menuItems) {
      if (menuItem.getMenuId().equals("Activate your Telstra TV")) {
        menuItems.remove(menuItem);
        return menuItem;
      }
    }

    return null;
  }

  /**
   * Only the first non-CATEGORY item is marked; the app section always comes first, so this is the
   * pairWithYourTelstraTv item.
   */
  private void setFirstSettingItemSelected(List<MenuItem> menuItems) {
    for (MenuItem menuItem : menuItems) {
      // Find the first non-header menu item and set it to selected
      if (menuItem.getMenuType() != MenuItem.MenuType.CATEGORY) {
        menuItem.setSelected(true);
        break;
      }
    }
  }

  private List<MenuItem> assembleTelstraTvAppSettingsList() {
    List<MenuItem> itemlist = new ArrayList<>();
    itemlist.add(new MenuItem(MenuItem.MenuType.CATEGORY, "telstraTV", R.string.settings_telstra_tv_app, null, false, null));
    itemlist.add(new MenuItem(MenuItem.MenuType.STATIC_ITEM, "pairWithYourTelstraTv", R.string.settings_device_pairing, null, false, null));
    itemlist.add(new MenuItem(MenuItem.MenuType.STATIC_ITEM, "resetOfferPreferences", R.string.settings_reset_offer_pref, null, false, null));

    return itemlist;
  }

  /**
   * Yields a telstraTV CATEGORY header plus the extracted activation item, or an empty list when
   * none was found.
   */
  private List<MenuItem> assembleTelstraTvSettingsList(List<MenuItem> menuItems) {
    MenuItem activateTelstraTV = findActivateYourTelstraTvSettingsItem(menuItems);
    List<MenuItem> itemlist = new ArrayList<>();
    if (activateTelstraTV != null) {
      itemlist = new ArrayList<>();
      itemlist.add(new MenuItem(MenuItem.MenuType.CATEGORY, "telstraTV", R.string.settings_telstra_tv, null, false, null));
      itemlist.add(activateTelstraTV);
    }

    return itemlist;
  }

  /**
   * Logged out gives an empty section. Logged in adds a header plus six account items when setup
   * is complete, or one completeAccountSetup item when it is not.
   */
  private List<MenuItem> assembleTelstraBoxOfficeSettings() {
    List<MenuItem> itemlist = new ArrayList<>();
    boolean loggedIn = UserManager.getInstance().isLoggedIn();
    if (loggedIn){
      itemlist.add(new MenuItem(MenuItem.MenuType.CATEGORY, "telstraTvBoxOffice", R.string.settings_telstra_tv_box_office, null, false, null));

      if (hasUserCompletedFrs) {
        itemlist.add(new MenuItem(MenuItem.MenuType.WEBVIEW_ITEM, "manageTelstraId", R.string.settings_manage_telstra_id, null, false, "https://www.account.example/myaccount/personal-details"));
        itemlist.add(new MenuItem(MenuItem.MenuType.STATIC_ITEM, "changeAccountPin", R.string.settings_change_account_pin, null, false, null));
        itemlist.add(new MenuItem(MenuItem.MenuType.STATIC_ITEM, "manageParentalControls", R.string.settings_manage_parental_controls, null, false, null));
        itemlist.add(new MenuItem(MenuItem.MenuType.STATIC_ITEM, "manageDevices", R.string.settings_manage_devices, null, false, null));
        itemlist.add(new MenuItem(MenuItem.MenuType.STATIC_ITEM, "payments", R.string.settings_payments, null, false, null));
        itemlist.add(new MenuItem(MenuItem.MenuType.STATIC_ITEM, "closedCaptions", R.string.settings_closed_captions, null, false, null));
      } else {
        itemlist.add(new MenuItem(MenuItem.MenuType.STATIC_ITEM, "completeAccountSetup", R.string.settings_complete_account_setup, null, false, null));
      }
    }

    return itemlist;
  }

  public boolean isHasUserCompletedFrs() {
    return hasUserCompletedFrs;
  }

  /**
   * Only tablets report a selection. Returns the first item whose selected flag is non-null and
   * true, and null on phones or when no item qualifies.
   */
  @Nullable
  public MenuItem findSelectedItemInTheSettingsList(List<MenuItem> settings, boolean isTablet) {
    if (isTablet) {
      for (MenuItem item : settings) {
        if (item.getSelected() != null && item.getSelected()) {
          return item;
        }
      }
    }
    return null;
  }
}
