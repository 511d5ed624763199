/*
 * Chooses one TrackRendererBuilder per track type from builders created out of the plugins
 * registered in PlayerSDK, then asks it for a renderer container or for capabilities. Selection
 * and creation exist as parallel overloads for a DRM configuration and for a CAS configuration,
 * and both prefer a builder marked default. createRenderer turns a missing builder, a null result
 * or a builder exception into the same BranovexPlayerException with codes 2 and 9. The builder
 * list is built on first use and reused, so plugins registered afterwards are not seen by this
 * instance.
 */
package com.branovex.android.player;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.PlayerSDK;
import com.branovex.android.cas.CasConfiguration;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.utils.Log;
import com.google.android.exoplayer2.RendererCapabilities;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is in charge of composing the renderers based on the availability of each TrackRendererPlugin
 */
public class BasePlayerModelBuilder {

    /**
     * Null until the first getTrackRendererBuilders call fills it.
     */
    @Nullable
    private List<TrackRendererPlugin.TrackRendererBuilder> trackRendererBuilders;

    @Nullable
    public RendererCapabilities getRendererCapabilities(@NonNull Context context, TrackRendererPlugin.Type type, @Nullable DrmConfiguration drmConfiguration) {

        // Returns null rather than throwing when no builder supports the type.
        TrackRendererPlugin.TrackRendererBuilder trackRenderer = getTrackRendererBuilder(type, drmConfiguration);
        return trackRenderer != null ? trackRenderer.getRendererCapabilities(context, type, drmConfiguration) : null;
    }

    @NonNull
    protected TrackRendererPlugin.TrackRendererContainer createRenderer(@NonNull PlayerController controller, @Nullable DrmConfiguration drmConfiguration, TrackRendererPlugin.Type type)
            throws BranovexPlayerException {
        // A builder exception is only logged; it then becomes the same not-found exception as a
        // missing builder, with a null cause, so the original error survives only in the log.
        TrackRendererPlugin.TrackRendererBuilder trackRenderer = getTrackRendererBuilder(type, drmConfiguration);
        TrackRendererPlugin.TrackRendererContainer r = null;
        if (trackRenderer != null) {
            try {
                r = trackRenderer.createRenderer(type, controller, drmConfiguration);
            } catch (BranovexPlayerException e) {
                Log.w("BasePlayerModelBuilder", "Unable to create track renderer for builder "+trackRenderer+" with drm configuration " + drmConfiguration+": "+e.getMessage(), e);
            }
        }
        if (r == null) {
            String details;
            if (drmConfiguration == null) {
                details = "No builder to playback type " + type + " was found!";
            } else {
                details = "No builder to playback type " + type + " with DRM configuration " + drmConfiguration + " was found!";
            }
            throw new BranovexPlayerException(
                    2,
                    9,
                    details,
                    null);
        } else {
            return r;
        }
    }

    /**
     * CAS counterpart of the DRM method above; with the same failure handling, a builder failure
     * surfaces as codes 2 and 9 without its cause.
     */
    public TrackRendererPlugin.TrackRendererContainer createRenderer(@NonNull PlayerController controller, @Nullable CasConfiguration casConfiguration, @NonNull TrackRendererPlugin.Type type) throws BranovexPlayerException {
        TrackRendererPlugin.TrackRendererBuilder trackRenderer = getTrackRendererBuilder(type, casConfiguration);
        TrackRendererPlugin.TrackRendererContainer r = null;
        if (trackRenderer != null) {
            try {
                r = trackRenderer.createRenderer(type, controller,  casConfiguration);
            } catch (BranovexPlayerException e) {
                Log.w("BasePlayerModelBuilder", "Unable to create track renderer for builder "+trackRenderer+" with cas configuration " + casConfiguration+": "+e.getMessage(), e);
            }
        }
        if (r == null) {
            String details;
            if (casConfiguration == null) {
                details = "No builder to playback type " + type + " was found!";
            } else {
                details = "No builder to playback type " + type + " with CAS configuration " + casConfiguration + " was found!";
            }
            throw new BranovexPlayerException(
                    2,
                    9,
                    details,
                    null);
        } else {
            return r;
        }

    }

    // The last supporting default builder wins, otherwise the last supporting builder
    @Nullable
    protected TrackRendererPlugin.TrackRendererBuilder getTrackRendererBuilder(TrackRendererPlugin.Type type, @Nullable DrmConfiguration drmConfiguration) {
        TrackRendererPlugin.TrackRendererBuilder defaultCandidate = null;
        TrackRendererPlugin.TrackRendererBuilder candidate = null;
        // Example: if builders A (default), B and C (default) all support the type, C is returned;
        // with only A and B non-default, B is returned.
        for (TrackRendererPlugin.TrackRendererBuilder r : getTrackRendererBuilders()) {
            if (r.isTypeSupported(type, drmConfiguration)) {
                if (r.isDefault()) {
                    defaultCandidate = r;
                } else {
                    candidate = r;
                }
            }
        }
        return defaultCandidate != null ? defaultCandidate : candidate;
    }

    // The last supporting default builder wins, otherwise the last supporting builder
    @Nullable
    protected TrackRendererPlugin.TrackRendererBuilder getTrackRendererBuilder(TrackRendererPlugin.Type type, @Nullable CasConfiguration cas_configuration) {
        TrackRendererPlugin.TrackRendererBuilder defaultCandidate = null;
        TrackRendererPlugin.TrackRendererBuilder candidate = null;
        // Uses the CasConfiguration overload of isTypeSupported, so builders may answer
        // differently than for a DRM configuration.
        for (TrackRendererPlugin.TrackRendererBuilder r : getTrackRendererBuilders()) {
            if (r.isTypeSupported(type, cas_configuration)) {
                if (r.isDefault()) {
                    defaultCandidate = r;
                } else {
                    candidate = r;
                }
            }
        }
        return defaultCandidate != null ? defaultCandidate : candidate;
    }


    @NonNull
    protected List<TrackRendererPlugin.TrackRendererBuilder> getTrackRendererBuilders() {
        // Not synchronized; one builder is created per plugin, in PlayerSDK's order, and that
        // order decides which builder wins a tie.
        if (trackRendererBuilders == null) {
            trackRendererBuilders = new ArrayList<>();
            for (TrackRendererPlugin p : PlayerSDK.getTrackRendererPlugins()) {
                trackRendererBuilders.add(p.create());
            }
        }
        return trackRendererBuilders;
    }
}
