package com.branovex.android.drm;

/**
 * The DRM systems known to the player. {@link #BestAvailable} lets the player pick the best system
 * the device supports. Instances travel in parcels by ordinal, so the order must not change.
 */
public enum Drm {
    Widevine,
    Playready,
    Clearkey,
    Wiseplay,
    Oma,
    BestAvailable
}
