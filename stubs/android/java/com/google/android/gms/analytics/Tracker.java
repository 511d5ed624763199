package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Google Analytics tracker (see GoogleAnalytics): keeps the parameters set on
 * it and queues each sent hit with them.
 */
public class Tracker {
    private final GoogleAnalytics analytics;
    private final Map<String, String> params = new HashMap<>();

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        if (trackingId != null) {
            params.put("&tid", trackingId);
        }
    }

    public void set(String key, String value) {
        params.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void setAppName(String appName) {
        set("&an", appName);
    }

    public void setAppVersion(String appVersion) {
        set("&av", appVersion);
    }

    /**
     * Exception reporting, advertising-id collection and activity tracking are no-ops here, unlike
     * the library's tracker.
     */
    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }

    public void send(Map<String, String> hitParams) {
        Map<String, String> hit = new HashMap<>(params);
        hit.putAll(hitParams);
        analytics.enqueue(hit);
    }
}
