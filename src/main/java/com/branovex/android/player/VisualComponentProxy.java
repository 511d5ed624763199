/*
 * Forwards the component view callbacks to a listener that may be set, replaced or cleared at any
 * time, and ignores the bundle and state callbacks.
 */
package com.branovex.android.player;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;

/**
 * A visual component that hands the component view events on to a listener set later, e.g. the
 * renderer that draws into the view.
 */
public abstract class VisualComponentProxy implements PlayerControllerPlugin.VisualComponent {

    /**
     * Volatile so a listener set on one thread is seen by callbacks on another.
     */
    @Nullable
    private volatile PlayerControllerPlugin.ComponentViewListener componentViewListener;

    public void setComponentViewListener(@Nullable PlayerControllerPlugin.ComponentViewListener listener) {
        this.componentViewListener = listener;
    }

    @Override
    public void onComponentViewsChanged(@NonNull PlayerController playerController) {
        // The field is read once into a local, so a concurrent clear between the null check and
        // the call cannot cause a NullPointerException.
        PlayerControllerPlugin.ComponentViewListener listener = componentViewListener;
        if (listener != null) {
            listener.onComponentViewsChanged(playerController);
        }
    }

    @Nullable
    @Override
    public Collection<Pair<Integer, View>> scanComponentViews(@NonNull ViewGroup parent) {
        PlayerControllerPlugin.ComponentViewListener listener = componentViewListener;
        // Without a listener no views are scanned and null is returned.
        return listener != null ? listener.scanComponentViews(parent) : null;
    }

    @Override
    public void onOpenBundle(@NonNull PlayerController playerController, @NonNull Bundle bundle) {
    }

    @Override
    public void onOpenState(PlayerController playerController, PlayerConfig playerConfig) {
    }

    @Override
    public void onDestroy(@NonNull PlayerController playerController) {
        // Dropping the listener stops all later forwarding until a new one is set.
        componentViewListener = null;
    }
}
