/*
 * Contract letting the notification center reach each page's fragment, tab title and delete-all
 * menu item handling.
 */
package tv.accedo.telstratv.ui.fragment;

import android.view.MenuItem;

import androidx.fragment.app.Fragment;

public interface NotificationFragmentInterface {
    Fragment getFragment();

    String getTabTitle();

    void onDeleteAllMenuItemCreated(MenuItem item);
    void onDeleteAllMenuItemSelected(MenuItem item);
}
