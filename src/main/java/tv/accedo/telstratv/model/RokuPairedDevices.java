/*
 * Keeps the paired device list in memory and mirrors it, with the current device id, to two files
 * that are written on a background thread after changes. Call init before anything else: it loads
 * the saved list, or starts an empty one, and drops devices not connected in the last 30 days. The
 * current device is tracked as an id and as an index into the list. Adding or removing devices
 * recalculates the index from the id. Making a device current stamps it with the present time and
 * Wi-Fi identifier, which drive expiry and the default clearing in addPairedRokuDevice.
 */
package tv.accedo.telstratv.model;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.accedo.telstratv.util.L;
import tv.accedo.telstratv.util.NetworkUtil;
import tv.accedo.telstratv.util.ObjectToFile;

/**
 * Stores the paired {@link RokuDevice} list.
 */
public class RokuPairedDevices {
    /**
     * Evaluated left to right, 1000*60*60*24 is 86,400,000 and still fits an int. Only the final
     * 30l makes the product a long, 2,592,000,000, which would overflow an int.
     */
    private static final long DATA_STORE_MAXIMUM_DAY = 1000 * 60 * 60 * 24 * 30l;  // 30 days in milli second.
    private static final String FILENAME_CURRENT_DEVICE = "store_current_device_id";
    private static final String FILENAME_DEVICE_LIST = "paired_device_list";

    private Context appContext;
    private List<RokuDevice> rokuPairedDevices;
    /**
     * -1 means no current device; otherwise it is the list position of the device whose id is
     * currentRokuDeviceId.
     */
    private int currentRokuDeviceIndex = -1;
    private String currentRokuDeviceId;

    public void init(Context context) {
        appContext = context;
        rokuPairedDevices = (List<RokuDevice>) ObjectToFile.read(context, FILENAME_DEVICE_LIST);

        if (rokuPairedDevices == null) {
            rokuPairedDevices = new ArrayList<>();
        } else {
            clearExpiredPairedDeviceData();
        }
    }

    public int size() {
        return rokuPairedDevices.size();
    }

    public RokuDevice get(int i) {
        return rokuPairedDevices.get(i);
    }

    public List<RokuDevice> getRokuPairedDevices() {
        return rokuPairedDevices;
    }

    public RokuDevice getCurrentRokuDevice() {
        return (currentRokuDeviceIndex >= 0) ? rokuPairedDevices.get(currentRokuDeviceIndex) : null;
    }

    public RokuDevice getRokuDevice(String id) {
        return getRokuDeviceById(id);
    }

    public void addPairedRokuDevice(RokuDevice rokuDevice){
        // An entry with the same id, matched ignoring case, is replaced, which moves the device to
        // the end of the list. setCurrentRokuDeviceId below resyncs the index.
        RokuDevice existingRokuDevice = getRokuDeviceById(rokuDevice.getId());
        if(existingRokuDevice != null){
            rokuPairedDevices.remove(existingRokuDevice);
        }

        // This runs while the new device is not yet in the list, so only devices already stored on
        // the current network lose their default flag.
        if (rokuDevice.isSetAsDefault) {
            // Remove other default rokus in same WiFi network.
            String currentWiFi = NetworkUtil.getWifiIdentifier(appContext);
            for (RokuDevice device : rokuPairedDevices) {
                if (device.getWifiIdentifier().equals(currentWiFi)) {
                    device.setSetAsDefault(false);
                }
            }
        }

        rokuPairedDevices.add(rokuDevice);
        setCurrentRokuDeviceId(rokuDevice.getId());
    }

    public void removePairedRokuDevice(RokuDevice rokuDevice){
        rokuPairedDevices.remove(rokuDevice);
        // Removal shifts later entries, so the index is recomputed. If the removed device was
        // current, the index becomes -1 while the id is kept.
        syncCurrentDeviceIndex();
        saveDeviceListLazily();
    }

    public void updateSetAsDefault(String id, boolean setAsDefault){
        for (RokuDevice device : rokuPairedDevices) {
            // Matches ids case-sensitively, unlike getRokuDeviceById, and does not change the
            // default flag of other devices.
            if (device.getId().equals(id)) {
                device.setSetAsDefault(setAsDefault);
            }
        }

        saveDeviceListLazily();
    }

    private void clearExpiredPairedDeviceData() {
        boolean isDataChanged = false;
        Iterator<RokuDevice> deviceIterator = rokuPairedDevices.iterator();

        while (deviceIterator.hasNext()) {
            // The iterator's remove lets the list shrink while it is walked. A device whose
            // lastConnected was never set (0) counts as expired.
            RokuDevice rokuDevice = deviceIterator.next();
            if (System.currentTimeMillis() - rokuDevice.getLastConnected() > DATA_STORE_MAXIMUM_DAY) {
                deviceIterator.remove();
                isDataChanged = true;
                L.d("RokuManager", rokuDevice.getNewName() + " is expired and cleared.", new Object[0]);
            }
        }

        if (isDataChanged) {
            saveDeviceListLazily();
        }
    }

    public void setCurrentRokuDeviceId(String id) {
        currentRokuDeviceId = id;
        RokuDevice currentRokuDevice = syncCurrentDeviceIndex();

        if (currentRokuDevice != null) {
            currentRokuDevice.setLastConnected(System.currentTimeMillis());
            currentRokuDevice.setWifiIdentifier(NetworkUtil.getWifiIdentifier(appContext));
            L.d("RokuManager", currentRokuDevice + " will be cached locally.", new Object[0]);
        }

        // Saves even when no stored device has this id.
        saveDeviceListLazily();
    }

    public void updateRokuDeviceName(String rokuDeviceId, String newName) {
        RokuDevice rokuDevice = getRokuDeviceById(rokuDeviceId);

        if (rokuDevice != null) {
            rokuDevice.setNewName(newName);
            saveDeviceListLazily();
        }
    }

    public void clear() {
        currentRokuDeviceIndex = -1;
        rokuPairedDevices.clear();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                ObjectToFile.delete(appContext, FILENAME_CURRENT_DEVICE);
                ObjectToFile.delete(appContext, FILENAME_DEVICE_LIST);
            }
        });
    }

    private RokuDevice syncCurrentDeviceIndex() {
        currentRokuDeviceIndex = -1;

        if (!TextUtils.isEmpty(currentRokuDeviceId)) {
            for (int i = 0; i < rokuPairedDevices.size(); ++i) {
                if (currentRokuDeviceId.equalsIgnoreCase(rokuPairedDevices.get(i).getId())) {
                    currentRokuDeviceIndex = i;
                    return rokuPairedDevices.get(i);
                }
            }
        } else {
            currentRokuDeviceIndex = -1;
        }

        return null;
    }

    private RokuDevice getRokuDeviceById(String rokuDeviceId) {
        if (!TextUtils.isEmpty(rokuDeviceId)) {
            for (RokuDevice rokuDevice : rokuPairedDevices) {
                if (rokuDeviceId.equalsIgnoreCase(rokuDevice.getId())) {
                    return rokuDevice;
                }
            }
        }

        return null;
    }

    //    Lazy save device list to file.
    private void saveDeviceListLazily() {
        final String strCurrentRokuDeviceId = (currentRokuDeviceId == null) ? "" : currentRokuDeviceId;
        // The list is copied before the background task gets it, so later changes on the calling
        // thread don't alter what is written. The device objects themselves are shared.
        final List<RokuDevice> deviceListSnapshot = new ArrayList<>(rokuPairedDevices);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                ObjectToFile.write(appContext, strCurrentRokuDeviceId, FILENAME_CURRENT_DEVICE);
                ObjectToFile.write(appContext, deviceListSnapshot, FILENAME_DEVICE_LIST);
            }
        });
    }
}
