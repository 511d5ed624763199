/*
 * Sets up Adobe media tracking for the player SDK and carries Adobe MediaSettings through playback
 * metadata. register adds the controller plugin that creates an AdobeComponent per controller, and
 * init passes the Android context and the debug flag to Adobe's Config. createMetadata packs the
 * settings into the metadata's extra bundle, and AdobeComponent later unpacks it with
 * bundleToMediaSettings. The two conversion methods share one set of keys, so a field added to one
 * must be added to the other.
 */
package com.branovex.sdk.adobe;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adobe.mobile.Config;
import com.adobe.mobile.MediaSettings;
import com.branovex.analytics.AnalyticsMetaData;
import com.branovex.android.PlayerSDK;
import com.branovex.android.Plugin;
import com.branovex.utils.Log;

/**
 * Plugin that connects the player to Adobe media analytics.
 */
public class AdobePlugin extends Plugin {

    /**
     * Passed to Adobe's Config in init, and false when the no-argument constructor is used.
     */
    private final boolean debugLogging;

    public AdobePlugin() {
        this(false);
    }

    public AdobePlugin(boolean debugLogging) {
        this.debugLogging = debugLogging;
    }

    @Override
    protected void register() {
        // The SDK receives the plugin factory, not a component.
        PlayerSDK.register(new AdobeControllerPlugin());
    }

    @Override
    public void init(Context context) {
        Config.setContext(context);
        Config.setDebugLogging(debugLogging);
    }

    @NonNull
    @Override
    public String getId() {
        return "adobe";
    }

    /**
     * Creates a metadata object for the given media settings. You can use this to create a metadata instance
     * for media playback.
     */
    @NonNull
    public static AnalyticsMetaData createMetadata(@NonNull MediaSettings mediaSettings){
        return createMetadata(mediaSettings, null);
    }

    /**
     * Creates a metadata object for the given media settings. You can use this to create a metadata instance
     * for media playback.
     */
    @NonNull
    public static AnalyticsMetaData createMetadata(@NonNull MediaSettings mediaSettings, @Nullable AnalyticsMetaData meta) {
        // A new metadata object is made only when none is given; a supplied one is reused and just
        // gets the settings added.
        if (meta == null) {
            if (mediaSettings.name == null) {
                // The replacement name is written into the caller's own settings object, so the
                // caller sees the change too.
                mediaSettings.name = "no_media_name";
                Log.w("AdobePlugin", "MediaSettings::name is null, using: " + mediaSettings.name);
            }
            meta = new AnalyticsMetaData(false, mediaSettings.name);
        }
        // Stored under the key that AdobeComponent reads when it initializes; flattening the
        // settings into a Bundle lets them travel as a Parcelable.
        meta.extra.putParcelable("EXTRA_ADOBE_MEDIA_SETTINGS", mediaSettingsToBundle(mediaSettings));
        return meta;
    }

    /**
     * Missing keys take the Bundle defaults of null strings, zero numbers and false booleans, so a
     * bundle without ADOBE_KEY_LENGTH gives a length of 0.0.
     */
    static MediaSettings bundleToMediaSettings(@NonNull Bundle bundle){
        MediaSettings mediaSettings = new MediaSettings();
        mediaSettings.name = bundle.getString("ADOBE_KEY_NAME");
        mediaSettings.playerName = bundle.getString("ADOBE_KEY_PLAYERNAME");
        mediaSettings.playerID = bundle.getString("ADOBE_KEY_PLAYER_ID");
        mediaSettings.length = bundle.getDouble("ADOBE_KEY_LENGTH");
        mediaSettings.channel = bundle.getString("ADOBE_KEY_CHANNEL");
        mediaSettings.milestones = bundle.getString("ADOBE_KEY_MILESTONES");
        mediaSettings.offsetMilestones = bundle.getString("ADOBE_KEY_OFFSET_MILESTONES");
        mediaSettings.segmentByMilestones = bundle.getBoolean("ADOBE_KEY_SEGMENT_BY_MILESTONES");
        mediaSettings.segmentByOffsetMilestones = bundle.getBoolean("ADOBE_KEY_SEGMENT_BY_OFFSET_MILESTONES");
        mediaSettings.trackSeconds = bundle.getInt("ADOBE_KEY_TRACK_SECONDS");
        mediaSettings.completeCloseOffsetThreshold = bundle.getInt("ADOBE_KEY_COMPLETE_CLOSE_OFFSET_THRESHOLD");
        mediaSettings.parentName = bundle.getString("ADOBE_KEY_PARENT_NAME");
        mediaSettings.parentPod = bundle.getString("ADOBE_KEY_PARENT_POD");
        mediaSettings.CPM = bundle.getString("ADOBE_KEY_CPM");
        mediaSettings.parentPodPosition = bundle.getDouble("ADOBE_KEY_PARENT_POD_POSITION");
        mediaSettings.isMediaAd = bundle.getBoolean("ADOBE_KEY_IS_MEDIA_AD");
        return mediaSettings;
    }

    /**
     * Copies each MediaSettings field under a fixed key; this must stay in step with
     * bundleToMediaSettings, or a field is lost on the round trip.
     */
    static Bundle mediaSettingsToBundle(@NonNull MediaSettings mediaSettings){
        Bundle bundle = new Bundle();
        bundle.putString("ADOBE_KEY_NAME", mediaSettings.name);
        bundle.putString("ADOBE_KEY_PLAYERNAME", mediaSettings.playerName);
        bundle.putString("ADOBE_KEY_PLAYER_ID", mediaSettings.playerID);
        bundle.putDouble("ADOBE_KEY_LENGTH", mediaSettings.length);
        bundle.putString("ADOBE_KEY_CHANNEL", mediaSettings.channel);
        bundle.putString("ADOBE_KEY_MILESTONES", mediaSettings.milestones);
        bundle.putString("ADOBE_KEY_OFFSET_MILESTONES", mediaSettings.offsetMilestones);
        bundle.putBoolean("ADOBE_KEY_SEGMENT_BY_MILESTONES", mediaSettings.segmentByMilestones);
        bundle.putBoolean("ADOBE_KEY_SEGMENT_BY_OFFSET_MILESTONES", mediaSettings.segmentByOffsetMilestones);
        bundle.putInt("ADOBE_KEY_TRACK_SECONDS", mediaSettings.trackSeconds);
        bundle.putInt("ADOBE_KEY_COMPLETE_CLOSE_OFFSET_THRESHOLD", mediaSettings.completeCloseOffsetThreshold);
        bundle.putString("ADOBE_KEY_PARENT_NAME", mediaSettings.parentName);
        bundle.putString("ADOBE_KEY_PARENT_POD", mediaSettings.parentPod);
        bundle.putString("ADOBE_KEY_CPM", mediaSettings.CPM);
        bundle.putDouble("ADOBE_KEY_PARENT_POD_POSITION", mediaSettings.parentPodPosition);
        bundle.putBoolean("ADOBE_KEY_IS_MEDIA_AD", mediaSettings.isMediaAd);
        return bundle;
    }
}
