package tv.accedo.telstratv.ui.fragment;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static tv.accedo.telstratv.testing.Screens.findText;
import static tv.accedo.telstratv.testing.Screens.findView;
import static tv.accedo.telstratv.testing.Screens.tapMenu;
import static tv.accedo.telstratv.testing.Waits.idle;
import static tv.accedo.telstratv.testing.Waits.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.testing.AppSingletons;
import tv.accedo.telstratv.testing.SignIn;
import tv.accedo.telstratv.ui.activity.MainActivity;
import tv.accedo.telstratv.util.Settings;

/**
 * Test support for the browse jobs: starts the launcher activity past its first-start welcome,
 * opens its screens from the drawer, finds views by their text and taps list items.
 */
public final class BrowseScreens {

    private BrowseScreens() {
    }

    /**
     * Starts MainActivity as the launcher does, for a user who has seen the welcome pages, and
     * waits until the start-up data is loaded and the splash has gone. State the singletons keep
     * from earlier tests is cleared.
     */
    public static MainActivity start() throws Exception {
        return start(null, null);
    }

    /**
     * Starts MainActivity for a user who signed in earlier (null for none).
     */
    public static MainActivity start(String username, String password) throws Exception {
        AppSingletons.reset();
        new Settings(RuntimeEnvironment.getApplication()).save("setting_first_time", false);
        if (username != null) {
            SignIn.throughTheApp(username, password, 3);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.splash_page) == null);
        return activity;
    }

    /** Taps the entry of the drawer's navigation menu with this title. */
    public static void openScreen(MainActivity activity, int title) {
        tapMenu(activity, activity.getString(title));
    }

    /** Touches the home search bar, which opens the search screen. */
    public static void openSearch(MainActivity activity) {
        long now = SystemClock.uptimeMillis();
        activity.findViewById(R.id.search_bar).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        waitFor(() -> activity.findViewById(R.id.searchBar) != null);
    }

    /** The activity the app started last, which Robolectric only records. */
    public static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    /** The shown text view in the activity with exactly this text, or null. */
    public static TextView text(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    /** The texts shown under the view, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts, true);
        return texts;
    }

    /** The texts under the view, hidden ones too (a title over key art only, say). */
    public static List<String> allTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts, false);
        return texts;
    }

    private static void collect(View view, List<String> texts, boolean shownOnly) {
        if (shownOnly && !view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, shownOnly);
            }
        }
    }

    /** The first list inside the row of the outer list that holds the view. */
    public static RecyclerView rowList(View inRow) {
        View row = inRow;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return findView(row, RecyclerView.class);
    }

    /** Taps the list item that holds the view. */
    public static void tapItemOf(View inItem) {
        View item = inItem;
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        idle();
    }

    /** Taps the item at the position of the list. */
    public static void tapItem(RecyclerView list, int position) throws Exception {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }
}
