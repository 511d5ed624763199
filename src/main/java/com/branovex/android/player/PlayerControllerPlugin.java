package com.branovex.android.player;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;

/**
 * Adds a {@link Component} to every {@link PlayerController} that is created.
 */
public interface PlayerControllerPlugin {

    /**
     * Creates the component of this plugin for a new controller, or null for none.
     */
    @Nullable
    Component create(PlayerController playerController);

    /**
     * A part of a player controller, told about each open and about its destruction.
     */
    interface Component {

        /**
         * The id under which {@link PlayerController#getComponent(Class)} finds this component.
         */
        Class id();

        /**
         * The controller is opened with a bundle, before it is turned into a player config.
         */
        void onOpenBundle(@NonNull PlayerController playerController, @NonNull Bundle bundle);

        /**
         * The controller is opened with a player config.
         */
        void onOpenState(PlayerController playerController, PlayerConfig playerConfig);

        void onDestroy(@NonNull PlayerController playerController);
    }

    /**
     * Follows the component views of a controller.
     */
    interface ComponentViewListener {

        /**
         * The component views of the controller changed; read them with
         * {@link PlayerController#getComponentView(int)}.
         */
        void onComponentViewsChanged(@NonNull PlayerController playerController);

        /**
         * Returns the views below the parent that this listener uses, with their ids.
         */
        @Nullable
        Collection<Pair<Integer, View>> scanComponentViews(@NonNull ViewGroup parent);
    }

    /**
     * A component that uses component views.
     */
    interface VisualComponent extends Component, ComponentViewListener {
    }
}
