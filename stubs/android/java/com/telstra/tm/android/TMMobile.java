package com.telstra.tm.android;

import android.app.Activity;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.adobe.mobile.Visitor;
import com.adobe.mobile.VisitorID;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the carrier's mobile analytics library, which no registry serves. It hands every
 * call on to the Adobe Mobile library it wraps: states, lifecycle, live-stream timing and the
 * visitor identifiers.
 */
public final class TMMobile {

    private TMMobile() {
    }

    public static void tmTrackState(String state, Map<String, Object> contextData) {
        Analytics.trackState(state, contextData);
    }

    /** As tmTrackState, with the user's subscription status added to the context data. */
    public static void tmTrackState(String state, boolean isSubscribed, Map<String, Object> contextData) {
        Map<String, Object> data = contextData == null ? new HashMap<String, Object>() : new HashMap<>(contextData);
        data.put("subscribed", isSubscribed);
        Analytics.trackState(state, data);
    }

    public static void tmCollectLifecycleData(Activity activity) {
        Config.collectLifecycleData(activity);
    }

    /** The Adobe visitor (Marketing Cloud) id of this device. */
    public static String tmAdobeDeviceID() {
        return Visitor.getMarketingCloudId();
    }

    /** The user id the analytics were given; null when none was. */
    public static String tmGetUID() {
        return Config.getUserIdentifier();
    }

    /** The hashed CRM (Siebel) id synced to the visitor service; null when none was. */
    public static String tmGSiebelHashID() {
        List<VisitorID> ids = Visitor.getIdentifiers();
        if (ids != null) {
            for (VisitorID id : ids) {
                if ("siebel".equalsIgnoreCase(id.idType)) {
                    return id.id;
                }
            }
        }
        return null;
    }

    public static void tmLiveStreamTuneIn(String streamName) {
        Analytics.trackTimedActionStart(streamName, null);
    }

    public static void tmLiveStreamKeepLive(String streamName) {
        Analytics.trackTimedActionUpdate(streamName, null);
    }

    public static void tmLiveStreamTuneOut(String streamName, String connectionTimeInMin) {
        Map<String, Object> data = new HashMap<>();
        data.put("connectionTimeInMin", connectionTimeInMin);
        Analytics.trackTimedActionUpdate(streamName, data);
        Analytics.trackTimedActionEnd(streamName, null);
    }
}
