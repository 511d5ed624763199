/*
 * Holds one process-wide snapshot of the device audio capabilities, read when the instance is
 * created and replaced whenever an HDMI audio plug broadcast yields a different value. getInstance
 * creates the single instance lazily under the class lock; readers then call getAudioCapabilities,
 * which needs no lock because the field is volatile.
 */
package com.branovex.android.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import androidx.annotation.NonNull;

import com.branovex.utils.Log;
import com.google.android.exoplayer2.audio.AudioCapabilities;

/**
 * Keeps the audio capabilities of the device (the encodings the output takes, which change with
 * the HDMI sink) for the audio renderers. One instance per process, following HDMI plug events.
 */
final class AudioCapabilitiesManager {

    private static AudioCapabilitiesManager instance;

    @NonNull
    private volatile AudioCapabilities audioCapabilities;

    private AudioCapabilitiesManager(@NonNull final Context context) {
        audioCapabilities = AudioCapabilities.getCapabilities(context);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AudioCapabilities capabilities = AudioCapabilities.getCapabilities(context);
                // Comparing with equals skips the write and the log line when a broadcast reports
                // what is already held.
                if (!capabilities.equals(audioCapabilities)) {
                    Log.i("AudioCapabilities", "Audio capabilities changed");
                    audioCapabilities = capabilities;
                }
            }
        }, new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG));
    }

    @NonNull
    static synchronized AudioCapabilitiesManager getInstance(@NonNull Context context) {
        if (instance == null) {
            // The application context is preferred so the registered receiver does not keep a
            // shorter-lived context; the given context is used only when that is null.
            instance = new AudioCapabilitiesManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    @NonNull
    AudioCapabilities getAudioCapabilities() {
        return audioCapabilities;
    }
}
