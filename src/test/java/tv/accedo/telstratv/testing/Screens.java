package tv.accedo.telstratv.testing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import tv.accedo.telstratv.R;

/**
 * Finding what the app's screens show, and the drawer's menu.
 */
public final class Screens {

    private Screens() {
    }

    /** The screen shown in the activity's content frame. */
    public static Fragment screen(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** The first shown TextView under root whose text is the given one, or null. */
    public static TextView findText(View root, String text) {
        if (root == null || !root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The fragment of that class in the manager or any of its fragments' child managers, or null. */
    public static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = fragment.getHost() == null ? null : find(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The first view of that class under root (root itself included), or null. */
    public static <T extends View> T findView(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = findView(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the entry of the drawer's navigation menu with this text. */
    public static void tapMenu(FragmentActivity activity, String text) {
        ViewGroup menu = activity.findViewById(R.id.navigation_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView label = menu.getChildAt(i).findViewById(R.id.text);
            if (label != null && text.contentEquals(label.getText())) {
                menu.getChildAt(i).performClick();
                Waits.idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + text);
    }
}
