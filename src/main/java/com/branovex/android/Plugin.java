package com.branovex.android;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * A feature package of the player. Registering it with {@link PlayerSDK#register(Plugin)} calls
 * {@link #register()}, where it registers its parts (player plugins, renderers, components).
 */
public abstract class Plugin {

    /**
     * Registers the parts of this plugin with the PlayerSDK.
     */
    protected abstract void register();

    /**
     * Called once the PlayerSDK is initialized with an application context, off the main thread.
     */
    public void init(Context context) {
    }

    /**
     * A short name of the plugin, reported with the licence check.
     */
    @NonNull
    public abstract String getId();
}
