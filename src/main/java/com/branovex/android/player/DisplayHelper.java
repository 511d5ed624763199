/*
 * Tracks media routes and attached displays to decide whether playback may use a secondary
 * display. addCallback registers a MediaRouterCallback with the system MediaRouter for ROUTE_TYPES
 * and runs an immediate check of the selected route. Later selection, change and
 * presentation-display events rerun that check. Each check builds a DisplayInfo from the displays
 * that report a non-zero size and passes it to the PlayerController only when it differs from the
 * previous result. secondaryDisplayAllowed then weighs such an info against a bit-field setting
 * and the DRM configuration, recording its inputs in the crash log.
 */
package com.branovex.android.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.media.MediaRouter;
import android.os.Build;
import android.view.Display;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.hardware.display.DisplayManagerCompat;

import com.branovex.analytics.Crashlog;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for the Display checks and validation
 */
class DisplayHelper {

    // ROUTE_TYPE_USER | ROUTE_TYPE_REMOTE_DISPLAY | ROUTE_TYPE_LIVE_VIDEO | ROUTE_TYPE_LIVE_AUDIO
    private static final int ROUTE_TYPES = 8388615;

    /**
     * A null callback is ignored. The trailing check(null) gives the controller the current state
     * at once; because lastInfo starts null, the first check after construction always notifies.
     */
    static void addCallback(Context context, MediaRouterCallback callback) {
        if (callback == null) {
            return;
        }
        MediaRouter mediaRouter = (MediaRouter) context.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        mediaRouter.addCallback(ROUTE_TYPES, callback);

        callback.check(null);
    }

    /**
     * Only unregisters. The callback keeps its lastInfo, so adding it back notifies only if the
     * display state has changed since.
     */
    static void removeCallback(Context context, MediaRouterCallback callback) {
        if (callback == null) {
            return;
        }
        MediaRouter mediaRouter = (MediaRouter) context.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        mediaRouter.removeCallback(callback);
    }

    /**
     * The controller may be null, in which case the callback still tracks state but notifies no
     * one.
     */
    static MediaRouterCallback createCallback(Context context, PlayerController playerController) {
        return new DisplayHelper.MediaRouterCallback(context, playerController);
    }

    /**
     * Bits of the setting: 8 always allows, 2 allows when there is no DRM configuration, and 4
     * allows when the display info is secure. For example, setting 6 with a DRM configuration on a
     * non-secure display fails every test (6&8=0, DRM present, not secure) and returns false.
     */
    static boolean secondaryDisplayAllowed(DisplayInfo displayInfo, int hibernateOnSecondaryDisplay, DrmConfiguration drmConfiguration) {
        Crashlog.set("CL-Display-Setting", hibernateOnSecondaryDisplay);
        Crashlog.set("CL-Display-Count", displayInfo.numberOfTotalDisplays);
        Crashlog.set("CL-Presentation-Display-Count", displayInfo.numberOfPresentationDisplays);
        Crashlog.set("CL-Display-Remote", displayInfo.remote);
        Crashlog.set("CL-Display-Secure", displayInfo.secure);

        // Only check when there is a presentation display besides the main display
        if (displayInfo.numberOfPresentationDisplays != 0 &&
                displayInfo.numberOfTotalDisplays != 1) {
            if ((hibernateOnSecondaryDisplay & 8) > 0) {
                //secondary display allowed override
                return true;
            }
            if (drmConfiguration == null && (hibernateOnSecondaryDisplay & 2) > 0) {
                //no DRM configuration used - allow secondary display
                return true;
            }
            if ((hibernateOnSecondaryDisplay & 4) > 0 &&
                    displayInfo.secure) {
                //Secure display detected - allow display to be used
                return true;
            }
            // The refusal details go both to logcat and to the crash log.
            final String message = "Secondary display usage not permitted! " +
                    "SDK-Setting: " + hibernateOnSecondaryDisplay +
                    " Number of displays: " + displayInfo.numberOfTotalDisplays +
                    " Number of presentation displays: " + displayInfo.numberOfPresentationDisplays +
                    " DRM-Configuration: " + (drmConfiguration != null) +
                    " Display marked as secure: " + displayInfo.secure;
            Log.w("DisplayHelper", message);
            Crashlog.log("DisplayHelper", message);
            return false;
        }

        // With no presentation display, or only one display in total, use is allowed whatever the
        // setting. This includes the default 1-display, 0-presentation info built when there is no
        // route.
        return true;
    }

    /**
     * Drops displays that report a zero width or height, using getRealSize on API 17 and later and
     * getRectSize before that; the Point and Rect are reused for every display, and the result may
     * be empty.
     */
    private static List<Display> getFilteredDisplays(Display[] displays) {
        List<Display> filteredDisplays = new ArrayList<>();
        final Point realSize = new Point();
        final Rect rectSize = new Rect();
        for (Display display : displays) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(realSize);
                if (realSize.x == 0 || realSize.y == 0) {
                    Log.i("DisplayHelper", "Exclude Display '" + display.getName() + "' from check cause the real display size is reported as 0x0");
                    continue;
                }
            } else {
                display.getRectSize(rectSize);
                if (rectSize.width() == 0 || rectSize.height() == 0) {
                    Log.i("DisplayHelper", "Exclude Display from check cause the display rect size is reported as " + rectSize);
                    continue;
                }
            }

            filteredDisplays.add(display);
        }
        return filteredDisplays;
    }

    static class MediaRouterCallback extends MediaRouter.SimpleCallback {
        private final Context context;
        private final PlayerController playerController;
        /**
         * Last info seen; null until the first check, and compared by value to suppress repeated
         * notifications.
         */
        private DisplayInfo lastInfo;

        public MediaRouterCallback(@NonNull Context context, @Nullable PlayerController playerController) {
            this.context = context;
            this.playerController = playerController;
            this.lastInfo = null;
        }

        /**
         * With no route given, the currently selected route for ROUTE_TYPES is looked up, so
         * callers that pass null still check the live state.
         */
        private void check(@Nullable MediaRouter.RouteInfo route) {
            if (route == null) {
                MediaRouter mediaRouter = (MediaRouter) context.getSystemService(Context.MEDIA_ROUTER_SERVICE);
                route = mediaRouter.getSelectedRoute(ROUTE_TYPES);
            }
            DisplayInfo info = createInfo(route);
            // DisplayInfo.equals compares all four fields, so a change in any one of them triggers
            // onDisplayInfoChanged.
            if (lastInfo == null || !lastInfo.equals(info)) {
                if (playerController != null) {
                    playerController.onDisplayInfoChanged(info);
                }
            }
            // Updated even when there is no controller, so a later change is still detected
            // against the latest state.
            lastInfo = info;
        }

        @Override
        public void onRouteSelected(MediaRouter router, int type, MediaRouter.RouteInfo route) {
            check(route);
        }

        @Override
        public void onRoutePresentationDisplayChanged(MediaRouter router, MediaRouter.RouteInfo route) {
            // Ignores the route argument and rereads the selected route; onRouteChanged below does
            // the same.
            check(null);
        }

        @Override
        public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
            check(null);
        }

        private DisplayInfo createInfo(MediaRouter.RouteInfo route) {
            // Without a route the info is not remote, not secure, with 1 display and 0
            // presentation displays, which secondaryDisplayAllowed always accepts.
            if (route == null) {
                return new DisplayInfo(false, false, 1, 0);
            }
            DisplayManagerCompat displayManager = DisplayManagerCompat.getInstance(context);
            List<Display> displays = getFilteredDisplays(displayManager.getDisplays());
            List<Display> presentationDisplays = getFilteredDisplays(displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION));
            // A route counts as remote when its playback type has the PLAYBACK_TYPE_REMOTE bit.
            boolean remote = (route.getPlaybackType() & MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE) != 0;

            // Below API 17 the display flags are not read, so secure stays false.
            boolean secure = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                secure = isSecureDisplay(displays);
            }

            return new DisplayInfo(remote, secure, displays.size(), presentationDisplays.size());
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        private boolean isSecureDisplay(List<Display> displays) {
            // Every filtered display, the main one included, must carry both FLAG_SECURE and
            // FLAG_SUPPORTS_PROTECTED_BUFFERS; the first display lacking either makes the result
            // false, and an empty list yields true.
            boolean secure = true;
            for (Display display : displays) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    int flags = display.getFlags();
                    boolean secureDisplay = (flags & Display.FLAG_SECURE) != 0;
                    boolean secureSource = (flags & Display.FLAG_SUPPORTS_PROTECTED_BUFFERS) != 0;
                    if (!secureDisplay || !secureSource) {
                        return false;
                    }
                }
            }
            return secure;
        }
    }
}
