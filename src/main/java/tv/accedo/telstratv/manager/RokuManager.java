/*
 * Keeps one process-wide manager that finds devices on the Wi-Fi LAN with an SSDP search, caches
 * the results, keeps the paired set in RokuPairedDevices and pings paired devices every five
 * minutes. getInstance must be followed by init before other calls, since init sets the context,
 * main-thread handler, paired store and listener list. start either validates paired devices
 * first, which then launches discovery, or discovers at once; each five-second discovery run ends
 * by rescheduling validation. Key presses and live-play requests run one at a time on a dedicated
 * looper thread, GraphController status callbacks drive the PL session, and listener callbacks are
 * always posted to the main thread.
 */
package tv.accedo.telstratv.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.accedo.module.analytics.GoogleAnalyticsModule;
import tv.accedo.telstratv.R;
import tv.accedo.telstratv.analytics.GoogleAnalyticsManager;
import tv.accedo.telstratv.analytics.OmnitureManager;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.model.DeviceInfo;
import tv.accedo.telstratv.model.RokuDevice;
import tv.accedo.telstratv.model.RokuPairedDevices;
import tv.accedo.telstratv.service.ServiceManager;
import tv.accedo.telstratv.util.L;
import tv.accedo.telstratv.util.NetworkUtil;
import tv.accedo.telstratvlib.pl.common.PLstatusCallback;
import tv.accedo.telstratvlib.pl.common.state.PLresult;
import tv.accedo.telstratvlib.pl.common.state.PLstate;
import tv.accedo.telstratvlib.pl.constants.Constants;
import tv.accedo.telstratvlib.pl.controller.GraphController;

/**
 * State is shared by the discovery thread, the validation executor, the message looper and the
 * main thread, so the detected-device cache is read in methods synchronized on this instance and
 * replaced under the same monitor in notifyDiscoverFinished.
 */
public class RokuManager {
    private static final String TAG = "RokuManager";


    private Context appContext;
    private static RokuManager sInstance;

    /**
     * Time of the last PL tune-in or keep-alive event; the STOPPED case reports the seconds
     * elapsed since it.
     */
    private long lastTimeWhenBeaconSent;

    /**
     * The flags are added, which equals OR-ing them because their bits differ; MULTILINE lets ^
     * and $ match each header line of a reply, and since . stops at the carriage return, captured
     * values exclude the CRLF.
     */
    private static final Pattern PATTERN_LOCATION = Pattern.compile("^Location: *(.+)$", Pattern.CASE_INSENSITIVE + Pattern.MULTILINE);
    /**
     * Captures the text after ecp: in the USN header; parseDevice passes it as the second
     * RokuDevice constructor argument.
     */
    private static final Pattern PATTERN_NAME = Pattern.compile("^USN: *uuid:roku:(?:rsp:)?ecp:(.+)$", Pattern.CASE_INSENSITIVE + Pattern.MULTILINE);
    /**
     * parseDevice ignores any reply whose ST header is not exactly roku:ecp or roku:rsp:ecp.
     */
    private static final Pattern PATTERN_ROKU_SCHEME = Pattern.compile("^ST: *roku:(?:rsp:)?ecp$", Pattern.CASE_INSENSITIVE + Pattern.MULTILINE);
    private static final Pattern PATTERN_CACHE_CONTROL_MAXAGE = Pattern.compile("^Cache-Control:.*max-age *= *(\\d+).*$", Pattern.CASE_INSENSITIVE + Pattern.MULTILINE);
    private static final Pattern PATTERN_IP_ADDRESS = Pattern.compile("^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}$");


    /**
     * Persistent paired-device store, created in init and null until then.
     */
    private RokuPairedDevices rokuPairedDevices;

    private Handler uiHandler;

    /**
     * When false, a finishing discovery run neither replaces the cache nor informs listeners;
     * blockDiscoverFinishCallback sets it false and every new discovery start sets it back to
     * true.
     */
    private boolean enableDiscoverFinishCallback = true;
    /**
     * Results of the latest delivered discovery run; iterating methods are synchronized on this
     * instance and notifyDiscoverFinished swaps the contents under that same monitor.
     */
    private List<RokuDevice> lastCachedRokuDevices = Collections.synchronizedList(new ArrayList<RokuDevice>());

    /**
     * Created empty by init; notifiers copy it before iterating so a listener can add or remove
     * listeners during its own callback without disturbing the loop.
     */
    private List<RokuManagerListener> rokuManagerListenerList;

    /**
     * Current or most recent discovery thread; stopDiscoverThread nulls it, while reset only stops
     * it.
     */
    private RokuDiscoverTask rokuDiscoverTask;

    /**
     * A single thread means validation passes never overlap one another.
     */
    private ScheduledExecutorService rokuValidateExecutor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Handle of the one active validation schedule; startValidateDevicesInternal cancels and
     * replaces it, and stop cancels it.
     */
    private ScheduledFuture rokuValidateFuture;

    private long lastValidationTimeStamp = -1;
    /**
     * -1 makes the throttle in start pass, since the current time minus -1 is far above three
     * minutes.
     */
    private long lastRokuDiscoverTimeStamp = -1;

    private HandlerThread serviceThread;
    private volatile RokuKeyMessageHandler queueThreadHandler;
    private volatile Looper serviceLooper;

    /**
     * Addresses the current GraphController was initialised with; startPrivateListening compares
     * them with the present values to choose between reusing and rebuilding it.
     */
    private String curConnectedRokuIp;
    private String curConnectedDeviceWifiIp;
    /**
     * Local Wi-Fi address recorded by each discovery run's socket setup and later handed to
     * GraphController.init.
     */
    private String mobileDeviceWifiIp;
    /**
     * Set when a controller must be rebuilt for new addresses; the DESTROYED status consumes it
     * and starts a fresh session.
     */
    private boolean plRecreateLibraryNeeded;

    private GraphController graphController;

    private static final int validationTimePeriod = 5 * 60 * 1000; //5 minutes
    private static final int blockingDiscoverTimePeriod = 3 * 60 * 1000; //3 minutes

    /**
     * Written by start on the caller thread and by validatePairedDevices on the executor thread,
     * hence volatile; when true at the end of a validation pass, discovery follows.
     */
    private volatile boolean startDiscoverAfterUnsucessfulValidate = false;

    /**
     * True between the RUNNING status and a later STOPPED or DESTROYED; gates the keep-alive
     * beacon and the PL teardown on device removal.
     */
    private boolean isPLRunning = false;


    private RokuManager() {
        //HandlerThread to port all TCP communication to single thread
        serviceThread = new HandlerThread("Roku-Messages");
        serviceThread.start();
        serviceLooper = serviceThread.getLooper();
        queueThreadHandler = new RokuKeyMessageHandler(serviceLooper);
    }

    /**
     * Lazily creates the shared instance; init is still needed before it is usable.
     */
    public static RokuManager getInstance() {
        if (sInstance == null) sInstance = new RokuManager();
        return sInstance;
    }

    /**
     * Must run before start, pairing or notification methods, which dereference the fields it
     * sets; calling it again replaces the paired store and drops every registered listener.
     */
    public void init(Context context) {
        appContext = context;
        uiHandler = new Handler(Looper.getMainLooper());

        rokuPairedDevices = new RokuPairedDevices();
        rokuPairedDevices.init(appContext);

        rokuManagerListenerList = new ArrayList<>();
    }

    /**
     * Does nothing off Wi-Fi. Unless force is set, a request within three minutes of the last
     * discovery start is dropped: a run at time T blocks start(false) at T+120000 ms because
     * 120000 < 180000, but allows it at T+200000.
     */
    public void start(boolean force) {
        L.d(TAG, "start");

        if (!NetworkUtil.isWifiNetwork(appContext)) {
            L.d(TAG, "Not connecting wifi, won't start discovery");

            return;
        }

        long timeDiffFromLastDiscover = System.currentTimeMillis() - lastRokuDiscoverTimeStamp;

        if (!force && timeDiffFromLastDiscover < blockingDiscoverTimePeriod) {
            L.d(TAG, "start DISCARD less than %d since last Roku discover", blockingDiscoverTimePeriod);

            return;
        }

        if(getCurrentRokuDevice() == null)
            toast(appContext.getResources().getString(R.string.pairing_flow_toast_network_check), Toast.LENGTH_SHORT);

        // With paired devices, validation runs immediately and the preset flag makes that pass
        // start discovery after pinging, whatever the ping results; with none, discovery starts
        // directly.
        if (rokuPairedDevices.size() > 0) {
            startDiscoverAfterUnsucessfulValidate = true;
            startValidateDevicesInternal(0);
        } else {
            startDiscoverThread();
        }

    }

    /**
     * Cancels the validation schedule, interrupting a pass in progress, and ends discovery; cached
     * and paired devices are kept.
     */
    public void stop() {
        L.d(TAG, "stop");

        if (rokuValidateFuture != null) {
            rokuValidateFuture.cancel(true);
        }

        stopDiscoverThread();
    }

    /**
     * Unlike start, this skips the Wi-Fi and three-minute checks; it re-enables the finish
     * callback even when a run is already active, so a run muted by blockDiscoverFinishCallback
     * delivers its results after all.
     */
    public void startDiscover() {
        L.d(TAG, "startDiscover");

        enableDiscoverFinishCallback = true;

        if (isDiscovering()) {
            L.d(TAG, "startDiscover discard, already running");
            return;
        }

        startDiscoverThread();
    }

    /**
     * running starts true when the task is built and turns false only when run returns, so this
     * covers the whole life of the latest task.
     */
    public boolean isDiscovering() {
        return rokuDiscoverTask != null && rokuDiscoverTask.isRunning();
    }

    public void startValidateDevices() {
        L.d(TAG, "startValidateDevices");

        startValidateDevicesInternal(0);
    }

    /**
     * Replaces any existing schedule so only one is active. The first pass runs after startTime ms
     * and then every five minutes on the executor thread; the discovery timer passes 300000, so
     * the first ping comes five minutes after discovery ends.
     */
    private void startValidateDevicesInternal(long startTime) {
        L.d(TAG, "startValidateDevicesInternal startTime: " + startTime);

        if (rokuValidateFuture != null) {
            rokuValidateFuture.cancel(true);
        }
        rokuValidateFuture = rokuValidateExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                validatePairedDevices();
            }
        }, startTime, validationTimePeriod, TimeUnit.MILLISECONDS);
    }

    /**
     * Stopping the task leaves the reference set, unlike stop. Clearing the current device runs
     * the full disconnect path (toast, PL shutdown, listener notice), and resetting the timestamp
     * to -1 lets the next start run without throttling.
     */
    public synchronized void reset() {
        if (rokuDiscoverTask != null && rokuDiscoverTask.isRunning()) {
            rokuDiscoverTask.stopRunning();
        }
        if (lastCachedRokuDevices != null) {
            lastCachedRokuDevices.clear();
        }

        setCurrentRokuDeviceId(null);
        lastRokuDiscoverTimeStamp = -1;

    }

    /**
     * Same as reset, then forgets every paired device too.
     */
    public void clear() {
        reset();
        rokuPairedDevices.clear();
    }

    public RokuPairedDevices getPairedDevices() {
        return rokuPairedDevices;
    }

    public RokuDevice getCurrentRokuDevice() {
        return rokuPairedDevices.getCurrentRokuDevice();
    }

    public RokuDevice getRokuDevice(String deviceId) {
        return rokuPairedDevices.getRokuDevice(deviceId);
    }

    public synchronized int getLastRokuDiscoveryCount() {
        return lastCachedRokuDevices.size();
    }

    /**
     * Stores the device, reports an analytics event and notifies listeners on the main thread.
     */
    public void addPairedRokuDevice(RokuDevice device) {
        rokuPairedDevices.addPairedRokuDevice(device);
        GoogleAnalyticsModule.googleAnalyticsManager().sendEvent(GoogleAnalyticsManager.EventCategory.ADD_DEVICE, GoogleAnalyticsManager.EventName.DEVICE_ADDED, GoogleAnalyticsManager.getLabelNameFOrDeviceAdded(device));
        notifyPairedDevice();
    }

    /**
     * A running PL session is torn down before the device leaves the store.
     */
    public void removePairedRokuDevice(RokuDevice device) {

        if (isPLRunning) {
            destroyPLGraphController();
            PrivateListeningService.stopPLService(appContext);
        }

        rokuPairedDevices.removePairedRokuDevice(device);
        notifyPairedDevice();
    }

    /**
     * Passing null disconnects, toasting the name of the device that was current. Any PL session
     * is stopped on every call, even when the id is unchanged. The success toast and tracking fire
     * only if the store then reports a current device.
     */
    public void setCurrentRokuDeviceId(String rokuDeviceId) {

        RokuDevice device = getCurrentRokuDevice();
        if (rokuDeviceId == null && device != null)
            toast(appContext.getResources().getString(R.string.pairing_flow_toast_disconnected, device.getNewName()), Toast.LENGTH_LONG);


        rokuPairedDevices.setCurrentRokuDeviceId(rokuDeviceId);

        destroyPLGraphController();
        PrivateListeningService.stopPLService(appContext);

        notifyPairedDevice();

        device = getCurrentRokuDevice();
        if (device != null) {
            toast(appContext.getResources().getString(R.string.pairing_flow_toast_paired_successfully, device.getNewName()), Toast.LENGTH_LONG);
            OmnitureManager.trackSuccessfulPairing(device);
        }

    }

    /**
     * Posts to the main thread so it may be called from the discovery, executor or looper threads;
     * before init there is no handler and the message is dropped.
     */
    private void toast(final String msg, final int duration) {
        if (uiHandler != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, msg, duration).show();
                }
            });
        }
    }

    /**
     * Leaves the field set; only the DESTROYED branch of PLstatusCallback clears graphController.
     */
    void destroyPLGraphController() {
        if (graphController != null) {
            graphController.destroy();
        }
    }

    /**
     * Renames the device in the detected cache (first id match only) and in the paired store, then
     * notifies listeners.
     */
    public synchronized void updateRokuDeviceName(String rokuDeviceId, String newName) {
        for (RokuDevice rokuDevice : lastCachedRokuDevices) {
            if (rokuDevice.getId().equals(rokuDeviceId)) {
                rokuDevice.setNewName(newName);
                break;
            }
        }
        rokuPairedDevices.updateRokuDeviceName(rokuDeviceId, newName);
        notifyPairedDevice();
    }

    /**
     * Renames first so the cached entry already carries newName when it is paired. The device must
     * be in the last discovery results; otherwise only the rename takes effect. Pairing sends its
     * own listener notice, and another follows the toast.
     */
    public synchronized void connectRokuDevice(String rokuDeviceId, String newName, boolean isRokuSetAsDefault) {
        updateRokuDeviceName(rokuDeviceId, newName);
        RokuDevice correctDevice = null;
        for (RokuDevice rokuDevice : lastCachedRokuDevices) {
            if (rokuDeviceId.equals(rokuDevice.getId())) {
                correctDevice = rokuDevice;
                break;
            }
        }
        if (correctDevice != null) {
            correctDevice.setSetAsDefault(isRokuSetAsDefault);
            addPairedRokuDevice(correctDevice);
            toast(appContext.getResources().getString(R.string.pairing_flow_toast_paired_successfully, correctDevice.getNewName()), Toast.LENGTH_LONG);
            OmnitureManager.trackSuccessfulPairing(correctDevice);
            notifyPairedDevice();

        }
    }

    /**
     * Does nothing without a current device. The target location is copied into the message now,
     * so a key queued before the current device changes still goes to the earlier one; the looper
     * sends queued keys in order, one at a time.
     */
    public void sendKey(String keyName) {
        RokuDevice rokuDevice = getPairedDevices().getCurrentRokuDevice();

        if (rokuDevice != null) {

            Message msg = queueThreadHandler.obtainMessage();

            RokuMessage rokuMsg = new RokuMessage();
            rokuMsg.deviceId = rokuDevice.getId();
            rokuMsg.deviceLocation = rokuDevice.getLocation();
            rokuMsg.keyValue = keyName;

            msg.obj = rokuMsg;

            queueThreadHandler.sendMessage(msg);

        }

    }

    /**
     * Runs on the same looper as key presses, so it follows any keys already queued; failures are
     * only logged.
     */
    public void playProgramOnTTVSupportsLiveTV(final String programNumber) {
        final RokuDevice currentRokuDevice = getPairedDevices().getCurrentRokuDevice();

        if (currentRokuDevice != null) {


            queueThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ServiceManager.getRokuService().playProgramOnTTVSupportsLiveTV(appContext, currentRokuDevice.getLocation(), programNumber);
                    } catch (ServiceException e) {
                        L.e(TAG, "playProgramOnTTVSupportsLiveTV failed", e);
                    }
                }
            });

        }

    }

    public void addRokuManagerListener(RokuManagerListener rokuManagerListener) {
        rokuManagerListenerList.add(rokuManagerListener);
    }

    public void removeRokuManagerListener(RokuManagerListener rokuManagerListener) {
        rokuManagerListenerList.remove(rokuManagerListener);
    }

    /**
     * Uses supportsLiveTV, whereas numberOfDetectedRokuSupportingLiveTV counts 2nd and 3rd
     * generation devices instead.
     */
    public boolean isTTVSupportLiveTVDetected() {

        return getAllDetectedTTVSupportLiveTV().size() > 0;
    }

    /**
     * Counts cached devices that are 2nd or 3rd generation; gives 0 when nothing has been
     * discovered.
     */
    public synchronized int numberOfDetectedRokuSupportingLiveTV() {

        int size = 0;
        if (lastCachedRokuDevices != null && !lastCachedRokuDevices.isEmpty()) {

            for (RokuDevice device : lastCachedRokuDevices) {
                if (device.is2ndGen() || device.is3rdGen()) {
                    size++;
                }
            }
        }


        return size;
    }

    /**
     * Returns a new list, so callers may iterate or change it without holding the lock or touching
     * the cache.
     */
    public synchronized List<RokuDevice> getAllDetectedDevices() {
        List<RokuDevice> list = new ArrayList<>();

        if (lastCachedRokuDevices != null) {
            list.addAll(lastCachedRokuDevices);
        }

        return list;
    }

    public synchronized List<RokuDevice> getAllDetectedTTVSupportLiveTV() {
        List<RokuDevice> list = new ArrayList<>();

        if (lastCachedRokuDevices != null) {
            for (RokuDevice device : lastCachedRokuDevices) {
                if (device.supportsLiveTV()) {
                    list.add(device);
                }
            }
        }

        return list;
    }

    /**
     * Active reflects the last ping or discovery reply for the current device.
     */
    public boolean hasActiveConnection() {
        return getCurrentRokuDevice() != null && getCurrentRokuDevice().isActive();
    }

    /**
     * Mutes only the run in progress, because every new discovery start sets the flag back to
     * true.
     */
    public void blockDiscoverFinishCallback() {
        enableDiscoverFinishCallback = false;
    }

    /**
     * Returns the first paired device recorded on the present Wi-Fi and marked default, or null
     * when none matches.
     */
    public RokuDevice queryDefaultDeviceOfCurrentWifi() {
        RokuDevice result = null;
        String currentWifi = NetworkUtil.getWifiIdentifier(appContext);
        if (rokuPairedDevices != null && rokuPairedDevices.getRokuPairedDevices() != null) {
            for (RokuDevice rd : rokuPairedDevices.getRokuPairedDevices()) {
                if (rd.getWifiIdentifier().equals(currentWifi) && rd.isSetAsDefault()) {
                    result = rd;
                    break;
                }

            }
        }
        return result;
    }

    /**
     * Clears the default flag on every cached entry with this id and in the paired store.
     */
    public synchronized void removeDefaultDevice(String deviceId) {
        for (RokuDevice rokuDevice : lastCachedRokuDevices) {
            if (rokuDevice.getId().equals(deviceId))
                rokuDevice.setSetAsDefault(false);
        }
        rokuPairedDevices.updateSetAsDefault(deviceId, false);
    }

    /**
     * Stamping the time here makes the three-minute throttle in start measure from the last
     * discovery start. Each call creates a new thread and replaces the old task reference.
     */
    private void startDiscoverThread() {
        lastRokuDiscoverTimeStamp = System.currentTimeMillis();
        enableDiscoverFinishCallback = true;
        rokuDiscoverTask = new RokuDiscoverTask(uiHandler);
        rokuDiscoverTask.start();
    }

    private void stopDiscoverThread() {
        if (rokuDiscoverTask != null) {
            rokuDiscoverTask.stopRunning();
            rokuDiscoverTask = null;
        }
    }

    /**
     * Runs on the executor thread. Each paired device is pinged in turn and marked active or
     * inactive. An unreachable current device is cleared directly in the store, without the toast,
     * PL shutdown or listener notice of setCurrentRokuDeviceId. Any failed ping, or a flag left
     * set by start, launches discovery at the end and clears the flag.
     */
    private void validatePairedDevices() {
        String validationString;
        if (lastValidationTimeStamp > 0) {
            long diff = System.currentTimeMillis() - lastValidationTimeStamp;
            // Example: a pass 300000 ms after the previous one logs "since 300 seconds ago".
            validationString = String.format("since %d seconds ago", TimeUnit.MILLISECONDS.toSeconds(diff));
        } else {
            validationString = "first validation";
        }
        L.d(TAG, "validatePairedDevices " + validationString);
        lastValidationTimeStamp = System.currentTimeMillis();

        String currentWifiId = NetworkUtil.getWifiIdentifier(appContext);

        for (int i = 0; i < rokuPairedDevices.size(); i++) {
            RokuDevice rokuDevice = rokuPairedDevices.get(i);

            boolean connected = false;

            try {
                ServiceManager.getRokuService().ping(appContext, rokuDevice.getLocation());
                connected = true;
                L.d(TAG, "Ping device - " + String.format("[Status=%s, Name=%s, IsDefault=%s, lastConnectedWifi=%s, currentWifi=%s]", connected ? "Active" : "NOT Active", rokuDevice.getNewName(), rokuDevice.isSetAsDefault(), rokuDevice.getWifiIdentifier(), currentWifiId));
                rokuDevice.setActive(true);
            } catch (ServiceException e) {

                L.d(TAG, "validatePairedDevices rokuDevice " + rokuDevice.getNewName() + " is NOT ACTIVE");
                rokuDevice.setActive(false);
                RokuDevice connectingDevice = getCurrentRokuDevice();

                if (connectingDevice != null && connectingDevice.equals(rokuDevice)) {
                    L.d(TAG, "This connecting device become inactive, then disconnect it");
                    rokuPairedDevices.setCurrentRokuDeviceId(null);
                }

                startDiscoverAfterUnsucessfulValidate = true;

            }
        }
        if (startDiscoverAfterUnsucessfulValidate) {
            startDiscoverAfterUnsucessfulValidate = false;
            startDiscover();
        }

    }

    /**
     * The listener list is copied on the main thread right before iterating, and each listener
     * receives the store's current paired list.
     */
    private void notifyPairedDevice() {

        uiHandler.post(new Runnable() {
            @Override
            public void run() {

                final List<RokuManagerListener> listeners = new ArrayList<>(rokuManagerListenerList);
                for (RokuManagerListener listener : listeners) {
                    listener.onPairedDevicesChanged(rokuPairedDevices.getRokuPairedDevices());
                }

            }
        });
    }

    private void notifyDiscoverStarted() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {

                final List<RokuManagerListener> listeners = new ArrayList<>(rokuManagerListenerList);
                for (RokuManagerListener listener : listeners) {
                    listener.onDiscoverStarted();
                }

            }
        });
    }

    /**
     * The network type is checked when the post runs, so leaving Wi-Fi during discovery delivers
     * and caches an empty list. The cache swap holds the singleton's monitor, the same one the
     * synchronized readers use, so they never see it half-filled.
     */
    private void notifyDiscoverFinished(final List<RokuDevice> foundRokuDevices) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {

                if (NetworkUtil.getNetworkType(appContext) != ConnectivityManager.TYPE_WIFI) {
                    foundRokuDevices.clear();
                }

                synchronized (RokuManager.getInstance()) {
                    lastCachedRokuDevices.clear();
                    lastCachedRokuDevices.addAll(foundRokuDevices);
                }

                final List<RokuManagerListener> listeners = new ArrayList<>(rokuManagerListenerList);
                for (RokuManagerListener listener : listeners) {
                    listener.onDiscoverFinished(foundRokuDevices);
                }

            }
        });
    }

    /**
     * One discovery run: a five-second timer bounds it, a multicast socket sends the search and
     * collects replies, and stopRunning ends it from any thread by closing the socket, which makes
     * the blocked receive throw. stop asks the run to end; running tells whether run has returned.
     */
    private class RokuDiscoverTask extends Thread {

        private volatile boolean running = true;
        private volatile boolean stop = false;

        /**
         * timerLock guards the timer's scheduling and cancellation; lockSocket keeps socket
         * creation and closing from interleaving.
         */
        private final Object timerLock = new Object();
        private final Object lockSocket = new Object();
        private Timer timer = new Timer();

        public RokuDiscoverTask(Handler uiHandler) {
            super();
        }

        @Override
        public void run() {

            // A task stopped before its thread began exits without notifying anyone.
            if (stop) {
                running = false;
                return;
            }

            // A null timer means stopRunning already ran. When five seconds pass, the task stops
            // itself and reschedules validation to begin five minutes later.
            synchronized (timerLock) {
                if (timer == null) {
                    running = false;
                    return;
                }
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        stopRunning();
                        startValidateDevicesInternal(validationTimePeriod);
                    }
                }, 5000);
            }

            onDiscoverStarted();
            List<RokuDevice> foundRokuDevices = new ArrayList<>();
            // If no Wi-Fi address or socket is available, discovery is skipped and listeners still
            // receive an empty result.
            if (!init()) {
                stop = true;
            }
            if (!stop) {
                foundRokuDevices.addAll(discover());
            }
            // After a timer stop the socket is already closed and stop is true, so this branch
            // runs only when discover returned while stop was still false, such as after a failed
            // send.
            if (!stop) {
                L.d(TAG, "Discovery Over, closing socket.");
                closeSocket();
                stop = true;
            }
            L.d(TAG, "Discovery Over, notifying all observers.");
            onDiscoverFinished(foundRokuDevices);

            running = false;
        }

        private void onDiscoverStarted() {
            notifyDiscoverStarted();
        }

        private void onDiscoverFinished(final List<RokuDevice> rokuDevices) {
            if (enableDiscoverFinishCallback) {
                notifyDiscoverFinished(rokuDevices);
            }
        }

        /**
         * Finds the Wi-Fi address, records it for PL and opens the socket. The SSDP target
         * defaults to the standard group and port but a system property in host:port form can
         * override it. Socket creation rechecks stop under lockSocket, so a stopRunning that
         * already ran cannot leave a fresh socket open. Any IO failure returns false.
         */
        private boolean init() {
            try {
                InetAddress localAddress = getDeviceLocalIP();
                if (localAddress == null) {
                    return false;
                }
                mobileDeviceWifiIp = localAddress.getHostAddress();

                networkInterface = NetworkInterface.getByInetAddress(localAddress);
                String[] ssdpTarget = System.getProperty("telstratv.ssdp.address", "239.255.255.250:1900").split(":");
                group = new InetSocketAddress(ssdpTarget[0], Integer.parseInt(ssdpTarget[1]));
                synchronized (lockSocket) {
                    if (stop) {
                        return false;
                    }
                    // The socket is bound to the Wi-Fi address on the SSDP port and joins the
                    // group (when the target is one) on that interface, so the search and its
                    // replies use Wi-Fi.
                    socket = new MulticastSocket(new InetSocketAddress(localAddress, 1900));
                    // closeSocket repeats this check, so it only leaves a group it joined.
                    if (group.getAddress().isMulticastAddress())
                        socket.joinGroup(group, networkInterface);
                    return true;
                }
            } catch (IOException e) {
                // could not join the multicast group on the local address
            }

            return false;
        }

        public boolean isRunning() {
            return running;
        }

        /**
         * Callable from any thread, including the timer's own task; cancelling keeps a pending
         * timer from rescheduling validation, and closing the socket unblocks receive.
         */
        public void stopRunning() {
            stop = true;

            synchronized (timerLock) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }

            closeSocket();
        }

        /**
         * Sends one search, then collects replies until stop, ending when closeSocket makes
         * receive throw; that exception is logged and the devices gathered so far are kept. A
         * device already paired on this Wi-Fi gets its stored location refreshed and lends its
         * name and info to the found entry; any other device is queried for info and named from
         * its model, and a failed query drops it.
         */
        private List<RokuDevice> discover() {
            List<RokuDevice> activeRokuDevices = new ArrayList<>();
            List<RokuDevice> result = new ArrayList<>();

            String currentWifiId = NetworkUtil.getWifiIdentifier(appContext);

            try {
                String request = "M-SEARCH * HTTP/1.1\r\n" +
                        "HOST: 239.255.255.250:1900\r\n" +
                        "MAN: \"ssdp:discover\"\r\n" +
                        "ST: roku:ecp\r\n" +
                        "MX: 3\r\n" +
                        "\r\n";
                L.d(TAG, "discover search request: " + removeNewLineAndCarriageForLog(request));
                // request.length() serves as the byte count because the request is ASCII, where
                // characters and bytes match one to one.
                DatagramPacket sendPacket = new DatagramPacket(request.getBytes(), request.length(), group);
                socket.send(sendPacket);
                L.d(TAG, "discover start listening");

                while (!stop) {
                    // A fresh 1024-byte buffer per reply; a longer datagram is cut to that size.
                    byte[] recvBuffer = new byte[1024];
                    DatagramPacket receivePacket = new DatagramPacket(recvBuffer, recvBuffer.length);
                    socket.receive(receivePacket);
                    String response = new String(receivePacket.getData(), 0, receivePacket.getLength());
                    L.d(TAG, "discover received packet: " + removeNewLineAndCarriageForLog(response));
                    RokuDevice rokuDevice = parseDevice(response);
                    if (rokuDevice != null) {
                        rokuDevice.setActive(true);
                        rokuDevice.setWifiIdentifier(currentWifiId);
                        activeRokuDevices.add(rokuDevice);
                    }
                }
                L.d(TAG, "discover finished");
            } catch (Exception e) {
                L.e(TAG, "discover exception", e);
            }
            L.d(TAG, "Found active device " + activeRokuDevices.size());

            for (RokuDevice discoveredDevice : activeRokuDevices) {
                RokuDevice rokuDevice = rokuPairedDevices.getRokuDevice(discoveredDevice.getId());
                if (rokuDevice != null && rokuDevice.getWifiIdentifier().equals(currentWifiId)) {
                    rokuDevice.setActive(true);
                    rokuDevice.setLocation(discoveredDevice.getLocation());

                    discoveredDevice.setNewName(rokuDevice.getNewName());
                    discoveredDevice.setDeviceInfo(rokuDevice.getDeviceInfo());
                    result.add(discoveredDevice);

                } else {
                    DeviceInfo deviceInfo = null;
                    try {
                        deviceInfo = ServiceManager.getRokuService().queryDeviceInfo(appContext, discoveredDevice.getLocation());

                        discoveredDevice.setDeviceInfo(deviceInfo);

                        // Appends a superscript generation marker once; the contains check stops
                        // it from being added again if the info object already carries it.
                        if (discoveredDevice.is2ndGen() && !deviceInfo.getModelName().contains("²")) {
                            deviceInfo.setModelName(deviceInfo.getModelName() + "²");
                        } else if (discoveredDevice.is3rdGen() && !deviceInfo.getModelName().contains("³")) {
                            deviceInfo.setModelName(deviceInfo.getModelName() + "³");
                        }

                        discoveredDevice.setNewName(appContext.getString(R.string.device_default_name, deviceInfo.getModelName(), discoveredDevice.getId()));

                        result.add(discoveredDevice);
                    } catch (ServiceException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Orders 3rd generation first, then 2nd, then the rest; Collections.sort is stable, so
            // equal ranks keep reply order. Example: replies from a 1st, a 3rd and a 2nd
            // generation device come out as 3rd, 2nd, 1st.
            Collections.sort(result, new Comparator<RokuDevice>() {
                @Override
                public int compare(RokuDevice o1, RokuDevice o2) {

                    int nOne = 0;
                    if (o1.is3rdGen()) {
                        nOne = 2;
                    } else if (o1.is2ndGen()) {
                        nOne = 1;
                    }

                    int nTwo = 0;
                    if (o2.is3rdGen()) {
                        nTwo = 2;
                    } else if (o2.is2ndGen()) {
                        nTwo = 1;
                    }

                    return nTwo - nOne;
                }
            });
            return result;
        }

        /**
         * Returns null unless the reply has the expected ST header plus both Location and USN
         * headers. Example: a reply with "ST: roku:ecp", a Location header and "USN:
         * uuid:roku:ecp:ABC" yields a device built from the Location value and "ABC".
         */
        protected RokuDevice parseDevice(String response) {
            Matcher ecpMatcher = PATTERN_ROKU_SCHEME.matcher(response);
            if (!ecpMatcher.find()) {
                return null;
            }
            RokuDevice rokuDevice = null;

            Matcher m = PATTERN_LOCATION.matcher(response);
            if (m.find()) {
                String location = m.group(1);
                m = PATTERN_NAME.matcher(response);

                if (m.find()) {
                    String name = m.group(1);
                    rokuDevice = new RokuDevice(location, name);
                }
            }

            return rokuDevice;
        }

        private String removeNewLineAndCarriageForLog(String str) {
            return str.replace("\n", "").replace("\r", "");
        }

        private MulticastSocket socket;
        private InetSocketAddress group;
        private NetworkInterface networkInterface;

        /**
         * Repeated calls are harmless: the null check under lockSocket lets stopRunning and run
         * both call it.
         */
        private void closeSocket() {
            synchronized (lockSocket) {
                if (socket != null) {
                    try {
                        if (group.getAddress().isMulticastAddress())
                            socket.leaveGroup(group, networkInterface);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    socket.close();
                    socket = null;
                }
            }

        }

    }


    /**
     * Returns null when Wi-Fi is off, when no interface holds the Wi-Fi address, or on a
     * SocketException. Each interface address is turned into an int and compared with the Wi-Fi
     * address in both byte orders.
     */
    private InetAddress getDeviceLocalIP() {
        WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);

        if (wifiManager.isWifiEnabled()) {
            try {

                int address = wifiManager.getConnectionInfo().getIpAddress();
                // the byte order may be reversed, so compare both forms
                int reverse = Integer.reverseBytes(address);

                Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();

                while (networkInterfaces.hasMoreElements()) {
                    Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();

                    while (inetAddresses.hasMoreElements()) {
                        InetAddress addr = inetAddresses.nextElement();
                        // Example: bytes 1,2,3,4 give 0x01020304 here; if the Wi-Fi value arrives
                        // as 0x04030201, its reversed form matches.
                        int addressInt = byteArrayToInt(addr.getAddress(), 0);
                        // if the address is the same as the wifi connection's, this is it
                        if (addressInt == address || addressInt == reverse) {
                            return addr;
                        }

                    }
                }

            } catch (SocketException e) {
                e.getMessage();
            }

        }

        return null;
    }

    /**
     * Reads four bytes big-endian from offset, the first byte highest; null or fewer than four
     * bytes give -1, and a 16-byte IPv6 address yields its first four bytes.
     */
    private int byteArrayToInt(byte[] b, int offset) {
        int value = -1;
        if (b != null && b.length - offset >= 4) {
            value = (b[offset] & 0xFF) << 24;
            value += (b[offset + 1] & 0xFF) << 16;
            value += (b[offset + 2] & 0xFF) << 8;
            value += b[offset + 3] & 0xFF;
        }

        return value;
    }

    /**
     * Runs on the Roku-Messages looper. Posted Runnables bypass handleMessage, since Handler runs
     * a message's callback instead, so only sendKey messages arrive here. A failed key press is
     * printed and dropped with no retry.
     */
    private final class RokuKeyMessageHandler extends Handler {

        public RokuKeyMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            try {
                RokuMessage message = (RokuMessage) msg.obj;
                ServiceManager.getRokuService().keyPress(appContext, message.deviceLocation, message.keyValue);
            } catch (ServiceException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Clears the current device first, which stops any PL session, then pairs the first detected
     * device that supports live TV and makes it current before queuing playback, because
     * playProgramOnTTVSupportsLiveTV reads the current device. With none detected, it stays
     * disconnected.
     */
    public void launchLiveTV(String mCrid) {

        setCurrentRokuDeviceId(null);
        RokuDevice liveDevice = null;

        for (RokuDevice device : getAllDetectedDevices()) {
            if (device.supportsLiveTV()) {
                liveDevice = device;
                break;
            }
        }

        if (liveDevice != null) {
            addPairedRokuDevice(liveDevice);
            setCurrentRokuDeviceId(liveDevice.getId());
            playProgramOnTTVSupportsLiveTV(mCrid);
        }

    }

    /**
     * Makes at most one callback: a current device supporting live TV wins; otherwise the count of
     * 2nd and 3rd generation detections picks one or many; otherwise any detection at all gives
     * onOnlyTTV1Detected; with an empty cache nothing is called.
     */
    public void checkDeviceAvailability(DeviceCheckCallback deviceCheckCallback) {

        if (getCurrentRokuDevice() != null && getCurrentRokuDevice().supportsLiveTV()) {

            deviceCheckCallback.onTTVSupportsLiveTVActive();
            return;
        }

        if (numberOfDetectedRokuSupportingLiveTV() == 1) {
            deviceCheckCallback.onOneTTVSupportsLiveTVDetected();
        } else if (numberOfDetectedRokuSupportingLiveTV() > 1) {
            deviceCheckCallback.onMultipleTTVSupportsLiveTVDetected();
        } else if (getLastRokuDiscoveryCount() > 0) {
            deviceCheckCallback.onOnlyTTV1Detected();
        }

    }


    /**
     * All callbacks arrive on the main thread.
     */
    public interface RokuManagerListener {

        void onDiscoverStarted();

        void onDiscoverFinished(List<RokuDevice> foundRokuDevices);

        void onPairedDevicesChanged(List<RokuDevice> rokuDevices);


        void onPrivateListeningError(String errorMessage);

        void onPrivateListeningStarted();

        void onPrivateListeningStopped();
    }

    public interface DeviceCheckCallback {

        void onTTVSupportsLiveTVActive();

        void onOneTTVSupportsLiveTVDetected();

        void onMultipleTTVSupportsLiveTVDetected();

        void onOnlyTTV1Detected();

        void setCheckFromWhere(String string);
    }

    /**
     * Snapshot of the target taken when a key is queued.
     */
    private final class RokuMessage {

        String deviceId;
        String deviceLocation;
        String keyValue;

    }


    /**
     * CONNECTED starts listening, RUNNING and STOPPED open and close a tracked session, DESTROYED
     * clears the controller and may restart it, and FATAL_FAILURE destroys it.
     */
    private PLstatusCallback PLstatusCallback = new PLstatusCallback() {
        @Override
        public void onStatusChanged(PLstate status) {
            switch (status) {
                case CONNECTED:

                    if (graphController != null)
                        graphController.startListening();
                    break;
                case RUNNING: {


                    isPLRunning = true;

                    notifyPrivateListeningStarted();


                    toast("Private Listening Enabled", Toast.LENGTH_LONG);


                    OmnitureManager.trackPLTuneIn();

                    lastTimeWhenBeaconSent = System.currentTimeMillis();
                    // Posted to the message looper rather than the main thread; the first beacon
                    // follows tune-in by 20 minutes.
                    queueThreadHandler.postDelayed(mRunnable, 20 * 60 * 1000);

                    break;
                }
                case STOPPED: {

                    isPLRunning = false;
                    notifyPrivateListeningStopped();

                    toast("Private Listening Disconnected", Toast.LENGTH_LONG);

                    // Dropping the pending keep-alive means no beacon is sent after tune-out.
                    queueThreadHandler.removeCallbacks(mRunnable);

                    // Milliseconds since the last tune-in or keep-alive, reported in seconds.
                    // Example: a session running 50 minutes sends keep-alives at 20 and 40, so
                    // tune-out reports 600.
                    long timeupSeconds = System.currentTimeMillis() - lastTimeWhenBeaconSent;

                    OmnitureManager.trackPLTuneOut(timeupSeconds / 1000);

                    break;
                }
                case DESTROYED: {

                    // Notifies only when a session was running; a destruction during setup stays
                    // silent.
                    if (isPLRunning) {
                        toast("Private Listening Disconnected", Toast.LENGTH_LONG);
                        notifyPrivateListeningStopped();

                    }

                    isPLRunning = false;
                    graphController = null; //finally set to null

                    // Second half of the address-change path in startPrivateListening: with
                    // graphController now null, the restart builds a controller for the new
                    // addresses.
                    if (plRecreateLibraryNeeded) {
                        plRecreateLibraryNeeded = false;
                        startPrivateListening();
                    }

                    break;
                }
                case FATAL_FAILURE: {
                    if (graphController != null)
                        graphController.destroy();
                    break;
                }
                default:
                    break;

            }

        }

        @Override
        public void onError(final String errorCode, boolean fatalError) {

            OmnitureManager.trackPLLibraryErrorReason(errorCode, fatalError);

            GoogleAnalyticsModule.googleAnalyticsManager().sendPLErrorEvent(errorCode, fatalError);

            String errorDisplayMessage = appContext.getResources().getString(R.string.pl_library_internal_error);

            if (errorCode.equals(Constants.Error.CONNECTION_FAILED) || errorCode.equals(Constants.Error.CONNECTION_PROTOCOL_FAILURE)) {
                errorDisplayMessage = appContext.getResources().getString(R.string.pl_library_connection_error);
            }


            notifyPrivateListeningError(errorDisplayMessage);


        }
    };

    // Sends the PL keep-alive tracking event every 20 minutes while PL is running

    private Runnable mRunnable = new Runnable() {
        // Stops rescheduling itself once isPLRunning is false.
        public void run() {

            if (isPLRunning) {

                OmnitureManager.trackPLKeepLive();

                lastTimeWhenBeaconSent = System.currentTimeMillis();

                queueThreadHandler.postDelayed(mRunnable, 20 * 60 * 1000);

            }

        }
    };


    /**
     * Analytics is sent even without a current device. With no controller, one is built for the
     * current device address and the Wi-Fi address from the last discovery, and destroyed if init
     * fails. With a controller whose addresses still match, listening resumes; otherwise it is
     * destroyed with plRecreateLibraryNeeded set, so DESTROYED rebuilds it.
     */
    void startPrivateListening() {
        GoogleAnalyticsModule.googleAnalyticsManager().sendPLEnabledEvent(getCurrentRokuDevice());
        if (getCurrentRokuDevice() != null) {
            if (graphController == null) {

                graphController = new GraphController();

                graphController.setStatusCallback(PLstatusCallback);

                curConnectedRokuIp = getCurrentRokuDevice().getRokuIp();
                curConnectedDeviceWifiIp = mobileDeviceWifiIp;

                String rokuId = "00000000-0000-0000-0000-000000000000";

                PLresult plInit = graphController.init(curConnectedRokuIp, curConnectedDeviceWifiIp, rokuId);


                if (plInit != PLresult.OK) {

                    destroyPLGraphController();

                }

            } else
            {
                if (curConnectedRokuIp.equals(getCurrentRokuDevice().getRokuIp()) && curConnectedDeviceWifiIp.equals(mobileDeviceWifiIp)) {
                    graphController.startListening();
                } else {

                    plRecreateLibraryNeeded = true;
                    graphController.destroy();

                }


            }
        }
    }

    public boolean isPLRunning() {
        return isPLRunning;
    }

    /**
     * Only asks the controller to stop; the STOPPED status then updates the flag, listeners and
     * tracking.
     */
    void stopPrivateListening() {
        GoogleAnalyticsModule.googleAnalyticsManager().sendPLDiabledEvent(getCurrentRokuDevice());
        if (getCurrentRokuDevice() != null && graphController != null) {
            graphController.stopListening();
        }
    }

    /**
     * Listeners are copied on the calling thread before posting, so one added between this call
     * and delivery misses the event.
     */
    private void notifyPrivateListeningStopped() {

        final List<RokuManagerListener> listeners = new ArrayList<>(rokuManagerListenerList);

        uiHandler.post(new Runnable() {
            @Override
            public void run() {

                for (RokuManagerListener listener : listeners) {
                    listener.onPrivateListeningStopped();
                }

            }
        });
    }

    /**
     * Same copy-then-post order as notifyPrivateListeningStopped.
     */
    private void notifyPrivateListeningStarted() {

        final List<RokuManagerListener> listeners = new ArrayList<>(rokuManagerListenerList);

        uiHandler.post(new Runnable() {
            @Override
            public void run() {

                for (RokuManagerListener listener : listeners) {
                    listener.onPrivateListeningStarted();
                }

            }
        });
    }

    private void notifyPrivateListeningError(final String errorDisplayMessage) {

        final List<RokuManagerListener> listeners = new ArrayList<>(rokuManagerListenerList);

        uiHandler.post(new Runnable() {
            @Override
            public void run() {

                for (RokuManagerListener listener : listeners) {
                    listener.onPrivateListeningError(errorDisplayMessage);
                }

            }
        });
    }
}
