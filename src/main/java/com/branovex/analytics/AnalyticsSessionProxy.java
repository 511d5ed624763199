/*
 * Fans each analytics session call out to a list of sessions, so callers can drive several
 * sessions as one. Each forwarding method walks the list in order and calls the same method on
 * every entry, and a null list turns each call into a no-op. The plugin callbacks onOpenBundle,
 * onOpenState and onDestroy are not forwarded, and id returns null.
 */
package com.branovex.analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.adverts.Ad;
import com.branovex.android.player.PlayerConfig;
import com.branovex.android.player.PlayerController;

import java.util.Collections;
import java.util.List;

public class AnalyticsSessionProxy implements AnalyticsSession {
    @Nullable
    private final List<AnalyticsSession> sessions;

    public AnalyticsSessionProxy(@Nullable List<AnalyticsSession> sessions) {
        // The list is kept by reference, not copied, so later changes the caller makes to it
        // affect which sessions receive calls.
        this.sessions = sessions;
    }

    @Nullable
    public List<AnalyticsSession> getSessions() {
        // Returns a read-only view over the same list: callers cannot add or remove sessions
        // through it, but it still reflects changes made through the original list.
        if (sessions == null) {
            return null;
        }
        return Collections.unmodifiableList(sessions);
    }

    @Override
    public void start(@NonNull PlayerController controller, @NonNull AnalyticsMetaData data) {
        // A null list means there is nothing to start; for an empty list the loop would run zero
        // times anyway, so the size check only skips it early.
        if (sessions == null || sessions.size() == 0) {
            return;
        }
        // Sessions start in list order, and if one throws, the exception leaves the loop and the
        // sessions after it are not started.
        for (AnalyticsSession session : sessions) {
            session.start(controller, data);
        }
    }

    @Override
    public void stop() {
        if (sessions == null || sessions.size() == 0) {
            return;
        }
        for (AnalyticsSession session : sessions) {
            session.stop();
        }
    }

    @Override
    public void adStart(Ad ad) {
        if (sessions == null || sessions.size() == 0) {
            return;
        }
        for (AnalyticsSession session : sessions) {
            session.adStart(ad);
        }
    }

    @Override
    public void adStop() {
        if (sessions == null || sessions.size() == 0) {
            return;
        }
        for (AnalyticsSession session : sessions) {
            session.adStop();
        }
    }

    @Override
    public void sendError(String error, String errorDetails, int streamErrorCode) {
        if (sessions == null || sessions.size() == 0) {
            return;
        }
        for (AnalyticsSession session : sessions) {
            session.sendError(error, errorDetails, streamErrorCode);
        }
    }

    @Override
    public void seekStart(long target) {
        if (sessions == null || sessions.size() == 0) {
            return;
        }
        for (AnalyticsSession session : sessions) {
            session.seekStart(target);
        }
    }

    @Override
    public void seekEnd() {
        if (sessions == null || sessions.size() == 0) {
            return;
        }
        for (AnalyticsSession session : sessions) {
            session.seekEnd();
        }
    }

    @Override
    public void seekProcessed() {
        if (sessions == null || sessions.size() == 0) {
            return;
        }
        for (AnalyticsSession session : sessions) {
            session.seekProcessed();
        }
    }

    @Override
    public void detachFromController() {
        // Only null is checked here; an empty list runs the loop zero times, which gives the same
        // result as the methods above.
        if (sessions == null) {
            return;
        }
        for (AnalyticsSession session : sessions) {
            session.detachFromController();
        }
    }

    @Override
    public void onExoPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (sessions == null) {
            return;
        }
        for (AnalyticsSession session : sessions) {
            session.onExoPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    /**
     * Bundle and open-state callbacks are ignored, so the wrapped sessions never receive them
     * through this proxy.
     */
    @Override
    public void onOpenBundle(@NonNull PlayerController controller, @NonNull Bundle bundle) {

    }

    @Override
    public void onOpenState(PlayerController controller, PlayerConfig playerConfig) {

    }

    @Override
    @NonNull
    public Class id() {
        return null;
    }

    /**
     * Destruction is not forwarded either; through this proxy, wrapped sessions are only ended by
     * stop and detachFromController.
     */
    @Override
    public void onDestroy(@NonNull PlayerController controller) {

    }
}
