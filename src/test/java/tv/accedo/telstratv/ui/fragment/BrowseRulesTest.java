package tv.accedo.telstratv.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static tv.accedo.telstratv.testing.Waits.idle;
import static tv.accedo.telstratv.testing.Waits.waitFor;
import static tv.accedo.telstratv.ui.fragment.BrowseScreens.rowList;
import static tv.accedo.telstratv.ui.fragment.BrowseScreens.text;

import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.location.DeviceLocation;
import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.SearchAssetGalleryItem;
import tv.accedo.telstratv.testing.BackendRule;
import tv.accedo.telstratv.ui.activity.MainActivity;
import tv.accedo.telstratv.ui.adapter.SearchResultGalleryAdapter;
import tv.accedo.telstratv.ui.widget.SearchBar;
import tv.accedo.telstratv.ui.widget.SearchGalleryFooterView;

/**
 * The rules search rests on: results come twenty at a time with a footer that loads the rest,
 * and an empty genre or text search each gets its own notice. The live row rests on the postcode
 * lookup of the user's position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class BrowseRulesTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void searchResultsComeTwentyAtATimeUntilAllAreShown() {
        List<SearchAssetGalleryItem> results = new ArrayList<>();
        for (int i = 1; i <= 45; i++) {
            results.add(new Gson().fromJson("{\"title\":\"Title " + i + "\",\"tmsId\":\"MV" + i + "\",\"assetType\":\"MOVIE\"}",
                    SearchAssetGalleryItem.class));
        }
        RecyclerView grid = new RecyclerView(RuntimeEnvironment.getApplication());
        grid.setLayoutManager(new GridLayoutManager(RuntimeEnvironment.getApplication(), 1));
        SearchResultGalleryAdapter adapter = new SearchResultGalleryAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(), null);
        grid.setAdapter(adapter);
        adapter.updateItemsWithLocalPagination(results);

        // 20 results and a footer offering the other 25.
        assertEquals("Show 25 more", footer(grid));
        tapFooter(grid);
        assertEquals(41, adapter.getItemCount());
        assertEquals("Show 5 more", footer(grid));
        tapFooter(grid);
        // All 45; the footer now leads back to the top.
        assertEquals(46, adapter.getItemCount());
        assertEquals("Back to top", footer(grid));
    }

    @Test
    public void anEmptyGenreKeepsTheTagsButAnEmptyTextSearchSaysNothingWasFound() throws Exception {
        MainActivity activity = BrowseScreens.start();
        waitFor(() -> text(activity, "New Movies") != null);
        BrowseScreens.openSearch(activity);
        waitFor(() -> text(activity, "Horror") != null);

        // No title of the genre: a line of text, and the tags stay to pick another.
        text(activity, "Horror").performClick();
        waitFor(() -> text(activity, activity.getString(R.string.search_no_match_result)) != null);
        assertNotNull(text(activity, "Drama"));

        // No title for the words: the no-result notice, without tags.
        ((SearchBar) activity.findViewById(R.id.searchBar)).setQuery("zzzz");
        waitFor(() -> text(activity, activity.getString(R.string.search_no_result_found)) != null);
        assertNull(text(activity, "Drama"));
        assertEquals(View.GONE, activity.findViewById(R.id.genreListView).getVisibility());
    }

    @Test
    @Config(shadows = AnswerlessThenPostcodeGeocoder.class)
    public void theLiveRowWaitsOutAGeocoderWithoutAnswerAndTheLookupRunsOffTheMainThread() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // On a device an exception on any thread ends the app.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            MainActivity activity = BrowseScreens.start();
            waitFor(() -> text(activity, "New Movies") != null);
            DeviceLocation.allow();
            waitFor(() -> AnswerlessThenPostcodeGeocoder.threads.size() == 1);
            // The next position lies in postcode 4000, whose two channels fill the live row.
            DeviceLocation.allow();
            waitFor(() -> rowList(text(activity, "TV Guide")).getAdapter().getItemCount() == 2);
            assertEquals(new ArrayList<Throwable>(), crashes);
            assertFalse(AnswerlessThenPostcodeGeocoder.threads.contains(Looper.getMainLooper().getThread()));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    /** A geocoder that has no answer (null) for the first position and postcode 4000 after it. */
    @Implements(Geocoder.class)
    public static class AnswerlessThenPostcodeGeocoder {
        static final List<Thread> threads = new CopyOnWriteArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            threads.add(Thread.currentThread());
            if (threads.size() == 1) {
                return null;
            }
            Address address = new Address(Locale.getDefault());
            address.setPostalCode("4000");
            return Collections.singletonList(address);
        }
    }

    /** Lays the grid out tall enough for every row, and gives the footer's text. */
    private static String footer(RecyclerView grid) {
        idle();
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 400, 100000);
        RecyclerView.ViewHolder last = grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1);
        return ((android.widget.TextView) last.itemView.findViewById(R.id.footerName)).getText().toString();
    }

    private static void tapFooter(RecyclerView grid) {
        View last = grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView;
        assertEquals(SearchGalleryFooterView.class, last.getClass());
        last.performClick();
    }
}
