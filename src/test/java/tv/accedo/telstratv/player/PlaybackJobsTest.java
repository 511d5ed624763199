/*
 * Drives playback end to end under Robolectric. Each test signs in through the app, opens a screen
 * such as home or a details page, taps play, and builds the player activity from the intent that
 * screen started. startPlayer attaches a listener that records state names in states and the last
 * non-idle PlayerConfig in opened, waits for the play response, runs an optional hook, and only
 * then starts and resumes the player. Every activity built is kept in started so tearDown can
 * destroy it, along with the licence servers and the URL system properties. Direct HTTP calls
 * through send and get set up account state on the backend for the app to meet.
 */
package tv.accedo.telstratv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.accedo.telstratv.testing.Screens.find;
import static tv.accedo.telstratv.testing.Screens.findView;
import static tv.accedo.telstratv.testing.Waits.idleFor;
import static tv.accedo.telstratv.testing.Waits.sleep;
import static tv.accedo.telstratv.testing.Waits.waitFor;
import static tv.accedo.telstratv.testing.Waits.waitForThreads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.EditText;

import tv.accedo.telstratv.model.VimondPlaybackDetails;
import tv.accedo.telstratv.model.VimondResponse;
import tv.accedo.telstratv.parser.ApiGsonParser;
import tv.accedo.telstratv.ui.fragment.ContinueWatchDialogFragment;
import tv.accedo.telstratv.ui.fragment.NetworkCheckDialogFragment;
import tv.accedo.telstratv.ui.fragment.PinConfirmationPopupFragment;
import tv.accedo.telstratv.util.ParentalRatingUtils;
import android.preference.EditTextPreference;
import android.provider.Settings;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.branovex.android.subtitles.SubtitlesStyle;
import com.branovex.sdk.playerui.PlayerControllerView;
import com.branovex.sdk.thumbs.DefaultThumbnailView;
import com.google.android.gms.cast.MediaInfo;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import tv.accedo.telstratv.analytics.AnalyticsManager;
import tv.accedo.telstratv.cast.ExpandedControlsActivity;
import tv.accedo.telstratv.player.helper.StyleBuilder;
import tv.accedo.telstratv.ui.fragment.DeviceLimitDialogFragment;
import tv.accedo.telstratv.ui.fragment.DeviceReplacementDialogFragment;
import tv.accedo.telstratv.ui.fragment.SettingCaptionsFragment;
import tv.accedo.telstratv.ui.fragment.SubtitleStylesPreferenceActivity;
import tv.accedo.telstratv.util.CaptionsPreference;
import android.widget.TextView;


import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.player.AbstractPlayerListener;
import com.branovex.android.player.PlayerConfig;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import stubs.cast.CastStandIn;
import stubs.licence.LicenceServer;
import tv.accedo.telstratv.R;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.testing.AppSingletons;
import tv.accedo.telstratv.testing.BackendRule;
import tv.accedo.telstratv.testing.SignIn;
import tv.accedo.telstratv.ui.activity.MainActivity;
import tv.accedo.telstratv.ui.activity.SpringboardActivity;

/**
 * Playback as the app runs it, from an asset's details page to the player screen, against the
 * backend stand-in (play token, play response, stream, player events) and the licence server
 * stand-in, which refuses every open. Google Play services' Cast module comes from CastStandIn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CastStandIn.ShadowCastContext.class, CastStandIn.ShadowSessionManager.class,
        CastStandIn.ShadowRemoteMediaClient.class, CastStandIn.ShadowCastButtonFactory.class})
public class PlaybackJobsTest {

    /** The movie the demo account has rented (MA 15). */
    private static final String MOVIE_TMS_ID = "MV000103";

    // Serves the app's backend. Its port is used for the DRM URL property and for the test's own
    // requests.
    @Rule
    public final BackendRule backend = new BackendRule();

    // The default licence server, started for each test on a port it reports through getPort.
    private LicenceServer licenceServer;
    // Set only when a test holds back the licence refusal; tearDown stops it when it is non-null.
    private HttpServer heldLicenceServer;
    // Every activity controller built, in start order. The last one is the newest screen, which
    // some tests remove and destroy themselves.
    private final List<ActivityController<?>> started = new ArrayList<>();
    /** The states of the player screen started last, and what it opened. */
    private final List<String> states = java.util.Collections.synchronizedList(new ArrayList<>());
    // Written by the state listener. It is read only after a non-idle state has been seen; before
    // that it may be null or left from an earlier player.
    private PlayerConfig opened;

    @Before
    public void setUp() throws Exception {
        CastStandIn.reset();
        licenceServer = LicenceServer.start(0);
        // Both URLs point at local servers by the ports they bound. They are set before the
        // singletons are reset and sign-in runs.
        System.setProperty("branovex.licence.url", "http://127.0.0.1:" + licenceServer.getPort() + "/r/register/");
        System.setProperty("branovex.drmtoday.url", "http://127.0.0.1:" + backend.server().getPort() + "/drm");
        AppSingletons.reset();
        SignIn.throughTheApp("demo@example.com", "demo1234", 10);
        // Wi-Fi keeps playback from stopping at the mobile-network prompt, which one test below
        // switches on deliberately.
        network(ConnectivityManager.TYPE_WIFI);
        // A fixed ANDROID_ID, which theDeviceLimitOffersToReplaceADevice later expects to find
        // registered on the backend.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @After
    public void tearDown() {
        // Screens a test destroyed itself were removed from started, so none is destroyed twice.
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        licenceServer.stop();
        if (heldLicenceServer != null) {
            heldLicenceServer.stop(0);
        }
        // Clearing the properties keeps this test's ports from reaching the next test.
        System.clearProperty("branovex.licence.url");
        System.clearProperty("branovex.drmtoday.url");
    }

    @Test
    public void playsAMovieFromItsDetailsPage() {
        // The default licence server refuses, so Playing is followed by Idle and the error dialog.
        PrestoPlayerActivity player = playMovie();
        waitFor(() -> states.contains("Playing"));
        // opened holds the config from a non-idle state, so it carries the DRM settings and
        // content URL the player was given.
        DrmTodayConfiguration drm = (DrmTodayConfiguration) opened.drmConfiguration;
        assertEquals("ttvbo-BO-MOV-3", drm.assetId);
        assertEquals(UserManager.getInstance().getUuid(), drm.userId);
        assertTrue(opened.contentUrl.endsWith("/media/BO-MOV-3/hd.mpd"));

        // The licence server refuses: the player stops and the app shows its playback error.
        waitFor(() -> states.contains("Idle"));
        assertEquals(player.getString(R.string.player_generic_error_title), shownDialogTitle());
    }

    @Test
    public void controlsPlayPauseSeekWithThumbnailsAndTheSavedSubtitles() {
        // The refusal is held back so the player stays in Playing while the controls are used. It
        // is released at the end so the held request returns.
        CountDownLatch refusal = holdLicenceRefusal();
        // A saved caption mode and a yellow ARGB foreground are stored before playback, so the
        // player has to pick both up at start.
        new CaptionsPreference(RuntimeEnvironment.getApplication()).putString("closed_caption_mode", "On always");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(StyleBuilder.KEY_FOREGROUND_COLOR, "#FFFFFF00").apply();
        PrestoPlayerActivity player = playMovie();
        PlayerController controller = controller(player);
        waitFor(() -> controller.getPlayerState() == PlayerController.State.Playing);
        assertEquals("en", controller.getSubtitleTrack().getLanguage());
        assertEquals(0xFFFFFF00, controller.getSubtitlesStyle().foregroundColor);

        PlayerControllerView controls = player.findViewById(R.id.player_controls);
        // The Button that findView returns from the controls toggles playback into Pausing.
        click(findView(controls, Button.class));
        waitFor(() -> controller.getPlayerState() == PlayerController.State.Pausing);

        long before = controller.getPosition();
        // Holding DPAD_RIGHT shows the seek thumbnail. Releasing it applies the seek and hides the
        // thumbnail, so the position grows even while paused.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        DefaultThumbnailView thumbnail = findView(player.findViewById(R.id.player_view), DefaultThumbnailView.class);
        assertEquals(View.VISIBLE, thumbnail.getVisibility());
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        waitFor(() -> controller.getPosition() > before);
        assertEquals(View.GONE, thumbnail.getVisibility());

        // Leaving the player keeps the caption choice for the next playback.
        new CaptionsPreference(RuntimeEnvironment.getApplication()).putString("closed_caption_mode", "Off");
        // The mode was just overwritten with Off. Pausing the player writes back the mode it
        // played with, so the stored value reads On always again.
        started.get(started.size() - 1).pause();
        assertEquals("On always", new CaptionsPreference(RuntimeEnvironment.getApplication()).getString("closed_caption_mode", ""));
        refusal.countDown();
    }

    @Test
    public void aSessionKickedByAnotherDeviceEndsWithTheConcurrentStreamsDialog() {
        // The hook runs after this player's play response arrives but before the player starts, so
        // another device reports a start first.
        PrestoPlayerActivity player = playMovie(() -> {
            // Another device of the account starts playing before this one reports its start.
            String token = playerToken();
            post("/play/BO-MOV-3", token, "{\"uuid\":\"u-1001\",\"deviceId\":\"dev-tab-01\",\"live\":false}");
        });
        waitFor(() -> player.getString(R.string.player_concurrent_streaming_error_title).equals(shownDialogTitle()));
    }

    @Test
    public void anExpiredPlayerTokenIsFetchedAgain() {
        // With a 1-second token setting and a 2.1 s sleep before the player starts, the token read
        // in the hook is stale by then. The test waits for DataManager to hold a different token.
        System.setProperty("stubs.backend.playerTokenSeconds", "1");
        try {
            // A one-element array lets the lambda hand the first token back.
            String[] first = new String[1];
            playMovie(() -> {
                first[0] = DataManager.getInstance().getPlayerJWTToken();
                sleep(2100);
            });
            waitFor(() -> !first[0].equals(DataManager.getInstance().getPlayerJWTToken()));
        } finally {
            // Cleared in finally, so a failing run does not leave the short lifetime for later
            // tests.
            System.clearProperty("stubs.backend.playerTokenSeconds");
        }
    }

    @Test
    public void theDeviceLimitOffersToReplaceADevice() {
        // Three other devices report plays on the account first, so this device's play meets the
        // device limit.
        String token = playerToken();
        for (String device : new String[]{"dev-x1", "dev-x2", "dev-x3"}) {
            post("/play/BO-MOV-3", token, "{\"uuid\":\"u-1001\",\"deviceId\":\"" + device + "\",\"live\":false}");
        }
        SpringboardActivity details = openDetails(MOVIE_TMS_ID, R.id.loginOrPlayStrip);
        tapPlay(details.findViewById(R.id.loginOrPlayStrip));
        // The intent is peeked, not taken, so startPlayer can still take it. It is kept to deliver
        // the player's result back to the details page.
        Intent playerIntent = shadowOf(details).peekNextStartedActivityForResult().intent;
        PrestoPlayerActivity player = startPlayer(details, () -> {
        });
        // The player finishes with device_limit_reached set in its result intent.
        waitFor(player::isFinishing);
        assertTrue(shadowOf(player).getResultIntent().getBooleanExtra("device_limit_reached", false));

        // Robolectric does not route results between activities built separately, so the result is
        // handed to the details page directly.
        shadowOf(details).receiveResult(playerIntent, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        waitFor(() -> find(details.getSupportFragmentManager(), DeviceLimitDialogFragment.class) != null);
        click(find(details.getSupportFragmentManager(), DeviceLimitDialogFragment.class).getDialog().findViewById(R.id.replaceDevice));
        waitFor(() -> find(details.getSupportFragmentManager(), DeviceReplacementDialogFragment.class) != null);
        Dialog replace = find(details.getSupportFragmentManager(), DeviceReplacementDialogFragment.class).getDialog();
        RecyclerView devices = replace.findViewById(R.id.list);
        // The list is measured and laid out at a fixed 800 by 1200, so the RecyclerView creates
        // rows and row 0 exists to click.
        devices.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        devices.layout(0, 0, 800, 1200);
        click(devices.getChildAt(0));
        // tapPlay rather than click, so this launch is not dropped as a double tap of the one
        // before.
        tapPlay(replace.findViewById(R.id.replaceDevice));

        // The first device makes room for this one, which the new playback registers.
        startPlayer(details, () -> {
        });
        // Polled until this device's ANDROID_ID is registered; the replaced device dev-tab-01 must
        // then be gone.
        waitFor(() -> get("/users/u-1001/devices").contains("a1b2c3d4e5f60718"));
        assertTrue(!get("/users/u-1001/devices").contains("dev-tab-01"));
    }

    @Test
    public void playsTheTrailer() {
        // A movie offered by one provider only shows its trailer button.
        SpringboardActivity details = openDetails("MV000102", R.id.trailerPlayBtn);
        tapPlay(details.findViewById(R.id.trailerPlayBtn));
        startPlayer(details, () -> {
        });
        waitFor(() -> states.contains("Playing"));
        assertTrue(opened.contentUrl.endsWith("/media/TR-BO-MOV-2/hd.mpd"));
    }

    @Test
    public void subtitleStyleSettingsReachThePlayer() {
        // Opens the captions settings inside MainActivity, then the style screen it launches. The
        // values are set through the preference widgets so they are stored as a user's choices
        // would be.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(main);
        main.get().switchContent(new SettingCaptionsFragment(), true);
        idleFor(0);
        click(main.get().findViewById(R.id.updateSubtitleSettings));
        SubtitleStylesPreferenceActivity settings = startNext(main.get(), SubtitleStylesPreferenceActivity.class);
        SubtitleStylesPreferenceActivity.SubtitlePreferenceFragment fragment = (SubtitleStylesPreferenceActivity.SubtitlePreferenceFragment)
                settings.getFragmentManager().findFragmentById(android.R.id.content);
        ((ListPreference) fragment.findPreference(StyleBuilder.KEY_FOREGROUND_COLOR)).setValue("#FFFFFF00");
        ((EditTextPreference) fragment.findPreference(StyleBuilder.KEY_FONT_SCALE)).setText("1.5");

        // A new StyleBuilder over the same default preferences reads back what the widgets stored.
        SubtitlesStyle style = new StyleBuilder(settings, PreferenceManager.getDefaultSharedPreferences(settings)).createSubtitleStyle();
        assertEquals(0xFFFFFF00, style.foregroundColor);
        assertEquals(1.5f, style.fontScale, 0.001f);
    }

    @Test
    public void playbackAnalyticsReachTheirLibraries() {
        // Clearing the log first means every match comes from this playback.
        ShadowLog.clear();
        playMovie();
        waitFor(() -> states.contains("Idle"));
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logs.add(item.tag + ": " + item.msg);
        }
        assertTrue(logs.stream().anyMatch(l -> l.startsWith("GoogleAnalytics: hit") && l.contains("Video:Playback full screen")));
        assertTrue(logs.contains("AdobeComponent: Media.open"));
        assertTrue(logs.stream().anyMatch(l -> l.startsWith("ConvivaSession: Report state: PLAYING")));
        assertTrue(logs.contains("VimondComponent: sending start"));
        // The backend's 204 for the start event may arrive after Idle, so it is waited for rather
        // than asserted at once.
        waitFor(() -> ShadowLog.getLogsForTag("VimondApi").stream().anyMatch(l -> l.msg.equals("Response: 204")));

        // Leaving the player queues its exit event, sent with the next screen view.
        started.remove(started.size() - 1).pause().stop().destroy();
        AnalyticsManager.getInstance().trackPage("Home");
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").stream()
                .anyMatch(l -> l.msg.contains("&ec=playback") && l.msg.contains("&ea=exit")));
    }

    @Test
    public void castsFromThePlayerToAConnectedDevice() {
        CountDownLatch refusal = holdLicenceRefusal();
        PrestoPlayerActivity player = playMovie();
        waitFor(() -> controller(player).getPlayerState() == PlayerController.State.Playing);
        // The only route button handed to the cast framework is the player's own.
        assertEquals(List.of(player.findViewById(R.id.media_route_button)), CastStandIn.routeButtons);

        // Connecting loads the current media on the receiver, and the player finishes at once.
        CastStandIn.connect();
        waitFor(() -> !CastStandIn.loaded.isEmpty());
        MediaInfo media = CastStandIn.loaded.get(0);
        assertTrue(media.getContentId().endsWith("/media/BO-MOV-3/hd.mpd"));
        assertEquals("ttvbo-BO-MOV-3", media.getCustomData().optJSONObject("drmtoday").optString("assetId"));
        // The hour-long stream's duration reaches the receiver in milliseconds.
        assertEquals(3_600_000L, media.getStreamDuration());
        assertTrue(player.isFinishing());

        // Once the receiver has the media, the player hands over to the expanded cast controls.
        CastStandIn.reportStatus();
        // The expanded controls start only after the receiver reports its status.
        assertEquals(ExpandedControlsActivity.class.getName(),
                shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        refusal.countDown();
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void onAMobileNetworkPlaybackWaitsForTheUsersGoAhead() {
        network(ConnectivityManager.TYPE_MOBILE);
        MainActivity main = launch(movie(0));
        NetworkCheckDialogFragment check = find(main.getSupportFragmentManager(), NetworkCheckDialogFragment.class);
        assertNotNull(check);
        // No player has started yet; the network dialog holds the launch back.
        assertEquals(null, shadowOf(main).peekNextStartedActivity());

        // Tapping continue is what starts the player.
        click(check.getView().findViewById(R.id.continueBtn));
        assertEquals(PrestoPlayerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRatingAboveTheParentalLevelNeedsTheAccountPin() throws Exception {
        // Signing in again with the M level puts the MA 15 movie above the allowed rating.
        SignIn.throughTheApp("demo@example.com", "demo1234", ParentalRatingUtils.PARENTALCONTROL_LEVEL_M);
        // The details page labels the MA_15 movie "MA 15+".
        SpringboardActivity details = openDetails(MOVIE_TMS_ID, R.id.loginOrPlayStrip);
        tapPlay(details.findViewById(R.id.loginOrPlayStrip));
        PinConfirmationPopupFragment pin = find(details.getSupportFragmentManager(), PinConfirmationPopupFragment.class);
        assertNotNull(pin);

        // The PIN popup holds the launch until the PIN is checked.
        assertEquals(null, shadowOf(details).peekNextStartedActivity());

        ((EditText) pin.getView().findViewById(R.id.hiddenBox)).setText("1234");
        // The PIN is checked at the backend; its answer is read half a second later.
        sleep(1000);
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        assertEquals(PrestoPlayerActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStartedMovieResumesWhereItStoppedOrStartsOver() {
        // Played for 3 s and left: the player's last report is where its details offer to resume.
        CountDownLatch refusal = holdLicenceRefusal();
        PrestoPlayerActivity player = playMovie();
        // getPosition is in microseconds here: 3,000,000 is 3 s, which later shows as startPos of
        // at least 3000 ms. The test also waits for at least one player report.
        waitFor(() -> controller(player).getPosition() >= 3_000_000 && playerReports() > 0);
        // Counting reports before leaving lets the test wait for the one sent on exit.
        long reports = playerReports();
        started.remove(started.size() - 1).pause().stop().destroy();
        refusal.countDown();
        waitFor(() -> playerReports() > reports);
        SpringboardActivity details = openDetails(MOVIE_TMS_ID, R.id.loginOrPlayStrip);
        tapPlay(details.findViewById(R.id.loginOrPlayStrip));
        waitFor(() -> find(details.getSupportFragmentManager(), ContinueWatchDialogFragment.class) != null);
        click(find(details.getSupportFragmentManager(), ContinueWatchDialogFragment.class).getView().findViewById(R.id.resume));
        Intent resumed = shadowOf(details).getNextStartedActivity();
        // The resumed intent carries the saved position in milliseconds, at least 3000 for 3 s
        // played.
        assertTrue(((PlaybackVideoItem) resumed.getSerializableExtra("com.telstra.android.telstratvVIDEO_ITEM_DATA")).startPos >= 3000);

        // A start position of 90,000 ms shows in the dialog as 1:30.
        MainActivity main = launch(movie(90_000));
        ContinueWatchDialogFragment ask = find(main.getSupportFragmentManager(), ContinueWatchDialogFragment.class);
        assertTrue(findView(ask.getView(), TextView.class).getText().toString().contains("1:30"));
        click(ask.getView().findViewById(R.id.resume));
        Intent resume = shadowOf(main).getNextStartedActivity();
        assertTrue(resume.getBooleanExtra("com.telstra.android.telstratvRESUME_PLAYBACK", false));

        startPlayerFor(resume);
        waitFor(() -> states.contains("Playing"));
        // 90,000 ms reaches the player config as positionUs 90,000,000.
        assertEquals(90_000_000L, opened.positionUs);

        main = launch(movie(90_000));
        ask = find(main.getSupportFragmentManager(), ContinueWatchDialogFragment.class);
        click(ask.getView().findViewById(R.id.fromStart));
        Intent fromStart = shadowOf(main).getNextStartedActivity();
        // Choosing to start over resets startPos to 0 although the item carried 90,000.
        assertEquals(0L, ((PlaybackVideoItem) fromStart.getSerializableExtra("com.telstra.android.telstratvVIDEO_ITEM_DATA")).startPos);
    }

    @Test
    public void playErrorsMapToTheirDialogsByCodeAndTitle() {
        // The activity is only created, not started; handlePlaybackErrors is called directly, with
        // no play request.
        PrestoPlayerActivity player = Robolectric.buildActivity(PrestoPlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrestoPlayerActivity.class)
                        .putExtra("com.telstra.android.telstratvVIDEO_ITEM_DATA", movie(0))).create().get();

        // The same code maps by title. 3006 with an unknown title leaves the player running, while
        // 3006 with DEVICE_LIMIT_EXCEEDED finishes it with device_limit_reached set.
        player.handlePlaybackErrors(errors("3006", "SOMETHING_ELSE"));
        assertTrue(!player.isFinishing());
        // Geo-blocking has its own dialog title; not being entitled falls under the generic one.
        player.handlePlaybackErrors(errors("3004", "GEO_BLOCKED"));
        assertEquals(player.getString(R.string.player_geo_error_title), shownDialogTitle());
        player.handlePlaybackErrors(errors("3005", "NOT_ENTITLED"));
        assertEquals(player.getString(R.string.player_generic_error_title), shownDialogTitle());
        player.handlePlaybackErrors(errors("3006", PlaybackHelper.PlayServiceErrors.DEVICE_LIMIT_EXCEEDED.toString()));
        assertTrue(shadowOf(player).getResultIntent().getBooleanExtra("device_limit_reached", false));
    }

    @Test
    public void theSubtitleStyleIsBuiltFromThePreferences() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Defaults are read before any key is set, as the values unparseable input must fall back
        // to.
        SubtitlesStyle defaults = new StyleBuilder(RuntimeEnvironment.getApplication(), preferences).createSubtitleStyle();

        // Each parse path is covered: #AARRGGBB keeps its alpha, #RRGGBB gets full alpha
        // (0xFF0000FF), a colour name maps to its Color constant, an unparseable colour keeps the
        // default, and numbers are read from strings.
        preferences.edit()
                .putString(StyleBuilder.KEY_FOREGROUND_COLOR, "#80FF0000")
                .putString(StyleBuilder.KEY_BACKGROUND_COLOR, "#0000FF")
                .putString(StyleBuilder.KEY_WINDOW_COLOR, "green")
                .putString(StyleBuilder.KEY_EDGE_COLOR, "not a colour")
                .putString(StyleBuilder.KEY_EDGE_TYPE, "2")
                .putString(StyleBuilder.KEY_FONT_SCALE, "0.75")
                .putString(StyleBuilder.KEY_TYPEFACE, "serif")
                .apply();
        SubtitlesStyle style = new StyleBuilder(RuntimeEnvironment.getApplication(), preferences).createSubtitleStyle();
        assertEquals(0x80FF0000, style.foregroundColor);
        assertEquals(0xFF0000FF, style.backgroundColor);
        assertEquals(Color.GREEN, style.windowColor);
        assertEquals(defaults.edgeColor, style.edgeColor);
        assertEquals(2, style.edgeType);
        assertEquals(0.75f, style.fontScale, 0.001f);
        assertTrue(style.hasTypeface);

        // A non-numeric font scale and an empty edge type also fall back to the defaults.
        preferences.edit().putString(StyleBuilder.KEY_FONT_SCALE, "big").putString(StyleBuilder.KEY_EDGE_TYPE, "").apply();
        style = new StyleBuilder(RuntimeEnvironment.getApplication(), preferences).createSubtitleStyle();
        assertEquals(defaults.fontScale, style.fontScale, 0.001f);
        assertEquals(defaults.edgeType, style.edgeType);
    }

    // ---- helpers ----

    /** The rented movie as its details page hands it to playback, watched up to startPosMs. */
    private static PlaybackVideoItem movie(long startPosMs) {
        // startPos is in milliseconds; the player config later shows it times 1000 as positionUs.
        PlaybackVideoItem item = new PlaybackVideoItem();
        item.assetId = "BO-MOV-3";
        item.title = "Night Shift Protocol";
        item.mediaType = 1;
        item.renditionType = "HD";
        item.purchaseType = "rent";
        item.classification = "MA15";
        item.startPos = startPosMs;
        return item;
    }

    /** The player events the backend has taken so far. */
    private static long playerReports() {
        // Each 204 logged under the API tag counts as one player event the backend accepted.
        return ShadowLog.getLogsForTag("VimondApi").stream().filter(l -> l.msg.equals("Response: 204")).count();
    }

    /** Starts playback of the item from the app's first screen, as the details page does. */
    private MainActivity launch(PlaybackVideoItem item) {
        // Waits for isVimondEnabled and for the double-tap guard to pass, then calls
        // launchPlaybackProcess directly. The ten 50 ms idle rounds let the dialogs or activity
        // starts it posts run.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(main);
        waitFor(() -> DataManager.getInstance().isVimondEnabled());
        settle();
        PlaybackHelper.launchPlaybackProcess(main.get(), item, "", false);
        for (int i = 0; i < 10; i++) {
            idleFor(50);
        }
        return main.get();
    }

    private PrestoPlayerActivity startPlayerFor(Intent intent) {
        // A bare Activity launches the intent so that startPlayer can take it from that activity's
        // started list.
        ActivityController<Activity> launcher = Robolectric.buildActivity(Activity.class).setup();
        started.add(launcher);
        launcher.get().startActivity(intent);
        return startPlayer(launcher.get(), () -> {
        });
    }

    /** Details of a play request the backend refused with one error. */
    private static VimondPlaybackDetails errors(String code, String title) {
        try {
            VimondResponse response = ApiGsonParser.getInstance().fromJson(
                    "{\"errors\":[{\"code\":\"" + code + "\",\"title\":\"" + title + "\",\"detail\":\"\"}]}", VimondResponse.class);
            // Only the asset id, one true flag and the parsed errors are filled in; everything
            // else is null, false or 0.
            return new VimondPlaybackDetails(null, null, null, null, null, "BO-MOV-3", null, true,
                    response.getVimondErrorResponse(), false, false, null, 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Plays the rented movie from its details page; the player screen is returned at once. */
    private PrestoPlayerActivity playMovie() {
        return playMovie(() -> {
        });
    }

    /**
     * As playMovie, with a step that runs once the play response has arrived and before the player
     * hears of it.
     */
    private PrestoPlayerActivity playMovie(Runnable onPlayResponse) {
        SpringboardActivity details = openDetails(MOVIE_TMS_ID, R.id.loginOrPlayStrip);
        tapPlay(details.findViewById(R.id.loginOrPlayStrip));
        return startPlayer(details, onPlayResponse);
    }

    /**
     * Starts the player screen the activity launched, following its states from the start; the
     * step runs once the play response has arrived and before the player hears of it.
     */
    private PrestoPlayerActivity startPlayer(Activity from, Runnable onPlayResponse) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(PrestoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // Built with create() only, so the listener is attached and the play response awaited
        // before start and resume. The hook therefore runs before the player is started.
        ActivityController<PrestoPlayerActivity> controller = Robolectric.buildActivity(PrestoPlayerActivity.class, intent).create();
        started.add(controller);
        PrestoPlayerActivity player = controller.get();
        // Cleared so that states describes only this player.
        states.clear();
        controller(player).addPlayerListener(new AbstractPlayerListener() {
            @Override
            public void onStateChanged(PlayerController.State state) {
                states.add(state.name());
                // A config read at Idle never replaces the one seen while playing.
                if (state != PlayerController.State.Idle) {
                    opened = controller(player).getPlayerConfig();
                }
            }
        });
        // Waits until the play response is stored. openDetails clears it beforehand, so a stale
        // response cannot satisfy this wait.
        waitForThreads(() -> DataManager.getInstance().getVimondPlaybackDetails() != null);
        onPlayResponse.run();
        controller.start().resume();
        return player;
    }

    /** The licence server refuses only once the returned latch is counted down. */
    private CountDownLatch holdLicenceRefusal() {
        // A second local server answers every path with 403. Each request first waits up to 20 s
        // for the latch, and the licence URL property is switched to this server.
        CountDownLatch refusal = new CountDownLatch(1);
        try {
            HttpServer held = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // A cached pool gives each held request its own thread, so one waiting request does
            // not block another.
            held.setExecutor(Executors.newCachedThreadPool());
            held.createContext("/", exchange -> {
                try {
                    // If the latch is never counted down, the refusal still goes out after 20 s.
                    refusal.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag; the refusal is then sent at once.
                    Thread.currentThread().interrupt();
                }
                byte[] body = "Licence not valid".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(403, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            held.start();
            // Recorded so tearDown stops it.
            heldLicenceServer = held;
            System.setProperty("branovex.licence.url", "http://127.0.0.1:" + held.getAddress().getPort() + "/r/register/");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return refusal;
    }

    /** A player token of the demo account for the movie, as the app asks for one. */
    private String playerToken() {
        try {
            // The play-token endpoint is called with the signed-in access token, and the player
            // token is the token field of its JSON answer.
            JSONObject body = new JSONObject(post("/users/u-1001/play-token", UserManager.getInstance().getAccessToken(), "{\"assetId\":\"BO-MOV-3\"}"));
            return body.getString("token");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String post(String path, String bearer, String json) {
        try {
            return send(path, bearer, json);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // getResponseCode sends the request. For a status of 400 or more the error stream is read, so
    // the body comes back instead of an exception, and a missing stream gives an empty string.
    private String send(String path, String bearer, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.server().getPort() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Authorization", "Bearer " + bearer);
        connection.setDoOutput(true);
        connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // Unlike send, an error status makes getInputStream throw, which surfaces as
    // IllegalStateException.
    private String get(String path) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.server().getPort() + path).openConnection();
            connection.setRequestProperty("Authorization", "Bearer " + UserManager.getInstance().getAccessToken());
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // Makes the given connection type the active, connected network that the app's network check
    // reads.
    private static void network(int type) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The app from its launcher activity, and the details page as the home screen opens it. */
    private SpringboardActivity openDetails(String tmsId, int shownViewId) {
        // Clears the stored play response before the page opens, then waits until the given view
        // is shown, which only happens once the details have loaded.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(main);
        waitFor(() -> DataManager.getInstance().isVimondEnabled());
        DataManager.getInstance().setVimondPlaybackDetails(null);
        SpringboardActivity.startSpringboardActivity(main.get(), tmsId, "home");
        SpringboardActivity details = startNext(main.get(), SpringboardActivity.class);
        waitFor(() -> details.findViewById(shownViewId) != null && details.findViewById(shownViewId).isShown());
        return details;
    }

    /** Starts the activity the given one launched last, and lets it settle. */
    private <T extends Activity> T startNext(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs the whole create, start and resume lifecycle, unlike the player, which
        // startPlayer builds with create() only.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** The player drops a launch within a second of the one before (a double tap). */
    private static void tapPlay(View view) {
        // Settling first puts this tap more than a second after any earlier launch.
        settle();
        click(view);
    }

    /** Lets the screen settle for a while longer than the player's double-tap guard. */
    private static void settle() {
        // 22 rounds of a 50 ms idle plus a 50 ms sleep take at least 22 × 50 = 1.1 s of wall time,
        // just past the one-second guard.
        for (int i = 0; i < 22; i++) {
            idleFor(50);
            sleep(50);
        }
    }

    private static void click(View view) {
        assertNotNull(view);
        // Idling afterwards lets work posted by the click run before the caller checks its effect.
        view.performClick();
        idleFor(0);
    }

    private static PlayerController controller(PrestoPlayerActivity player) {
        return ((PlayerView) player.findViewById(R.id.player_view)).getPlayerController();
    }

    /** The title of the dialog shown last, once one shows. */
    private static String shownDialogTitle() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The title is found by the AppCompat alert title id, so a dialog without that view gives
        // null.
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        return title == null ? null : title.getText().toString();
    }
}
