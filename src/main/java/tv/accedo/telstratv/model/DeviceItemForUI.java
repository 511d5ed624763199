/*
 * Turns a flat device list into rows for a grouped list, each row being either a device titled by
 * its getNewName() or a group header, which is a row whose device is null (isItemGroupHead). Both
 * factories group by is2ndGen and is3rdGen and add a header only for a group that has devices, but
 * they differ in how many headers they use and in the order kept inside groups.
 */
package tv.accedo.telstratv.model;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class DeviceItemForUI {
    private String mTitle;
    private RokuDevice mRokuDevice;

    private DeviceItemForUI(String title, RokuDevice rokuDevice) {
        this.mTitle = title;
        this.mRokuDevice = rokuDevice;
    }

    public boolean isItemGroupHead() {
        return mRokuDevice == null;
    }

    public String getTitle() {
        return mTitle;
    }

    public RokuDevice getRokuDevice() {
        return mRokuDevice;
    }

    /**
     * Fills three buckets in one pass, keeping input order, then emits the 3rd-gen, 2nd-gen and
     * other devices, each after its own header. is2ndGen is checked first, so a device passing
     * both checks counts as 2nd-gen.
     */
    @NonNull
    public static List<DeviceItemForUI> createFromRokuDeviceList(List<RokuDevice> rokuDeviceList, String noGenReceiversTitle, String receivers2ndGenTitle, String receivers3rdGenTitle) {
        List<DeviceItemForUI> result = new ArrayList<>();

        List<DeviceItemForUI> deviceItemList1stGen = new ArrayList<>();
        List<DeviceItemForUI> deviceItemList2ndGen = new ArrayList<>();
        List<DeviceItemForUI> deviceItemList3rdGen = new ArrayList<>();

        for (RokuDevice rokuDevice : rokuDeviceList) {
            if (rokuDevice.is2ndGen()) {
                deviceItemList2ndGen.add(new DeviceItemForUI(rokuDevice.getNewName(), rokuDevice));
            } else if (rokuDevice.is3rdGen()){
                deviceItemList3rdGen.add(new DeviceItemForUI(rokuDevice.getNewName(), rokuDevice));
            } else {
                deviceItemList1stGen.add(new DeviceItemForUI(rokuDevice.getNewName(), rokuDevice));
            }
        }

        if (deviceItemList3rdGen.size() > 0) {
            result.add(new DeviceItemForUI(receivers3rdGenTitle, null));
            result.addAll(deviceItemList3rdGen);
        }
        if (deviceItemList2ndGen.size() > 0) {
            result.add(new DeviceItemForUI(receivers2ndGenTitle, null));
            result.addAll(deviceItemList2ndGen);
        }
        if (deviceItemList1stGen.size() > 0) {
            result.add(new DeviceItemForUI(noGenReceiversTitle, null));
            result.addAll(deviceItemList1stGen);
        }

        return result;
    }

    /**
     * Uses one header for 2nd- and 3rd-gen devices and orders by insertion: 3rd-gen at index 0,
     * 2nd-gen just after the 3rd-gen count, others appended after one no-gen header. Input [A3,
     * B2, C1, D3, E2] gives [gen header, D3, A3, E2, B2, no-gen header, C1], so the first two
     * groups come out reversed.
     */
    @NonNull
    public static List<DeviceItemForUI> createFromRokuDeviceList(List<RokuDevice> rokuDeviceList, String noGenReceiversTitle, String receiversGenTitle) {
        List<DeviceItemForUI> result = new ArrayList<>();

        int posInserted3rdGen = 0;
        boolean hadNoGenTitle = false;
        for (RokuDevice rokuDevice : rokuDeviceList) {
            if (rokuDevice.is3rdGen()) {
                result.add(0, new DeviceItemForUI(rokuDevice.getNewName(), rokuDevice));
                posInserted3rdGen++;
            } else if (rokuDevice.is2ndGen()) {
                result.add(posInserted3rdGen, new DeviceItemForUI(rokuDevice.getNewName(), rokuDevice));
            } else {
                if (!hadNoGenTitle) {
                    result.add(new DeviceItemForUI(noGenReceiversTitle, null));
                    hadNoGenTitle = true;
                }
                result.add(new DeviceItemForUI(rokuDevice.getNewName(), rokuDevice));
            }
        }

        if (result.isEmpty()) {
            return result;
        }

        // With only other devices the first row is the no-gen header, whose device is null, so no
        // gen header is added; the empty check above guarantees a first row exists.
        RokuDevice firstDevice = result.get(0).mRokuDevice;
        if (firstDevice != null && (firstDevice.is2ndGen() || firstDevice.is3rdGen())) {
            result.add(0, new DeviceItemForUI(receiversGenTitle, null));
        }

        return result;
    }
}
