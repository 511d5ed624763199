/*
 * Sends Google Analytics events and screen views through a tracker built from an XML resource.
 * When the current Roku device from RokuManager has a non-empty device id, each hit is tagged with
 * it. The private listening and near-field voice helpers build their labels from the device
 * generation, or from the error text and phone model, then call the String sendEvent. The three
 * enums supply the strings sent through their toString. EventCategory adds a "ui_action:" prefix,
 * so CLICK sends "ui_action:Click".
 */
package tv.accedo.telstratv.analytics;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.manager.RokuManager;
import tv.accedo.telstratv.model.RokuDevice;

public class GoogleAnalyticsManager {
    // The Tracker used to record screens, events.
    private Tracker ga_Tracker;


    /**
     * Each instance creates its own tracker from the resource.
     */
    public GoogleAnalyticsManager(Context context) {
        GoogleAnalytics ga_Analytics;
        ga_Analytics = GoogleAnalytics.getInstance(context);
        // Tracker configured from the global tracker XML.
        ga_Tracker = ga_Analytics.newTracker(R.xml.global_tracker);
    }

    /**
     * Category and name go through toString, so the category carries the "ui_action:" prefix.
     */
    public void sendEvent(EventCategory category, EventName name, String label) {
        sendEvent(category.toString(), name.toString(), label);
    }

    public void sendEvent(String category, String name, String label) {
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(name)
                .setLabel(label);
        // sending device id if we have one
        RokuDevice device = RokuManager.getInstance().getCurrentRokuDevice();
        // Values set on a GA tracker persist, so "&uid" stays on later hits even after the device
        // goes away. Custom dimension 4 is added to this hit only.
        if (device != null && device.getDeviceInfo() != null && !TextUtils.isEmpty(device.getDeviceInfo().getDeviceId())) {
            ga_Tracker.set("&uid", device.getDeviceInfo().getDeviceId());
            eventBuilder.setCustomDimension(4, device.getDeviceInfo().getDeviceId());
        }
        ga_Tracker.send(eventBuilder.build());
    }

    /**
     * The full name joins the base name and the suffix with a dot: SEARCH with "movies" gives
     * "Search.movies". A null or empty suffix leaves "Search". The screen name stays on the
     * tracker for later hits.
     */
    public void sendScreenView(ScreenName screenName, String additionalName) {
        String fullScreenName = screenName.toString();
        if (!TextUtils.isEmpty(additionalName)) {
            fullScreenName = fullScreenName + "." + additionalName;
        }
        ga_Tracker.setScreenName(fullScreenName);

        // sending device id if we have one
        RokuDevice device = RokuManager.getInstance().getCurrentRokuDevice();
        // Uses the same device-id check as sendEvent. Here dimension 4 goes on the screen view,
        // and "&uid" is also set on the tracker.
        if (device != null && device.getDeviceInfo() != null && !TextUtils.isEmpty(device.getDeviceInfo().getDeviceId())) {
            ga_Tracker.set("&uid", device.getDeviceInfo().getDeviceId());
            ga_Tracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(4, device.getDeviceInfo().getDeviceId()).build());
        } else {
            ga_Tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

    }

    public static String getLabelNameFOrDeviceAdded(RokuDevice device) {
        // Gives "Device Added:" followed by the device id. A null device throws.
        return EventName.DEVICE_ADDED.toString() + ":" + device.getId();
    }

    public void sendPLEnabledEvent(RokuDevice currentRokuDevice) {
        // The generation checks run in order: 3rd gen gives "ttv3", then 2nd gen gives "ttv2", and
        // any other device gives "ttv1". A null device gives an empty label.
        String device = currentRokuDevice == null ? "" : currentRokuDevice.is3rdGen() ? "ttv3" : (currentRokuDevice.is2ndGen() ? "ttv2" : "ttv1");
        // The category string already holds the "ui_action:" prefix, so the String overload sends
        // it unchanged.
        sendEvent(EventCategory.PRIVATE_LISTENING.toString(), "Enabled", device);
    }

    public void sendPLDiabledEvent(RokuDevice currentRokuDevice) {
        String device = currentRokuDevice == null ? "" : currentRokuDevice.is3rdGen() ? "ttv3" : (currentRokuDevice.is2ndGen() ? "ttv2" : "ttv1");
        sendEvent(EventCategory.PRIVATE_LISTENING.toString(), "Disabled", device);
    }

    public void sendPLErrorEvent(String error, boolean fatal) {
        String device = Build.MODEL;
        // The label is error, severity and model: "timeout" with fatal true gives "timeout:fatal|"
        // plus Build.MODEL.
        device = error + ":" + (fatal ? "fatal" : "nonfatal") + "|" + device;
        sendEvent(EventCategory.PRIVATE_LISTENING.toString(), "Error", device);
    }

    public void sendNFVEnabledEvent(RokuDevice currentRokuDevice) {
        String device = currentRokuDevice == null ? "" : currentRokuDevice.is3rdGen() ? "ttv3" : (currentRokuDevice.is2ndGen() ? "ttv2" : "ttv1");
        sendEvent(EventCategory.NEAR_FIELD_VOICE.toString(), "Enabled", device);
    }

    public void sendNFVErrorEvent(String error) {
        String device = Build.MODEL;
        // Same as the private listening error label but without the severity part.
        device = error + "|" + device;
        sendEvent(EventCategory.NEAR_FIELD_VOICE.toString(), "Error", device);
    }


    /**
     * toString returns the display name unchanged, and that string becomes the GA screen name.
     */
    public enum ScreenName {
        FEATURED("Featured"),
        CONTENT_GALLERY("contentGallery"),
        MENU("Menu"),
        SEARCH("Search"),
        CONTENT_SPRING_BOARD("contentSpringboard"),
        SETTINGS("Settings"),
        HELP("Help"),
        MY_OFFERS("My Offers"),
        LOGIN_PAGE("Log In"),
        ADD_DEVICE("AddDevice"),
        CONTROLLER("Controller"),
        TRACKPAD("Trackpad"),
        KEYBOARD("Keyboard"),
        NUMBER_PAD("Number Pad"),
        MY_LIST("My List"),
        APPS("Apps");


        private final String displayName;

        ScreenName(String displayName) {
            this.displayName = displayName;
        }

        @Override
        public String toString() {
            return displayName;
        }
    }

    public enum EventCategory {
        FEATURED("Featured"),
        CONTENT_GALLERY("Content Gallery"),
        MENU("Menu"),
        DEVICE_SELECTION("Device Selected"),
        SEARCH("Search"),
        CONTENT_SPRING_BOARD("Content Springboard"),
        SETTINGS("Settings"),
        HELP("Help"),
        LOGIN_PAGE("Log In"),
        ADD_DEVICE("Add Device"),
        CONTROLLER("Controller"),
        TRACKPAD("Trackpad"),
        APPS("Apps"),
        CLICK("Click"),
        DFP("DFP"),
        PRIVATE_LISTENING("Private Listening"),
        NEAR_FIELD_VOICE("Near Field Voice");


        private final String categoryName;

        EventCategory(String displayName) {
            this.categoryName = displayName;
        }

        @Override
        public String toString() {
            return "ui_action:" + categoryName;
        }
    }

    /**
     * toString returns the display name unchanged, and sendEvent sends it as the event action.
     */
    public enum EventName {
        CLICK("Click"),
        DEVICE_ADDED("Device Added");


        private final String displayName;

        EventName(String displayName) {
            this.displayName = displayName;
        }

        @Override
        public String toString() {
            return displayName;
        }
    }
}
