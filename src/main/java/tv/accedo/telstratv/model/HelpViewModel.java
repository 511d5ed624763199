/*
 * Builds the menu rows of a help screen from a map of help entries keyed by section title resource
 * id, and remembers UserManager's hasCompletedFrs answer. reloadHelpItemList rebuilds the rows in
 * a fixed section order and may mark the first entry selected. getHelpItemList hands out the list
 * last built, which starts empty because the constructor reloads with no map.
 */
package tv.accedo.telstratv.model;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.manager.UserManager;

public class HelpViewModel {

    @Nonnull
    private List<MenuItem> menuItemList;
    private boolean hasUserCompletedFrs;

    public HelpViewModel() {
        reloadHelpItemList(null, false);

        hasUserCompletedFrs = UserManager.getInstance().hasCompletedFrs();
    }

    @Nonnull
    public List<MenuItem> getHelpItemList() {
        return menuItemList;
    }

    /**
     * Replaces the list instead of updating it, so a reference from an earlier getHelpItemList
     * call keeps the old rows.
     */
    public void reloadHelpItemList(@Nullable Map<Integer, List<Help>> helpListMap, boolean selectFirstItem) {
        hasUserCompletedFrs = UserManager.getInstance().hasCompletedFrs();

        menuItemList = retrieveHelpSections(helpListMap, selectFirstItem);
    }

    private List<MenuItem> retrieveHelpSections(@Nullable Map<Integer, List<Help>> helpListMap, boolean selectFirstItem) {
        menuItemList = new ArrayList<>();

        List<MenuItem> menuSectionList = retrieveHelpSections(helpListMap);

        menuItemList.addAll(menuSectionList);

        if (selectFirstItem) {
            setFirstHelpItemSelected(menuItemList);
        }

        return menuItemList;
    }

    /**
     * Sections always appear in the order app, box office, TV, whatever the map order; a section
     * whose list is missing or empty adds no rows, not even its header. Example: app with two
     * entries, box office empty and TV with one gives header, item, item, header, item.
     */
    @Nonnull
    private List<MenuItem> retrieveHelpSections(@Nullable Map<Integer, List<Help>> helpListMap) {
        List<MenuItem> menuSectionList = new ArrayList<>();

        if (helpListMap != null) {
            menuSectionList.addAll(
                    buildHelpMenuSection("telstraTvApp",
                            R.string.help_telstra_tv_app,
                            helpListMap.get(R.string.help_telstra_tv_app))
            );

            menuSectionList.addAll(
                    buildHelpMenuSection("telstraTvBoxOffice",
                            R.string.help_telstra_tv_box_office,
                            helpListMap.get(R.string.help_telstra_tv_box_office))
            );

            menuSectionList.addAll(
                    buildHelpMenuSection("telstraTV",
                            R.string.help_telstra_tv,
                            helpListMap.get(R.string.help_telstra_tv))
            );
        }

        return menuSectionList;
    }

    /**
     * Each entry becomes a WEBVIEW_ITEM row carrying its title and URL, preceded by one CATEGORY
     * row for the section.
     */
    private List<MenuItem> buildHelpMenuSection(String menuTitleKey, Integer menuTitleResId, List<Help> helpList) {
        List<MenuItem> result = new ArrayList<>();

        if (helpList != null && !helpList.isEmpty()) {
            // add section title
            result.add(new MenuItem(MenuItem.MenuType.CATEGORY,
                    menuTitleKey,
                    null,
                    menuTitleResId,
                    null,
                    false,
                    null)
            );

            // add section items
            for (Help help : helpList) {
                result.add(new MenuItem(MenuItem.MenuType.WEBVIEW_ITEM,
                        help.getTitle(),
                        menuTitleResId,
                        null,
                        help.getTitle(),
                        false,
                        help.getUrl())
                );
            }
        }

        return result;
    }

    /**
     * Skips header rows and selects only the first entry row; with no entries nothing is selected.
     */
    private void setFirstHelpItemSelected(List<MenuItem> menuSections) {
        for (MenuItem menuSection : menuSections) {
            if (menuSection.getMenuType() != MenuItem.MenuType.CATEGORY) {
                menuSection.setSelected(true);
                break;
            }
        }
    }

    public boolean isHasUserCompletedFrs() {
        return hasUserCompletedFrs;
    }

    /**
     * Searches only when forceToHavePlayingStatus is true, returning the first item whose selected
     * flag is true; otherwise, or when no item matches, it returns null. A null selected flag
     * counts as not selected.
     */
    @Nullable
    public MenuItem findSelectedItemInTheHelpList(List<MenuItem> menuItems, boolean forceToHavePlayingStatus) {
        if (forceToHavePlayingStatus) {
            for (MenuItem item : menuItems) {
                if (item.getSelected() != null && item.getSelected()) {
                    return item;
                }
            }
        }

        return null;
    }

}
