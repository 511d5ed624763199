/*
 * Drives a PlayerController through its PlayerView in a Robolectric activity, using waitFor to
 * poll for results and idleFor to let time pass. setUp starts a loopback licence server whose
 * handler logs "licence request" into the shared events list, then blocks on the licenceRefusal
 * latch before answering 403. The player listener logs state changes and fatal errors into the
 * same list, so a test can check their order by index. Each test opens the stream through open().
 * tearDown releases the latch before destroying the controller and stopping the server.
 */
package com.branovex.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tv.accedo.telstratv.testing.Screens.findView;
import static tv.accedo.telstratv.testing.Waits.idleFor;
import static tv.accedo.telstratv.testing.Waits.waitFor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;

import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.SideloadedTrack;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.android.subtitles.SubtitlesStyle;
import com.branovex.sdk.thumbs.ThumbnailProvider;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import tv.accedo.telstratv.testing.BackendRule;

/**
 * The player SDK as a caller uses it: a PlayerView in an activity opens the DASH stream the
 * backend stand-in serves. The SDK's licence check refuses every open; the refusal is held back
 * until a test has done its steps (the licence server here answers 403 once released).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class PlayerControllerTest {

    /**
     * Supplies the port of the server that the stream and thumbnail URLs below point at.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Filled from the licence server's threads and from the player's callbacks alike, hence the
     * synchronized list. Entries are strings such as "state Playing", "fatal 23" and "licence
     * request".
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * A count of one. The licence handler waits on it for at most 20 s, so a test that never
     * counts it down keeps the refusal back while it plays, pauses, seeks and switches tracks.
     */
    private final CountDownLatch licenceRefusal = new CountDownLatch(1);
    private HttpServer licenceServer;
    private PlayerView playerView;
    private PlayerController controller;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the licence URL; a
        // backlog of 0 takes the default.
        licenceServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        licenceServer.createContext("/", exchange -> {
            events.add("licence request");
            try {
                // The await result is ignored: once 20 s pass, the 403 is sent anyway.
                licenceRefusal.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and goes on to answer 403.
                Thread.currentThread().interrupt();
            }
            byte[] body = "Licence not valid".getBytes(java.nio.charset.StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(403, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // A cached pool runs each exchange on its own thread, so a handler blocked in await does
        // not hold up further requests to this server.
        licenceServer.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        licenceServer.start();
        // Set before the PlayerView is built, pointing at this server's port and its /r/register/
        // path.
        System.setProperty("branovex.licence.url", "http://127.0.0.1:" + licenceServer.getAddress().getPort() + "/r/register/");

        // setup() takes the activity through create, start and resume, so the PlayerView is
        // attached to a resumed activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        playerView = new PlayerView(activity);
        activity.setContentView(playerView);
        // The controller belongs to the view. Tests act on it and tearDown destroys it.
        controller = playerView.getPlayerController();
        controller.addPlayerListener(new AbstractPlayerListener() {
            @Override
            public void onStateChanged(PlayerController.State state) {
                events.add("state " + state);
            }

            @Override
            public void onFatalErrorOccurred(BranovexPlayerException e) {
                events.add("fatal " + e.getType());
            }
        });
    }

    @After
    public void tearDown() {
        // Released first so that a handler still parked in await answers at once, rather than
        // holding a pool thread for up to 20 s while the server stops.
        licenceRefusal.countDown();
        controller.destroy();
        licenceServer.stop(0);
        System.clearProperty("branovex.licence.url");
    }

    @Test
    public void opensTheStreamPlaysThenStopsAtTheLicenceRefusal() {
        // Released before opening, so the 403 goes out as soon as the licence request arrives.
        licenceRefusal.countDown();
        open(new Bundle());

        // Waits for the fatal error that the listener logs with type 23.
        waitFor(() -> events.contains("fatal 23"));
        // Playback must have begun before the licence request was logged; events is put in the
        // failure message so the order can be seen.
        assertTrue(events.toString(), events.indexOf("state Playing") < events.indexOf("licence request"));
        // After the fatal error, the controller is back at Idle.
        assertEquals(PlayerController.State.Idle, controller.getPlayerState());
    }

    @Test
    public void pausesAndSeeks() {
        open(new Bundle());
        waitFor(() -> controller.getPlayerState() == PlayerController.State.Playing);
        // Positions count in microseconds: 2000 ms of idling must add at least 1,900,000, which
        // allows 100 ms of slack.
        long started = controller.getPosition();
        idleFor(2000);
        assertTrue(controller.getPosition() >= started + 1_900_000);

        controller.pause();
        waitFor(() -> controller.getPlayerState() == PlayerController.State.Pausing);
        long paused = controller.getPosition();
        idleFor(2000);
        // While paused, 2000 ms of idling must leave the position exactly where it was.
        assertEquals(paused, controller.getPosition());

        // Seeks to 600,000,000 µs (the 600 s mark) while paused. play() then resumes from there,
        // so a second later the position must lie past it.
        controller.setPosition(600_000_000L);
        waitFor(() -> controller.getPosition() == 600_000_000L);
        controller.play();
        waitFor(() -> controller.getPlayerState() == PlayerController.State.Playing);
        idleFor(1000);
        assertTrue(controller.getPosition() > 600_000_000L);
    }

    @Test
    public void readsTheTracksOfTheManifestAndSelectsOne() {
        open(new Bundle());
        waitFor(() -> controller.getPlayerState() == PlayerController.State.Playing);

        // bitrates keeps the order of getVideoQualities, so an index found in it picks the same
        // entry from a later call, as for low below.
        List<Integer> bitrates = new ArrayList<>();
        for (VideoTrackQuality quality : controller.getVideoQualities()) {
            bitrates.add(quality.getBitrate());
        }
        assertTrue(bitrates.toString(), bitrates.containsAll(List.of(400000, 800000, 1500000, 3000000, 5000000)));
        List<String> audio = new ArrayList<>();
        for (AudioTrack track : controller.getAudioTracks()) {
            audio.add(track.getLanguage());
        }
        // The order is fixed as en then fr, so get(1) below is the French track for both audio and
        // subtitles.
        assertEquals(List.of("en", "fr"), audio);
        List<String> subtitles = new ArrayList<>();
        for (SubtitleTrack track : controller.getSubtitleTracks()) {
            subtitles.add(track.getLanguage());
        }
        assertEquals(List.of("en", "fr"), subtitles);

        controller.setAudioTrack(controller.getAudioTracks().get(1));
        controller.setSubtitleTrack(controller.getSubtitleTracks().get(1));
        VideoTrackQuality low = controller.getVideoQualities().get(bitrates.indexOf(400000));
        controller.setVideoQuality(low);
        // A second of idling gives the three selections time to take effect before the getters are
        // read.
        idleFor(1000);
        assertEquals("fr", controller.getAudioTrack().getLanguage());
        assertEquals("fr", controller.getSubtitleTrack().getLanguage());
        assertEquals(400000, controller.getVideoQuality().getBitrate());
    }

    @Test
    public void abrStepsDownWhenTheBandwidthFalls() {
        Bundle extra = new Bundle();
        // A maxInitialBitrate of 10,000,000 lies above every quality in the manifest, so playback
        // starts on the top one, 5,000,000.
        extra.putParcelable(PlayerConfig.INTENT_ABR_CONFIGURATION, new AbrConfiguration.Builder().maxInitialBitrate(10_000_000).get());
        open(extra);
        waitFor(() -> controller.getPlayerState() == PlayerController.State.Playing);
        // The quality stays null until a video format has been picked.
        waitFor(() -> controller.getVideoQuality() != null);
        int initial = controller.getVideoQuality().getBitrate();
        assertEquals(5000000, initial);

        // Segments of 200 kB that take 4 s each: 400 kbit/s, as the data sources report them.
        BandwidthMeterWrapper meter = controller.getBandwidthMeterWrapper();
        // Transfers are reported straight to the controller's meter, using a source from its own
        // factory, so the estimate rests only on these four samples and not on the real downloads.
        DataSource source = controller.getDataSourceFactory().createDataSource();
        for (int i = 0; i < 4; i++) {
            DataSpec segment = new DataSpec(Uri.parse("http://127.0.0.1/v1080/" + i + ".m4s"));
            meter.onTransferStart(source, segment, true);
            // The idle between transfer start and the bytes report sets each transfer's elapsed
            // time.
            idleFor(4000);
            meter.onBytesTransferred(source, segment, true, 200_000);
            meter.onTransferEnd(source, segment, true);
        }
        waitFor(() -> controller.getVideoQuality().getBitrate() < initial);
        // 400,000 is the lowest entry of the ladder and the only one at or below the measured
        // rate.
        assertEquals(400000, controller.getVideoQuality().getBitrate());
    }

    @Test
    public void drawsSubtitlesInTheStyleSet() {
        open(new Bundle());
        waitFor(() -> controller.getPlayerState() == PlayerController.State.Playing);
        // Yellow text on a blue box; the assertions below read these colours back from the paint.
        controller.setSubtitlesStyle(SubtitlesStyle.Builder.create(null, false)
                .foregroundColor(Color.YELLOW, true).backgroundColor(Color.BLUE, true).get());

        // A cue as the text renderer hands it on, drawn by the subtitle view of the PlayerView.
        SubtitleView subtitleView = findView(playerView, SubtitleView.class);
        // Cues are set directly, so what is drawn depends on no subtitle track and no timing.
        subtitleView.setCues(List.of(new Cue("Subtitles in English")));
        List<Integer> textColours = new ArrayList<>();
        List<Integer> boxColours = new ArrayList<>();
        // The Canvas subclass records the paint colour of each drawText and drawRect call and
        // draws nothing; only colours are read, so the bitmap size hardly matters.
        subtitleView.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                textColours.add(paint.getColor());
            }

            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                boxColours.add(paint.getColor());
            }
        });
        // Exactly one text draw and exactly one box draw, each in the colour set.
        assertEquals(List.of(Color.YELLOW), textColours);
        assertEquals(List.of(Color.BLUE), boxColours);
    }

    @Test
    public void showsThumbnailsFromABifAndAVttFile() {
        // Both thumbnail formats go through the same steps, reopening the controller each time
        // with a sideloaded thumbnail track.
        for (String file : new String[]{"thumbs.bif", "thumbs.vtt"}) {
            Bundle extra = new Bundle();
            String url = "http://127.0.0.1:" + backend.server().getPort() + "/media/BO-MOV-3/" + file;
            extra.putParcelableArrayList(PlayerConfig.INTENT_SIDELOADED_TRACKS_ARRAYLIST,
                    new ArrayList<>(List.of(new SideloadedTrack.ThumbnailBuilder(url, 5, 4, 5000).get())));
            open(extra);
            waitFor(() -> controller.getPlayerState() == PlayerController.State.Playing);

            // Synchronized because the callback may add entries from another thread while waitFor
            // reads the size.
            List<Object[]> loaded = Collections.synchronizedList(new ArrayList<>());
            ThumbnailProvider thumbnails = controller.getComponent(ThumbnailProvider.class);
            for (long positionUs : new long[]{12_000_000L, 47_000_000L}) {
                // The callback stores the position of the thumbnail actually delivered, together
                // with its bitmap.
                thumbnails.getThumbnail(positionUs, (requestedUs, actualUs, bitmap) -> loaded.add(new Object[]{actualUs, bitmap}), 0);
                int count = loaded.size();
                // Each request is awaited before the next, so get(0) and get(1) hold the answers
                // for 12 s and 47 s in that order.
                waitFor(() -> loaded.size() > count);
            }
            // The delivered positions are the thumbnails at or before each requested one:
            // 12,000,000 falls back to 10,000,000 and 47,000,000 to 45,000,000.
            assertEquals(file, 10_000_000L, loaded.get(0)[0]);
            assertEquals(file, 45_000_000L, loaded.get(1)[0]);
            Bitmap first = (Bitmap) loaded.get(0)[1];
            // Both formats must yield 160×90 images.
            assertEquals(file, 160, first.getWidth());
            assertEquals(file, 90, first.getHeight());
        }
    }

    @Test
    public void reportsAnUnreachableStreamAsAPlayerError() throws Exception {
        // Binding to port 0 and closing the socket at once leaves a port number with no listener,
        // so the connection is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        List<BranovexPlayerException> errors = new ArrayList<>();
        // Registered before open so that the first error is not missed.
        controller.addPlayerListener(new AbstractPlayerListener() {
            @Override
            public void onError(BranovexPlayerException e) {
                errors.add(e);
            }
        });
        Bundle bundle = new Bundle();
        // The same request as open() except for the closed port; it is built by hand because
        // open() always uses the backend's port.
        bundle.putString("INTENT_URL", "http://127.0.0.1:" + closedPort + "/media/BO-MOV-3/hd.mpd");
        bundle.putBoolean("INTENT_START_PLAYING", true);
        controller.open(bundle);

        waitFor(() -> !errors.isEmpty());
        // The first error reported must have severity 2.
        assertEquals(2, errors.get(0).getSeverity());
        // The failure must also reach onFatalErrorOccurred, and the player must never have logged
        // Playing.
        assertTrue(events.toString(), events.stream().anyMatch(e -> e.startsWith("fatal")));
        assertTrue(!events.contains("state Playing"));
    }

    /**
     * Builds the bundle for hd.mpd on the backend with start playing set. extra is merged last, so
     * its keys add to these two or override them.
     */
    private void open(Bundle extra) {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_URL", "http://127.0.0.1:" + backend.server().getPort() + "/media/BO-MOV-3/hd.mpd");
        bundle.putBoolean("INTENT_START_PLAYING", true);
        bundle.putAll(extra);
        controller.open(bundle);
    }
}
