/*
 * Registers the fragment as a listener on a shared manager singleton while it is resumed and
 * unregisters it on pause, so discovery, pairing and private-listening callbacks arrive only in
 * the foreground. Every callback here is empty; subclasses override the ones they need.
 */
package tv.accedo.telstratv.ui.fragment;

import android.os.Bundle;

import java.util.List;

import tv.accedo.telstratv.manager.RokuManager;
import tv.accedo.telstratv.model.RokuDevice;

/**
 * Some useful methods for connected screens
 */

public class BaseConnectedFragment extends BaseFragment implements RokuManager.RokuManagerListener {

    @Override
    public void onResume() {
        super.onResume();
        // Added in onResume and removed in onPause, so the singleton keeps no reference to a
        // paused fragment.
        RokuManager.getInstance().addRokuManagerListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        RokuManager.getInstance().removeRokuManagerListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDiscoverStarted() {

    }

    @Override
    public void onDiscoverFinished(List<RokuDevice> rokuDevices) {

    }

    @Override
    public void onPairedDevicesChanged(List<RokuDevice> rokuDevices) {

    }

    @Override
    public void onPrivateListeningStarted() {

    }

    @Override
    public void onPrivateListeningError(String error) {

    }

    @Override
    public void onPrivateListeningStopped() {

    }
}
