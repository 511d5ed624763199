package tv.accedo.telstratv.ui.fragment;

import static org.junit.Assert.fail;
import static tv.accedo.telstratv.testing.Screens.find;
import static tv.accedo.telstratv.testing.Screens.findText;
import static tv.accedo.telstratv.testing.Screens.screen;
import static tv.accedo.telstratv.testing.Waits.idle;
import static tv.accedo.telstratv.testing.Waits.waitFor;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.DataManagerLoader;
import tv.accedo.telstratv.ui.activity.MainActivity;

/**
 * Test support for the account, settings, offers, reminder and notification jobs: starts the
 * launcher activity, waits for its screens and dialogs, and finds, taps and types into views by
 * their text.
 */
public final class AccountScreens {

    private AccountScreens() {
    }

    /**
     * Starts MainActivity as the launcher does and waits until the start-up data is loaded and the
     * first-start welcome (if any) is closed.
     */
    public static ActivityController<MainActivity> start() throws Exception {
        return start(null);
    }

    /**
     * Starts MainActivity with the intent (null: the launcher's) and waits as start() does.
     */
    public static ActivityController<MainActivity> start(Intent intent) throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        DataManagerLoader loader = controller.get().getDataManagerLoader();
        Field loading = DataManagerLoader.class.getDeclaredField("isLoading");
        loading.setAccessible(true);
        waitFor(() -> DataManager.getInstance().isInitialized() && !loading.getBoolean(loader));
        Fragment welcome = controller.get().getSupportFragmentManager().findFragmentByTag("welcome");
        if (welcome != null) {
            ((DialogFragment) welcome).dismiss();
            controller.get().onWelcomeDismissed();
        }
        idle();
        return controller;
    }

    /**
     * Waits until a screen of that class is shown and resumed in the activity's content frame.
     */
    public static <T extends Fragment> T shown(MainActivity activity, Class<T> type) throws Exception {
        waitFor(() -> type.isInstance(screen(activity)) && screen(activity).isResumed());
        return type.cast(screen(activity));
    }

    /**
     * Waits until a dialog of that class is up and resumed in the manager (or one of its
     * fragments' managers).
     */
    public static <T extends Fragment> T popup(FragmentManager manager, Class<T> type) throws Exception {
        waitFor(() -> {
            T found = find(manager, type);
            return found != null && found.isResumed();
        });
        return find(manager, type);
    }

    /**
     * The first shown TextView under root whose text contains the given part, or null.
     */
    public static TextView findTextContaining(View root, String part) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(part)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findTextContaining(((ViewGroup) root).getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the text: the click goes to the nearest view from the text up that takes clicks.
     */
    public static void tapText(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            fail("no text \"" + text + "\" on screen");
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /**
     * Types the text key by key into the field, or into the PIN box under it.
     */
    public static void type(View field, String text) {
        EditText box = field instanceof EditText ? (EditText) field : (EditText) field.findViewById(R.id.hiddenBox);
        for (char key : text.toCharArray()) {
            box.append(String.valueOf(key));
            idle();
        }
    }

    public static View root(Fragment fragment) {
        if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
            return ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
        }
        return fragment.getView();
    }
}
