/*
 * Each test builds on two helpers. SignIn.withPassword signs a user in and returns tokens, and the
 * FeedService and UserService calls then receive the user id and access token as explicit
 * arguments. ServiceErrors.assertStatus runs a call that is expected to fail and checks the HTTP
 * status it reports. AppSingletons.reset runs before every test so that app-wide singletons start
 * fresh. The titles helper reduces result lists to their titles, so a whole list and its order can
 * be compared as one string.
 */
package tv.accedo.telstratv.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.telstratv.model.AssetGalleryResponse;
import tv.accedo.telstratv.model.Genre;
import tv.accedo.telstratv.model.GenreSearchResultItem;
import tv.accedo.telstratv.model.SearchAssetGalleryItem;
import tv.accedo.telstratv.model.TextSearchResponse;
import tv.accedo.telstratv.model.UniversalAsset;
import tv.accedo.telstratv.model.bo.TtvboSeason;
import tv.accedo.telstratv.service.contract.FeedService;
import tv.accedo.telstratv.service.contract.UserService;
import tv.accedo.telstratv.testing.AppSingletons;
import tv.accedo.telstratv.testing.BackendRule;
import tv.accedo.telstratv.testing.SignIn;

/**
 * FeedService against the backend stand-in: search, genre search, galleries, asset details,
 * seasons and the wishlist, as the search, springboard and My List screens read them.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedServiceTest {

    /**
     * Two comma-separated dotted triplets, passed unchanged to every search and springboard call.
     */
    private static final String TRIPLETS = "0x1010.0x0211.0x0221,0x1010.0x0212.0x0222";

    @Rule
    public BackendRule backend = new BackendRule();

    private final FeedService feed = ServiceManager.getFeedService();

    @Before
    public void freshApp() throws Exception {
        // JUnit applies a method rule around the @Before methods too, so this reset already runs
        // inside the BackendRule.
        AppSingletons.reset();
    }

    @Test
    public void textSearchFindsTitlesCastAndGenresAndAnEmptySearchIsNoError() throws Exception {
        TextSearchResponse byTitle = feed.retrieveTextSearch("tide", TRIPLETS);
        // The title search returns exactly one asset, and its related genres come back in the
        // order shown.
        assertEquals("[The Long Tide]", titles(byTitle.getAssets()).toString());
        List<String> genres = new ArrayList<>();
        for (Genre genre : byTitle.getRelatedGenres()) {
            // SearchLandingDataProvider keeps the genres whose id is a number
            genres.add(genre.getGenreName() + "=" + Integer.valueOf(genre.getGenreId()));
        }
        // Integer.valueOf throws NumberFormatException on a non-numeric id, so this loop also
        // shows that both related genre ids are numbers.
        assertEquals("[Drama=9, Adventure=2]", genres.toString());

        TextSearchResponse byCast = feed.retrieveTextSearch("Joss Ferry", TRIPLETS);
        // A cast name matches two assets and exactly one person.
        assertEquals(2, byCast.getNumberOfAssets());
        assertEquals(1, byCast.getPeople().size());

        TextSearchResponse none = feed.retrieveTextSearch("zzzz", TRIPLETS);
        // A search with no matches gives a count of zero and an empty list rather than an
        // exception or a null list.
        assertEquals(0, none.getNumberOfAssets());
        assertTrue(none.getAssets().isEmpty());
    }

    @Test
    public void genreSearchGroupsMoviesFirstAndTheFilterKeepsOneType() throws Exception {
        // SearchLandingFragment sends "" for no filter, else the filter's name
        List<GenreSearchResultItem> both = feed.retrieveGenreSearch(9, "", TRIPLETS, 60, 1);
        // Genre 9 is Drama's id from the search above; with no filter it gives two groups, first
        // the movie and then the series.
        assertEquals(2, both.size());
        assertEquals("[The Long Tide]", titles(both.get(0).getAssets()).toString());
        assertEquals("[Harbour Lights]", titles(both.get(1).getAssets()).toString());

        // Genre 2 is Adventure; with the SERIES filter one group still comes back, but it holds no
        // assets.
        List<GenreSearchResultItem> series = feed.retrieveGenreSearch(2, "SERIES", TRIPLETS, 60, 1);
        assertEquals(1, series.size());
        assertEquals(0, series.get(0).getNumOfAssets());

        // Adventure has two assets in its gallery, so asking for 99 per page fits both on page 1
        // and leaves one page in total.
        AssetGalleryResponse gallery = feed.retrieveContentGalleryAssets("genre", "Adventure", 99, 1);
        assertEquals(2, gallery.getAssets().size());
        assertEquals(1, gallery.getMaxNumberOfPages());
    }

    @Test
    public void assetDetailsCarryTheSignedInUsersWishlistAndAGoneAssetIs404() throws Exception {
        // With no one signed in, the wishlist flag on the provider is false.
        UniversalAsset anonymous = feed.retrieveSpringboard("MV000102", TRIPLETS, false).getAssets().get(0);
        assertEquals("Paper Satellites", anonymous.getTitle());
        assertFalse(anonymous.getTelstraProvider().isWishlist());

        SignIn.withPassword("demo@example.com", "demo1234");
        UniversalAsset signedIn = feed.retrieveSpringboardWithGraceId("BO-MOV-2", TRIPLETS, false).getAssets().get(0);
        // The grace id lookup returns the same title as the anonymous lookup, as the shared tms id
        // shows, and after sign-in its wishlist flag is set.
        assertEquals("MV000102", signedIn.getTmsId());
        assertTrue(signedIn.getTelstraProvider().isWishlist());

        // MyListFragment offers to remove a title whose details answer 404
        ServiceErrors.assertStatus(404, () -> feed.retrieveSpringboard("MV999999", TRIPLETS, false));
    }

    @Test
    public void seasonEpisodesArriveAndAnExpiredSessionIs401() throws Exception {
        TtvboSeason season = feed.retrieveSeasonEpisodesForAnonymousUser("BO-SEA-101", false).getTtvboSeason();
        assertEquals(1, season.seasonNumber);
        assertEquals("Arrival", season.episodes.get(0).title);

        String token = SignIn.withPassword("demo@example.com", "demo1234").getAccessToken();
        // The signed-in season call needs the user id and access token; only the season id is
        // checked here.
        assertEquals("BO-SEA-101", feed.retrieveSeasonEpisodes("BO-SEA-101", "u-1001", token, false).getTtvboSeason().id);
        // SeasonEpisodeFragment shows the logged-out popup on 401
        ServiceManager.getLoginService().logoutWithApi(token);
        // The lambda reuses the token captured above, which the backend now refuses after
        // logoutWithApi.
        ServiceErrors.assertStatus(401, () -> feed.retrieveSeasonEpisodes("BO-SEA-101", "u-1001", token, false));
    }

    @Test
    public void wishlistChangesShowInTheUsersWishlist() throws Exception {
        String token = SignIn.withPassword("demo@example.com", "demo1234").getAccessToken();
        UserService users = ServiceManager.getUserService();

        assertTrue(feed.addToWishlist("BO-MOV-1", "u-1001", token, false));
        // After BO-MOV-1 is added the movie list holds two entries, so the user already held one
        // movie.
        assertEquals(2, users.retrieveWishlist("u-1001", token, false).getMovies().size());
        assertTrue(feed.removeFromWishlist("BO-MOV-2", "u-1001", token, false));
        assertTrue(feed.removeFromWishlist("BO-SER-1", "u-1001", token, false));
        // After BO-MOV-2 is removed, BO-MOV-1 comes first in the movie list.
        assertEquals("BO-MOV-1", users.retrieveWishlist("u-1001", token, false).getMovies().get(0).id);
        // Series go through the same remove call, and with BO-SER-1 gone the TV list is empty.
        assertTrue(users.retrieveWishlist("u-1001", token, false).getTVs().isEmpty());
    }

    /**
     * The bounded wildcard accepts result lists of any SearchAssetGalleryItem subtype, such as
     * search assets or genre group assets, and keeps their order.
     */
    private static List<String> titles(List<? extends SearchAssetGalleryItem> items) {
        List<String> titles = new ArrayList<>();
        for (SearchAssetGalleryItem item : items) {
            titles.add(item.getTitle());
        }
        return titles;
    }
}
