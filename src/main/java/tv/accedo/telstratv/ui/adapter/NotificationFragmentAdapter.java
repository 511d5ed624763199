/*
 * Supplies ViewPager pages from a list of NotificationFragmentInterface entries, each giving its
 * fragment and tab title in insertion order. Entries are appended through addFragment; there is no
 * removal.
 */
package tv.accedo.telstratv.ui.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.telstratv.ui.fragment.NotificationFragmentInterface;

public class NotificationFragmentAdapter extends FragmentPagerAdapter {
    /**
     * The position in this list is the page index used by getItem, getPageTitle and
     * getFragmentInterface.
     */
    private List<NotificationFragmentInterface> mFragments = new ArrayList<>();

    public NotificationFragmentAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position).getFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragments.get(position).getTabTitle();
    }

    /**
     * Does not notify the pager. Entries added after the pager has read the count need a
     * notifyDataSetChanged call from the caller.
     */
    public void addFragment(NotificationFragmentInterface fragmentInterface) {
        mFragments.add(fragmentInterface);
    }

    public NotificationFragmentInterface getFragmentInterface(int position) {
        return mFragments.get(position);
    }
}
