/*
 * Runs one fragment transaction per call on an activity's support FragmentManager to replace, add
 * or remove a fragment. It can also record the fragment on the back stack under its tag. The
 * public show methods cast the given Context to FragmentActivity, so they must be passed one.
 * replaceFragment and addFragment both go through showFragment.
 */
package tv.accedo.telstratv.util;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Utility class to add and replace fragment
 */
public class FragmentUtil {

    private FragmentUtil(){
        //Private constructor to make sure this class is not allowed to init
    }

    public static void replaceFragment(Context context, Fragment fragment, String tag, int containerId, boolean toBackStack){
        replaceFragment(context, fragment, tag, containerId, toBackStack, true);
    }

    public static void replaceFragment(Context context, Fragment fragment, String tag, int containerId, boolean toBackStack, boolean forceViewRecreation){
        showFragment((FragmentActivity) context, fragment, tag, containerId, true, toBackStack, forceViewRecreation);
    }

    public static void addFragment(Context context, Fragment fragment, String tag, int containerId, boolean toBackstack){
        showFragment((FragmentActivity) context, fragment, tag, containerId, false, toBackstack, true);
    }

    private static void showFragment(FragmentActivity activity, Fragment fragment, String tag, int containerId, boolean isReplaceAction, boolean addToBackStack, boolean forceRerenderViewInGL){
        FragmentManager ftm = activity.getSupportFragmentManager();
        FragmentTransaction ft = ftm.beginTransaction();
        if (isReplaceAction) {
            // Replace removes the fragments currently in the container before adding this one.
            ft.replace(containerId, fragment, tag);
        }
        else if(containerId != 0){
            ft.add(containerId, fragment, tag);
        }
        else{
            // A container id of 0 adds the fragment without a view container, so it is not placed
            // in the layout.
            ft.add(fragment, tag);
        }

        if(addToBackStack){
            // The tag doubles as the back stack entry name, so popping by name uses the same
            // string.
            ft.addToBackStack(tag);
        }
        // commit schedules the transaction rather than running it at once, and it throws if the
        // activity has already saved its state.
        ft.commit();
    }

    public static void removeFragment(FragmentActivity activity, Fragment fragment){
        try {
            FragmentManager ftm = activity.getSupportFragmentManager();
            FragmentTransaction ft = ftm.beginTransaction();
            ft.remove(fragment);
            ft.commit();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
