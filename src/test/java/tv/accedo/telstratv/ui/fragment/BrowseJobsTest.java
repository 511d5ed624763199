package tv.accedo.telstratv.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.accedo.telstratv.testing.Screens.findText;
import static tv.accedo.telstratv.testing.Screens.screen;
import static tv.accedo.telstratv.testing.Waits.waitFor;
import static tv.accedo.telstratv.testing.Waits.waitForThreads;
import static tv.accedo.telstratv.ui.fragment.BrowseScreens.allTexts;
import static tv.accedo.telstratv.ui.fragment.BrowseScreens.nextStarted;
import static tv.accedo.telstratv.ui.fragment.BrowseScreens.openSearch;
import static tv.accedo.telstratv.ui.fragment.BrowseScreens.rowList;
import static tv.accedo.telstratv.ui.fragment.BrowseScreens.tapItem;
import static tv.accedo.telstratv.ui.fragment.BrowseScreens.tapItemOf;
import static tv.accedo.telstratv.ui.fragment.BrowseScreens.text;
import static tv.accedo.telstratv.ui.fragment.BrowseScreens.texts;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import stubs.location.DeviceLocation;
import tv.accedo.telstratv.R;
import tv.accedo.telstratv.constants.EndpointConstants;
import tv.accedo.telstratv.db.MyListDBHelper;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.MyListManager;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.epg.EpgProgram;
import tv.accedo.telstratv.service.ServiceManager;
import tv.accedo.telstratv.testing.BackendRule;
import tv.accedo.telstratv.ui.activity.LaunchActivity;
import tv.accedo.telstratv.ui.activity.MainActivity;
import tv.accedo.telstratv.ui.activity.SpringboardActivity;
import tv.accedo.telstratv.ui.widget.SearchBar;
import tv.accedo.telstratv.ui.widget.epg.EpgDataSource;
import tv.accedo.telstratv.ui.widget.epg.EpgView;
import tv.accedo.telstratv.ui.widget.epg.adapter.EpgAdapter;
import tv.accedo.telstratv.ui.widget.epg.util.EpgUtil;

/**
 * The browse jobs, each run from the launcher activity against the backend stand-in: home, the
 * TV guide, search, asset details, My List and the library.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = DeviceLocation.PostcodeGeocoder.class)
public class BrowseJobsTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void homeShowsCarouselsBannerAndLiveRowAndOpensTilesAndCollections() throws Exception {
        MainActivity activity = BrowseScreens.start();
        waitFor(() -> text(activity, "New Movies") != null);
        RecyclerView rows = activity.findViewById(R.id.recycler_main);
        // On a phone the ad banner is a row of its own above the CMS carousels; it opens the
        // partner's page, and the tap reaches its click tracker.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("/pages/partner", nextStarted(activity).getData().getPath());
        waitForThreads(() -> backend.server().getAdClicks() == 1);

        // The live row waits for the user's location; the programmes of the two channels of
        // postcode 4000 then fill it.
        assertNotNull(text(activity, "Turn on location services"));
        DeviceLocation.allow();
        waitFor(() -> rowList(text(activity, "TV Guide")).getAdapter().getItemCount() == 2);

        // A tile opens the details of its asset.
        tapItem(rowList(text(activity, "New Movies")), 0);
        Intent details = nextStarted(activity);
        assertEquals(SpringboardActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("MV000102", details.getStringExtra("arg_tms_id"));

        // "See all" opens the whole carousel as a grid.
        ((ViewGroup) text(activity, "New Movies").getParent()).findViewById(R.id.text_title_right).performClick();
        waitFor(() -> screen(activity) instanceof CmsCollectionFragment && text(activity, "Red Dust Run") != null);
        assertTrue(texts(screen(activity).getView()).containsAll(Arrays.asList(
                "Paper Satellites", "Night Shift Protocol", "The Long Tide", "Red Dust Run")));
    }

    @Test
    public void guideShowsChannelsOfTheUsersAreaChangesDayAndOpensAProgramme() throws Exception {
        MainActivity activity = BrowseScreens.start();
        BrowseScreens.openScreen(activity, R.string.nav_tv_guide);
        EpgView guide = activity.findViewById(R.id.epgView);
        // Without the user's location the guide shows the fallback channels under its notice.
        waitFor(() -> channels(guide) == EndpointConstants.testTriplets.length && programmes(guide).size() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noAuthOverlay).getVisibility());

        // Once located, the guide holds the two channels of postcode 4000.
        DeviceLocation.allow();
        // Late in the day tomorrow's page can come in before today's, so this waits for the first
        // programme shown to be the one on now.
        waitFor(() -> channels(guide) == 2 && programmes(guide).size() > 0
                && EpgUtil.isCurrentProgram(programmes(guide).get(0).mProgram));
        assertEquals(View.GONE, activity.findViewById(R.id.noAuthOverlay).getVisibility());
        assertNotNull(text(activity, "ON NOW"));

        // A programme on now goes where FragmentHelper sends it: without a box on the network,
        // to its details.
        EpgDataSource.ProgramItemViewHolder onNow = programmes(guide).get(0);
        assertTrue(EpgUtil.isCurrentProgram(onNow.mProgram));
        onNow.mBinding.cardView.performClick();
        Intent details = nextStarted(activity);
        assertEquals(SpringboardActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(onNow.mProgram.getTitle(), ((EpgProgram) details.getParcelableExtra("arg_epg_progam")).getTitle());
        // The details name the programme, or the title it is an airing of.
        SpringboardActivity programme = Robolectric.buildActivity(SpringboardActivity.class, details).setup().get();
        CollapsingToolbarLayout header = programme.findViewById(R.id.collapsingToolbarLayout);
        waitFor(() -> header.getTitle() != null && header.getTitle().length() > 0);
        assertTrue(onNow.mProgram.getTitle().contains(header.getTitle()));
        programme.finish();

        // "Tomorrow" scrolls the grid to tomorrow's programmes.
        TabLayout days = activity.findViewById(R.id.dayPicker);
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long tomorrow = midnight.getTimeInMillis();
        for (int i = 0; i < days.getTabCount(); i++) {
            if ("Tomorrow".contentEquals(days.getTabAt(i).getText())) {
                days.getTabAt(i).select();
            }
        }
        waitFor(() -> {
            for (EpgDataSource.ProgramItemViewHolder holder : programmes(guide)) {
                if (holder.mProgram != null && holder.mProgram.getStartTime() >= tomorrow) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void searchByGenreTextAndCastKeepsRecentlyViewed() throws Exception {
        MainActivity activity = BrowseScreens.start();
        waitFor(() -> text(activity, "New Movies") != null);
        openSearch(activity);
        waitFor(() -> text(activity, "Trending") != null && text(activity, "Popular TV") != null);
        assertNull(text(activity, "Recently viewed"));

        // A genre tag lists the movies and shows of the genre.
        text(activity, "Drama").performClick();
        waitFor(() -> titles(activity.findViewById(R.id.genreSearchView)).size() == 2);
        assertTrue(titles(activity.findViewById(R.id.genreSearchView)).containsAll(Arrays.asList("The Long Tide", "Harbour Lights")));

        // Text: results, and a result opens its details and is kept as recently viewed.
        SearchBar searchBar = activity.findViewById(R.id.searchBar);
        searchBar.setQuery("harbour");
        waitFor(() -> titles(activity.findViewById(R.id.searchResultGrid)).contains("Harbour Lights"));
        tapItem(activity.findViewById(R.id.searchResultGrid), 0);
        assertEquals("SH000201", nextStarted(activity).getStringExtra("arg_tms_id"));
        assertTrue(DataManager.getInstance().getSettings().load("search_recent_viewed_new", "").contains("SH000201"));

        // A person found opens the gallery of their titles.
        searchBar.setQuery("Mara");
        waitFor(() -> text(activity, "Mara Quill") != null);
        tapItemOf(text(activity, "Mara Quill"));
        waitFor(() -> screen(activity) instanceof AssetGalleryFragment
                && titles(activity.findViewById(R.id.recycler_grid)).size() == 2);
        assertTrue(titles(activity.findViewById(R.id.recycler_grid)).containsAll(Arrays.asList("The Long Tide", "Red Dust Run")));

        // A new search screen shows what was viewed.
        activity.onBackPressed();
        activity.onBackPressed();
        waitFor(() -> screen(activity) instanceof HomeFragment);
        openSearch(activity);
        waitFor(() -> text(activity, "Recently viewed") != null);
        assertEquals(1, rowList(text(activity, "Recently viewed")).getAdapter().getItemCount());
    }

    @Test
    public void detailsOfAMovieShowAwardsGalleriesProvidersLoginAndKeepItInMyList() throws Exception {
        MainActivity activity = BrowseScreens.start();
        waitFor(() -> text(activity, "New Movies") != null);
        tapItem(rowList(text(activity, "New Movies")), 2);
        SpringboardActivity details = Robolectric.buildActivity(SpringboardActivity.class, nextStarted(activity)).setup().get();
        waitFor(() -> text(details, "A retired skipper takes one last voyage along a coast he no longer recognises.") != null);
        // The partner's subscription is listed beside the Box Office window.
        assertNotNull(text(details, "Available with subscription"));

        // More than three awards are summed up; the list opens over the details.
        details.findViewById(R.id.awardContainer).performClick();
        waitFor(() -> screen(details) instanceof AwardFragment);
        assertTrue(((TextView) screen(details).getView().findViewById(R.id.awardInfo)).getText().toString()
                .contains("Coastal Film Awards - Mara Quill"));
        details.onBackPressed();

        // A person and a genre open the galleries of their titles.
        tapItemOf(text(details, "Mara Quill"));
        waitFor(() -> screen(details) instanceof AssetGalleryFragment && titles(screen(details).getView().findViewById(R.id.recycler_grid)).size() == 2);
        details.onBackPressed();
        text(details, "Drama").performClick();
        waitFor(() -> screen(details) instanceof AssetGalleryFragment
                && titles(screen(details).getView().findViewById(R.id.recycler_grid)).containsAll(Arrays.asList("The Long Tide", "Harbour Lights")));
        details.onBackPressed();

        // Signed out, the strip offers to log in.
        details.findViewById(R.id.loginOrPlayStrip).performClick();
        assertEquals(LaunchActivity.class.getName(), nextStarted(details).getComponent().getClassName());

        // My List, kept on this device while signed out: added, then removed.
        MyListManager myList = new MyListManager(new MyListDBHelper(details));
        details.findViewById(R.id.myListButton).performClick();
        assertTrue(myList.isAssetAdded("MV000101"));
        details.findViewById(R.id.myListButton).performClick();
        assertFalse(myList.isAssetAdded("MV000101"));
        myList.close();
    }

    @Test
    public void detailsOfASeriesShowLiveTvSeasonsEpisodesAndSyncTheWishlist() throws Exception {
        MainActivity activity = BrowseScreens.start("demo@example.com", "demo1234");
        DeviceLocation.allow();
        waitFor(() -> text(activity, "New Movies") != null);
        openSearch(activity);
        SearchBar searchBar = activity.findViewById(R.id.searchBar);
        searchBar.setQuery("harbour");
        waitFor(() -> titles(activity.findViewById(R.id.searchResultGrid)).contains("Harbour Lights"));
        tapItem(activity.findViewById(R.id.searchResultGrid), 0);
        SpringboardActivity details = Robolectric.buildActivity(SpringboardActivity.class, nextStarted(activity)).setup().get();
        waitFor(() -> text(details, "Families, ferries and secrets in a small harbour town.") != null);
        // It airs on a channel of the user's area.
        assertNotNull(text(details, "On live TV"));

        // A season's Box Office window leads to its episodes.
        tapItem(details.findViewById(R.id.recyclerView), 0);
        waitFor(() -> text(details, "See all episodes") != null);
        text(details, "See all episodes").performClick();
        waitFor(() -> screen(details) instanceof SeasonEpisodeFragment && findText(screen(details).getView(), "Homecoming") != null);
        details.onBackPressed();

        // The series is on the account's wishlist: the button takes it off and puts it back.
        String uuid = UserManager.getInstance().getUuid();
        String token = UserManager.getInstance().getAccessToken();
        details.findViewById(R.id.myListButton).performClick();
        waitFor(() -> ServiceManager.getUserService().retrieveWishlist(uuid, token, false).getTVs().isEmpty());
        waitFor(() -> details.findViewById(R.id.myListButton).isEnabled());
        details.findViewById(R.id.myListButton).performClick();
        waitFor(() -> ServiceManager.getUserService().retrieveWishlist(uuid, token, false).getTVs().size() == 1);
    }

    @Test
    public void myListShowsWhatWasAddedOpensItAndRemovesIt() throws Exception {
        MainActivity activity = BrowseScreens.start();
        waitFor(() -> text(activity, "New Movies") != null);
        tapItem(rowList(text(activity, "New Movies")), 0);
        SpringboardActivity details = Robolectric.buildActivity(SpringboardActivity.class, nextStarted(activity)).setup().get();
        waitFor(() -> text(details, "Two siblings build a satellite out of cereal boxes and accidentally reach orbit.") != null);
        details.findViewById(R.id.myListButton).performClick();
        details.finish();

        BrowseScreens.openScreen(activity, R.string.nav_my_list);
        waitFor(() -> screen(activity) instanceof MyListFragment);
        RecyclerView grid = screen(activity).getView().findViewById(R.id.recyclerView);
        waitFor(() -> grid.getChildCount() == 1);
        assertTrue(allTexts(grid).contains("Paper Satellites"));
        // An item opens its details.
        tapItem(grid, 0);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("mylist:springboard", nextStarted(activity).getStringExtra("arg_from_source"));

        // Selected and deleted.
        shadowOf(activity).clickMenuItem(R.id.action_edit_mode);
        tapItem(grid, 0);
        shadowOf(activity).clickMenuItem(R.id.action_delete_items);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(activity, "Your list is empty") != null && grid.getAdapter().getItemCount() == 0);
    }

    @Test
    public void libraryShowsWishlistAndPurchasesWithTheirEntitlement() throws Exception {
        MainActivity activity = BrowseScreens.start("demo@example.com", "demo1234");
        BrowseScreens.openScreen(activity, R.string.nav_my_list);
        // Signed in, the screen is the library: the account's wishlist first.
        waitFor(() -> screen(activity) instanceof LibraryFragment && text(activity, "Movies available on Box Office") != null);
        assertNotNull(text(activity, "TV Shows available on Box Office"));
        tapItem(rowList(text(activity, "Movies available on Box Office")), 0);
        assertEquals("BO-MOV-2", nextStarted(activity).getStringExtra("arg_garce_id"));

        // Purchases: the one rental, to be started before its rental period ends.
        TabLayout tabs = activity.findViewById(R.id.tablayoutLibrary);
        tabs.getTabAt(1).select();
        waitFor(() -> text(activity, "Start watching by") != null);
        RecyclerView movies = rowList(text(activity, "Movies"));
        assertEquals(1, movies.getAdapter().getItemCount());
        // Rented two hours ago, for thirty days.
        long rentalEnd = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(2) + TimeUnit.DAYS.toMillis(30);
        String shown = ((TextView) movies.getChildAt(0).findViewById(R.id.txtLibraryMoviesUserWatchDateTime)).getText().toString();
        long shownEnd = new SimpleDateFormat("h:mma d MMM yyyy", Locale.ENGLISH).parse(shown).getTime();
        assertTrue(shown, Math.abs(shownEnd - rentalEnd) < TimeUnit.MINUTES.toMillis(2));
    }

    /** The titles of the asset tiles laid out in the grid (shown over key art only). */
    private static List<String> titles(RecyclerView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView title = grid.getChildAt(i).findViewById(R.id.galleryItemTitle);
            if (title != null && title.getText().length() > 0) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private static int channels(EpgView guide) {
        return ((EpgAdapter) guide.getAdapter()).getModel().getEpgItemChannels().size();
    }

    /** The programme cards laid out in the grid. */
    private static List<EpgDataSource.ProgramItemViewHolder> programmes(EpgView guide) {
        List<EpgDataSource.ProgramItemViewHolder> holders = new ArrayList<>();
        for (int i = 0; i < guide.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = guide.getChildViewHolder(guide.getChildAt(i));
            if (holder instanceof EpgDataSource.ProgramItemViewHolder && ((EpgDataSource.ProgramItemViewHolder) holder).mProgram != null) {
                holders.add((EpgDataSource.ProgramItemViewHolder) holder);
            }
        }
        return holders;
    }
}
