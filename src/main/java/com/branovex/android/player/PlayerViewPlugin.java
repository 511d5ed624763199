package com.branovex.android.player;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.Collections;

/**
 * Adds a {@link PlayerViewComponent} to every {@link PlayerView}.
 */
public interface PlayerViewPlugin {

    /**
     * Creates the component of this plugin for a new player view, or null for none.
     */
    @Nullable
    PlayerViewComponent create();

    /**
     * A part of a player view that adds views to it.
     */
    interface PlayerViewComponent {

        /**
         * The id under which {@link PlayerView#getComponent(Class)} finds this component, or null.
         */
        @Nullable
        Class id();

        /**
         * Components with a higher elevation are attached later and lie above the others.
         */
        int getViewElevation();

        /**
         * Adds the views of this component to the player view and returns them.
         */
        @NonNull
        Collection<View> attachToPlayerView(@NonNull PlayerView playerView);
    }

    /**
     * A component made of one view with a fixed view id.
     */
    abstract class SingleViewPlayerViewComponent<T extends View> implements PlayerViewComponent {

        @Nullable
        private T view;

        /**
         * The id given to the view.
         */
        protected abstract int getViewId();

        @Nullable
        protected abstract T createView(@NonNull PlayerView playerView);

        protected abstract void attachView(@NonNull PlayerView playerView, @NonNull T view);

        @Nullable
        @Override
        public Class id() {
            return getClass();
        }

        @NonNull
        @Override
        public Collection<View> attachToPlayerView(@NonNull PlayerView playerView) {
            T view = createView(playerView);
            this.view = view;
            if (view == null) {
                return Collections.emptyList();
            }
            view.setId(getViewId());
            attachView(playerView, view);
            return Collections.<View>singletonList(view);
        }

        /**
         * Returns the view once it is attached, otherwise null.
         */
        @Nullable
        public T getView() {
            return view;
        }
    }
}
