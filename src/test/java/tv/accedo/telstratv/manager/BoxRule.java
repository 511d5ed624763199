package tv.accedo.telstratv.manager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.accedo.telstratv.testing.Screens.screen;
import static tv.accedo.telstratv.testing.Screens.tapMenu;
import static tv.accedo.telstratv.testing.Waits.waitFor;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.box.BoxStandIn;
import tv.accedo.telstratv.model.RokuDevice;
import tv.accedo.telstratv.service.ServiceManager;
import tv.accedo.telstratv.ui.activity.MainActivity;
import tv.accedo.telstratv.ui.fragment.RemoteControllerFragment;
import tv.accedo.telstratv.util.NetworkUtil;
import tv.accedo.telstratv.util.ObjectToFile;

/**
 * Starts the box stand-in on free ports of this machine for one test and points the app's
 * discovery and private listening at it. The device is put on a Wi-Fi network whose address is
 * 127.0.0.1, as discovery needs, and the box manager's state from earlier tests is cleared.
 */
public class BoxRule extends ExternalResource {
    private final List<BoxStandIn> boxes = new ArrayList<>();

    @Override
    protected void before() throws Throwable {
        pointAt(startBox("YL00A0000001", BoxStandIn.DEFAULT_SECRET));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName(BoxStandIn.HOST));
        shadowOf(wifi).setSSID("\"Home\"");
        shadowOf(wifi).setBSSID("02:00:00:00:00:01");
        WifiManager wifiManager = app.getSystemService(WifiManager.class);
        wifiManager.setWifiEnabled(true);
        shadowOf(wifiManager).setConnectionInfo(wifi);
        RokuManager.getInstance().reset();
    }

    @Override
    protected void after() {
        // No box stays connected for the tests that follow.
        RokuManager.getInstance().reset();
        for (BoxStandIn box : boxes) {
            box.stop();
        }
        System.clearProperty("telstratv.ssdp.address");
        System.clearProperty("telstratv.ecp2.port");
    }

    /** The box discovery finds. */
    public BoxStandIn box() {
        return boxes.get(0);
    }

    /**
     * The box discovery finds is replaced by one whose ECP-2 session expects a secret of its own,
     * so it refuses the app's answer. Called before any other box is added.
     */
    public void refuseSessions() throws Exception {
        boxes.remove(0).stop();
        pointAt(startBox("YL00A0000001", "11111111-1111-1111-1111-111111111111"));
    }

    /** Another box on the same network, found by the same search. */
    public BoxStandIn addBox(String serial) throws Exception {
        BoxStandIn other = startBox(serial, BoxStandIn.DEFAULT_SECRET);
        box().addNeighbour(other);
        return other;
    }

    /**
     * A box paired on this Wi-Fi in an earlier run: the paired list the app keeps holds it, and
     * the box manager reads that list again, as it does when the app starts.
     */
    public static void pairedEarlier(RokuDevice device, boolean asDefault) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        device.setSetAsDefault(asDefault);
        device.setWifiIdentifier(NetworkUtil.getWifiIdentifier(app));
        device.setLastConnected(System.currentTimeMillis());
        savesDone();
        ObjectToFile.write(app, new ArrayList<>(Collections.singletonList(device)), "paired_device_list");
        RokuManager.getInstance().init(app);
    }

    /**
     * The app starts again: the box manager forgets what it found and what it was connected to,
     * and reads its kept list, as a new process does.
     */
    public static void restart() throws InterruptedException {
        RokuManager.getInstance().reset();
        savesDone();
        RokuManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /** Waits for the paired list's saves queued so far; they run one after another. */
    private static void savesDone() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /**
     * The launcher activity started with the box paired earlier as the default of this Wi-Fi; it
     * is connected once the start's discovery finds it.
     */
    public MainActivity startPaired() throws Exception {
        RokuDevice device = new RokuDevice(box().location(), box().serialNumber());
        device.setDeviceInfo(ServiceManager.getRokuService().queryDeviceInfo(RuntimeEnvironment.getApplication(), device.getLocation()));
        device.setNewName("Lounge");
        pairedEarlier(device, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> RokuManager.getInstance().hasActiveConnection());
        return activity;
    }

    /** Opens the remote from the drawer and returns it once shown. */
    public static RemoteControllerFragment openRemote(MainActivity activity) {
        tapMenu(activity, "Remote");
        waitFor(() -> screen(activity) instanceof RemoteControllerFragment);
        return (RemoteControllerFragment) screen(activity);
    }

    private static void pointAt(BoxStandIn box) {
        System.setProperty("telstratv.ssdp.address", box.ssdpAddress());
        System.setProperty("telstratv.ecp2.port", String.valueOf(box.ecp2Port()));
    }

    private BoxStandIn startBox(String serial, String secret) throws Exception {
        Properties p = new Properties();
        p.setProperty("box.secret", secret);
        p.setProperty("box.ssdp.port", "0");
        p.setProperty("box.http.port", "0");
        p.setProperty("box.ecp2.port", "0");
        p.setProperty("box.serial", serial);
        BoxStandIn box = BoxStandIn.start(p);
        boxes.add(box);
        return box;
    }
}
