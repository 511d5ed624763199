package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Analytics (play-services-analytics): the served 8.4.0 does not run beside
 * the newer Play services the cast framework needs, and later versions are not served. Hits are
 * queued here and "dispatched" to the log, never to a host.
 */
public class GoogleAnalytics {
    private static final String TAG = "GoogleAnalytics";
    private static GoogleAnalytics instance;

    private final List<Map<String, String>> queue = new ArrayList<>();

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    /**
     * @param configResId an XML tracker configuration; its settings are not read here
     */
    public Tracker newTracker(int configResId) {
        return new Tracker(this, null);
    }

    public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
    }

    public synchronized void dispatchLocalHits() {
        for (Map<String, String> hit : queue) {
            Log.d(TAG, "hit " + hit);
        }
        queue.clear();
    }

    synchronized void enqueue(Map<String, String> hit) {
        queue.add(hit);
    }
}
