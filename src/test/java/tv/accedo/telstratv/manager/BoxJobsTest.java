/*
 * Runs each box job from the app's own screens against box servers on this machine, acting through
 * menus, views, dialogs and synthesised motion events. Each test then polls with waitFor for what
 * the box recorded: keyPresses, launches, activeAppId and audio. Some tests discover and pair from
 * scratch, while others begin with boxes.startPaired(). signOut clears the tokens and the
 * UserManager state after each test. The private helpers read the kept device files, find the
 * guide programme on now, read fragment fields by reflection and build touch sequences.
 */
package tv.accedo.telstratv.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.accedo.telstratv.testing.Screens.find;
import static tv.accedo.telstratv.testing.Screens.findText;
import static tv.accedo.telstratv.testing.Screens.screen;
import static tv.accedo.telstratv.testing.Waits.waitFor;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.box.BoxStandIn;
import stubs.location.DeviceLocation;
import stubs.speech.SpeechRecognizerStandIn;
import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.App;
import tv.accedo.telstratv.model.RokuDevice;
import tv.accedo.telstratv.model.epg.TVChannel;
import tv.accedo.telstratv.testing.AppSingletons;
import tv.accedo.telstratv.testing.BackendRule;
import tv.accedo.telstratv.testing.Screens;
import tv.accedo.telstratv.testing.SignIn;
import tv.accedo.telstratv.ui.activity.MainActivity;
import tv.accedo.telstratv.ui.activity.SpringboardActivity;
import tv.accedo.telstratv.ui.fragment.DefaultRokuNotActiveDialogFragment;
import tv.accedo.telstratv.ui.fragment.DetectedRokuListDialogFragment;
import tv.accedo.telstratv.ui.fragment.DiscoverFragment;
import tv.accedo.telstratv.ui.fragment.EditDeviceFragment;
import tv.accedo.telstratv.ui.fragment.PairAndLaunchFragment;
import tv.accedo.telstratv.ui.fragment.PlayOnRemoteDialogFragment;
import tv.accedo.telstratv.ui.fragment.ProgramOptionsFragment;
import tv.accedo.telstratv.ui.fragment.PurchaseOnDialogFragment;
import tv.accedo.telstratv.ui.fragment.RemoteControllerFragment;
import tv.accedo.telstratv.ui.fragment.RokuRenameDialogFragment;
import tv.accedo.telstratv.ui.widget.epg.EpgDataSource;
import tv.accedo.telstratv.ui.widget.epg.EpgView;
import tv.accedo.telstratv.ui.widget.epg.util.EpgUtil;
import tv.accedo.telstratv.util.ObjectToFile;
import tv.accedo.telstratv.util.TokensPreference;

/**
 * The box jobs, each from the launcher activity against the box stand-in on this machine:
 * discovery and pairing, the remote, voice, private listening, watching on the box and buying on
 * it.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxJobsTest {

    /**
     * The backend serves what the app loads, such as content and details pages.
     */
    @Rule
    public BackendRule backend = new BackendRule();
    /**
     * Gives access to the box (box()), extra boxes (addBox), refused sessions and a paired start.
     */
    @Rule
    public BoxRule boxes = new BoxRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** No user stays signed in for the tests that follow. */
    @After
    public void signOut() {
        // Clears what signIn leaves behind: the kept tokens and the UserManager's preferences and
        // profile.
        new TokensPreference(app).clear();
        UserManager.getInstance().setUserPreferences(null);
        UserManager.getInstance().setUserProfile(null);
    }

    @Test
    public void discoverAndPairFromTheBoxIconThenTheDefaultBoxReconnectsOnTheNextStart() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The box icon starts discovery. DiscoverFragment shows first and gives way to
        // EditDeviceFragment once a box is found.
        shadowOf(activity).clickMenuItem(R.id.action_telstratv);
        waitFor(() -> screen(activity) instanceof DiscoverFragment);
        waitFor(() -> screen(activity) instanceof EditDeviceFragment);
        View edit = screen(activity).getView();
        // The default name is the model followed by the serial in brackets.
        assertEquals("Streaming Box 4701TL³ (YL00A0000001)", ((EditText) edit.findViewById(R.id.edit_device)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit_device)).setText("Lounge");
        // connectAsDefault both connects the box and marks it as default, which isSetAsDefault
        // checks below.
        edit.findViewById(R.id.connectAsDefault).performClick();
        waitFor(() -> screen(activity) instanceof RemoteControllerFragment);

        RokuDevice paired = RokuManager.getInstance().getCurrentRokuDevice();
        assertEquals("YL00A0000001", paired.getId());
        assertEquals("Lounge", paired.getNewName());
        assertTrue(paired.isSetAsDefault());
        // The current device id and the paired list are written to files through ObjectToFile.
        // waitFor allows for writes that land after the screen change.
        waitFor(() -> "YL00A0000001".equals(ObjectToFile.read(app, "store_current_device_id")));
        waitFor(() -> stored().size() == 1 && "Lounge".equals(stored().get(0).getNewName()));

        // The next start: the kept list is read again and the default box of this Wi-Fi connects
        // once discovery finds it.
        controller.pause().stop().destroy();
        BoxRule.restart();
        // Right after the restart, no device is connected.
        assertEquals(null, RokuManager.getInstance().getCurrentRokuDevice());
        Robolectric.buildActivity(MainActivity.class).setup();
        // No user step is needed: the kept default for this Wi-Fi connects once discovery finds
        // it, still under its given name.
        waitFor(() -> RokuManager.getInstance().hasActiveConnection());
        assertEquals("Lounge", RokuManager.getInstance().getCurrentRokuDevice().getNewName());
    }

    @Test
    public void defaultBoxNotFoundOffersTheBoxesFoundAndConnectsOneUnderANewName() throws Exception {
        // A box kept as default at an address where discovery does not find it, so the app reports
        // the default as not active.
        RokuDevice away = new RokuDevice("http://127.0.0.1:9/", "YL00A0000009");
        away.setNewName("Bedroom");
        BoxRule.pairedEarlier(away, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        waitFor(() -> find(activity.getSupportFragmentManager(), DefaultRokuNotActiveDialogFragment.class) != null);
        ((AlertDialog) find(activity.getSupportFragmentManager(), DefaultRokuNotActiveDialogFragment.class).getDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> find(activity.getSupportFragmentManager(), DetectedRokuListDialogFragment.class) != null);
        ListView found = find(activity.getSupportFragmentManager(), DetectedRokuListDialogFragment.class).getDialog().findViewById(R.id.listView);
        // Only the rule's one box is found, listed by model and serial.
        assertEquals(1, found.getCount());
        assertEquals("Streaming Box 4701TL³ (YL00A0000001)", found.getItemAtPosition(0));
        found.performItemClick(null, 0, 0);
        waitFor(() -> find(activity.getSupportFragmentManager(), RokuRenameDialogFragment.class) != null);
        View rename = find(activity.getSupportFragmentManager(), RokuRenameDialogFragment.class).getDialog().findViewById(R.id.editText).getRootView();
        ((EditText) rename.findViewById(R.id.editText)).setText("Den");
        // connect_once connects under the new name without making the box default, so the earlier
        // default keeps its flag.
        rename.findViewById(R.id.connect_once).performClick();
        waitFor(() -> screen(activity) instanceof RemoteControllerFragment);

        RokuDevice current = RokuManager.getInstance().getCurrentRokuDevice();
        assertEquals("YL00A0000001", current.getId());
        assertEquals("Den", current.getNewName());
        assertFalse(current.isSetAsDefault());
        assertTrue(RokuManager.getInstance().getRokuDevice("YL00A0000009").isSetAsDefault());
    }

    @Test
    @Config(shadows = DeviceLocation.PostcodeGeocoder.class)
    public void remoteSendsEachKeyAsTheEcpRequestAndLaunchesAppsAndChannels() throws Exception {
        // The PostcodeGeocoder shadow set in Config answers geocoding, and location access is
        // allowed before the remote opens.
        MainActivity activity = boxes.startPaired();
        DeviceLocation.allow();
        Screens.tapMenu(activity, "Remote");
        // No key is sent until the remote shows 3 apps and at least one channel.
        waitFor(() -> screen(activity) instanceof RemoteControllerFragment
                && ((GridView) screen(activity).getView().findViewById(R.id.list_apps)).getCount() == 3
                && ((GridView) screen(activity).getView().findViewById(R.id.channelList)).getCount() > 0);
        View remote = screen(activity).getView();
        TabLayout tabs = remote.findViewById(R.id.tabs);

        remote.findViewById(R.id.btn_home).performClick();
        View pad = remote.findViewById(R.id.layout_pad);
        // A tap at the pad's horizontal centre, one sixth of the way down, lands on its upper part
        // and sends Up.
        touch(pad, pad.getWidth() / 2, pad.getHeight() / 6, pad.getWidth() / 2, pad.getHeight() / 6);
        tabs.getTabAt(1).select();
        // On the gestures tab, a stroke from x 50 to x 250 at the same height sends Right.
        touch(remote.findViewById(R.id.gestures), 50, 100, 250, 100);
        tabs.getTabAt(2).select();
        ((EditText) remote.findViewById(R.id.etUserText)).append("h");
        ((EditText) remote.findViewById(R.id.etUserText)).append("i");
        // Key presses arrive at the box asynchronously, so the wait covers all five; each typed
        // letter goes out as its own Lit_ key.
        waitFor(() -> boxes.box().keyPresses().size() >= 5);
        assertEquals(Arrays.asList("Home", "Up", "Right", "Lit_h", "Lit_i"), boxes.box().keyPresses());

        tabs.getTabAt(3).select();
        GridView apps = remote.findViewById(R.id.list_apps);
        // Position 1 of the app grid holds the app with id "sf".
        int streamflix = 1;
        assertEquals("sf", ((App) apps.getItemAtPosition(streamflix)).getId());
        apps.performItemClick(null, streamflix, streamflix);
        waitFor(() -> "sf".equals(boxes.box().activeAppId()));
        tabs.getTabAt(4).select();
        GridView channels = remote.findViewById(R.id.channelList);
        TVChannel channel = (TVChannel) channels.getItemAtPosition(1);
        // Launching a channel sends tvinput.dtv with the channel's LCN as ch.
        channels.performItemClick(null, 1, 1);
        tabs.getTabAt(5).select();
        // The digits 1 and 2 followed by OK tune channel 12, which becomes the third launch.
        for (int button : new int[]{R.id.btn1, R.id.btn2, R.id.btnOK}) {
            remote.findViewById(button).performClick();
        }
        waitFor(() -> boxes.box().launches().size() >= 3);
        // The box keeps launches in order, so the app comes first and the channel keyed on the
        // keypad comes last.
        assertEquals(Arrays.asList("sf", "tvinput.dtv?ch=" + channel.getLcn(), "tvinput.dtv?ch=12"), boxes.box().launches());
    }

    @Test
    public void voiceSendsWhatWasSaidOnTheSessionTheRemoteOpensAndShowsTheAnswer() throws Exception {
        // Installs the speech recogniser that hear() feeds, and grants RECORD_AUDIO so the mic may
        // be used.
        SpeechRecognizerStandIn.install(app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity activity = boxes.startPaired();
        Fragment remote = BoxRule.openRemote(activity);

        View mic = remote.getView().findViewById(R.id.btn_mic);
        long down = SystemClock.uptimeMillis();
        // Press and hold on the mic: a down, then a move 300 ms later.
        mic.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        mic.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_MOVE, 10, 10, 0));
        // The lift waits until the fragment has set mNfvInitModel, read by reflection, so the
        // voice session is open when the mic is released.
        waitFor(() -> field(remote, "mNfvInitModel") != null);
        mic.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, 10, 10, 0));
        // The phrase is handed over only after the release; the box's reply then appears in the
        // mic state title.
        SpeechRecognizerStandIn.hear("go home");

        TextView answer = remote.getView().findViewById(R.id.txtRemoteMicActiveStateTitle);
        waitFor(() -> "Going home".contentEquals(answer.getText()));
    }

    @Test
    @Config(shadows = ShadowOutputAudioTrack.class)
    public void privateListeningPlaysTheBoxAudioThroughThePipelineUntilTurnedOff() throws Exception {
        MainActivity activity = boxes.startPaired();
        View remote = BoxRule.openRemote(activity).getView();
        // A one-element array, so the listener lambda can add to a count it cannot reassign.
        int[] audioBytes = new int[1];
        ShadowAudioTrack.addAudioDataListener((track, audio, format) -> audioBytes[0] += audio.length);

        remote.findViewById(R.id.btn_pl).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Robolectric records the start without running the service, so the test builds the
        // service from that intent and calls create and startCommand itself.
        Intent start = shadowOf(app).getNextStartedService();
        ServiceController<PrivateListeningService> service =
                Robolectric.buildService(PrivateListeningService.class, start).create().startCommand(0, 1);
        waitFor(() -> RokuManager.getInstance().isPLRunning());
        // The box sends RTP to the address and port the app gave it: loopback, on a port from 6970
        // to 6999.
        InetSocketAddress rtp = boxes.box().audio().destination();
        assertEquals("127.0.0.1", rtp.getAddress().getHostAddress());
        assertTrue(rtp.getPort() >= 6970 && rtp.getPort() <= 6999);
        // Audio must have reached the AudioTrack and the box must have logged an RTCP RR; the
        // first entry in the box's RTCP log starts with VDLY.
        waitFor(() -> audioBytes[0] > 0 && boxes.box().audio().rtcpLog().contains("RR"));
        assertTrue(boxes.box().audio().rtcpLog().get(0).startsWith("VDLY "));
        // This host has no Opus decoder: Robolectric's MediaCodec hands each frame on undecoded and
        // its AudioTrack plays nothing, so the audio stops there.
        System.out.println("private listening: " + audioBytes[0] + " bytes reached the AudioTrack undecoded (no Opus codec on this host)");

        remote.findViewById(R.id.btn_pl).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Turning it off stops the service through the context. Robolectric only records the stop,
        // so destroy() below runs the service's teardown.
        assertEquals(PrivateListeningService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        // After teardown, the box has logged BYE and its audio stream has ended.
        waitFor(() -> !RokuManager.getInstance().isPLRunning() && boxes.box().audio().rtcpLog().contains("BYE"));
        assertFalse(boxes.box().audio().isStreaming());
    }

    @Test
    @Config(shadows = ShadowOutputAudioTrack.class)
    public void aRefusedPrivateListeningSessionShowsTheErrorAndStopsTheService() throws Exception {
        // The box refuses the private listening session that follows.
        boxes.refuseSessions();
        MainActivity activity = boxes.startPaired();
        View remote = BoxRule.openRemote(activity).getView();
        remote.findViewById(R.id.btn_pl).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Kept so the test can tell when a later dialog replaces this one.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        PrivateListeningService service = Robolectric.buildService(PrivateListeningService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();

        waitFor(() -> ShadowDialog.getLatestDialog() != confirm);
        // The new dialog carries the library connection error string.
        assertEquals(app.getString(R.string.pl_library_connection_error),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Stopped with the error, not seconds later when the library gives up waiting for audio.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(RokuManager.getInstance().isPLRunning());
    }

    @Test
    public void programmeOnNowInTheGuidePairsTheChosenBoxAndTunesItToTheChannel() throws Exception {
        // A second box with its own serial, so two boxes supporting live TV are detected before
        // the guide opens.
        BoxStandIn second = boxes.addBox("YL00A0000002");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> RokuManager.getInstance().numberOfDetectedRokuSupportingLiveTV() == 2);
        Screens.tapMenu(activity, "TV Guide");
        // Waits until the guide is shown and a programme on now has been laid out.
        waitFor(() -> activity.findViewById(R.id.epgView) != null && onNow(activity.findViewById(R.id.epgView)) != null);
        EpgDataSource.ProgramItemViewHolder programme = onNow(activity.findViewById(R.id.epgView));
        // Tapping the programme card opens its options; primaryOption leads to the pair-and-launch
        // screen listing the boxes found.
        programme.mBinding.cardView.performClick();
        waitFor(() -> find(activity.getSupportFragmentManager(), ProgramOptionsFragment.class) != null);
        find(activity.getSupportFragmentManager(), ProgramOptionsFragment.class).getView().findViewById(R.id.primaryOption).performClick();
        waitFor(() -> screen(activity) instanceof PairAndLaunchFragment);

        String name = "Streaming Box 4701TL³ (YL00A0000002)";
        waitFor(() -> findText(screen(activity).getView(), name) != null);
        // Picking the second box by its listed name connects it and tunes it to the programme's
        // LCN.
        findText(screen(activity).getView(), name).performClick();
        waitFor(() -> second.launches().size() >= 1);
        assertEquals(Collections.singletonList("tvinput.dtv?ch=" + programme.mProgram.getLcn()), second.launches());
        assertEquals("YL00A0000002", RokuManager.getInstance().getCurrentRokuDevice().getId());
        waitFor(() -> screen(activity) instanceof RemoteControllerFragment);
        // The first box gets no launch.
        assertTrue(boxes.box().launches().isEmpty());
    }

    @Test
    public void playingARentedMovieOnTheBoxSendsItsDeepLink() throws Exception {
        // The details pages are opened signed in as the demo account.
        signIn();
        SpringboardActivity details = openDetails(boxes.startPaired(), "MV000103");
        // The play strip is tapped only once the play description is shown.
        waitFor(() -> details.findViewById(R.id.playDesp) != null && details.findViewById(R.id.playDesp).isShown());
        details.findViewById(R.id.loginOrPlayStrip).performClick();
        waitFor(() -> find(details.getSupportFragmentManager(), PlayOnRemoteDialogFragment.class) != null);
        // The dialog names the current box by the name it was given.
        assertEquals("Lounge", ((TextView) find(details.getSupportFragmentManager(), PlayOnRemoteDialogFragment.class).getView().findViewById(R.id.boxName)).getText().toString());
        find(details.getSupportFragmentManager(), PlayOnRemoteDialogFragment.class).getView().findViewById(R.id.playOnRemote).performClick();
        waitFor(() -> boxes.box().launches().size() >= 1);
        // The deep link carries the content id, the play action, the uuid and the embed code,
        // exactly as the box receives it.
        assertEquals(Collections.singletonList("62034?contentId=BO-MOV-3&action=play&uuid=u-1001&embedCode=EMB-BO-MOV-3-HD"), boxes.box().launches());
        // After sending the link, the app moves on to the remote.
        waitFor(() -> screen(details) instanceof RemoteControllerFragment);
    }

    @Test
    public void buyingAMovieOnTheBoxSendsItsDeepLink() throws Exception {
        signIn();
        SpringboardActivity details = openDetails(boxes.startPaired(), "MV000102");
        // The purchase options appear after the page loads; exactly one is expected.
        waitFor(() -> details.findViewById(R.id.purchaseOptionContainer) != null
                && ((ViewGroup) details.findViewById(R.id.purchaseOptionContainer)).getChildCount() == 1);
        ((ViewGroup) details.findViewById(R.id.purchaseOptionContainer)).getChildAt(0).performClick();
        waitFor(() -> find(details.getSupportFragmentManager(), PurchaseOnDialogFragment.class) != null);
        find(details.getSupportFragmentManager(), PurchaseOnDialogFragment.class).getView().findViewById(R.id.playOnRemote).performClick();
        waitFor(() -> boxes.box().launches().size() >= 1);
        // Unlike the rented movie's link, this one carries no embedCode, and app 62034 is left
        // active on the box.
        assertEquals(Collections.singletonList("62034?contentId=BO-MOV-2&action=play&uuid=u-1001"), boxes.box().launches());
        assertEquals("62034", boxes.box().activeAppId());
    }

    /** The device's audio output runs at 48 kHz; Robolectric reports no native output rate. */
    @Implements(AudioTrack.class)
    public static class ShadowOutputAudioTrack extends ShadowAudioTrack {
        @Implementation
        protected static int native_get_output_sample_rate(int streamType) {
            return 48000;
        }
    }

    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField searches only the runtime class itself, not its superclasses, and
            // setAccessible opens private fields to get().
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure fails the test as an AssertionError.
            throw new AssertionError(e);
        }
    }

    /** The demo account, set up, signed in through the app's sign-in chain. */
    private static void signIn() throws Exception {
        // Resets the app singletons so that sign-in runs without state left by earlier tests.
        AppSingletons.reset();
        SignIn.throughTheApp("demo@example.com", "demo1234", 10);
    }

    /** The details page of an asset, as the home screen opens it. */
    private static SpringboardActivity openDetails(MainActivity activity, String tmsId) {
        // switchSpringboard only starts an Intent, which Robolectric records; the details activity
        // is then built from that recorded Intent.
        activity.switchSpringboard(tmsId, "home");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(SpringboardActivity.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private List<RokuDevice> stored() {
        Object list = ObjectToFile.read(app, "paired_device_list");
        // A missing file reads as an empty list; otherwise the stored object is cast without a
        // check.
        return list == null ? Collections.<RokuDevice>emptyList() : (List<RokuDevice>) list;
    }

    private static EpgDataSource.ProgramItemViewHolder onNow(EpgView guide) {
        // Only the child views laid out at the moment are checked, so this returns null until the
        // programme on now is on screen, and waitFor retries.
        for (int i = 0; i < guide.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = guide.getChildViewHolder(guide.getChildAt(i));
            if (holder instanceof EpgDataSource.ProgramItemViewHolder
                    && EpgUtil.isCurrentProgram(((EpgDataSource.ProgramItemViewHolder) holder).mProgram)) {
                return (EpgDataSource.ProgramItemViewHolder) holder;
            }
        }
        return null;
    }

    /** A finger put down at (x1, y1) and lifted at (x2, y2) 40 ms later. */
    private static void touch(View view, float x1, float y1, float x2, float y2) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // The move lies at the midpoint, 20 ms after the down, so the gesture has one step between
        // its two points.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, x2, y2, 0));
    }
}
