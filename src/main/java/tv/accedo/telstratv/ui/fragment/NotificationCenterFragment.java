/*
 * Hosts the notification center as a two-page ViewPager and passes the toolbar's delete-all items
 * between the pages. The pages are created once in onCreate and the pager is bound in
 * onCreateView. Each delete-all menu item is handed to its page, and its selections are sent back
 * to that page, through the adapter's NotificationFragmentInterface lookup by index.
 */
package tv.accedo.telstratv.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.ui.adapter.NotificationFragmentAdapter;

public class NotificationCenterFragment extends BaseFragment {
    NotificationFragmentAdapter mFragmentAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built with the child fragment manager so the pages are nested under this fragment. It is
        // created in onCreate so it already exists when the menu callbacks index into it.
        mFragmentAdapter = new NotificationFragmentAdapter(getChildFragmentManager(), getActivity());
        // Reminders are added first and notifications second, and the menu code addresses them as
        // index 0 and 1, so changing this order means changing those indexes too.
        mFragmentAdapter.addFragment(new NotificationCenterRemindersFragment());
        mFragmentAdapter.addFragment(new NotificationCenterNotificationFragment());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_center, container, false);
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.notification_view_pager);
        viewPager.setAdapter(mFragmentAdapter);
        setHasOptionsMenu(true);
        getMainActivity().setActiveScreen(6);
        // Signed-out users start on the notifications page, since the reminders page covers itself
        // with a sign-in overlay in that state.
        if (!getDataManager().getSessionManager().isAuthenticated()) {
            viewPager.setCurrentItem(1);
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The host's search item is removed for this screen before its own items are added.
        menu.removeItem(R.id.action_search);
        inflater.inflate(R.menu.menu_notifications_center, menu);
        // Each page keeps its own item and decides its visibility.
        mFragmentAdapter.getFragmentInterface(0).onDeleteAllMenuItemCreated(menu.findItem(R.id.delete_reminders));
        mFragmentAdapter.getFragmentInterface(1).onDeleteAllMenuItemCreated(menu.findItem(R.id.delete_notifications));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete_notifications:
                mFragmentAdapter.getFragmentInterface(1).onDeleteAllMenuItemSelected(item);
                return true;
            case R.id.delete_reminders:
                mFragmentAdapter.getFragmentInterface(0).onDeleteAllMenuItemSelected(item);
                return true;
            default:
                // Any other item falls back to the base handling.
                return super.onOptionsItemSelected(item);
        }
    }
}
