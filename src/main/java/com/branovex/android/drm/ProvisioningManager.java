package com.branovex.android.drm;

import androidx.annotation.NonNull;

import com.branovex.utils.Log;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.MediaDrmCallback;

import java.util.UUID;

/**
 * Provisions the device for a DRM system. The request runs on a background thread, and only one
 * provisioning runs at a time in the process.
 */
public class ProvisioningManager {

    private static final String TAG = "ProvisioningManager";
    private static final Object LOCK = new Object();

    /**
     * Receives the outcome of a provisioning request, on the provisioning thread.
     */
    public interface ProvisionedCallback {
        /**
         * @param response the provisioning response of the server
         */
        void onSuccess(Object response);

        void onError(ProvisionException e);
    }

    /**
     * A failed provisioning.
     */
    public static class ProvisionException extends Exception {
        public ProvisionException(@NonNull Exception cause) {
            super(cause.getMessage(), cause);
        }
    }

    /**
     * Fetches a provisioning request from the media DRM and executes it through the callback.
     * The response must be handed to the media DRM by the receiver of {@code provisionedCallback}.
     */
    public static void sendProvisionRequest(@NonNull final UUID uuid,
                                            @NonNull final BranovexMediaDrm mediaDrm,
                                            @NonNull final MediaDrmCallback mediaDrmCallback,
                                            @NonNull final ProvisionedCallback provisionedCallback) {
        new Thread("DRM-Provisioning") {
            @Override
            public void run() {
                Object response;
                synchronized (LOCK) {
                    try {
                        ExoMediaDrm.ProvisionRequest request = mediaDrm.getProvisionRequest();
                        Log.i(TAG, "Executing provisioning request for " + uuid);
                        response = mediaDrmCallback.executeProvisionRequest(uuid, request);
                    } catch (Exception e) {
                        Log.e(TAG, "Provisioning failed: " + e.getMessage(), e);
                        provisionedCallback.onError(new ProvisionException(e));
                        return;
                    }
                }
                provisionedCallback.onSuccess(response);
            }
        }.start();
    }
}
